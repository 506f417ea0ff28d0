/*
 * Remote interface, called over RMI by CustomizationDataAdapterProxy and CustomizationItemProxy,
 * that reaches the customization data adapters on the host where it is exported. Every method
 * takes the Nucleus path of the target adapter, so one invoker serves many adapters. The
 * item-level methods also take an item ID and type, so a client keeps only those three values
 * instead of a live item object. Arguments and results must be serializable or remote, as RMI
 * requires.
 */
package atg.search.adapter.customization;

import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSessionStatus;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Gives remote clients access over RMI to the customization data adapters and their items.
 *
 */
public interface RemoteCustomizationInvoker extends Remote {
  //-------------------------------------
  // Constants
  //-------------------------------------
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/RemoteCustomizationInvoker.java#2 $$Change: 651448 $";


  //---------------------------------------
  // Acquire methods
  //---------------------------------------

  public List enumerateCustomizationItems(String pNucleusPath) throws RemoteException;
  /**
   * The type is sent as an argument, so CustomizationType instances cross the wire by
   * serialization.
   */
  public List enumerateCustomizationItemsByType(CustomizationType pCustomizationType, String pNucleusPath) throws RemoteException;
  public List enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType, String pProjectId, String pNucleusPath) throws RemoteException, CustomizationItemNotFoundException;
  public boolean isAutoApplyAll(String pNucleusPath) throws RemoteException;
  /**
   * Existence check the client proxy makes before building an item proxy; only a boolean comes
   * back.
   */
  public boolean hasCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId, String pNucleusPath) throws RemoteException, CustomizationItemNotFoundException;
  public Collection getSupportedCustomizationTypes(String pNucleusPath) throws RemoteException;
  public String getDisplayName(String pNucleusPath) throws RemoteException;

  // Proxy methods
  public String getId(String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, RemoteException;
  /**
   * Item-level overload: the single-argument getDisplayName names the adapter, this one names one
   * of its items.
   */
  public String getDisplayName(String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, RemoteException;
  public CustomizationType getCustomizationType(String pNucleusPath, String pCustomizationItemID, CustomizationType pCustomizationType) throws CustomizationItemNotFoundException, RemoteException;
  /**
   * The RMI location and session ID identify an acquire session registered on the calling host by
   * CustomizationItemProxy, which deregisters it once this call returns or fails; this is the only
   * method here that declares AdapterException.
   */
  public AcquireSessionStatus acquireCustomizations(String pServiceRmiLocation, String pAcquireSessionId, String pNucleusPath, String pCustomizationItemID, CustomizationType pCustomizationType) throws CustomizationItemNotFoundException, AdapterException, RemoteException;
  /**
   * Timestamp in Date.getTime() form, as CustomizationItem.getTimestamp reports it.
   */
  public long getTimestamp(String pNucleusPath, String pCustomizationItemID, CustomizationType pType) throws CustomizationItemNotFoundException, RemoteException;
}
