package atg.repository.search.indexing;

/**
 * This interface defines the methods required to supply incremental indexing capability.
 * Instances of the interface manage the interface between the incremental indexer and
 * the underlying search engine.
 */

public interface DocumentSubmitter
{
  public static final String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DocumentSubmitter.java#2 $$Change: 651448 $";

  /**
   * The indexing mode names. Sessions from beginSession are finished either by endSession, which
   * commits, or by cancelSession after an error.
   */
  public static final String INDEXING_MODE_FULL = "Full";
  public static final String INDEXING_MODE_INCREMENTAL = "Incremental";

  /**
   * Begins a session of submitter operations (submit and delete).
   *
   * @param pCollectionID value of collection name
   * @return document submitter session
   * @exception IndexingException if there is an error beginning the session
   */
  DocumentSubmitterSession beginSession(String pCollectionID) throws IndexingException;

  /**
   * Ends a session of submitter operations and comitts resulting change
   *
   * @param pSession session that was used by the submitter
   * @exception IndexingException if there is an error ending the session
   */
  void endSession(DocumentSubmitterSession pSession) throws IndexingException;

  /**
   * Cancels a session of submitter operations. Used when errors or exceptions occur in session.
   *
   * @param pSession session that was used by the submitter
   * @exception IndexingException if there is an error ending the session
   */
  void cancelSession(DocumentSubmitterSession pSession) throws IndexingException;

}
