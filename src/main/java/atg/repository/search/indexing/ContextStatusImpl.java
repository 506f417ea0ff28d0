package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

/**
 * The status of a context associated with a running full index.
 */
public class ContextStatusImpl
  implements ContextStatus
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextStatusImpl.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   * <p>The name of the IndexingOutputConfig being processed.
   */
  String mIndexingOutputConfigurationPath;

  //-------------------------------------
  /**
   * <p>The current url being processed.
   */
  String mCurrentURL;

  /**
   * The last time the activity was persisted.
   */
  long mLastActivityPersistedTime = Long.MIN_VALUE;

  //-------------------------------------
  /**
   * <p>The generation of the index being built.
   */
  int mClaimedGeneration;

  //-------------------------------------
  /**
   * <p>Number of item failures so far.
   */
  int mNumFailures;

  //-------------------------------------
  /**
   * <p>Number of item successes so far.
   */
  int mNumSuccesses;
  
  //-------------------------------------
  /**
   * <p>A status code to represent the state of the indexing operation of this context with
   * respect to the passed in ContextStatusEnum enumeration.
   */
  ContextStatusEnum mStatus;
  
  //-------------------------------------
  /**
   * <p>The IndexInfo in the IndexInfo repository that tracks whether the index is
   * dirty.
   */
  private IndexInfo mIndexInfo;

  //-------------------------------------
  // Accessors
  //-------------------------------------
  public String getIndexingOutputConfigurationPath()
    { return mIndexingOutputConfigurationPath; }

  public String getCurrentURL()
    { return mCurrentURL; }

  public long getLastActivityPersistedTime()
    { return mLastActivityPersistedTime; }

  public int getClaimedGeneration()
    { return mClaimedGeneration; }

  public int getNumFailures()
    { return mNumFailures; }

  public int getNumSuccesses()
    { return mNumSuccesses; }
   
  public ContextStatusEnum getStatus()
    { return mStatus; }
  
  public IndexInfo getIndexInfo()
  { return mIndexInfo; }
  
  //-------------------------------------
  // Constructor
  //-------------------------------------
  public ContextStatusImpl(ContextStatus pContextStatus)
  {
    // Takes a one-time snapshot, so later changes to the source are not reflected. Each getter on
    // the source is read separately, so with a running Context the counts and status can come from
    // slightly different moments. A null argument fails with NullPointerException.
    mIndexingOutputConfigurationPath = pContextStatus.getIndexingOutputConfigurationPath();
    mCurrentURL = pContextStatus.getCurrentURL();
    // Stays Long.MIN_VALUE when the source has never persisted activity.
    mLastActivityPersistedTime = pContextStatus.getLastActivityPersistedTime();
    mClaimedGeneration = pContextStatus.getClaimedGeneration();
    mNumSuccesses = pContextStatus.getNumSuccesses();
    mNumFailures = pContextStatus.getNumFailures();
    mStatus = pContextStatus.getStatus();
    // IndexInfo is kept by reference, not copied, so it is the same object the source holds.
    mIndexInfo = pContextStatus.getIndexInfo();
  }

}
