// Stand-in for the host platform: a snapshot, a read-only development line that keeps the
// versions another line saw when the snapshot was taken.
package atg.versionmanager;

import atg.versionmanager.exceptions.VersionException;

public class Snapshot
  extends DevelopmentLine
{
  public Snapshot(VersionManager pVersionManager, String pID, DevelopmentLine pOf)
    throws VersionException
  {
    super(pVersionManager, pID, null);
    synchronized (pVersionManager) {
      for (Asset asset : pVersionManager.getAssets()) {
        AssetVersion av = asset.getVersion(pOf);
        if (av != null)
          mVersions.put(asset.getURI(), av);
      }
    }
  }
}
