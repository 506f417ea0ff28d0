package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

import java.util.Set;

/**
 * Describes the behavior of an incremental loader.
 */
public interface IncrementalLoader {

  /**
   * Interface fields are implicitly public static final, so this identifier is a constant for
   * every implementor.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IncrementalLoader.java#2 $$Change: 651448 $";

  // -------------------------------------
  // Public API
  // -------------------------------------

  /**
   * Starts monitoring a certain IndexingOutputConfig
   */
  public void monitor(IndexingOutputConfig pConfig);

  /**
   * Processes the queued changes for the given IndexingOutputConfig.
   */
  public LoaderResults processQueuedChangesForConfig(IndexingOutputConfig pConfig, IndexInfo pIndexInfo) throws IndexingException;

  /**
   * Overload that takes a set of generation numbers instead of an IndexInfo.
   * IncrementalLoaderResults carries the same kind of set.
   */
  public LoaderResults processQueuedChangesForConfig(IndexingOutputConfig pConfig, Set<Integer> pGenerations) throws IndexingException;

  /**
   * Retrieves the IndexingOutputConfig for the provided path.
   */
  public IndexingOutputConfig getMonitoredOutputConfigByPath(String pPathToSearch);

  /**
   * @return an array of IndexingOutputConfig
   */
  public IndexingOutputConfig[] getMonitoredOutputConfigs();

  /**
   * Declares no checked exception, unlike the queue-processing and cleanup methods.
   */
  public void startLoading(IndexingOutputConfig pConfig);

  /**
   * Completes the process of adding new IndexingOutputConfig to this loader.  This
   * will trigger the monitoring (recording of change events) to begin as well as
   * reset the queue and start a one off loader to populate the new index
   * destination.
   */
  public void postIndexingCleanup(IndexingOutputConfig pConfig,
			   boolean pLoadingSuccess,
			   IncrementalLoaderResults pResults) throws IndexingException;

  /**
   * @return the recording of change events for all incremental indexers.  This is
   * 	used to turn off change events by a backup operation.
   */
  public boolean getRecordChangeEvents();

  /**
   * @param pRecord the recording of change events for all incremental indexers.  This is
   * 	used to turn off change events by a backup operation.
   */
  public void setRecordChangeEvents(boolean pRecord);

  /**
   * Adjusts the stored incremental queue prior to processing in order to adjust to the processing of
   * certain items with a full index run.   In order to prevent this from
   * causing problems (these items will be handled by a later incremental run) the queue needs to be
   * manually adjusted.
   */
  public void adjustIncrementalQueue(IndexingOutputConfig pConfig, IndexInfo pIndexInfo) throws IndexingException;

  /**
   * Allows the monitoring of the shadow repository.  This has the side effect of creating an incremental
   * queue as well.
   */
  public void monitorShadowRepositoryFor(IndexingOutputConfig pIndexingOutputConfig, boolean pMonitorShadow);

} // end of IncrementalLoader
