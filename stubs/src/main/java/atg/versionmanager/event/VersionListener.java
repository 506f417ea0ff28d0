// Stand-in for the host platform: a listener to the check-ins of a version manager.
package atg.versionmanager.event;

import java.util.EventListener;

public interface VersionListener
  extends EventListener
{
  /** Called on the checking-in thread after a version was checked in. */
  public void versionChanged(VersionEvent pEvent);
}
