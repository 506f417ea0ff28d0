package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

/**
 * Decides which repository change events are kept for later indexing. Returning null drops an
 * event.
 */
public class RepositoryItemChangedProcessor extends GenericService implements ConfigRepositoryItemChangedProcessor {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/RepositoryItemChangedProcessor.java#2 $$Change: 651448 $";

  /**
   * whether or not to skip cache invalidation events (PropertiesChangedEvent type 3)
   */
  private boolean mSkipInvalidationEvents = true;

  /**
   * @return the flag for skipping invalidation events
   */
  public boolean isSkipInvalidationEvents() {
    return mSkipInvalidationEvents;
  }

  /**
   * sets the flag for skipping invalidation events
   * @param pSkipInvalidationEvents
   */
  public void setSkipInvalidationEvents(boolean pSkipInvalidationEvents) {
    mSkipInvalidationEvents = pSkipInvalidationEvents;
  }

  /**
   * decide which repository events to instantiate and store to process later based on whether or not to skipInvalidationEvents was set
   * @param pIndexingOutputConfig the IndexingOutputConfig that an event is being produced for
   * @param pConfigRepositoryItemChanged the config object to possibly modify
   * @param pEvent the PropertiesChangedEvent being examined.
   * @param pItemDescriptor the item descriptor for the item the event is for
   * @param pItem the repository item affected by the event.
   * @param pMonitorInfo monitoring information
   * @return the original pConfigRepositoryItemChanged if we should create it for the event, otherwise null if we want to skip it
   */
  public ConfigRepositoryItemChanged modifyPropertiesChangedItem(IndexingOutputConfig pIndexingOutputConfig, 
                                                                 ConfigRepositoryItemChanged pConfigRepositoryItemChanged, 
                                                                 PropertiesChangedEvent pEvent, 
                                                                 RepositoryItemDescriptor pItemDescriptor, 
                                                                 RepositoryItem pItem, 
                                                                 MonitorInfo pMonitorInfo) {
    // skipInvalidationEvents flag is not true so just return the item
    if (!mSkipInvalidationEvents) {
      // The warning is logged on every call while skipping is off, not once.
      if (isLoggingWarning()) {
        logWarning("skipInvalidationEvents is false, invalidation events will be saved");
      }
      return pConfigRepositoryItemChanged;
    }

    String eventDescriptorName = pEvent.getItemDescriptorName();
    String eventItemId = pEvent.getRepositoryId();
    // Used only in the debug message, but built on every call that reaches here.
    String threadId = "[THREAD_" + Thread.currentThread().getId() + "] ";

    // if this is a cache invalidate (type 3), and skipInvalidationEvents is true, return null
    if (3 == pEvent.getType()) {
      if (isLoggingDebug()) {
        logDebug(threadId + "skipping invalidation event because pEvent.getType() = CACHE_INVALIDATE for " + 
                 eventDescriptorName + " with id " + eventItemId);
      }
      return null;
    }

    // it is not a cache invalidate, and we are skipping cache events. Return the original pConfigRepositoryItemChanged and we will use it
    return pConfigRepositoryItemChanged;
  }
}
