package atg.search.adapter.loader;

import atg.nucleus.logging.ApplicationLogging;
import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;

/**
 * 
 * Represents a series of LoaderCommands with the contentSource's acquisition
 * strategy. Typically there is an AcquireSession for each acquisition process
 * that occurs and is the central place for controlling associated resources. Associated
 * resources include mode, status, and SynchronizationCallbacks. Furthermore, it makes it so that the
 * loader procs can be stateless. During an acquisition, a variety of additional
 * attributes are set, but whose values only have meaning during the
 * acquisition, such as if the document loaders succeeded. The attributes of
 * the the content source include which index the content source is targeting, the project id, etc.
 *
 */
public interface AcquireSession extends ApplicationLogging {

	/**
	 * Implementations may sit in another JVM. AcquireSessionProxy turns every RemoteException into
	 * an unchecked RuntimeException after reporting it through notifyError, and always rejects
	 * addSynchronizationCallback. So callers that may hold a proxy should expect unchecked
	 * failures from any method, getters included, and should not rely on callbacks. Once notify
	 * has set a terminal status (EDone, ECancelled or EError), the status must not change again.
	 */
	public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/AcquireSession.java#2 $$Change: 651448 $";

  /**
   * Called to provide synchronous notification that an error has occurred or
   * is occurring. Pass null as the pDocumentUrl for any error not associated
   * with a specific document.
   * 
   * @param pException
   * @param pFatal
   * @param pDocumentUrl
   */
  public void notifyError(Exception pException, boolean pFatal, String pDocumentUrl);

  /**
   * Set the status to provide asynchronous status notifications to listeners.
   * Note that once an AcquireSession's status becomes a terminal state, i.e.,
   * EDone, ECancelled, EError, then the AcquireSession cannot change states.
   * 
   * @param pStatus
   */
	public void notify(AcquireSessionStatus pStatus);
	
	/**
	 * Subclasses implement to actually send the command to the search engine 
	 * router. 
	 * 
	 * @param pCommand
	 */
	public LoaderCommandResponse processCommand(LoaderCommand pCommand);
	
	/**
	 * 
	 * 
	 * @return The current acquisition status.
	 */
	public AcquireSessionStatus getStatus();
	
	/**
	 * 
	 * @return The mode of the acquisition run.
	 */
	public AcquireSessionMode getMode();
	
	/**
	 * 
	 * @return The id of the ContentSource being acquired by this acquisition run. 
	 */
	public String getContentSourceId();

	/**
	 * 
	 * @return  The id of the CustomizationItemInfo being acted upon by the acquisition process 
	 * for this AcquireSession object.
	 */
	public String getCustomizationItemInfoId();

	/**
	 * 
	 * @return The project to which the customizationItemInfo with the identified
	 * referenced by the CustomizationItemInfo id belongs. 
	 */
	public String getProjectId();

	/**
	 * 
	 * Each set of indexes is targeted by a specific project. The projects notion of
	 * which index is the most up to date or the current index changes as each acquisition
	 * run completes sucessfully. This method returns the current version of the most up to date index. 
	 * 
	 * @return The projects current index it which represents the most up to date set of indexed content.
	 */
	public String getProjectsCurrentIndexId();
	
	/**
	 * 
	 * The id of the index for which documents are being written as part of
	 * the current acquisition process.
	 * 
	 * During acquisition, two indexes exist or are in the process of being built.
	 * The current indexId and the new in progress indexId. Acquisitions being writing only
	 * to the resources associated to the in process index. So each document being loaded 
	 * through the acquisition strategy is sent to the search engine targeting the newIndexId.
	 * 
	 * @return The new index id being built during the acquisition run.
	 */
	public String getNewIndexId();

	/**
	 * Sometimes it useful to have notifications of when an asynchronous 
	 * acquisition process completes. Loaders should add SynchronizationCallbacks
	 * to the current AcquireSession. After the acqusition is complete, the search adapter
	 * infrastructure should notify the SynchronizationCallbacks.
	 * 
	 */
	public void addSynchronizationCallback(SynchronizationCallback callback);

	/**
	 * As the acquisition strategy runs, it can set a set of attributes whose
	 * scope is the entire acquisition.  
	 * 
	 * @param pKey
	 * @param pValue
	 */
	public void setAttribute(String pKey, Object pValue);
	
	/**
	 * 
	 * @param pKey
	 * @return The attribute value stored under the key.
	 */
	public Object getAttribute(String pKey);
	
	/**
	 * Get the 'from' version of the index, i.e. the last updated version
	 * for a particular content source.
	 * 
	 * @return The last updated index id for the content source.
	 */
	public String getLastUpdatedIndexIdForContentSource();
	
	 /**
   * @return Returns the indexInfo.
   */
  public IndexInfo getIndexInfo();

  
}
