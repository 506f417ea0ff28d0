package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;
import atg.repository.search.indexing.specifier.OutputProperty;

/***
 * default interface for getting the additional properties.
 */
public interface AdditionalPropertiesPropertyAccessor extends PropertyAccessor
{
  /**
   * Returns the extra OutputProperty definitions without values; the map variant supplies values
   * too. The repository item is passed in, so the array may differ from item to item under one
   * output item specifier.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/AdditionalPropertiesPropertyAccessor.java#2 $$Change: 651448 $";

  /**
   * returns an array of OutputProperty to index for pRepositoryItem metadata.
   * 
   * 
   * @param pContext
   *          context
   * @param pRepositoryItem
   *          repository item whose metadata is to be fetched
   * @param pOutputItemSpecifier
   *          output item specifier
   * @param pIsDeleteOnNull
   *          value of deleteOnNull if the returned map results in a null value here
   * @return
   *          the additional output properties
   */
  public OutputProperty[] getAdditionalProperties(Context pContext, RepositoryItem pRepositoryItem,
                                                  OutputItemSpecifier pOutputItemSpecifier, boolean pIsDeleteOnNull);
}
