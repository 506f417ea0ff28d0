package atg.repository.search.indexing;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Client-side DocumentSubmitterSession handed out by RepositoryDocumentSubmitterProxy. Each call
 * looks up the RemoteRepositoryDocumentSubmitterSession at mSessionServiceURL and forwards to it
 * with mSessionId, so the documents reach the session the remote caller registered there.
 */
public class RepositoryDocumentSubmitterSessionProxy
  implements ExceptionLoggingDocumentSubmitterSession, SearchAdminLoaderSession {

  public static String CLASS_VERSION = "$Id$";

  // -------------------
  // Properties
  // -------------------
  private String mSessionId;
  private String mSessionServiceURL;

  public RepositoryDocumentSubmitterSessionProxy(String pSessionId, String pSessionServiceURL)
  {
    mSessionId = pSessionId;
    mSessionServiceURL = pSessionServiceURL;
  }

  // -------------------
  // Interface methods
  // -------------------

  /**
   * Only the URL, the document locale and the indexing hash of the context travel; they are what
   * the service copies into its own context.
   */
  public void submitDocument(Context pContext, String pContent) throws IndexingException
  {
    SerializableContext context = new SerializableContext();
    context.setCurrentURL(pContext.getCurrentURL());
    context.setCurrentDocumentLocale(pContext.getCurrentDocumentLocale());
    context.setIndexingHashValue(pContext.getIndexingHashValue());
    try {
      getService().submitDocument(context, pContent, mSessionId);
    } catch (RemoteException e) {
      throw new SubmitterTargetUnavailableException(e);
    }
  }

  public void deleteDocument(String pDocumentURL, String pIndexingHashString) throws IndexingException
  {
    try {
      getService().deleteDocument(pDocumentURL, pIndexingHashString, mSessionId);
    } catch (RemoteException e) {
      throw new SubmitterTargetUnavailableException(e);
    }
  }

  public void deleteDocumentByProperty(String pPropertyName, String pValue) throws IndexingException
  {
    try {
      getService().deleteDocumentByProperty(pPropertyName, pValue, mSessionId);
    } catch (RemoteException e) {
      throw new SubmitterTargetUnavailableException(e);
    }
  }

  public void deleteDocumentByProperties(Map pProperties) throws IndexingException
  {
    try {
      getService().deleteDocumentByProperties(pProperties, mSessionId);
    } catch (RemoteException e) {
      throw new SubmitterTargetUnavailableException(e);
    }
  }

  public void submitRefinementConfig(String pRefinementXML) throws IndexingException
  {
    try {
      getService().submitRefinementConfig(pRefinementXML, mSessionId);
    } catch (RemoteException e) {
      throw new SubmitterTargetUnavailableException(e);
    }
  }

  public void deleteRefinementConfig(String pName) throws IndexingException
  {
    try {
      getService().deleteRefinementConfig(pName, mSessionId);
    } catch (RemoteException e) {
      throw new SubmitterTargetUnavailableException(e);
    }
  }

  public void reportException(String pMessage, Throwable pThrowable) throws IndexingException
  {
    try {
      getService().reportException(pMessage, pThrowable, mSessionId);
    } catch (RemoteException e) {
      throw new SubmitterTargetUnavailableException(e);
    }
  }

  /**
   * Looks the service up again on every call; no stub is kept. A service that cannot be reached
   * gives a SubmitterTargetUnavailableException.
   */
  private RemoteRepositoryDocumentSubmitterSession getService() throws IndexingException
  {
    try {
      return (RemoteRepositoryDocumentSubmitterSession) Naming.lookup(mSessionServiceURL);
    } catch (NotBoundException | IOException e) {
      // IOException: a RemoteException, or a malformed URL
      throw new SubmitterTargetUnavailableException(e);
    }
  }
}
