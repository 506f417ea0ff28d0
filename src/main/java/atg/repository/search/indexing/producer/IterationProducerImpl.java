package atg.repository.search.indexing.producer;

import atg.repository.search.indexing.IterationProducer;

import java.util.Map;

/**
 * The Iteration producer serves as a base implementation that can be overridden.
 * 
 */
public class IterationProducerImpl
  implements IterationProducer
{
  // --------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/producer/IterationProducerImpl.java#2 $$Change: 651448 $";

  // ------------------------------------------
  /**
   * Only prepare the first iteration.
   */
  public boolean prepareNextIteration(int pIndex, Map pMapUniqueParams)
  {
    // Just implement the first iteration only.
    // Use a custom iteration producer to implement more.
    return pIndex == 0;
  }
}
