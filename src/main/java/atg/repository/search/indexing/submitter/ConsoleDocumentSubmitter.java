package atg.repository.search.indexing.submitter;

import atg.nucleus.GenericService;
import atg.repository.search.indexing.DocumentSubmitter;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;

/**
 * A concrete implementation of DocumentSubmitter that writes all apparent indexing operations to the console.
 *
 */
public class ConsoleDocumentSubmitter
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
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/ConsoleDocumentSubmitter.java#2 $$Change: 651448 $";


  /**
   * Constructor
   */
  public ConsoleDocumentSubmitter() {
  }

  /**
   * Starts a new session for indexing documents.
   *
   * @param pIndexingMode
   *          The type of job we are doing: "Full" or "Incremental"
   * @throws IndexingException
   *           Please throw IndexingException for any remotely anticipated problem. We will retry some operations and
   *           have a mix and match strategy for handling IndexingException and RuntimeException subclasses.
   */
  public DocumentSubmitterSession beginSession(String pIndexingMode) throws IndexingException {
    // No state is kept and pIndexingMode is ignored, so every call returns a fresh session.
    // Nothing here throws IndexingException despite the signature.
    System.out.println("Beginning session");
    return new ConsoleDocumentSubmitterSession();
  }

  /**
   * Ends an indexing session.
   *
   * @param pSubmitterSession
   *          A session object previously returned by beginSession()
   * @throws IndexingException
   *           Please throw IndexingException for any remotely anticipated problem. We will retry some operations and
   *           have a mix and match strategy for handling IndexingException and RuntimeException subclasses.
   */
  public void endSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
    // The session argument is ignored. Ending only prints, so nothing is flushed, because nothing
    // was ever stored.
    System.out.println("Ending session");
  }

  /**
   * Cancels an indexing session.
   *
   * @param pSubmitterSession
   *          A session object previously returned by beginSession()
   * @throws IndexingException
   *           Please throw IndexingException for any remotely anticipated problem. We will retry some operations and
   *           have a mix and match strategy for handling IndexingException and RuntimeException subclasses.
   */
  public void cancelSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
    // Cancelling only prints as well, so there is nothing to roll back. A console job cannot fail
    // at the end.
    System.out.println("Canceling session");
  }
}
