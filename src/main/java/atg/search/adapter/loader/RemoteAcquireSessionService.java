package atg.search.adapter.loader;

import atg.nucleus.GenericRMIService;
import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;
import atg.server.rmi.RmiServer;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a central nucleus service for hosting AcquireSessions. It 
 * is both a remote service and a GenericService of its own.  
 * Calls are forwarded to the AcquireSession registered under the given id.
 * 
 */
public class RemoteAcquireSessionService
           extends GenericRMIService
           implements RemoteAcquireSession {
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/RemoteAcquireSessionService.java#2 $$Change: 651448 $";


  /**
   * This map is used to convert a session id to an actual AcquireSession.
   */
  Map<String, AcquireSession> mSessionIdToAcquireSessionMap
      = Collections.synchronizedMap(new HashMap<String, AcquireSession>());

  /**
   * Set through setRmiServer or, if still null, resolved by getRmiServer on first use.
   */
  RmiServer mRmiServer;

  public synchronized void setRmiServer(RmiServer pRmiServer) {
    mRmiServer = pRmiServer;
  }

  public synchronized RmiServer getRmiServer() {
    // The Nucleus lookup runs only while the field is null. Because the getter and the setter are
    // both synchronized, concurrent first calls resolve it once.
    if (mRmiServer == null) {        
      mRmiServer = (RmiServer) resolveName("/atg/dynamo/server/RmiServer");
    }

    return mRmiServer;
  }

  public RemoteAcquireSessionService() throws RemoteException {
    super();
  }

  public String registerAcquireSession(AcquireSession pAcquireSession) {
    // The id is the session's identity hash code as a decimal string, for example 12345 becomes
    // "12345". Identity hash codes are not guaranteed unique, so a second live session with the
    // same code would replace the first entry in the map.
    String id = Long.toString(System.identityHashCode(pAcquireSession));
    mSessionIdToAcquireSessionMap.put(id, pAcquireSession);
    return id;
  }

  public void deregisterAcquireSession(String pAcquireSessionId) {
    // Removing an id that is not in the map does nothing. A registered session stays reachable
    // from the map until this is called.
    mSessionIdToAcquireSessionMap.remove(pAcquireSessionId);
  }

  public AcquireSession getAcquireSessionById(String pAcquireSessionId) {
    // Returns null for an unknown or deregistered id, and the forwarding methods below then fail
    // with a NullPointerException.
    return mSessionIdToAcquireSessionMap.get(pAcquireSessionId);
  }

  public void notify(AcquireSessionStatus pStatus, String pAcquireSessionId) 
    throws RemoteException {
    getAcquireSessionById(pAcquireSessionId).notify(pStatus);
  }

  public LoaderCommandResponse processCommand
    (LoaderCommand pCommand, String pAcquireSessionId) 
    throws RemoteException {
    // Runs on the service side. The command arrives here already deserialized and is processed by
    // the registered session directly.
    return getAcquireSessionById(pAcquireSessionId).processCommand(pCommand);
  }

  public AcquireSessionStatus getStatus(String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getStatus();
  }

  public AcquireSessionMode getMode(String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getMode();
  }

  public String getContentSourceId(String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getContentSourceId();
  }

  public String getCustomizationItemInfoId(String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getCustomizationItemInfoId();
  }

  public String getProjectId(String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getProjectId();
  }

  public String getProjectsCurrentIndexId(String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getProjectsCurrentIndexId();
  }

  public String getNewIndexId(String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getNewIndexId();
  }

  public void addSynchronizationCallback
    (SynchronizationCallback pCallback, String pAcquireSessionId) 
    throws RemoteException {
    // Rejected whatever the id, even an unregistered one, because the session is never looked up.
    throw 
      new RuntimeException("Not supported for remote proxies.");
  }

  public void setAttribute
    (String pKey, Object pValue, String pAcquireSessionId) 
    throws RemoteException {
    // The key and value arrive as deserialized copies, and the registered session stores those
    // copies.
    getAcquireSessionById(pAcquireSessionId).setAttribute(pKey, pValue);
  }

  public Object getAttribute(String pKey, String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getAttribute(pKey);
  }

  public String getLastUpdatedIndexIdForContentSource
    (String pAcquireSessionId) 
    throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getLastUpdatedIndexIdForContentSource();
  }

  public void notifyError
    (Exception pException, boolean pFatal, String pDocumentUrl,
     String pAcquireSessionId) 
    throws RemoteException {
    getAcquireSessionById(pAcquireSessionId).notifyError(pException, pFatal, pDocumentUrl);
  }
  
  public IndexInfo getIndexInfo(String pAcquireSessionId) throws RemoteException {
    return getAcquireSessionById(pAcquireSessionId).getIndexInfo();
  }
  
  public String getRmiLocation() {
    return "rmi://"
      + getRmiServer().getHostName() + ":" + getRmiServer().getPort()
      + getAbsoluteName();
  }

}
