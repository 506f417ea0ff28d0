package atg.search.adapter.customization;

import atg.nucleus.GenericRMIService;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSessionProxy;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.RemoteAcquireSession;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Server side of RemoteCustomizationInvoker. Each call resolves the CustomizationDataAdapter at
 * the given Nucleus path on this server and delegates to it; item calls first look the item up
 * with getCustomizationItem. CustomizationDataAdapterProxy reaches this service at
 * /atg/search/adapter/RemoteCustomizationInvokerService.
 */
public class RemoteCustomizationInvokerService
           extends GenericRMIService
           implements RemoteCustomizationInvoker {

  public static String CLASS_VERSION = "$Id$";

  public RemoteCustomizationInvokerService() throws RemoteException {
    super();
  }

  /**
   * Returns the adapter at pNucleusPath. A path that names no adapter fails with a
   * RemoteException, the only checked exception every remote method declares.
   */
  protected CustomizationDataAdapter getAdapter(String pNucleusPath) throws RemoteException {
    Object adapter = resolveName(pNucleusPath);
    if (!(adapter instanceof CustomizationDataAdapter)) {
      throw new RemoteException("No customization data adapter at " + pNucleusPath);
    }
    return (CustomizationDataAdapter) adapter;
  }

  /**
   * Returns the item of the adapter at pNucleusPath. An adapter that returns no item counts as
   * not having it.
   */
  protected CustomizationItem getItem(String pNucleusPath, String pCustomizationItemId, CustomizationType pType)
    throws CustomizationItemNotFoundException, RemoteException {
    CustomizationItem item = getAdapter(pNucleusPath).getCustomizationItem(pType, pCustomizationItemId);
    if (item == null) {
      throw new CustomizationItemNotFoundException("No item " + pCustomizationItemId + " of type " + pType + " in " + pNucleusPath);
    }
    return item;
  }

  //---------------------------------------
  // Adapter methods
  //---------------------------------------

  public List enumerateCustomizationItems(String pNucleusPath) throws RemoteException {
    return getAdapter(pNucleusPath).enumerateCustomizationItems();
  }

  public List enumerateCustomizationItemsByType(CustomizationType pCustomizationType, String pNucleusPath) throws RemoteException {
    return getAdapter(pNucleusPath).enumerateCustomizationItemsByType(pCustomizationType);
  }

  public List enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType, String pProjectId, String pNucleusPath) throws RemoteException, CustomizationItemNotFoundException {
    return getAdapter(pNucleusPath).enumerateAutoApplyCustomizationItemsByTypeAndProject(pCustomizationType, pProjectId);
  }

  public boolean isAutoApplyAll(String pNucleusPath) throws RemoteException {
    return getAdapter(pNucleusPath).isAutoApplyAll();
  }

  /**
   * True when the adapter returns the item; an item it reports as not found gives false.
   */
  public boolean hasCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId, String pNucleusPath) throws RemoteException, CustomizationItemNotFoundException {
    try {
      return getAdapter(pNucleusPath).getCustomizationItem(pCustomizationType, pCustomizationItemId) != null;
    }
    catch (CustomizationItemNotFoundException e) {
      return false;
    }
  }

  public Collection getSupportedCustomizationTypes(String pNucleusPath) throws RemoteException {
    return getAdapter(pNucleusPath).getSupportedCustomizationTypes();
  }

  public String getDisplayName(String pNucleusPath) throws RemoteException {
    return getAdapter(pNucleusPath).getDisplayName();
  }

  //---------------------------------------
  // Item methods
  //---------------------------------------

  public String getId(String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, RemoteException {
    return getItem(pNucleusPath, pCustomizationItemID, pType).getId();
  }

  public String getDisplayName(String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, RemoteException {
    return getItem(pNucleusPath, pCustomizationItemID, pType).getDisplayName();
  }

  public CustomizationType getCustomizationType(String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, RemoteException {
    return getItem(pNucleusPath, pCustomizationItemID, pType).getCustomizationType();
  }

  public long getTimestamp(String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, RemoteException {
    return getItem(pNucleusPath, pCustomizationItemID, pType).getTimestamp();
  }

  /**
   * Looks up the caller's acquire session service at pServiceRmiLocation and has the item load
   * its customizations into the session registered there under pAcquireSessionId, through an
   * AcquireSessionProxy.
   */
  public AcquireSessionStatus acquireCustomizations(String pServiceRmiLocation, String pAcquireSessionId, String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, AdapterException, RemoteException {
    CustomizationItem item = getItem(pNucleusPath, pCustomizationItemID, pType);
    RemoteAcquireSession remoteSession;
    try {
      remoteSession = (RemoteAcquireSession) Naming.lookup(pServiceRmiLocation);
    }
    catch (NotBoundException | MalformedURLException e) {
      throw new AdapterException(pServiceRmiLocation, e);
    }
    return item.acquireCustomizations(new AcquireSessionProxy(remoteSession, pAcquireSessionId, this));
  }

}
