package atg.repository.search.indexing.submitter.actions;

/**
 * Records one deleteDocument call made on a RAMDocumentSubmitterSession.
 */
public class DeleteDocumentAction {
  //-------------------------------------
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // Private instance members
  //-------------------------------------
  private String mDocumentURL;
  private String mIndexingHashString;

  //-------------------------------------
  /**
   * Creates a DeleteDocumentAction; the hash string is kept as given, null included.
   */
  public DeleteDocumentAction(String pDocumentURL, String pIndexingHashString) {
    mDocumentURL = pDocumentURL;
    mIndexingHashString = pIndexingHashString;
  }

  //-------------------------------------
  // accessor methods
  //-------------------------------------
  public String getDocumentURL() {
    return mDocumentURL;
  }

  public String toString() {
    return "DeleteDocumentAction[URL=" + mDocumentURL + ", indexingHashString=" + mIndexingHashString + "]";
  }
}
