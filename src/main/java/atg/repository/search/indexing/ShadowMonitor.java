package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.PropertiesChangedListener;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;

/**
 * Forwards property changes seen on a shadow repository's item descriptor to its MonitorInfo,
 * wrapped in ShadowPropertiesChangedEvent so they can be told apart from changes on the monitored
 * repository.
 */
class ShadowMonitor
  implements PropertiesChangedListener
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/MonitorInfo.java#2 $$Change: 651448 $";

  /**
   * Construct a new ShadowMonitor
   * @param pMonitorInfo the MonitorInfo whose shadow repository is monitored
   */
  public ShadowMonitor (MonitorInfo pMonitorInfo)
  {
    mMonitorInfo = pMonitorInfo;
  }
  
  /**
   * Returns true if we are monitoring for some property changes on the
   * shadow repository.
   *
   * @return current enabled status.
   */
  public boolean isEnabled() {
    return mEnabled ;
  }

  /**
   * Set the enabled flag.  Changes events are only forwarded while this
   * flag is true.
   *
   * @param pEnabled new enabled property.
   */
  public void setEnabled(final boolean pEnabled) {
    mEnabled = pEnabled ;
  }

  /**
   * The MonitorInfo which was
   * used to construct this ShadowMonitor
   */ 
  MonitorInfo getMonitorInfo () {
    return mMonitorInfo;
  }

  /**
   * Get the itemDescriptor
   *
   * @return the current property itemDescriptor.
   */
  ItemDescriptorImpl getItemDescriptor () {
    return mItemDescriptor;
  }
  
  /**
   * Set the itemDescriptor property.
   *
   * @param pItemDescriptor
   *              the new itemDescriptor property.
   */
  void setItemDescriptor (final ItemDescriptorImpl pItemDescriptor)
  {
    mItemDescriptor = pItemDescriptor;
  }
  
  /** Enable monitoring of changes on the Item Descriptor on the shadow
   * repository.
   *
   * @throws RepositoryException if looking up the item descriptor fails
   */
  public boolean enable()
    throws RepositoryException
  {
    final IndexingOutputConfig ioc = getMonitorInfo().getIndexingOutputConfig();

    Repository repository = getMonitorInfo().getRepository();
    // The shadow map is tried first with the repository object as key, then, for a Nucleus
    // component, with its absolute name, so either key form works.
    Repository shadowRepository = ioc.getShadowRepositoryMap().get(repository);
    if ((shadowRepository == null) && (repository instanceof GenericService)) {
      // fall back to the name-based shadow mapping, keyed by the
      // repository's absolute name
      shadowRepository = ioc.getShadowRepositoryMap().
        get(((GenericService) repository).getAbsoluteName());
    }
    
    ApplicationLogging al = getMonitorInfo().getIndexingOutputConfig();
    if (al.isLoggingDebug()) {
      if (shadowRepository == null) {
        al.logDebug(toString() + ": no repository associated with repository: " + getMonitorInfo().getRepository() +
            ", shadowmap: " + ioc.getShadowRepositoryMap());
      }
      else {
        al.logDebug(toString() + ": enable monitoring of repository: " + shadowRepository + ", shadowmap: " + ioc.getShadowRepositoryMap());
      }
    }
    // disable if no shadow repository found
    if (shadowRepository == null) {
      // disable() also detaches the listener from a descriptor stored by an earlier enable, so
      // forwarding stops once the mapping is gone.
      disable() ;
      return false;
    }

    final RepositoryItemDescriptor rid =
      shadowRepository.getItemDescriptor(getMonitorInfo().getItemDescriptorName());

    if (al.isLoggingDebug()) {
      getMonitorInfo().getIndexingOutputConfig().
        logDebug("Shadow repository item descriptor is: " + rid +
                 ", for: " + getMonitorInfo().getItemDescriptorName());
    } 
    if (rid instanceof ItemDescriptorImpl) {
      if (al.isLoggingDebug()) {
        getMonitorInfo().getIndexingOutputConfig().logDebug("setting ItemDescriptorImpl: " + rid);
      } 
      // A different shadow descriptor than the one listened to: leave the old one first.
      if (isEnabled() && (getItemDescriptor() != rid)) {
        disable();
      }
      setItemDescriptor((ItemDescriptorImpl) rid);
      final ItemDescriptorImpl idi = getItemDescriptor() ;
      if (al.isLoggingDebug()) {
        getMonitorInfo().getIndexingOutputConfig().logDebug("getItemDescriptor() = " + idi);
      }
      if (idi != null) {
        // The enabled flag keeps repeated calls from adding this listener again.
        if (! isEnabled()) {
          if (al.isLoggingDebug()) {
            al.logDebug("Enabling: " + this);
          }
          idi.addPropertiesChangedListener(this);
          setEnabled(true);
        }
        else {
          if (al.isLoggingDebug()){
            getMonitorInfo().getIndexingOutputConfig().
              vlogInfo("{0} is Already monitoring shadow respository", new Object[] { this });
          }
        }
      }
      else {
        if (al.isLoggingDebug()) {
        getMonitorInfo().getIndexingOutputConfig().
          vlogWarning("Shadow monitored Item descriptor is null for {0}",
                      new Object[] { this });
        }
        disable();
      }
    }
    else {
      if (al.isLoggingDebug()) {
        getMonitorInfo().getIndexingOutputConfig().
          logDebug("ItemDescriptor: " + rid + " is not an ItemDescriptorImpl, disabling");
      }
      disable();
      return false;      
    }
    // True once a shadow descriptor is stored, whether or not monitoring was already on; false for
    // no shadow repository or a descriptor that is not an ItemDescriptorImpl.
    return true;
  }

  /** Disable listening for properties changed.
   *
   *
   * @throws RepositoryException if disable() fails
   */
  public boolean disable()
    throws RepositoryException
  {
    Repository shadowRepository = null;
    // The repository comes from the stored descriptor, not the shadow map, so disabling does not
    // depend on the map's current contents.
    if (getItemDescriptor() != null) {
      shadowRepository = getItemDescriptor().getRepository() ;
    }
    
    ApplicationLogging al = getMonitorInfo().getIndexingOutputConfig();
    if (al.isLoggingDebug()){
      al.logDebug("MonitorInfo: disabling monitoring of repository: " + shadowRepository);
    }
    // disable if no shadow repository found
    if (shadowRepository == null) {
      // The listener is added only after a descriptor is stored, so without one there is nothing
      // to detach.
      setEnabled(false);
      return false;
    }
    
    final ItemDescriptorImpl idi = getItemDescriptor() ;
    if (idi != null) {
      if (isEnabled()) {
        if (al.isLoggingDebug()) {
          al.logDebug("Disabling: " + this);
        }
          
        idi.removePropertiesChangedListener(this) ;
        setEnabled(false);
      }
      else {
        getMonitorInfo().getIndexingOutputConfig().vlogInfo("{0} was not monitoring shadow respository",
                                                            new Object[]{this});
      }
    }
    else {
      getMonitorInfo().getIndexingOutputConfig().
        vlogWarning("Shadow monitored Item descriptor is null for {0}",
                    new Object[] { this });
    }    
    // True whenever a descriptor is stored, even if monitoring was already off; the descriptor is
    // kept for later calls.
    return true;
  }
  
  /** Pretty print the ShadowMonitor
   */
  @Override
  public String toString ()
  {
    ItemDescriptorImpl idi = getItemDescriptor();
    String repository = "<null>";
      
    // Nucleus components print by absolute name; a missing descriptor or repository prints <null>.
    if ((idi != null) && (idi.getRepository() != null)) {
      if (idi.getRepository() instanceof GenericService) {
        repository = ((GenericService) idi.getRepository()).getAbsoluteName();
      } 
      else {
        repository = idi.getRepository().toString();
      }
    }

    return "ShadowMonitor{" +
      "enabled?:" + isEnabled() +
      ", ItemDescriptor:" + idi +
      ", repository: " + repository + "}";
  }

  //------------------------------
  // member variables
  //------------------------------
  private boolean mEnabled = false;
  private MonitorInfo mMonitorInfo;
  private ItemDescriptorImpl mItemDescriptor;
  
  @Override
  public void propertiesChanged(PropertiesChangedEvent pEvent) {
    System.out.println("PropertiesChangedEvent: " + pEvent);
    // only forward if enabled 
    if (isEnabled()) {
      // Changes arriving after disable() cleared the flag are dropped; the wrapper keeps the
      // original event and this monitor's MonitorInfo.
      getMonitorInfo().propertiesChanged(new ShadowPropertiesChangedEvent(pEvent, getMonitorInfo()));
    } 
  }
}
