/*
 * RMI form of AcquireSession. It has one method for each method declared in AcquireSession itself,
 * with the session id added as the last parameter so that a single remote object can serve many
 * sessions. Every method declares RemoteException, as java.rmi.Remote requires.
 * AcquireSessionProxy calls these methods, and RemoteAcquireSessionService implements them by
 * looking up the session registered under the id.
 */
package atg.search.adapter.loader;

import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * See the {@link AcquireSession} class for documentation.
 * 
 */
public interface RemoteAcquireSession extends Remote {

  public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/RemoteAcquireSession.java#2 $$Change: 651448 $";

  public void notify(AcquireSessionStatus pStatus, String pAcquireSessionId) 
    throws RemoteException;

  /**
   * RMI passes the command and the response by value, so the service works on a deserialized copy
   * of pCommand, and the caller receives a copy of the response.
   */
  public LoaderCommandResponse processCommand
    (LoaderCommand pCommand, String pAcquireSessionId) 
    throws RemoteException;

  public AcquireSessionStatus getStatus(String pAcquireSessionId) 
    throws RemoteException;

  public AcquireSessionMode getMode(String pAcquireSessionId) 
    throws RemoteException;

  public String getContentSourceId(String pAcquireSessionId) 
    throws RemoteException;

  public String getCustomizationItemInfoId(String pAcquireSessionId) 
    throws RemoteException;

  public String getProjectId(String pAcquireSessionId) 
    throws RemoteException;

  public String getProjectsCurrentIndexId(String pAcquireSessionId) 
    throws RemoteException;

  public String getNewIndexId(String pAcquireSessionId) 
    throws RemoteException;
  
  /**
   * RemoteAcquireSessionService rejects this call for any id, and AcquireSessionProxy never makes
   * it.
   */
  public void addSynchronizationCallback
    (SynchronizationCallback pCallback, String pAcquireSessionId) 
    throws RemoteException;

  public void setAttribute
    (String pKey, Object pValue, String pAcquireSessionId) 
    throws RemoteException;

  public Object getAttribute(String pKey, String pAcquireSessionId) 
    throws RemoteException;

  public String getLastUpdatedIndexIdForContentSource
    (String pAcquireSessionId) 
    throws RemoteException;
  
  public IndexInfo getIndexInfo(String pAcquireSessionId) throws RemoteException;

  public void notifyError
    (Exception pException, boolean pFatal, String pDocumentUrl,
     String pAcquireSessionId) 
    throws RemoteException;

}
