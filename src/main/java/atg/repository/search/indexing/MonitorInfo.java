package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.PropertiesChangedListener;
import atg.repository.Repository;
import atg.repository.RepositoryException;

/**
 * <p>
 * This class describes a monitor. It listens for property changes on an
 * item descriptor and forwards them to the incremental loader.
 * 
 * <p>
 * It encapsulates the information on what to 
 * monitor for each index output configuration.
 *
 */
public class MonitorInfo implements PropertiesChangedListener {
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/MonitorInfo.java#2 $$Change: 651448 $";
  
  //-------------------------------------
  // member variables
  
  private int mUpdateCount;
  /**
   * These counters are plain ints with no synchronization. They wrap to negative after
   * Integer.MAX_VALUE.
   */
  private int mDeleteCount;
  private int mInsertCount;
  
  /** 
   * the reference back to the <code>IncrementalLoaderImpl</code>  that created
   * this monitor info.
  */
  IncrementalLoaderImpl mIncrementLoader; 
  
  /** The item descriptor of this monitor. */
  private ItemDescriptorImpl mItemDescriptor;

  /** The indexing output configuration of this monitor. */
  private IndexingOutputConfig mIndexingOutputConfig;

  /** The shadow monitor for this monitor. */
  private ShadowMonitor mShadowMonitor;

  /**
   * The shadow monitor is not created here; it is created only when enableShadowMonitor(true) is
   * first called.
   */
  MonitorInfo(ItemDescriptorImpl pItemDescriptor, 
	      IncrementalLoaderImpl pIncrementLoader, 
	      IndexingOutputConfig pIndexingOutputConfig) 
  {
    mItemDescriptor = pItemDescriptor;
    mIncrementLoader = pIncrementLoader;
    mIndexingOutputConfig = pIndexingOutputConfig;
  } // MonitorInfo()

  /**
   * Gets the shadow montior for this <code>MonitorInfo</code>.
   * @return The <code>ShadowMonitor</code> for this
   *         <code>MonitorInfo</code>.
   */
  public ShadowMonitor getShadowMonitor() {
    return mShadowMonitor;
  }

  /**
   * Gets the <code>IndexingOutputConfig</code> for this
   * <code>MonitorInfo</code>.
   * @return The <code>IndexingOutputConfig</code> for this
   *         <code>MonitorInfo</code>.
   */
  public IndexingOutputConfig getIndexingOutputConfig() {
    return mIndexingOutputConfig;
  }
  
  
  public void propertiesChanged (PropertiesChangedEvent pEvent)
  {
    // The monitor passes itself along so the loader can tell which item descriptor and output
    // configuration the event belongs to.
    mIncrementLoader.propertiesChanged (pEvent, this);
  } // propertiesChanged()
  
  public ItemDescriptorImpl getItemDescriptor ()
  {
    return mItemDescriptor;
  }
  
  /**
   * @return The name of the item descriptor for this <code>MonitorInfo</code>.
   */
  public String getItemDescriptorName() {
    return mItemDescriptor.getItemDescriptorName();
  }
  
  public Repository getRepository()
  {
    return mItemDescriptor.getRepository();
  }
  
  public String getRepositoryName ()
  {
    return mItemDescriptor.getRepository().getRepositoryName();
  }
  
  public String getRepositoryPath()
  {
    // A repository that is a Nucleus service reports its own absolute name. Any other repository
    // is looked up through the loader's Nucleus name unresolver.
    if (mItemDescriptor.getRepository() instanceof GenericService)
    {
      return ((GenericService)mItemDescriptor.getRepository()).getAbsoluteName();
    }
    else
    {
      return mIncrementLoader.getNucleus().getNameUnresolver().unresolveName(mItemDescriptor.getRepository());
    }
  } // getRepositoryPath()
    

  /**
   * Gets the number of updates.
   * @return The number of updates.
   */
  public int getUpdateCount() {
    return mUpdateCount;
  }
  /**
   * Increments the update count by one.
   */
  public void incrementUpdateCount() {
    mUpdateCount++;
  }
  /**
   * Gets the number of deletions.
   * @return The number of deletions.
   */
  public int getDeleteCount() {
    return mDeleteCount;
  }
  /**
   * Increments the delete count by one.
   */
  public void incrementDeleteCount() {
    mDeleteCount++;
  }
  
  /**
   * @return The number of inserts.
   */
  public int getInsertCount() {
    return mInsertCount;
  }
  /**
   * Increments the insert count by one.
   */
  public void incrementInsertCount() {
    mInsertCount++;
  }
  /**
   * Updates the inserts, updates, and delete counts according the
   * property changed event.
   * @param pEvent The properties changed event which triggered a
   *               change in the monitor.
   */
  public void update(PropertiesChangedEvent pEvent) {
    // Type codes 0, 1 and 2 count as update, delete and insert. Any other type leaves all counts
    // unchanged.
    switch (pEvent.getType()) {
      case 0: // update
        mUpdateCount++;
        break;
      case 1: // delete
        mDeleteCount++;
        break;
      case 2: // insert
        mInsertCount++;
        break;
      default:
        break;
    }
  }
  /**
   * Returns true if the change event pertain to the shadow monitor
   * @param pEvent the properties changed event
   * @return true if shadow event
   */
  public boolean isShadowEvent(PropertiesChangedEvent pEvent){
    // Shadow events are recognized by class, so subclasses of ShadowPropertiesChangedEvent count
    // as well.
    return pEvent instanceof ShadowPropertiesChangedEvent;
  }

  /**
   * Enables/disables the shadow monitor for this <code>MonitorInfo</code>.
   * @param pEnable Set to true to enable the shadow monitor, or set to false to
   *                disable the shadow monitor.
   * @return True if a shadow monitor exists for this <code>MonitorInfo</code>.
   * @throws RepositoryException if initializing the shadow
   *         monitor fails
   */
  public boolean enableShadowMonitor(boolean pEnable) throws RepositoryException {
    // The shadow monitor is created only when enabling. Calling disable before any enable creates
    // nothing and returns false.
    if (null==mShadowMonitor
        && pEnable){
      mShadowMonitor  = new ShadowMonitor(this);
    }
    // Once created, the shadow monitor is kept. A later disable only turns it off, so the return
    // value stays true.
    if(null!=mShadowMonitor){
      if(pEnable){
        mShadowMonitor.enable();
      }else{
        mShadowMonitor.disable();
      }
    }
    // The log line runs after the state change and for either value of pEnable.
    getIndexingOutputConfig().vlogDebug("enableShadowMonitor({0}) for {1}", pEnable, this);

    return (null != mShadowMonitor);
  }

  /**
   * @return A string representation of this <code>MonitorInfo</code>.
   */
  public String toString(){
    return "MonitorInfo{" 
        + "incrementalLoader: " + mIncrementLoader
        + ", indexingOutputConfig: " + getIndexingOutputConfig()
        + ", itemDescriptor: " + getItemDescriptor()
        + ", shadowMonitor: " + getShadowMonitor()
        + "}";
  }
} // MonitorInfo
