package atg.repository.search.indexing.submitter.actions;

import atg.repository.search.indexing.Context;

/**
 * Records one submitDocument call made on a RAMDocumentSubmitterSession.
 */
public class SubmitDocumentAction {
  //-------------------------------------
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  // Private instance members
  //-------------------------------------
  private Context mContext;
  private String mContent;

  //-------------------------------------
  /**
   * Creates a SubmitDocumentAction for the given context and document content.
   */
  public SubmitDocumentAction(Context pContext, String pContent) {
    mContext = pContext;
    mContent = pContent;
  }

  //-------------------------------------
  // accessor methods
  //-------------------------------------
  public Context getContext() {
    return mContext;
  }

  public String getContent() {
    return mContent;
  }

  public String toString() {
    return "SubmitDocumentAction[URL=" + (mContext == null ? null : mContext.getCurrentURL()) + "]";
  }
}
