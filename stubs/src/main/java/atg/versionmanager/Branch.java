// Stand-in for the host platform: a branch, a development line that holds checked-in versions.
package atg.versionmanager;

import atg.versionmanager.exceptions.VersionException;

public class Branch
  extends DevelopmentLine
{
  /** @param pParent the branch this one sees where it has no version of its own, or null */
  public Branch(VersionManager pVersionManager, String pID, Branch pParent)
    throws VersionException
  {
    super(pVersionManager, pID, pParent);
  }
}
