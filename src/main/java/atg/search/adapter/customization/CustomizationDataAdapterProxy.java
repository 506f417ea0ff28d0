/*
 * Client-side adapter whose real implementation runs on another host, reached through a
 * RemoteCustomizationInvoker found in the RMI registry. Each interface method first checks the
 * enabled flag and returns a fixed default when off; otherwise it gets the stub from getInvoker
 * and forwards the call with the remote adapter's Nucleus path, so one invoker can serve several
 * adapters. doStartService turns the proxy off when a required setting is missing. Items returned
 * by getCustomizationItem keep a reference back to this proxy and route their own calls through
 * its invoker and its local acquire-session service.
 */
package atg.search.adapter.customization;

import atg.core.util.LocalHostTest;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.RemoteAcquireSessionService;
import atg.service.dynamo.Configuration;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This is a client-side adapter that calls a remote customization invoker over RMI
 * to get CustomizationItems from a customization data adapter on the remote host.
 */
public class CustomizationDataAdapterProxy extends GenericService implements CustomizationDataAdapter {
  public static String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationDataAdapterProxy.java#2 $$Change: 651448 $";


  //---------------------------------------------------------------------------------
  // Constants
  //---------------------------------------------------------------------------------
  public static final String REMOTE_INVOKER_PATH = "/atg/search/adapter/RemoteCustomizationInvokerService";
  /**
   * Path resolved by getLocalRemoteAcquireSessionService when no session service has been set;
   * CustomizationItemProxy registers acquire sessions with that service before each remote
   * acquire.
   */
  public static final String DEFAULT_LOCAL_REMOTE_ACQUIRE_SESSION_SERVICE_PATH = "/atg/search/adapter/RemoteAcquireSessionService";

  //----------------------------------------------
  // Properties
  //----------------------------------------------

  //---------------------------------------
  /**
   * Toggle to enable or disable this adapter.
   */
  boolean mEnabled = true;
  
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  public boolean isEnabled() {
    return mEnabled;
  }
  //---------------------------------------
  String mRemoteHost;

  /**
   * Clears mRemoteInvoker under the same lock that getInvoker holds, because the host is part of
   * the invoker URL and a stub for the old address must not be handed out.
   */
  public synchronized void setRemoteHost(String pRemoteHost) {
    mRemoteHost = pRemoteHost;
    mRemoteInvoker = null;
  }

  public synchronized String getRemoteHost() {
    return mRemoteHost;
  }

  //---------------------------------------
  int mRemotePort;

  /**
   * Same reset as setRemoteHost, since the port is also part of the invoker URL.
   */
  public synchronized void setRemotePort(int pRemotePort) {
    mRemotePort = pRemotePort;
    mRemoteInvoker = null;
  }

  public synchronized int getRemotePort() {
    return mRemotePort;
  }

  //----------------------------------------------
  /**
   * Nucleus path of the customization data adapter on the remote host.
   */
  String mRemoteCustomizationDataAdapterNucleusPath;

  public void setRemoteCustomizationDataAdapterNucleusPath(String pRemoteCustomizationDataAdapterNucleusPath) {
    mRemoteCustomizationDataAdapterNucleusPath = pRemoteCustomizationDataAdapterNucleusPath;
  }

  public String getRemoteCustomizationDataAdapterNucleusPath() {
    return mRemoteCustomizationDataAdapterNucleusPath;
  }

  //----------------------------------------------
  /**
   * Path to the remote invoker that will process the adapter commands.
   */
  String mInvokerNucleusPath = REMOTE_INVOKER_PATH;
  
  /**
   * The path is appended directly after the port in getInvokerURL, so it must start with a slash.
   */
  public void setInvokerNucleusPath(String pInvokerNucleusPath) {
    mInvokerNucleusPath = pInvokerNucleusPath;
  }

  public String getInvokerNucleusPath() {
    return mInvokerNucleusPath;
  }
  
  //----------------------------------------------
  /**
   * When true, a remoteHost/remotePort that refers to the local host is
   * considered a misconfiguration and is logged.
   */
  boolean mCircularRefereceTestEnabled = true;
  
  public boolean isCircularHostReferenceTestEnabled() {
    return mCircularRefereceTestEnabled;
  }
  
  /**
   * Sets the flag that doStartService and getInvoker read before running isCircularHostReference.
   */
  public void isCircularHostReferenceTestEnabled(boolean pEnabled) {
    mCircularRefereceTestEnabled = pEnabled;
  }

  //----------------------------------------------
  RemoteAcquireSessionService mLocalRemoteAcquireSessionService;

  public synchronized void setLocalRemoteAcquireSessionService(RemoteAcquireSessionService pLocalRemoteAcquireSessionService) {
    mLocalRemoteAcquireSessionService = pLocalRemoteAcquireSessionService;
  }

