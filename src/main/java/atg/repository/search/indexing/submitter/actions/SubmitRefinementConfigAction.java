package atg.repository.search.indexing.submitter.actions;

/**
 * Records one submitRefinementConfig call made on a RAMDocumentSubmitterSession.
 */
public class SubmitRefinementConfigAction {
  //-------------------------------------
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // Private instance members
  //-------------------------------------
  private String mRefinementXML;

  //-------------------------------------
  /**
   * Creates a SubmitRefinementConfigAction for the given refinement configuration XML.
   */
  public SubmitRefinementConfigAction(String pRefinementXML) {
    mRefinementXML = pRefinementXML;
  }

  public String toString() {
    return "SubmitRefinementConfigAction[" + mRefinementXML + "]";
  }
}
