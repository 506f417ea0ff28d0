package atg.repository.search.indexing.submitter.actions;

/**
 * Records one deleteDocumentByProperty call made on a RAMDocumentSubmitterSession.
 */
public class DeleteDocumentByPropertyAction {
  //-------------------------------------
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // Private instance members
  //-------------------------------------
  private String mPropertyName;
  private String mValue;

  //-------------------------------------
  /**
   * Creates a DeleteDocumentByPropertyAction for the given property name and value.
   */
  public DeleteDocumentByPropertyAction(String pPropertyName, String pValue) {
    mPropertyName = pPropertyName;
    mValue = pValue;
  }

  public String toString() {
    return "DeleteDocumentByPropertyAction[" + mPropertyName + "=" + mValue + "]";
  }
}
