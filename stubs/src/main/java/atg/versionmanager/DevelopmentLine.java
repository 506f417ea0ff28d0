// Stand-in for the host platform: a development line of a version manager. A line sees the asset
// versions checked in on it and, for assets it has no version of, those its parent line sees.
package atg.versionmanager;

import atg.versionmanager.exceptions.VersionException;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class DevelopmentLine
{
  private final VersionManager mVersionManager;
  private final String mID;
  private final DevelopmentLine mParent;

  /** The versions checked in on this line itself, by versionless URI; guarded by the manager. */
  final Map<VersionManagerURI, AssetVersion> mVersions = new LinkedHashMap<>();

  /**
   * Creates the line and registers it with its version manager.
   *
   * @param pParent the line whose versions this line sees where it has none, or null
   * @throws VersionException if the manager already has a line with this id
   */
  protected DevelopmentLine(VersionManager pVersionManager, String pID, DevelopmentLine pParent)
    throws VersionException
  {
    mVersionManager = pVersionManager;
    mID = pID;
    mParent = pParent;
    pVersionManager.addLine(this);
  }

  public String getID()
  {
    return mID;
  }

  public DevelopmentLine getParent()
  {
    return mParent;
  }

  public VersionManager getVersionManager()
  {
    return mVersionManager;
  }

  /** @return the asset the URI names, or null if nothing was ever checked in for it */
  public Asset getAsset(VersionManagerURI pURI)
    throws VersionException
  {
    return mVersionManager.getAsset(pURI);
  }

  /** @return the versions checked in on this line itself, not those seen through the parent */
  public Set<AssetVersion> getCheckedInVersions()
  {
    synchronized (mVersionManager) {
      return new LinkedHashSet<>(mVersions.values());
    }
  }

  /** @return the version of the asset this line sees, or null */
  AssetVersion getVersion(VersionManagerURI pURI)
  {
    synchronized (mVersionManager) {
      AssetVersion av = mVersions.get(pURI.getVersionlessURI());
      return (av != null || mParent == null) ? av : mParent.getVersion(pURI);
    }
  }

  public String toString()
  {
    return getClass().getSimpleName() + "[" + mID + "]";
  }
}
