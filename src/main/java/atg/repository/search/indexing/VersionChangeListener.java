package atg.repository.search.indexing;

import atg.repository.ItemDescriptorImpl;
import atg.versionmanager.event.VersionEvent;

/**
 * Listens to the version manager of a versioned repository for one monitored
 * item descriptor. Each version checked in for an item of that descriptor, on
 * any development line, is handed to the incremental loader as a property change,
 * together with the version event, so the change is queued with its development line.
 */
public class VersionChangeListener
  extends VersionToPropertiesChangeAdapter
{
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION = "$Id$";

  public VersionChangeListener(ItemDescriptorImpl pItemDescriptor,
                               VersionedMonitorInfo pMonitorInfo,
                               IncrementalLoaderImpl pIncrementalLoader)
  {
    super(pItemDescriptor, pMonitorInfo, pIncrementalLoader);
  }

  /**
   * Forwards a check-in on any line. The monitor holds the version event while
   * the loader handles the change.
   */
  public void versionChanged(VersionEvent pEvent)
  {
    VersionedMonitorInfo monitorInfo = (VersionedMonitorInfo)mMonitorInfo;
    monitorInfo.setVersionEvent(pEvent);
    try {
      forward(pEvent);
    }
    finally {
      monitorInfo.setVersionEvent(null);
    }
  }
} // VersionChangeListener
