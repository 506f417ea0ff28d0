package atg.repository.search.indexing;

import atg.repository.RepositoryItem;

import java.util.Map;

/** VariantProducer supplies variants of property values for a
 * repository item being indexed.
 *
 * If no implementation is declared for a property, then
 * no variants will be stored.
 */
public interface VariantProducer  
{
  /**
   * Define the prepareNextVariant method supply the pVariantIndex'th variant
   * of the named property
   * 
   * @param pContext           the current indexing context
   * @param pPropertyName      the name of the property to be variantized
   * @param pItemBeingIndexed  the repository item being exploded (useful when seeking property which is not present (like for an encoded item-id)
   * @param pVariantIdx        the index of the variant to prepare
   * @param pTarget            the map receiving the variant
   * @return true if another variant exists and is stored in pTarget.
   **/
  public boolean prepareNextVariant (final Context pContext,
                                     final String              pPropertyName,
                                     final RepositoryItem      pItemBeingIndexed,
                                     final int                 pVariantIdx,
                                     @SuppressWarnings("rawtypes") final Map pTarget) ;

  /**
   * Interface fields are implicitly public, static and final, so this is a constant even though
   * final is not written, and it is inherited by every implementing class.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/VariantProducer.java#2 $$Change: 651448 $";
}
