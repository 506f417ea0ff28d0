package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.search.indexing.submitter.ConsoleDocumentSubmitter;

/**
 * <p>
 * The MultiConfigLoader is a utility <code>Loader</code> that can be used
 * to run one or more <code>IndexingOutputConfig</code> in a single
 * <code>DocumentSubmitterSession</code>.
 * 
 * <p>
 * In order to provide a way for the document submitter to know that this is
 * a batch session, the session type will be "Full".
 * 
 * <p>
 * The following snippet shows how configuration should look.
 * <pre>
 * documentSubmitter=/atg/search/repository/BaseDocumentSubmitter
 * indexingOutputConfigs = /atg/search/repository/configuration/navigation/NavigationLoader, \
 *                         /atg/search/repository/adapter/AdapterLoader
 * </pre>
 * Note that in this case, this configuration is in a component at its CONFIGPATH.
 * 
 * 
 *
 */
public class MultiConfigLoader extends GenericService {
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/MultiConfigLoader.java#2 $$Change: 651448 $";
  
  //-------------------------------------
  // Member variables
  
  IndexingOutputConfig[] mIndexingOutputConfigs;
  DocumentSubmitter mDocumentSubmitter;
  
  //-------------------------------------
  // Bean property getters and setters
  
  /**
   * Sets the document submitter to use to create a session which will
   * be used to bulk load the documents.
   * 
   * @param pDocumentSubmitter the document submitter to use
   */
  public void setDocumentSubmitter(DocumentSubmitter pDocumentSubmitter) {
    mDocumentSubmitter = pDocumentSubmitter;
  }
  
  /**
   * Gets the pre-injected document submitter. It will return
   * a new <code>ConsoleDocumentSubmitter</code> if the
   * document submitter has not been set yet.
   * @return the document submitter
   */
  public DocumentSubmitter getDocumentSubmitter() {
    // The default is stored in the field, so later calls reuse the same console submitter.
    if (mDocumentSubmitter == null)
      mDocumentSubmitter = new ConsoleDocumentSubmitter();
    return mDocumentSubmitter;
  }
  
  /**
   * Sets the array of pre-injected <code>IndexingOutputConfig</code>
   * markers.
   */
  public void setIndexingOutputConfigs(IndexingOutputConfig[] pIndexingOutputConfigs) {
    mIndexingOutputConfigs = pIndexingOutputConfigs;
  }
  /**
   * Gets the array of pre-injected <code>IndexingOutputConfig</code> markers
   * to part in the next bulk load session.
   */
  public IndexingOutputConfig[] getIndexingOutputConfigs() {
    return mIndexingOutputConfigs;
  }
  
  //-------------------------------------
  // Public Methods
  
  /**
   * Runs a bulk load to the document submitter for all the indexing
   * output configurations set.
   * @return true if successful, false otherwise
   */
  public boolean bulkLoad() {
    // A null array returns false without opening a session. An empty array opens a session, loads
    // nothing, ends it and returns true.
    if (getIndexingOutputConfigs() == null) {
      return false;
    } // if()
    
    // Now kick off the session and do the bulk load
    DocumentSubmitterSession session = null;
    boolean bSuccess = false;
    boolean bError = false;
    try {
      // The inner finally makes sure the session is always either ended or cancelled, even when a
      // configuration throws. The outer catch handles IndexingException from beginning, loading,
      // ending or cancelling; other exceptions reach the caller.
      try {
        // Note: the "Full" type is allowing submitters to have an idea
        // that a "Full" is occurring.
        if (session == null) {
          if (isLoggingDebug()) {
            logDebug("About to start document submitter session");
          }
          // The "Full" session type lets submitters know a batch load is under way.
          session = getDocumentSubmitter().beginSession(DocumentSubmitter.INDEXING_MODE_FULL);
          if (isLoggingDebug()) {
            logDebug("Started document submitter session");
          }
        }
        IndexingOutputConfig[] configs = getIndexingOutputConfigs();
        for (int i = 0; i < configs.length; ++i) {
          BulkLoaderResults result =
              configs[i].bulkLoad(session, null);
          // Loading stops at the first configuration that fails, so later configurations are not
          // run.
          if (!result.isSuccessful()) { 
            bError = true;
            break;
          } // if()
        } // for() 
        if (!bError) {
          bSuccess = true;
        } // if()
      } finally {
        // bSuccess is true only when every configuration succeeded. A failure or an exception
        // leaves it false, and the session is cancelled instead of ended.
        if (bSuccess) { 
          if (isLoggingDebug()) {
            logDebug("Ending document submitter session");
          }
          getDocumentSubmitter().endSession(session);
        } else { 
          if (isLoggingDebug()) {
            logDebug("Canceling document submitter session");
          }
          getDocumentSubmitter().cancelSession(session);
        }
        if (isLoggingDebug()) {
          logDebug("Finished document submitter session.");
        }
      }
    } catch (IndexingException e) {
      bSuccess = false;
      if(isLoggingError()) {
	logError(e);
      }
    }
    return bSuccess;
  } // bulkLoad()
} // MultiConfigLoader
