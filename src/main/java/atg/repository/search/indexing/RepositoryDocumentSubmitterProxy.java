/*
 * Client-side DocumentSubmitter that reaches a remote session service over RMI. The submitter id,
 * session id and service URL are fixed at construction. beginSession ignores its mode and returns
 * a session proxy for the same session id and URL. endSession and cancelSession look up the
 * RemoteRepositoryDocumentSubmitterSession by URL on every call and forward the stored ids.
 * Failures are logged and rethrown as IndexingException.
 */
package atg.repository.search.indexing;

import atg.nucleus.logging.ApplicationLogging;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class RepositoryDocumentSubmitterProxy implements DocumentSubmitter {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/RepositoryDocumentSubmitterProxy.java#2 $$Change: 651448 $";

  // -------------------
  // Properties
  // -------------------

  private String mSubmitterId;
  private String mSessionId;
  private String mSessionServiceURL;
  /**
   * Optional; when null, isLoggingError reports true and logError prints the stack trace to
   * standard error.
   */
  private ApplicationLogging mLogger;
  
  public RepositoryDocumentSubmitterProxy(String pSubmitterId, String pSessionId, 
                                          String pSessionServiceURL,
                                          ApplicationLogging pLogger)
  {
    mSubmitterId = pSubmitterId;
    mSessionId = pSessionId;
    mSessionServiceURL = pSessionServiceURL;
    mLogger = pLogger;
  }

  // -------------------
  // Interface methods
  // -------------------

  // Create a RepositoryDocumentSubmitterSessionProxy
  public DocumentSubmitterSession beginSession(String pIndexingMode) throws IndexingException
  {
    return new RepositoryDocumentSubmitterSessionProxy(mSessionId, mSessionServiceURL);
  }

  /**
   * The pSubmitterSession argument is not used; the remote side finds the session by mSessionId,
   * so a proxy can end only the session it was built for.
   */
  public void endSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException{
    RemoteRepositoryDocumentSubmitterSession service = null;
    try {
      service = (RemoteRepositoryDocumentSubmitterSession)
        Naming.lookup(mSessionServiceURL);
      service.endSession(mSubmitterId, mSessionId); 
    } catch (RemoteException e) {
      if(isLoggingError()){
        logError(e);
      }
      throw new IndexingException(e);
    } catch (NotBoundException e) {
      if(isLoggingError()){
        logError(e);
      }
      throw new IndexingException(e);
    } catch (IOException e) {
      if(isLoggingError()){
        logError(e);
      }
      throw new IndexingException(e);
    }
  }

  public void cancelSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException{
    RemoteRepositoryDocumentSubmitterSession service = null;
    try {
      service =  (RemoteRepositoryDocumentSubmitterSession)
        Naming.lookup(mSessionServiceURL);
      service.cancelSession(mSubmitterId, mSessionId); 
    } catch (RemoteException e) {
      if(isLoggingError()){
        logError(e);
      }
      throw (new IndexingException(e));
    } catch (NotBoundException e) {
      if(isLoggingError()){
        logError(e);
      }
      throw (new IndexingException(e));
    } catch (IOException e) {
      if(isLoggingError()){
        logError(e);
      }
      throw (new IndexingException(e));
    }
  }
  /**
   * With no logger this returns true, so errors still reach logError, which then falls back to
   * printStackTrace.
   */
  private boolean isLoggingError(){
    if(mLogger != null){
      return mLogger.isLoggingError();
    }else{
      return true;
    }
  }
  private void logError(Throwable pError){
    if(mLogger != null){
      if(mLogger.isLoggingError()){
        mLogger.logError(pError);
      }
    }else{
      pError.printStackTrace();
    }
  }
  
}
