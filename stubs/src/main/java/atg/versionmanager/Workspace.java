// Stand-in for the host platform: a workspace, a development line over a branch that holds the
// versions changed in it and sees the branch's versions of everything else.
package atg.versionmanager;

import atg.versionmanager.exceptions.VersionException;

public class Workspace
  extends DevelopmentLine
{
  public Workspace(VersionManager pVersionManager, String pID, Branch pBranch)
    throws VersionException
  {
    super(pVersionManager, pID, pBranch);
  }
}
