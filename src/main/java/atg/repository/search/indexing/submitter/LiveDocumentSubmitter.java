package atg.repository.search.indexing.submitter;

import atg.nucleus.GenericService;
import atg.repository.search.indexing.DocumentSubmitter;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;
import atg.search.client.SearchClientException;
import atg.search.client.SearchClientService;

/**
 * A DocumentSubmitter which submits documents through the search client's live indexing.
 * 
 * Before a session begins it waits until live indexing is available on the search environment. Full indexing jobs may
 * use a bulk search environment, which is finished or cancelled when the session ends.
 */
public class LiveDocumentSubmitter
  extends GenericService
  implements DocumentSubmitter
{


  //-------------------------------------
  // Static variables
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/LiveDocumentSubmitter.java#2 $$Change: 651448 $";


  /**
   * Name of the environment we are indexing.
   */
  private String mSearchEnvironmentName;

  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }

  /**
   * Name of the logical partition we are indexing. This must be one of the partitions in the search environemnt
   */
  private String mLogicalPartitionName;

  public String getLogicalPartitionName() {
    return mLogicalPartitionName;
  }

  public void setLogicalPartitionName(String pLogicalPartitionName) {
    mLogicalPartitionName = pLogicalPartitionName;
  }

  /**
   * Service implementing the SearchClientService interface, used to talk to the indexing engine.
   */
  private SearchClientService mSearchClient;

  public SearchClientService getSearchClient() {
    return mSearchClient;
  }

  public void setSearchClient(SearchClientService pSearchClient) {
    mSearchClient = pSearchClient;
  }

  /**
   * This is how long the LiveDocumentSubmitter sleeps between polling mSearchClient.isLiveIndexingSupported.
   * 
   * The default interval is 3 seconds
   */
  public int getSleepIntervalMSecs() {
    return mSleepIntervalMSecs;
  }

  public void setSleepIntervalMSecs(int pSleepIntervalMSecs) {
    mSleepIntervalMSecs = pSleepIntervalMSecs;
  }

  /**
   * The default is 3000 ms.
   */
  private int mSleepIntervalMSecs = 3000;

  /**
   * This is the maximum total amount of time spent pausing between checking isLiveIndexingSupported. This is the
   * absolute maximum amount of time we will wait for the backup or restore operation to finish.
   * 
   * The default is 30 minutes.
   */
  public long getMaxWaitTimeMSecs() {
    return mMaxWaitTimeMSecs;
  }

  public void setMaxWaitTimeMSecs(long pMaxWaitTimeMSecs) {
    mMaxWaitTimeMSecs = pMaxWaitTimeMSecs;
  }

  /**
   * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes. With the default interval that allows up
   * to 600 polls after the first check.
   */
  private long mMaxWaitTimeMSecs = (long) 1000 * 60 * 30;

  /**
   * Name of the bulk search environment prepared for a full indexing job, or null.
   */
  private String mBulkSearchEnvironmentName;

  public String getBulkSearchEnvironmentName() {
    return mBulkSearchEnvironmentName;
  }

  /**
   * The boolean which indicates whether we are using a temporary search environment for a full bulk loading job.
   * 
   * The default is true.
   */
  public boolean isUseBulkSearchEnvironment() {
    return mUseBulkSearchEnvironment;
  }

  public void setUseBulkSearchEnvironment(boolean pUseBulkSearchEnvironment) {
    mUseBulkSearchEnvironment = pUseBulkSearchEnvironment;
  }

  private boolean mUseBulkSearchEnvironment = true;

  /**
   * Used for testing purposes, will throw an IndexingException when calling begin session.
   * 
   * The default is false.
   */
  public boolean isThrowTestExceptionFromBeginSession() {
    return mThrowTestExceptionFromBeginSession;
  }

  public void setThrowTestExceptionFromBeginSession(boolean pThrowTestExceptionFromBeginSession) {
    mThrowTestExceptionFromBeginSession = pThrowTestExceptionFromBeginSession;
  }

  private boolean mThrowTestExceptionFromBeginSession = false;

  /**
   * Used for testing purposes, will throw an IndexingException when calling end session.
   * 
   * The default is false.
   */
  public boolean isThrowTestExceptionFromEndSession() {
    return mThrowTestExceptionFromEndSession;
  }

  public void setThrowTestExceptionFromEndSession(boolean pThrowTestExceptionFromEndSession) {
    mThrowTestExceptionFromEndSession = pThrowTestExceptionFromEndSession;
  }

  private boolean mThrowTestExceptionFromEndSession = false;

  /**
   * Used for testing purposes, will throw an IndexingException when calling cancel session.
   * 
   * The default is false.
   */
  public boolean isThrowTestExceptionFromCancelSession() {
    return mThrowTestExceptionFromCancelSession;
  }

  public void setThrowTestExceptionFromCancelSession(boolean pThrowTestExceptionFromCancelSession) {
    mThrowTestExceptionFromCancelSession = pThrowTestExceptionFromCancelSession;
  }

  private boolean mThrowTestExceptionFromCancelSession = false;

  /**
   * Constructor
   */
  public LiveDocumentSubmitter() {
    super();
  }

  /**
   * Starts a new session for indexing documents.
   * 
   * @param pIndexingMode
   *          The type of job we are doing: "Full" or "Incremental"
   * @throws IndexingException
   *           if indexing stays unavailable or the search client fails
   */
  public DocumentSubmitterSession beginSession(String pIndexingMode) throws IndexingException {
    if(isLoggingDebug()) {
      logDebug("Beginning session");
    }
    // The test hook fires before any search client call, so no waiting or bulk preparation
    // happens.
    if (isThrowTestExceptionFromBeginSession()) {
      throw new IndexingException(
        "Test throwinn an IndexingException from begin session for testing purposes only");
    }
    try {
      // Wait for indexing to get turned on
      {
        // Availability is checked once up front, so when indexing is already available there is no
        // sleep and no wait logging.
        boolean indexingAvailable = getSearchClient().isLiveIndexingSupported(getSearchEnvironmentName());
        if (!indexingAvailable) {
          long interval = getSleepIntervalMSecs();
          long waitTimeMSecs = 0;
          // Elapsed time is counted in whole intervals, not by the clock. Time spent inside
          // isLiveIndexingSupported is not counted, so the real wait can exceed the maximum. A
          // zero or negative interval would keep waitTimeMSecs from growing.
          while (!indexingAvailable && waitTimeMSecs < getMaxWaitTimeMSecs()) {
            if (isLoggingDebug()) {
              logDebug("Live indexing on environment " + getSearchEnvironmentName()
                + " suspended " + "while waiting for an admin job (backup, restore, etc) to complete.  " + "Waited "
                + (waitTimeMSecs / 1000) + " seconds so far...");
            }
            try {
              // An interrupted sleep keeps the thread's interrupt status and ends the wait, so the
              // job is cancelled below.
              Thread.sleep(interval);
            } catch (InterruptedException ex) {
              if (isLoggingDebug()) {
                logDebug("Sleep interrupted");
              }
              Thread.currentThread().interrupt();
              break;
            }
            waitTimeMSecs += interval;
            indexingAvailable = getSearchClient().isLiveIndexingSupported(getSearchEnvironmentName());
          }

          // If we STILL don't have indexing available, then just cancel the
          // job
          if (!indexingAvailable) {
            // Only the exact, case-sensitive "Full" is reported as Full; any other mode, including
            // null, is reported as Incremental.
            String mode = INDEXING_MODE_FULL.equals(pIndexingMode) ? INDEXING_MODE_FULL : INDEXING_MODE_INCREMENTAL;
            throw new IndexingException("Waited " + (waitTimeMSecs / 1000)
              + " seconds but indexing on envrionement " + getSearchEnvironmentName()
              + " is still suspended.  Cancelling "
              + mode
              + " indexing job");
          }
          if (isLoggingDebug()) {
            logDebug("Waited " + (waitTimeMSecs / 1000)
              + " seconds for admin job to complete.  Indexing is now available");
          }
        }
      }

      // Prepare for bulk loading on 'Full' update mode
      if (INDEXING_MODE_FULL.equals(pIndexingMode) && isUseBulkSearchEnvironment()) {
        // Bulk preparation needs both the exact mode "Full" and the flag. Every other case clears
        // the name, so endSession and cancelSession skip the bulk calls.
        String bulkEnvName = getSearchClient().prepareBulkIndexing(getSearchEnvironmentName());
        // The name is held on the submitter, not on the session. A later beginSession replaces it,
        // and only that latest bulk environment is finished or cancelled.
        mBulkSearchEnvironmentName = bulkEnvName;
      } else {
        mBulkSearchEnvironmentName = null;
      }
    } catch (SearchClientException ex) {
      // If the wait or the availability check fails, this is reached before the bulk name is
      // assigned, so the value from an earlier session is kept.
      throw new IndexingException(ex);
    }
    return new LiveDocumentSubmitterSession(this);
  }

  /**
   * Ends an indexing session.
   * 
   * @param pSubmitterSession
   *          A session object previously returned by beginSession()
   */
  public void endSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
    if(isLoggingDebug()) {
      logDebug("Ending session");
    }
    if (isThrowTestExceptionFromEndSession()) {
      throw new IndexingException("Test throwinn an IndexingException from end session for testing purposes only");
    }

    // The bulk name only decides whether to call. finishBulkIndexing receives the main environment
    // name.
    if (getBulkSearchEnvironmentName() != null) {
      try {
        getSearchClient().finishBulkIndexing(getSearchEnvironmentName());
      } catch (SearchClientException ex) {
        throw new IndexingException("Error attempting to notify LiveIndexingService that "
          + "bulk load for environemt " + getBulkSearchEnvironmentName() + " is finished", ex);
      }
    }
    // The name is reached and cleared only when there was no bulk environment or finishing
    // succeeded. If finishBulkIndexing throws, the name stays set, so a following cancelSession
    // still calls cancelBulkIndexing.
    mBulkSearchEnvironmentName = null;
  }

  /**
   * Cancels an indexing session.
   * 
   * @param pSubmitterSession
   *          A session object previously returned by beginSession()
   * @throws IndexingException
   *           if the search client fails to cancel bulk indexing
   */
  public void cancelSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
    if(isLoggingDebug()) {
      logDebug("Cancelling session");
    }
    if (isThrowTestExceptionFromCancelSession()) {
      throw new IndexingException("Test throwinn an IndexingException from cancel session for testing purposes only");
    }

    // As in endSession, the bulk name gates the call, and the main environment name is what gets
    // passed.
    if (getBulkSearchEnvironmentName() != null) {
      try {
        getSearchClient().cancelBulkIndexing(getSearchEnvironmentName());
      } catch (SearchClientException ex) {
        throw new IndexingException("Error attempting to notify LiveIndexingService that "
          + "bulk load for environemt " + getBulkSearchEnvironmentName() + " is finished", ex);
      }
    }
    // The name is not cleared if the test hook or cancelBulkIndexing throws.
    mBulkSearchEnvironmentName = null;
  }
}
