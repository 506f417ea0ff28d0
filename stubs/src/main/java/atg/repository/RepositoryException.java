// Stand-in for the host platform: the checked exception of the repository layer.
package atg.repository;

public class RepositoryException extends Exception
{
  public RepositoryException(String pMessage)
  {
    super(pMessage);
  }

  public RepositoryException(Throwable pCause)
  {
    super(pCause);
  }

  public RepositoryException(String pMessage, Throwable pCause)
  {
    super(pMessage, pCause);
  }
}
