// Stand-in for the host platform: a versioned repository item, whose versions live on
// development lines.
package atg.versionmanager;

public class Asset
{
  private final VersionManagerURI mURI;
  /** The highest version number given out; guarded by the version manager. */
  private int mLastVersion;

  Asset(VersionManagerURI pURI)
  {
    mURI = pURI;
  }

  /** @return the versionless URI of the asset */
  public VersionManagerURI getURI()
  {
    return mURI;
  }

  /** @return the version the line sees, or null if the asset has none there */
  public AssetVersion getVersion(DevelopmentLine pLine)
  {
    return pLine.getVersion(mURI);
  }

  int nextVersion()
  {
    return ++mLastVersion;
  }

  public String toString()
  {
    return "Asset[" + mURI + "]";
  }
}
