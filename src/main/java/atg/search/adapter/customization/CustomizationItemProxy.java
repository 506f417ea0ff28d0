package atg.search.adapter.customization;

import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.RemoteAcquireSessionService;

import java.rmi.RemoteException;

/**
 * Maintains a reference to the adapter proxy, ID, and type, and forwards calls to the adapter proxy's remote invoker.
 * 
 */
public class CustomizationItemProxy implements CustomizationItem {
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationItemProxy.java#2 $$Change: 651448 $";


  //-------------------------------------
  // Member variables
  //-------------------------------------
  CustomizationDataAdapterProxy mAdapterProxy;
  String mCustomizationItemId;
  CustomizationType mType;

  //-------------------------------------
  // Constructor(s)
  //-------------------------------------
  public CustomizationItemProxy(CustomizationDataAdapterProxy pAdapterProxy, String pCustomizationItemId, CustomizationType pCustomizationType){
    mAdapterProxy = pAdapterProxy;
    mCustomizationItemId = pCustomizationItemId;
    mType = pCustomizationType;
  }

  
  //-------------------------------------
  // Interface methods
  //-------------------------------------

  public String getId() {
    return mCustomizationItemId;
  }


  /**
   * Each call goes to the remote invoker. Checked failures, including a missing item, become
   * RuntimeException because the interface declares none.
   */
  public String getDisplayName() {
    try {
      return mAdapterProxy.getInvoker().getDisplayName(mAdapterProxy.getRemoteCustomizationDataAdapterNucleusPath(), mCustomizationItemId, mType);
    }
    catch (AdapterException e) {
      throw new RuntimeException(e);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    } catch (CustomizationItemNotFoundException e) {
      throw new RuntimeException(e);
    }
  }


  public CustomizationType getCustomizationType() {
    return mType;
  }


  /**
   * Registers the session with the local remote acquire session service, has the remote
   * invoker load the customizations into it, and deregisters the session afterwards.
   * @return An AcquireSessionStatus object. The type field indicates success or failure.
   * @throws AdapterException
   */
  public AcquireSessionStatus acquireCustomizations(AcquireSession pSession) throws AdapterException {
    // The session is registered with the local service so the remote invoker can reach it back
    // through this RMI location and session ID.
    RemoteAcquireSessionService ras = mAdapterProxy.getLocalRemoteAcquireSessionService();
    String serviceRmiString = ras.getRmiLocation();
    String sessionId = ras.registerAcquireSession(pSession);
    try {
      return mAdapterProxy.getInvoker().acquireCustomizations(serviceRmiString, sessionId, mAdapterProxy.getRemoteCustomizationDataAdapterNucleusPath(), mCustomizationItemId, mType);
    }
    catch (CustomizationItemNotFoundException e) {
      throw new AdapterException(e);
    }
    catch (RemoteException e) {
      throw new AdapterException(e);
    }
    finally {
      // Runs on success and on failure alike, so a session is never left registered after this
      // call. Registration happens before the try, so a failed registration has nothing to
      // deregister.
      ras.deregisterAcquireSession(sessionId);
    }
  }


  /**
   * Returns the timestamp of the customization item, as reported by the remote invoker.
   */
  public long getTimestamp() {
    // Fetched remotely on every call rather than cached. Failures become RuntimeException.
    try {
      return mAdapterProxy.getInvoker().getTimestamp(mAdapterProxy.getRemoteCustomizationDataAdapterNucleusPath(), mCustomizationItemId, mType);
    }
    catch (AdapterException e) {
      throw new RuntimeException(e);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    } catch (CustomizationItemNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
}
