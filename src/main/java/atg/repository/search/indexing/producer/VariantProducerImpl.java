package atg.repository.search.indexing.producer;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.VariantProducer;

import java.util.Map;

/**
 * The VariantProducer serves as a base implementation that can be overridden.
 * 
 */
public class VariantProducerImpl
  implements VariantProducer
{
  // --------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/producer/VariantProducerImpl.java#2 $$Change: 651448 $";

  // ------------------------------------------
  /**
   * Only prepare the first variant.
   */
  public boolean prepareNextVariant(Context pContext, String pPropertyName, RepositoryItem pItem, int pIndex, Map pUniqueParams)
  {
    // Just implement the first variant only.
    // Use a custom Variant producer to implement more.
    return pIndex == 0;
  }
}
