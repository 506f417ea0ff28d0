// Stand-in for the host platform: the URI naming a versioned repository item (an asset), with or
// without a version number.
package atg.versionmanager;

public class VersionManagerURI
{
  private final String mRepositoryName;
  private final String mItemDescriptorName;
  private final String mRepositoryId;
  /** 0 for a versionless URI. */
  private final int mVersion;

  public VersionManagerURI(String pRepositoryName, String pItemDescriptorName,
                           String pRepositoryId, int pVersion)
  {
    mRepositoryName = pRepositoryName;
    mItemDescriptorName = pItemDescriptorName;
    mRepositoryId = pRepositoryId;
    mVersion = pVersion;
  }

  public String getRepositoryName()
  {
    return mRepositoryName;
  }

  public String getItemDescriptorName()
  {
    return mItemDescriptorName;
  }

  public String getRepositoryId()
  {
    return mRepositoryId;
  }

  /** @return this URI without its version number */
  public VersionManagerURI getVersionlessURI()
  {
    return mVersion == 0 ? this :
      new VersionManagerURI(mRepositoryName, mItemDescriptorName, mRepositoryId, 0);
  }

  public String toString()
  {
    return "vm:/" + mRepositoryName + "/" + mItemDescriptorName + "/" + mRepositoryId +
      (mVersion == 0 ? "" : ";version=" + mVersion);
  }

  public boolean equals(Object pOther)
  {
    return pOther instanceof VersionManagerURI && toString().equals(pOther.toString());
  }

  public int hashCode()
  {
    return toString().hashCode();
  }
}
