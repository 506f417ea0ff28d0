package atg.search.client;

import atg.search.routing.command.SearchEngineRequest;

/**
 * Client of a live search engine: sends indexing requests to a search environment, and runs a
 * bulk (full) indexing of an environment in a separate bulk environment that replaces the
 * environment's content when it is finished.
 */
public interface SearchClientService
{
  public static final String CLASS_VERSION = "$Id$";

  /**
   * Returns false while indexing on the environment is suspended, for example during an
   * administration job such as a backup or restore.
   */
  public boolean isLiveIndexingSupported(String pEnvironmentName)
    throws SearchClientException;

  /**
   * Prepares a bulk indexing of the environment and returns the name of the environment the bulk
   * requests are to be sent to.
   */
  public String prepareBulkIndexing(String pEnvironmentName)
    throws SearchClientException;

  /**
   * Finishes the bulk indexing prepared for the environment: its content replaces the
   * environment's content.
   */
  public void finishBulkIndexing(String pEnvironmentName)
    throws SearchClientException;

  /**
   * Drops the bulk indexing prepared for the environment; the environment keeps its content.
   */
  public void cancelBulkIndexing(String pEnvironmentName)
    throws SearchClientException;

  /**
   * Sends an indexing request (for example an InsertItem or a DeleteItem) to the named environment
   * and logical partition.
   */
  public void index(SearchEngineRequest pRequest, String pEnvironmentName, String pLogicalPartitionName)
    throws SearchClientException;
}
