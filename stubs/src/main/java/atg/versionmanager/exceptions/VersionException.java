// Stand-in for the host platform: the checked exception of the version manager.
package atg.versionmanager.exceptions;

public class VersionException
  extends Exception
{
  public VersionException(String pMessage)
  {
    super(pMessage);
  }
}
