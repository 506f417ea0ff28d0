// Stand-in for the host platform: the version number of an asset version.
package atg.versionmanager;

public class Version
{
  private final int mVersion;

  public Version(int pVersion)
  {
    mVersion = pVersion;
  }

  public int getVersionAsInt()
  {
    return mVersion;
  }

  public String toString()
  {
    return String.valueOf(mVersion);
  }
}
