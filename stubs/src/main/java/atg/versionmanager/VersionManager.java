// Stand-in for the host platform: the version manager, which keeps the development lines and the
// versions of assets checked in on them, and tells its listeners of each check-in.
package atg.versionmanager;

import atg.repository.RepositoryItem;
import atg.versionmanager.event.VersionEvent;
import atg.versionmanager.event.VersionListener;
import atg.versionmanager.exceptions.VersionException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VersionManager
{
  private final Map<String, DevelopmentLine> mLines = new LinkedHashMap<>();
  private final Map<VersionManagerURI, Asset> mAssets = new LinkedHashMap<>();
  private final List<VersionListener> mListeners = new CopyOnWriteArrayList<>();

  public void addVersionListener(VersionListener pListener)
  {
    mListeners.add(pListener);
  }

  /** @return the line with this id, or null if there is none */
  public synchronized DevelopmentLine getLineByID(String pID)
    throws VersionException
  {
    return mLines.get(pID);
  }

  /** @return all lines, in the order they were created */
  public synchronized List<DevelopmentLine> getDevelopmentLines()
  {
    return new ArrayList<>(mLines.values());
  }

  /** @return the first branch created without a parent: the line read when none is pushed */
  public synchronized Branch getMainBranch()
  {
    for (DevelopmentLine line : mLines.values()) {
      if (line instanceof Branch && line.getParent() == null)
        return (Branch)line;
    }
    return null;
  }

  synchronized void addLine(DevelopmentLine pLine)
    throws VersionException
  {
    if (mLines.containsKey(pLine.getID()))
      throw new VersionException("A development line with id " + pLine.getID() + " exists");
    mLines.put(pLine.getID(), pLine);
  }

  /** @return all assets, in the order they were first checked in */
  public synchronized List<Asset> getAssets()
  {
    return new ArrayList<>(mAssets.values());
  }

  /** @return the asset the URI names, or null if nothing was ever checked in for it */
  public synchronized Asset getAsset(VersionManagerURI pURI)
  {
    return mAssets.get(pURI.getVersionlessURI());
  }

  /**
   * Checks a new version of an asset in on a line and fires a VersionEvent to the listeners.
   *
   * @param pURI the asset
   * @param pState the item as it is in the new version, or null to check in a deletion
   * @return the new version
   * @throws VersionException on a snapshot, on a line of another manager, or when deleting an
   *   asset the line has no live version of
   */
  public AssetVersion checkIn(DevelopmentLine pLine, VersionManagerURI pURI, RepositoryItem pState)
    throws VersionException
  {
    VersionEvent event;
    AssetVersion version;
    synchronized (this) {
      if (pLine instanceof Snapshot || pLine.getVersionManager() != this)
        throw new VersionException("Cannot check in on development line " + pLine);
      VersionManagerURI uri = pURI.getVersionlessURI();
      Asset asset = mAssets.get(uri);
      if (asset == null) {
        asset = new Asset(uri);
        mAssets.put(uri, asset);
      }
      AssetVersion previous = asset.getVersion(pLine);
      boolean live = previous != null && !previous.isDeleted();
      if (pState == null && !live)
        throw new VersionException("No version of " + uri + " to delete on " + pLine);
      version = new AssetVersion(asset, asset.nextVersion(), pLine, pState);
      pLine.mVersions.put(uri, version);
      int type = (pState == null) ? VersionEvent.ASSET_DELETED :
        (live ? VersionEvent.ASSET_CHANGED : VersionEvent.ASSET_ADDED);
      event = new VersionEvent(this, type, pLine, version, previous);
    }
    for (VersionListener listener : mListeners)
      listener.versionChanged(event);
    return version;
  }
}
