package atg.repository.search.indexing.submitter;

import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.submitter.actions.DeleteDocumentAction;
import atg.repository.search.indexing.submitter.actions.DeleteDocumentByPropertiesAction;
import atg.repository.search.indexing.submitter.actions.DeleteDocumentByPropertyAction;
import atg.repository.search.indexing.submitter.actions.DeleteRefinementConfigAction;
import atg.repository.search.indexing.submitter.actions.SubmitDocumentAction;
import atg.repository.search.indexing.submitter.actions.SubmitRefinementConfigAction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A DocumentSubmitterSession that records every operation as an action in RAM.
 */
public class RAMDocumentSubmitterSession implements DocumentSubmitterSession {
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/RAMDocumentSubmitterSession.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Private instance members
  //-------------------------------------
  private LinkedList mSessionActions = new LinkedList();
  /**
   * The mode is stored exactly as passed to beginSession and is never checked.
   */
  private String mMode;

  //-------------------------------------
  /**
   * Creates a RAMDocumentSubmitterSession.
   */
  public RAMDocumentSubmitterSession(String pMode) {
    mMode = pMode;
  }

  //-------------------------------------
  // accessor methods
  //-------------------------------------
  public String getMode() {
    return mMode;
  }

  public List getActions() {
    // This is the live list of recorded actions, in the order the calls were made.
    return mSessionActions;
  }

  /**
   * Returns the recorded actions whose class is exactly one of the given types.
   */
  public List getActionsByType(Class[] pActionTypes) {
    // Results keep the recording order of the actions.
    List result = new LinkedList();
    Iterator aa;
    List actions = getActions();
    for(aa = actions.iterator(); aa.hasNext();) {
      Object action = aa.next();
      boolean found = false;
      for(int ii = 0; !found && ii < pActionTypes.length; ii++) {
        // Classes are compared exactly, so instances of subclasses of a given type are not
        // matched. The found flag stops the inner loop, so a type listed twice still adds each
        // action only once.
        if(action.getClass() == pActionTypes[ii]) {
          result.add(action);
          found = true;
        }
      }
    }
    return result;
  }

  public List getActionsByType(Class pActionType) {
    // A convenience overload that wraps the single type in a one-element array.
    return getActionsByType(new Class[] { pActionType });
  }

  //--------------------------
  // DocumentSubmitterSession interface
  //--------------------------

  /**
   * submitDocument
   *
   * Add an operation to submit a single document to the session.
   */
  public void submitDocument(Context pContext, String pContent)
  {
    // The call is only recorded and nothing is sent anywhere. The context and content are kept as
    // given.
    getActions().add(new SubmitDocumentAction(pContext, pContent));
  }

  /**
   * deleteDocument
   *
   * Add an operation to delete a single document to the session using
   * the document url.
   */
  public void deleteDocument(String pDocumentURL, String pIndexingHashString)
  {
    // The hash string is recorded as given, including null.
    getActions().add(new DeleteDocumentAction(pDocumentURL, pIndexingHashString));
  }

  /**
   * deleteDocumentByProperty
   * Add an operation to delete a single document based on a single
   * named property
   */
  public void deleteDocumentByProperty(String pPropertyName, String pValue)
  {
    getActions().add(new DeleteDocumentByPropertyAction(pPropertyName, pValue));
  }

  /**
   * deleteDocumentByProperties
   * Add an operation to delete documents based on multiple named properties
   * and their values.
   */
  public void deleteDocumentByProperties(Map pProperties)
  {
    getActions().add(new DeleteDocumentByPropertiesAction(pProperties));
  }

  /**
   * submitRefinementConfig
   *
   * Add an operation to publish a refinement to the session.
   */
  public void submitRefinementConfig(String pRefinementXML)
  {
    getActions().add(new SubmitRefinementConfigAction(pRefinementXML));
  }
  /**
   * deleteRefinementConfig
   *
   * Add an operation to delete a refinement configuration to the session.
   */
  public void deleteRefinementConfig(String pName)
  {
    getActions().add(new DeleteRefinementConfigAction(pName));
  }
}