  public synchronized RemoteAcquireSessionService getLocalRemoteAcquireSessionService() {
    // Resolved lazily from DEFAULT_LOCAL_REMOTE_ACQUIRE_SESSION_SERVICE_PATH on first use; the
    // synchronized accessor keeps two callers from resolving it at once.
    if (mLocalRemoteAcquireSessionService == null){
      mLocalRemoteAcquireSessionService = (RemoteAcquireSessionService) resolveName(DEFAULT_LOCAL_REMOTE_ACQUIRE_SESSION_SERVICE_PATH);
    }
    return mLocalRemoteAcquireSessionService;
  }
  
  //---------------------------------------------------------------------------------
  // Dynamo Methods
  //---------------------------------------------------------------------------------
  public void doStartService() throws ServiceException {
    // A proxy configured as disabled skips all checks and stays disabled.
    if (isEnabled()){
      String strNotSet = null;
      // Settings are tested in order host, port, adapter path, and the first unset one is named:
      // with the host set and port 0 the warning reads "remotePort not set".
      if (getRemoteHost() == null){
        strNotSet = "remoteHost";
      }
      else if (getRemotePort() == 0){
        strNotSet = (strNotSet != null ? strNotSet + ", remotePort" : "remotePort");
      }
      else if (getRemoteCustomizationDataAdapterNucleusPath() == null){
        strNotSet = (strNotSet != null ? strNotSet + ", remoteCustomizationDataAdapterNucleusPath" : "remoteCustomizationDataAdapterNucleusPath");
      }
      
      if (strNotSet != null){
        if (isLoggingWarning()){
          logWarning("Disabling " + getAbsoluteName() + " because " + strNotSet + " not set.");
        }
        // After this every interface method returns its disabled default, such as an empty list,
        // instead of contacting the remote host.
        setEnabled(false);
      }
      else {
        // Check for localhost and insert into warning log
        if (isLoggingWarning() && 
            isCircularHostReferenceTestEnabled() && 
            isCircularHostReference()){
          logWarning("Adapter is configured to refer to local host: " + getRemoteHost() + ":" + getRemotePort() + ", should be remote host");
        }
      }
    }
  }
  
  //----------------------------------------------
  /**
   * Returns true if this adapter proxy is configured to refer to the local host.
   */
  public boolean isCircularHostReference(){
    // A disabled proxy is never reported as circular, so the checks below never resolve
    // Configuration for it.
    if (!isEnabled()){
      return false;
    }
    Object configurationComponent = getNucleus().resolveName("/atg/dynamo/Configuration");
    if (configurationComponent instanceof Configuration) {
      Configuration configuration = (Configuration) configurationComponent;
      // The host is only tested when the remote port equals this server's own RMI port; a
      // different port cannot point back at this server's registry, so it returns false.
      if (configuration.getRmiPort() == getRemotePort()){
        try {
          return (new LocalHostTest()).isLocalHost(getRemoteHost(), 5);
        }
        catch (UnknownHostException uke){
          if (isLoggingWarning()){
            logWarning("Unknown host: " + uke.getMessage());
          }
          return false;
        }
      }
      else {
        return false;
      }
    }
    else {
      // Without the Configuration component there is no local RMI port to compare, so the result
      // falls back to false with an error log.
      if (isLoggingError()){
        logError("Unable to determine local host status for host=" + getRemoteHost() + ", and port: " + getRemotePort());
      }
      return false;
    }
  }

  protected String getInvokerURL() {
    return "rmi://" + getRemoteHost() + ":" + getRemotePort() + getInvokerNucleusPath();
  }

  /**
   * Returns the invoker for this adapter's remote host, or null if the remote host or port is not set.
   */
  RemoteCustomizationInvoker mRemoteInvoker;
  /**
   * Returns mRemoteInvoker when it is set; otherwise, with host and port present, resolves a stub
   * from the RMI registry at getInvokerURL. Synchronized with the host and port setters so a
   * lookup never mixes an old host with a new port.
   */
  public synchronized RemoteCustomizationInvoker getInvoker() throws AdapterException {
    if (mRemoteInvoker != null){
      return mRemoteInvoker;
    }
    else if (getRemotePort() == 0 || getRemoteHost() == null){
      return null;
    }
    else {
      // Check for localhost and insert into error log
      if (isCircularHostReferenceTestEnabled() && 
          isCircularHostReference()){
        String error = "Adapter is configured to refer to local host: " + getRemoteHost() + ":" + getRemotePort() + ", should be remote host";
        logError(error);
      }
    
      String strRMI = getInvokerURL();
      try {
        // Each of the three lookup failures is wrapped in AdapterException carrying the URL tried,
        // so logs show which address failed.
        return (RemoteCustomizationInvoker) Naming.lookup(strRMI);
      }
      catch (NotBoundException e) {
        throw new AdapterException(strRMI, e);
      }
      catch (MalformedURLException e) {
        throw new AdapterException(strRMI, e);
      }
      catch (RemoteException e) {
        throw new AdapterException(strRMI, e);
      }
    }
  }

