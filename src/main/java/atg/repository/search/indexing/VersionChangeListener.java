package atg.repository.search.indexing;

import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.versionmanager.event.VersionEvent;
import atg.versionmanager.event.VersionListener;

/**
 * Listens to the version manager of a versioned repository for one monitored
 * item descriptor. Each version checked in for an item of that descriptor is
 * handed to the incremental loader as a property change, together with the
 * version event, so the change is queued with its development line.
 */
public class VersionChangeListener
  implements VersionListener
{
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION = "$Id$";

  /** The monitored item descriptor. */
  private ItemDescriptorImpl mItemDescriptor;

  /** The monitor the changes are forwarded through. */
  private VersionedMonitorInfo mMonitorInfo;

  /** The loader that queues the changes. */
  private IncrementalLoaderImpl mIncrementalLoader;

  public VersionChangeListener(ItemDescriptorImpl pItemDescriptor,
                               VersionedMonitorInfo pMonitorInfo,
                               IncrementalLoaderImpl pIncrementalLoader)
  {
    mItemDescriptor = pItemDescriptor;
    mMonitorInfo = pMonitorInfo;
    mIncrementalLoader = pIncrementalLoader;
  }

  /**
   * Forwards a check-in of an item of the monitored item descriptor. The monitor
   * holds the version event while the loader handles the change.
   */
  public void versionChanged(VersionEvent pEvent)
  {
    PropertiesChangedEvent event = VersionTools.createPropertiesChangedEvent(mItemDescriptor, pEvent);
    if (event == null)
      return;

    mMonitorInfo.setVersionEvent(pEvent);
    try {
      mIncrementalLoader.propertiesChanged(event, mMonitorInfo);
    }
    finally {
      mMonitorInfo.setVersionEvent(null);
    }
  }

  public String toString()
  {
    return "VersionChangeListener{itemDescriptor: " + mItemDescriptor + ", monitorInfo: " + mMonitorInfo + "}";
  }
} // VersionChangeListener
