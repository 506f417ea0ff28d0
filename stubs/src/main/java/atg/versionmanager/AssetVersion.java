// Stand-in for the host platform: one checked-in version of an asset, holding the state of the
// repository item as it was checked in (none for a deletion).
package atg.versionmanager;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.versionmanager.exceptions.VersionException;

public class AssetVersion
{
  private final Asset mAsset;
  private final Version mVersion;
  private final DevelopmentLine mDevelopmentLine;
  private final RepositoryItem mRepositoryItem;

  AssetVersion(Asset pAsset, int pVersion, DevelopmentLine pLine, RepositoryItem pItem)
  {
    mAsset = pAsset;
    mVersion = new Version(pVersion);
    mDevelopmentLine = pLine;
    mRepositoryItem = pItem;
  }


  /** @return the URI of this version; getVersionlessURI() names the asset */
  public VersionManagerURI getURI()
  {
    VersionManagerURI uri = mAsset.getURI();
    return new VersionManagerURI(uri.getRepositoryName(), uri.getItemDescriptorName(),
                                 uri.getRepositoryId(), mVersion.getVersionAsInt());
  }

  public Version getVersion()
  {
    return mVersion;
  }

  public boolean isDeleted()
  {
    return mRepositoryItem == null;
  }

  /** @return the item as it is in this version, or null for a deletion */
  public RepositoryItem getRepositoryItem()
    throws RepositoryException, VersionException
  {
    return mRepositoryItem;
  }

  public String toString()
  {
    return "AssetVersion[" + getURI() + " on " + mDevelopmentLine.getID() +
      (isDeleted() ? ", deleted]" : "]");
  }
}