  //---------------------------------------------------------------------------------
  // Interface Methods
  //---------------------------------------------------------------------------------

  public List enumerateCustomizationItems() {
    // Disabled proxies answer with an empty list and make no network call.
    if (!isEnabled()){
      return Collections.EMPTY_LIST;
    }
    
    try {
      return getInvoker().enumerateCustomizationItems(getRemoteCustomizationDataAdapterNucleusPath());
    }
    catch (RemoteException e) {
      // The interface method declares no checked exceptions, so RMI and lookup failures surface as
      // unchecked RuntimeException.
      throw new RuntimeException(e);
    }
    catch (AdapterException e) {
      throw new RuntimeException(e);
    }
  }

  public List enumerateCustomizationItemsByType(CustomizationType pCustomizationType) {
    if (!isEnabled()){
      return Collections.EMPTY_LIST;
    }
    
    try {
      return getInvoker().enumerateCustomizationItemsByType(pCustomizationType, getRemoteCustomizationDataAdapterNucleusPath());
    }
    catch (RemoteException e) {
      throw new RuntimeException(e);
    }
    catch (AdapterException e) {
      throw new RuntimeException(e);
    }
  }

  public List enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType, String pProjectId) throws CustomizationItemNotFoundException {
    if (!isEnabled()){
      return Collections.EMPTY_LIST;
    }
    
    try {
      // Unlike the plain enumerations, failures here are wrapped in
      // CustomizationItemNotFoundException because this interface method declares it.
      return getInvoker().enumerateAutoApplyCustomizationItemsByTypeAndProject(pCustomizationType, pProjectId, getRemoteCustomizationDataAdapterNucleusPath());
    }
    catch (RemoteException e) {
      throw new CustomizationItemNotFoundException(e);
    }
    catch (AdapterException e) {
      throw new CustomizationItemNotFoundException(e);
    }
  }

  /*
   * Checks that the remote adapter has the item, then returns a proxy for it.
   */
  public CustomizationItem getCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId) throws CustomizationItemNotFoundException {
    if (!isEnabled()){
      // A disabled proxy has no item to return, so it throws the declared exception instead of a
      // default.
      throw new CustomizationItemNotFoundException(getAbsoluteName() + " is disabled.");
    }
    
    try {
      RemoteCustomizationInvoker invoker = getInvoker();
      // Only existence is checked remotely; the item itself stays on the remote host and is
      // reached later through the returned proxy.
      if (invoker.hasCustomizationItem(pCustomizationType, pCustomizationItemId, getRemoteCustomizationDataAdapterNucleusPath())){
        // The item proxy holds this adapter proxy, the ID and the type, and each of its calls goes
        // back through getInvoker.
        return new CustomizationItemProxy(this, pCustomizationItemId, pCustomizationType);
      }
      else {
        // The message names the item ID, the remote adapter path and the invoker URL so a failed
        // lookup can be traced to one remote component.
        throw new CustomizationItemNotFoundException("Failed to find " + pCustomizationItemId + " from component " + getRemoteCustomizationDataAdapterNucleusPath() + " on " + getInvokerURL());
      }
    }
    catch (AdapterException e) {
      throw new CustomizationItemNotFoundException(e);
    }
    catch (RemoteException e) {
      throw new CustomizationItemNotFoundException(e);
    }
  }

  public Collection getSupportedCustomizationTypes() {
    if (!isEnabled()){
      return Collections.EMPTY_LIST;
    }
    
    try {
      return getInvoker().getSupportedCustomizationTypes(getRemoteCustomizationDataAdapterNucleusPath());
    }
    catch (RemoteException e) {
      throw new RuntimeException(e);
    }
    catch (AdapterException e) {
      throw new RuntimeException(e);
    }
  }

  public String getDisplayName() {
    if (!isEnabled()){
      // A disabled proxy still gets a readable name built from its own Nucleus name, with no
      // remote call.
      return "Disabled " + getAbsoluteName();
    }
    
    try {
      return getInvoker().getDisplayName(getRemoteCustomizationDataAdapterNucleusPath());
    }
    catch (RemoteException e) {
      throw new RuntimeException(e);
    }
    catch (AdapterException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isAutoApplyAll() {
    if (!isEnabled()){
      return false;
    }
    
    try {
      // The auto-apply decision belongs to the remote adapter; a disabled proxy always reports
      // false.
      return getInvoker().isAutoApplyAll(getRemoteCustomizationDataAdapterNucleusPath());
    }
    catch (RemoteException e) {
      throw new RuntimeException(e);
    }
    catch (AdapterException e) {
      throw new RuntimeException(e);
    }
  }

}
