// Stand-in for the host platform: a listener for item changes, added on an item descriptor.
package atg.repository;

import java.util.EventListener;

public interface PropertiesChangedListener extends EventListener
{
  void propertiesChanged(PropertiesChangedEvent pEvent);
}
