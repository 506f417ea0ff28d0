package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

import java.io.Serializable;

/**
 * Toplevel results from the BulkLoader for the bulkLoad operation. Contains the generation
 * of the index for bulk loaded items
 */
public class BulkLoaderResults
  extends AbstractLoaderResults
  implements Serializable
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/BulkLoaderResults.java#2 $$Change: 651448 $";

  /**
   * -1 means no generation was produced. The no-argument and IndexInfo constructors leave it at
   * -1, so such results count as failed unless they are marked unnecessary.
   */
  private int mGeneration = -1;
  private boolean mBulkLoadUnnecessary = false;

  public BulkLoaderResults()
  {
  }

  public BulkLoaderResults(IndexInfo pIndexInfo)
  {
    setIndexInfo(pIndexInfo);
  }

  public BulkLoaderResults(int pGeneration)
  {
    mGeneration = pGeneration;
  }

  /**
   * Returns true if the index state indicates that the bulkload operation is unnecessary, otherwise false.
   * @return whether the bulkload operation is unnecessary
   */
  public boolean isBulkLoadUnnecessary()
  {
    return mBulkLoadUnnecessary;
  }

  /**
   * called to set whether the bulkload is not necessary.
   * @param pUnnecessary whether the bulkload operation is not necessary
   */
  public void setBulkLoadUnnecessary(boolean pUnnecessary)
  {
    mBulkLoadUnnecessary = pUnnecessary;
  }

  /**
   * returns the generation of the index produced for this bulk load operation
   * @return generation number of index, -1 if none was produced
   */
  public int getGeneration()
  {
    return mGeneration;
  }

  /**
   * Indicates whether the bulkLoad operation was successful.
   */
  public boolean isSuccessful()
  {
    // A skipped load counts as success even though the generation is still -1. Check
    // isBulkLoadUnnecessary before treating getGeneration as a real index.
    return (isBulkLoadUnnecessary()) || (mGeneration != -1);
  }

  @Override
  public String toString()
  {
    return "BulkLoaderResults: successfull=" + isSuccessful() + ", generation=" + getGeneration() + ", bulkLoadUnnecssary: " + isBulkLoadUnnecessary() + ", " + super.toString();
  }

} // end of class
