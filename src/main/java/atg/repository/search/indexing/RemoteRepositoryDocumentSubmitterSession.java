/*
 * RMI remote view of a document submitter session. Every call carries a session id, and the
 * implementation uses that id to pick the local session it forwards to. Callers submit or delete
 * documents and refinement configurations, delete documents by one property or by a map of
 * properties, and report a per-document exception. They finish with endSession or cancelSession,
 * which also take a submitter id.
 */
package atg.repository.search.indexing;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface RemoteRepositoryDocumentSubmitterSession extends Remote {
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/RemoteRepositoryDocumentSubmitterSession.java#2 $$Change: 651448 $";

  /**
   * Takes a SerializableContext rather than a Context because the argument must cross RMI; the
   * receiving service rebuilds a local Context from it.
   */
  public void submitDocument(SerializableContext pContext, String pContent,
                             String pSessionId
                             )
    throws IndexingException, RemoteException;

  public void deleteDocument(String pDocumentURL, String pIndexingHashString,
                             String pSessionId )
    throws IndexingException, RemoteException;

  public void deleteDocumentByProperty(String pPropertyName, String pValue, 
                             String pSessionId)
      throws IndexingException, RemoteException;

  public void deleteDocumentByProperties(Map pProperties, 
                                         String pSessionId)
      throws IndexingException, RemoteException;

  public void submitRefinementConfig(String pRefinementXML,
                                     String pSessionId
                                     )
    throws IndexingException, RemoteException;

  public void deleteRefinementConfig(String pName,
                                     String pSessionId
                                     )
    throws IndexingException, RemoteException;

  /**
   * The submitter id selects which registered submitter is asked to end the session named by the
   * session id.
   */
  public void endSession(String pSubmitterId, String pSessionId
                         )
    throws IndexingException, RemoteException;

  public void cancelSession(String pSubmitterId, String pSessionId
                            )
    throws IndexingException, RemoteException;

  public void reportException(String pDocumentUrl,
                              Throwable pThrowable, 
                              String pSessionId)
    throws IndexingException, RemoteException;
}
