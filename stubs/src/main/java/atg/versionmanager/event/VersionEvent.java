// Stand-in for the host platform: the event of an asset version checked in on a development line.
package atg.versionmanager.event;

import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;

import java.util.EventObject;

public class VersionEvent
  extends EventObject
{
  /** The asset got its first live version on the line. */
  public static final int ASSET_ADDED = 1;
  /** The asset had a live version on the line before. */
  public static final int ASSET_CHANGED = 2;
  /** A deletion was checked in. */
  public static final int ASSET_DELETED = 3;

  private final int mType;
  private final transient DevelopmentLine mDevelopmentLine;
  private final transient AssetVersion mAsset;
  private final transient AssetVersion mPreviousVersion;

  public VersionEvent(VersionManager pSource, int pType, DevelopmentLine pLine, AssetVersion pAsset,
                      AssetVersion pPreviousVersion)
  {
    super(pSource);
    mType = pType;
    mDevelopmentLine = pLine;
    mAsset = pAsset;
    mPreviousVersion = pPreviousVersion;
  }

  public int getType()
  {
    return mType;
  }

  public DevelopmentLine getDevelopmentLine()
  {
    return mDevelopmentLine;
  }

  /** @return the version checked in */
  public AssetVersion getAsset()
  {
    return mAsset;
  }

  /** @return the version the line saw before the check-in, or null */
  public AssetVersion getPreviousVersion()
  {
    return mPreviousVersion;
  }

  public String toString()
  {
    return "VersionEvent[type " + mType + ", " + mAsset + "]";
  }
}
