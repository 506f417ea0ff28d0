package atg.repository.search.indexing;

import java.util.Map;

/** IterationProducer supplies the iterations of a load.  Every item
 * of a load is processed once per iteration, and the parameters the
 * producer puts into the map make the document URLs of that iteration unique.
 *
 * The default implementation produces a single iteration.
 */
public interface IterationProducer
{
  /**
   * Prepare the pIndex'th iteration.
   *
   * @param pIndex             the index of the iteration to prepare, starting at 0
   * @param pUniqueParams      the map receiving the parameters unique to the iteration
   * @return true if the iteration exists and its parameters are stored in pUniqueParams.
   **/
  public boolean prepareNextIteration (int pIndex,
                                       @SuppressWarnings("rawtypes") Map pUniqueParams) ;

  public static String CLASS_VERSION = "$Id$";
}
