/*
 * Wraps a properties-changed event so that it travels with the MonitorInfo it belongs to. The new
 * event copies the original's source, repository id, item descriptor name, type, properties and
 * item. The original event and the MonitorInfo stay reachable through getters.
 */
package atg.repository.search.indexing;

import atg.repository.PropertiesChangedEvent;

class ShadowPropertiesChangedEvent
  extends PropertiesChangedEvent
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/MonitorInfo.java#2 $$Change: 651448 $";

  PropertiesChangedEvent mOriginalEvent ;
  MonitorInfo mMonitorInfo ;

  public ShadowPropertiesChangedEvent (PropertiesChangedEvent pEvent, MonitorInfo pMonitorInfo) {
    super(pEvent.getSource(), pEvent.getRepositoryId(), pEvent.getItemDescriptorName(), pEvent.getType(), pEvent.getProperties()) ;
    mOriginalEvent = pEvent ;
    // The item is not among the superclass constructor arguments, so it is copied from the
    // original event here.
    setItem(pEvent.getItem()) ;
    mMonitorInfo = pMonitorInfo ;
  }

  public MonitorInfo getMonitorInfo () {
    return mMonitorInfo ;
  }

  public PropertiesChangedEvent getOriginalEvent () {
    return mOriginalEvent ;
  }

  @Override
  public String toString ()
  {
    final StringBuilder sb = 
      new StringBuilder("ShadowPropertiesChangedEvent{");
    // Only the inherited fields are printed inside the wrapper name; neither the original event
    // nor the MonitorInfo is included.
    sb.append(super.toString());
    sb.append("}");

    return sb.toString();
  }

}
