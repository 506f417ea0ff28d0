package atg.repository.search.indexing.submitter.actions;

/**
 * Records one deleteRefinementConfig call made on a RAMDocumentSubmitterSession.
 */
public class DeleteRefinementConfigAction {
  //-------------------------------------
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // Private instance members
  //-------------------------------------
  private String mName;

  //-------------------------------------
  /**
   * Creates a DeleteRefinementConfigAction for the named refinement definition.
   */
  public DeleteRefinementConfigAction(String pName) {
    mName = pName;
  }

  public String toString() {
    return "DeleteRefinementConfigAction[" + mName + "]";
  }
}
