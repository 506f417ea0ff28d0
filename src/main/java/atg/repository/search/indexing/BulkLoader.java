package atg.repository.search.indexing;

import atg.repository.Query;
import atg.search.index.IndexInfo;
import atg.xml.jaxb.JaxbInvoker;

/**
 * The bulk loader takes an IOC and searches the repositories to load all its indexable items.
 */
public interface BulkLoader
{
  /**
   * The bulkLoad overloads add inputs step by step: first the config alone, then a filtering
   * query, then a session for transactions, and finally an incremental flag with an IndexInfo the
   * caller already holds. bulkLoadWithRetry takes no query, so it loads every indexable item.
   * Judge a returned result with BulkLoaderResults.isSuccessful(), which also counts a load that
   * was skipped as unnecessary. postIndexingCleanup is meant to follow a bulk load whether it
   * succeeded or failed, and it receives that load's results.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/BulkLoader.java#2 $$Change: 651448 $";

  /**
   * Bulk loads all the indexable items for the IOC in pOutputConfig
   *
   * @param pOutputConfig config containing output properties
   * @return returns valid result when successful
   * @throws IndexingException when the bulk load fails
   */
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig)
    throws IndexingException;

  /**
   * Bulk loads all the indexable items for the IOC in pOutputConfig. Uses pQuery to filter which items to load
   *
   * @param pOutputConfig config containing output properties
   * @param pQuery query used to filter the items to load
   * @return returns valid result when successful.
   * @throws IndexingException when the bulk load fails
   */
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig, Query pQuery)
    throws IndexingException;

  /**
   * Bulk loads all the indexable items for the IOC in pOutputConfig. Uses pQuery to filter which items to load
   *
   * @param pOutputConfig config containing output properties
   * @param pQuery query used to filter the items to load
   * @param pSession session used for transactions and other resources.
   * @return returns valid result when successful.
   * @throws IndexingException when the bulk load fails
   */
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig, Query pQuery, DocumentSubmitterSession pSession)
    throws IndexingException;

  /**
   * Bulk loads all the indexable items for the IOC in pOutputConfig. Uses pQuery to filter which items to load
   *
   * @param pOutputConfig config containing output properties
   * @param pQuery query used to filter the items to load
   * @param pSession session used for transactions and other resources.
   * @param pIsIncremental true if incremental indexing, false if full indexing
   * @param pIndexInfo already obtained indexInfo
   * @return returns valid result when successful.
   * @throws IndexingException when the bulk load fails
   */
  public BulkLoaderResults bulkLoad(IndexingOutputConfig pOutputConfig, Query pQuery, DocumentSubmitterSession pSession, boolean pIsIncremental, IndexInfo pIndexInfo)
    throws IndexingException;

  /**
   * Bulk load operation which retries if it fails
   * @param pOutputConfig config containing output properties
   * @param pSession session used for transactions and other resources.
   * @param pRetryCount the number of retries before failing
   * @param pIndexInfo already obtained indexInfo
   * @return returns valid result when successful.
   * @throws IndexingException when the bulk load fails
   */
  public BulkLoaderResults bulkLoadWithRetry(IndexingOutputConfig pOutputConfig, DocumentSubmitterSession pSession, int pRetryCount, IndexInfo pIndexInfo)
    throws IndexingException;

  /**
   * Cleanup appropriate state after the indexing operation succeeded or failed.
   *
   * @param pOutputConfig config containing output properties
   * @param pSuccess flag for the success of the bulk load operation. True for success, otherwise false
   * @param pResults the results from the call to bulkLoad
   * @throws IndexingException when the postIndexingCleanup fails
   */
  public void postIndexingCleanup(IndexingOutputConfig pOutputConfig, boolean pSuccess, BulkLoaderResults pResults)
    throws IndexingException;

  /**
   * accessor to the JAXB unmarshaller.
   * 
   * @return unmarshaller
   */
  public JaxbInvoker getJaxbUnmarshaller();
} // BulkLoader
