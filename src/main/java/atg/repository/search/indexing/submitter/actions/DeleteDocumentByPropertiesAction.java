package atg.repository.search.indexing.submitter.actions;

import java.util.Map;

/**
 * Records one deleteDocumentByProperties call made on a RAMDocumentSubmitterSession.
 */
public class DeleteDocumentByPropertiesAction {
  //-------------------------------------
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // Private instance members
  //-------------------------------------
  /**
   * The map is kept as given, not copied.
   */
  private Map mProperties;

  //-------------------------------------
  /**
   * Creates a DeleteDocumentByPropertiesAction for the given property names and values.
   */
  public DeleteDocumentByPropertiesAction(Map pProperties) {
    mProperties = pProperties;
  }

  public String toString() {
    return "DeleteDocumentByPropertiesAction" + mProperties;
  }
}
