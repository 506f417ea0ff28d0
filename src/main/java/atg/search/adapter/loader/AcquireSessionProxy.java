/*
 * Makes a RemoteAcquireSession look like a local AcquireSession. Each AcquireSession method calls
 * the remote method of the same name and adds the session id given at construction, so the remote
 * side can pick the right session. Every RemoteException is handled the same way. It is logged
 * when error logging is on, reported back through notifyError as non-fatal with no document URL,
 * and rethrown wrapped in an unchecked RuntimeException, since the AcquireSession methods declare
 * no checked exceptions. Log calls go through the ApplicationLogging passed to the constructor.
 */
package atg.search.adapter.loader;

import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingFormatter;
import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.IndexingRequestWithFileContent;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * This class proxies the AcquireSession interface, forwarding all methods to a
 * RemoteAcquireSession identified by an acquire session id.
 *
 */
public class AcquireSessionProxy extends LoggingFormatter implements
  AcquireSession {
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/AcquireSessionProxy.java#2 $$Change: 651448 $";

  /**
   * Key the remote service uses to find the real session; it is sent as the last argument of every
   * remote call.
   */
  String mAcquireSessionId;
  
  RemoteAcquireSession mRemoteAcquireSession;
  
  /**
   * Standard constructor.
   * 
   * @param pRemoteAcquireSession
   * @param pAcquireSessionId
   * @param pLogger
   */
  public AcquireSessionProxy(RemoteAcquireSession pRemoteAcquireSession, String pAcquireSessionId, ApplicationLogging pLogger) {
    super(pLogger);
    mRemoteAcquireSession = pRemoteAcquireSession;
    mAcquireSessionId = pAcquireSessionId;
      
  }
  /* (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#notify(atg.search.adapter.loader.AcquireSessionStatus)
   */
  public void notify(AcquireSessionStatus pStatus) {
    try {
      // Status changes are made on the remote session, so the rule that a terminal status cannot
      // change again is enforced there, not here.
      mRemoteAcquireSession.notify(pStatus, mAcquireSessionId);
    } catch (RemoteException e) {   
      if(isLoggingError()) logError(e);
      // notifyError is itself a remote call; if it also fails, its own RuntimeException leaves
      // this method and the throw below is never reached.
      this.notifyError(e, false, null);
      // Wraps the checked RemoteException so callers see an unchecked exception, with the
      // RemoteException as its cause.
      throw new RuntimeException(e);
           
    }
  }
  
  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#processCommand(atg.search.adapter.loader.LoaderCommand)
   */
  public LoaderCommandResponse processCommand(LoaderCommand pCommand) {
    try {
      // If the search engine request carries file content, then
      // internalize the stream so that the data are sent along with
      // the request to the remote session.
      SearchEngineRequest ser = pCommand.getSearchEngineRequest();
      // Only requests carrying file content take this step. internalize runs before the remote
      // call so that the content is already inside the request when RMI serializes it.
      if(ser instanceof IndexingRequestWithFileContent) {
        try {
          ((IndexingRequestWithFileContent) ser).internalize();
        } catch (IOException e) {
          if (isLoggingError())
            logError(e);
          this.notifyError(e, false, null);
          // This RuntimeException is not caught by the RemoteException handler below, so it leaves
          // the method directly, after the error has been logged and reported once.
          throw new RuntimeException(e);
        }
      }
      // Both the command and the returned response cross RMI, so their classes must be
      // serializable; LoaderCommandResponseImpl is.
      return mRemoteAcquireSession.processCommand(pCommand, mAcquireSessionId);
    } catch (RemoteException e) {
      if(isLoggingError()) logError(e);
      this.notifyError(e, false, null);
      throw new RuntimeException(e);
           
    }
  }

  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#getStatus()
   */
  public AcquireSessionStatus getStatus() {
   try {
     // The getters ask the remote session on every call and keep nothing on the proxy side, so
     // each call sees the session's current value.
     return mRemoteAcquireSession.getStatus(mAcquireSessionId);
   } catch (RemoteException e) {
     if(isLoggingError()) logError(e);
     this.notifyError(e, false, null);
     throw new RuntimeException(e);
          
   }
  }

  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#getMode()
   */
  public AcquireSessionMode getMode() {
   try {

     return mRemoteAcquireSession.getMode(mAcquireSessionId);
   } catch (RemoteException e) {
     if(isLoggingError()) logError(e);
     this.notifyError(e, false, null);
     throw new RuntimeException(e);
          
   }
  }

  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#getContentSourceId()
   */
  public String getContentSourceId() {
   try {
     return mRemoteAcquireSession.getContentSourceId(this.mAcquireSessionId);
   } catch (RemoteException e) {
     if(isLoggingError()) {
       logError(e);
     }
     this.notifyError(e, false, null);
     throw new RuntimeException(e);
          
   }
  }

  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#getCustomizationItemInfoId()
   */
  public String getCustomizationItemInfoId() {
    try {
      return mRemoteAcquireSession.getCustomizationItemInfoId(this.mAcquireSessionId);
    } catch (RemoteException e) {
      if(isLoggingError()) logError(e);
      this.notifyError(e, false, null);
      throw new RuntimeException(e);
      
    }  
  }

  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#getProjectId()
   */
  public String getProjectId() {
   try {
     return mRemoteAcquireSession.getProjectId(this.mAcquireSessionId);
   } catch (RemoteException e) {
     if(isLoggingError()) {
       logError(e);
     }
     this.notifyError(e, false, null);
     throw new RuntimeException(e);
          
   }
  }
  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#getProjectsCurrentIndexId()
   */
  public String getProjectsCurrentIndexId() {
   try {
     return mRemoteAcquireSession.getProjectsCurrentIndexId(this.mAcquireSessionId);
   } catch (RemoteException e) {
     if(isLoggingError()) {
       logError(e);
     }
     this.notifyError(e, false, null);
     throw new RuntimeException(e);
          
   }
  }
  
  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#getNewIndexId()
   */
  public String getNewIndexId() {
   try {
     return mRemoteAcquireSession.getNewIndexId(this.mAcquireSessionId);
   } catch (RemoteException e) {
     if(isLoggingError()) {
       logError(e);
     }
     this.notifyError(e, false, null);
     throw new RuntimeException(e);
          
   }
  }
 
  /**
   * Not supported for remote adapters; always throws a RuntimeException.
   */
  public void addSynchronizationCallback(SynchronizationCallback callback) {
    // RemoteAcquireSessionService.addSynchronizationCallback also throws, so there is no remote
    // path for registering callbacks.
    throw new RuntimeException("Not supported for remote adapters");
  }

  /**
   * @see atg.search.adapter.loader.AcquireSession#setAttribute(java.lang.String, java.lang.Object)
   */
  public void setAttribute(String pKey, Object pValue) {
    try {
      // pValue is serialized for the RMI call; a value that cannot be marshalled fails as a
      // RemoteException and is handled below.
      mRemoteAcquireSession.setAttribute(pKey, pValue, this.mAcquireSessionId);
    } catch (RemoteException e) {
      if(isLoggingError()) {
        logError(e);
      }
      this.notifyError(e, false, null);
      throw new RuntimeException(e);
           
    }
  }
  
  /**
   * @see atg.search.adapter.loader.AcquireSession#getAttribute(java.lang.String)
   */
  public Object getAttribute(String pKey) {
    try {
      // A serializable value arrives as a deserialized copy, so changes made to it stay local
      // unless they are written back with setAttribute.
      return mRemoteAcquireSession.getAttribute(pKey, this.mAcquireSessionId);
    } catch (RemoteException e) {
      if(isLoggingError()) {
        logError(e);
      }
      this.notifyError(e, false, null);
      throw new RuntimeException(e);
           
    }
 
  }
  
  /**
   * @see atg.search.adapter.loader.AcquireSession#getLastUpdatedIndexIdForContentSource()
   */
  public String getLastUpdatedIndexIdForContentSource() {
    try {
      return mRemoteAcquireSession.getLastUpdatedIndexIdForContentSource(this.mAcquireSessionId);
    } catch (RemoteException e) {
      if(isLoggingError()) {
        logError(e);
      }
      this.notifyError(e, false, null);
      throw new RuntimeException(e);
    }
  }
  
  /**
   * @see atg.search.adapter.loader.AcquireSession#getIndexInfo()
   */
  public IndexInfo getIndexInfo() {
    try {
      return mRemoteAcquireSession.getIndexInfo(this.mAcquireSessionId);
    } catch (RemoteException e) {
      if(isLoggingError()) logError(e);
      this.notifyError(e, false, null);
      throw new RuntimeException(e);
    }
  }
  
  /*
   * (non-Javadoc)
   * @see atg.search.adapter.loader.AcquireSession#notifyError(java.lang.Exception, boolean, java.lang.String)
   */
  public void notifyError(Exception pException, boolean pFatal,
                          String pDocumentUrl) {
    try {
      // Unlike the other methods, a failure here is only logged and rethrown. Reporting it through
      // notifyError again would make this method call itself.
      mRemoteAcquireSession.notifyError(pException, pFatal, pDocumentUrl, this.mAcquireSessionId);
    } catch (RemoteException e) {
      if(isLoggingError()) logError(e);
      throw new RuntimeException(e);
      
    }
    
  }
}
