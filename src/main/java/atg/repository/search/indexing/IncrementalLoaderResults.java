package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

import java.io.Serializable;
import java.util.Set;

/**
 * This implementation is used by the incremental processor to communicate the results
 * of the incremental process.
 */
public class IncrementalLoaderResults
  extends AbstractLoaderResults
  implements Serializable {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IncrementalLoaderResults.java#2 $$Change: 651448 $";

  private Set<Integer> mGenerations;
  /**
   * Defaults to false, so results built with the no-argument or IndexInfo constructors always
   * report failure.
   */
  private boolean mSuccess = false;

  // -------------------------------------

  public IncrementalLoaderResults() { super(); }
  /**
   * Only the index info is set. The generations stay null and the success flag stays false.
   */
  public IncrementalLoaderResults(IndexInfo pIndexInfo) { setIndexInfo(pIndexInfo); }

  public IncrementalLoaderResults(boolean pSuccess, Set<Integer> pGenerations) {
    mSuccess = pSuccess;
    mGenerations = pGenerations;
  }

  // -------------------------------------

  public Set<Integer> getGenerations() {
    // This is null unless the two-argument constructor was used.
    return mGenerations;
  }

  /**
   * Write out the results.
   */
  @Override
  public String toString() {
    // Prints the success flag and generations ahead of the base class's own description.
    return "IncrementalLoaderResults: successfull=" + isSuccessful() + ", generations=" + getGenerations() + ", " + super.toString();
  }

  /**
   * Determine if this run had success.
   * @return true if the process ended successfully, false otherwise.
   */
  @Override
  public boolean isSuccessful() {
    return mSuccess;
  }

} // end of IncrementalLoaderResults
