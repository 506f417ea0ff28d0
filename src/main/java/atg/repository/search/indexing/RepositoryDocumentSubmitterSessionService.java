/*
 * RMI server object that takes calls from remote submitter proxies and forwards them to local
 * DocumentSubmitterSession and DocumentSubmitter objects. Sessions and submitters must be
 * registered first with addSession and addSubmitter, under the ids that callers will send. Each
 * remote call looks up its target by id in a synchronized map. endSession and cancelSession hand
 * the session to its submitter and then drop it from the session map. getRmiLocation builds an rmi
 * URL from the RMI server host and port and this component's absolute name.
 */
package atg.repository.search.indexing;

import atg.nucleus.GenericRMIService;
import atg.server.rmi.RmiServer;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RepositoryDocumentSubmitterSessionService 
  extends GenericRMIService 
  implements RemoteRepositoryDocumentSubmitterSession {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/RepositoryDocumentSubmitterSessionService.java#2 $$Change: 651448 $";

  /**
   * Maps session id to DocumentSubmitterSession, wrapped as synchronized because RMI calls can
   * arrive on several threads at once.
   */
  private Map mSessionMap = Collections.synchronizedMap(new HashMap());
  /**
   * Maps submitter id to DocumentSubmitter; no method shown here removes entries.
   */
  private Map mSubmitterMap = Collections.synchronizedMap(new HashMap());
  RmiServer mRmiServer;

  /**
   * Sets the RmiServer property.
   */
  public synchronized void setRmiServer(RmiServer pRmiServer) {
    mRmiServer = pRmiServer;
  }
  /**
   * Resolves the RmiServer through Nucleus the first time if none was set; being synchronized, the
   * check and assignment cannot interleave between threads.
   */
  public synchronized RmiServer getRmiServer() {
    if (mRmiServer == null) {
      mRmiServer = (RmiServer)resolveName("/atg/dynamo/server/RmiServer");
    }
    return mRmiServer;
  }

  public RepositoryDocumentSubmitterSessionService()
    throws RemoteException
  {
  }

  // Re-creates a local Context from the serializable one passed over RMI.
  public void submitDocument(SerializableContext pContext, String pContent,
                             String pSessionId
                             )
    throws IndexingException, RemoteException
  {
    // An unregistered session id yields null, and the call below then throws NullPointerException;
    // the other session-forwarding methods behave the same way.
    DocumentSubmitterSession session =
      (DocumentSubmitterSession) mSessionMap.get(pSessionId);
    // Only the URL, document locale and indexing hash value are copied into the new Context; any
    // other caller context state does not reach the session.
    Context localContext = new Context();
    localContext.setCurrentURL(pContext.getCurrentURL());
    localContext.setCurrentDocumentLocale(pContext.getCurrentDocumentLocale());
    localContext.setIndexingHashValue(pContext.getIndexingHashValue());
    session.submitDocument(localContext, pContent);
  }

  public void deleteDocument(String pDocumentURL, String pIndexingHashString,
                             String pSessionId
                             )
    throws IndexingException, RemoteException
  {
    DocumentSubmitterSession session =
      (DocumentSubmitterSession) mSessionMap.get(pSessionId);
    session.deleteDocument(pDocumentURL,pIndexingHashString);
  }

  public void deleteDocumentByProperty(String pPropertyName, String pValue,
                                       String pSessionId)
      throws IndexingException, RemoteException {
      DocumentSubmitterSession session =
        (DocumentSubmitterSession) mSessionMap.get(pSessionId);
      session.deleteDocumentByProperty(pPropertyName, pValue);
  }

  public void deleteDocumentByProperties(Map pProperties, String pSessionId)
      throws IndexingException, RemoteException {
      DocumentSubmitterSession session =
        (DocumentSubmitterSession) mSessionMap.get(pSessionId);
      session.deleteDocumentByProperties(pProperties);
  }
  
  public void submitRefinementConfig(String pRefinementXML, 
                                     String pSessionId
                                     )
    throws IndexingException, RemoteException
  {
    DocumentSubmitterSession session =
      (DocumentSubmitterSession) mSessionMap.get(pSessionId);
    session.submitRefinementConfig(pRefinementXML);
  }

  public void reportException(String pDocumentUrl, 
                              Throwable pThrowable, 
                              String pSessionId)
    throws IndexingException 
  {
    // Unlike the other methods, an unknown id or a session that is not an
    // ExceptionLoggingDocumentSubmitterSession is ignored without error.
    DocumentSubmitterSession session =
        (DocumentSubmitterSession)mSessionMap.get(pSessionId);
    if (session instanceof ExceptionLoggingDocumentSubmitterSession) {
       ((ExceptionLoggingDocumentSubmitterSession)session).
         reportException(pDocumentUrl, pThrowable);
    }
  }

  public void deleteRefinementConfig(String pName, 
                                     String pSessionId
                                     )
    throws IndexingException, RemoteException
  {
    DocumentSubmitterSession session =
      (DocumentSubmitterSession) mSessionMap.get(pSessionId);
    session.deleteRefinementConfig(pName);
  }

  public void endSession(String pSubmitterId, String pSessionId
                         )
    throws IndexingException, RemoteException
  {
    DocumentSubmitter submitter =
      (DocumentSubmitter) mSubmitterMap.get(pSubmitterId);
    DocumentSubmitterSession session =
      (DocumentSubmitterSession) mSessionMap.get(pSessionId);
    // Removal happens only after the submitter returns; if endSession throws, the session stays in
    // the map.
    submitter.endSession(session);
    mSessionMap.remove(pSessionId);
  }

  public void cancelSession(String pSubmitterId, String pSessionId
                            )
    throws IndexingException, RemoteException
  {
    DocumentSubmitter submitter =
      (DocumentSubmitter) mSubmitterMap.get(pSubmitterId);
    DocumentSubmitterSession session =
      (DocumentSubmitterSession) mSessionMap.get(pSessionId);
    submitter.cancelSession(session);
    mSessionMap.remove(pSessionId);
  }

  public void addSession(String pSessionId, DocumentSubmitterSession pSession){
    mSessionMap.put(pSessionId, pSession);
  }
  public void addSubmitter(String pSubmitterId, DocumentSubmitter pSubmitter){
    mSubmitterMap.put(pSubmitterId, pSubmitter);
  }
  
  public String getRmiLocation(){
    return "rmi://"+ getRmiServer().getHostName() + ":" +
      getRmiServer().getPort() + getAbsoluteName();
  }
}
