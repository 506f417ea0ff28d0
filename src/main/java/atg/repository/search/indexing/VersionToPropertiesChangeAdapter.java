package atg.repository.search.indexing;

import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryException;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.event.VersionEvent;
import atg.versionmanager.event.VersionListener;
import atg.versionmanager.exceptions.VersionException;

/**
 * Feeds an unversioned IndexingOutputConfig over a versioned repository. The
 * versioned repository reports its changes as version events; the check-ins on
 * the main branch, which is what an unversioned read of the repository sees, are
 * handed to the incremental loader as plain property changes of the monitored item
 * descriptor.
 */
public class VersionToPropertiesChangeAdapter
  implements VersionListener
{
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION = "$Id$";

  /** The monitored item descriptor. */
  ItemDescriptorImpl mItemDescriptor;

  /** The monitor the changes are forwarded through. */
  MonitorInfo mMonitorInfo;

  /** The loader that queues the changes. */
  IncrementalLoaderImpl mIncrementalLoader;

  public VersionToPropertiesChangeAdapter(ItemDescriptorImpl pItemDescriptor,
                                          MonitorInfo pMonitorInfo,
                                          IncrementalLoaderImpl pIncrementalLoader)
  {
    mItemDescriptor = pItemDescriptor;
    mMonitorInfo = pMonitorInfo;
    mIncrementalLoader = pIncrementalLoader;
  }

  /**
   * Forwards a check-in on the main branch of an item of the monitored item
   * descriptor. Check-ins on other lines do not change the unversioned view.
   */
  public void versionChanged(VersionEvent pEvent)
  {
    DevelopmentLine line = pEvent.getDevelopmentLine();
    if (line == line.getVersionManager().getMainBranch())
      forward(pEvent);
  }

  /**
   * Hands the version event to the loader as a property change, if it is about an
   * item of the monitored item descriptor. An item or version that can't be read
   * is logged as an error, and the change is not queued.
   */
  protected void forward(VersionEvent pEvent)
  {
    try {
      PropertiesChangedEvent event = VersionTools.createPropertiesChangedEvent(mItemDescriptor, pEvent);
      if (event != null)
        mIncrementalLoader.propertiesChanged(event, mMonitorInfo);
    }
    catch (RepositoryException | VersionException e) {
      mIncrementalLoader.logError("Cannot queue the change of version event " + pEvent, e);
    }
  }

  public String toString()
  {
    return getClass().getSimpleName() + "{itemDescriptor: " + mItemDescriptor + ", monitorInfo: " + mMonitorInfo + "}";
  }
} // VersionToPropertiesChangeAdapter
