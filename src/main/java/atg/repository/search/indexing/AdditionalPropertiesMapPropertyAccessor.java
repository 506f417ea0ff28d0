package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.OutputProperty;

import java.util.Map;

/***
 * Same as AdditionalPropertiesPropertyAccessor except returns the additional properties map.
 */
public interface AdditionalPropertiesMapPropertyAccessor extends PropertyAccessor
{
  /**
   * Unlike AdditionalPropertiesPropertyAccessor, which returns only the extra OutputProperty
   * definitions, this returns each extra property together with its value in one map. The map is
   * built per repository item and output property.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/AdditionalPropertiesMapPropertyAccessor.java#2 $$Change: 651448 $";

  /**
   * returns a map containing the additional properties and values to index for pRepositoryItem and pOutputProperty.
   * 
   * @param pContext
   *          the context
   * @param pRepositoryItem
   *          the repository item
   * @param pOutputProperty
   *          the output property
   * @param pIsMeta
   *          flag indicating if the property is going to be used as a meta data property or not
   * @return
   *         the additional output properties mapped to their values
   */
  public Map<OutputProperty, Object> getAdditionalPropertiesAndValues(Context pContext, RepositoryItem pRepositoryItem,
                                                                      OutputProperty pOutputProperty, boolean pIsMeta);

}
