package atg.repository.search.indexing;

import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

/**
 * This interface is responsible for processing the ConfigRepositoryItemChanged objects that come from 
 * the monitoring service.
 */
public interface ConfigRepositoryItemChangedProcessor
{
  /**
   * Implementations may change the passed ConfigRepositoryItemChanged or return another one.
   * Returning null drops the change entirely. pRepositoryItem reflects the item's current state,
   * and pMonitorInfo reflects the state when the item was encountered.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ConfigRepositoryItemChangedProcessor.java#2 $$Change: 651448 $";

  /**
   * Allows implementers to view the IOC, ConfigRepositoryItemChanged, PropertiesChangedEvent, itemDescriptor and repositoryItem
   * to see if they want to modify any of the provided content
   * @param pOutputConfig the IOConfiguration
   * @param pCrItemChanged  item change
   * @param pPropertiesChangedEvent the changed event for this item
   * @param pRepositoryItemDescriptor the item descriptor for the item 
   * @param pRepositoryItem the repository item in current state
   * @param pMonitorInfo the current monitor info at the time this repositoryItem was encountered
   * @return the (modified) crItemChanged or null if you don't want it to be interpreted as a change at all
   */
  public ConfigRepositoryItemChanged modifyPropertiesChangedItem(IndexingOutputConfig pOutputConfig, 
                                                                 ConfigRepositoryItemChanged pCrItemChanged, 
                                                                 PropertiesChangedEvent pPropertiesChangedEvent, 
                                                                 RepositoryItemDescriptor pRepositoryItemDescriptor, 
                                                                 RepositoryItem pRepositoryItem, 
                                                                 MonitorInfo pMonitorInfo);

}
