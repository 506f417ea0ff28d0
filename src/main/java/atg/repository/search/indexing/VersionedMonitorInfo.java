package atg.repository.search.indexing;

import atg.repository.ItemDescriptorImpl;
import atg.versionmanager.event.VersionEvent;

/**
 * <p>
 * The monitor of an item descriptor indexed by a VersionedIndexingOutputConfig.
 *
 * <p>
 * Besides the property changes of its item descriptor, it forwards the version
 * events that its VersionChangeListener turns into property changes. While such
 * an event is forwarded, <code>getVersionEvent</code> returns it on the forwarding
 * thread, so the loader can queue the change with its development line and asset
 * version.
 */
public class VersionedMonitorInfo
  extends MonitorInfo
{
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION = "$Id$";

  /** The version event being forwarded on each thread. */
  private final ThreadLocal<VersionEvent> mVersionEvent = new ThreadLocal<VersionEvent>();

  VersionedMonitorInfo(ItemDescriptorImpl pItemDescriptor,
                       IncrementalLoaderImpl pIncrementLoader,
                       VersionedIndexingOutputConfig pIndexingOutputConfig)
  {
    super(pItemDescriptor, pIncrementLoader, pIndexingOutputConfig);
  } // VersionedMonitorInfo()

  /**
   * @return The <code>VersionedIndexingOutputConfig</code> of this monitor.
   */
  public VersionedIndexingOutputConfig getVersionedIndexingOutputConfig() {
    return (VersionedIndexingOutputConfig)getIndexingOutputConfig();
  }

  /**
   * @return The version event being forwarded on this thread, or null while
   *         a plain property change is forwarded.
   */
  public VersionEvent getVersionEvent() {
    return mVersionEvent.get();
  }

  /**
   * Sets the version event being forwarded on this thread; null clears it.
   * @param pEvent the version event
   */
  void setVersionEvent(VersionEvent pEvent) {
    if (pEvent == null)
      mVersionEvent.remove();
    else
      mVersionEvent.set(pEvent);
  }
} // VersionedMonitorInfo
