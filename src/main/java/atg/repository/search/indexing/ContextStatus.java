package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

/**
 * The status of a context associated with a running full index.
 */
public interface ContextStatus
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextStatus.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   * <p>Get the indexing output configuration path
   * associated w/ the context.
   */
  public String getIndexingOutputConfigurationPath();

  //-------------------------------------
  /**
   * <p>Get the URL currently being processed.
   * 
   */
  public String getCurrentURL();

  //-------------------------------------
  /**
   * <p>Get the last time that the activity was persisted
   * to the indexing output configuration.
   */
  public long getLastActivityPersistedTime();

  //-------------------------------------
  /**
   * <p>Get the claimed generation of this index.
   */
  public int getClaimedGeneration();

  //-------------------------------------
  /**
   * <p>Get the number of items successfully loaded
   */
  public int getNumSuccesses();

  //-------------------------------------
  /**
   * <p>Get the number of items unsuccessfully loaded
   */
  public int getNumFailures();

  //-------------------------------------
  /**
   * <p>Get the status code representing the current status
   * of full index with this context.
   */
  public ContextStatusEnum getStatus();

  //-------------------------------------
  /**
   * <p>Get the IndexInfo repository item that keeps track of whether the
   * on-disk index is dirty or not.
   */
  public IndexInfo getIndexInfo();
}
