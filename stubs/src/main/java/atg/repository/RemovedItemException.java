// Stand-in for the host platform: thrown when an item is added that refers to an item that has
// been removed from its repository.
package atg.repository;

public class RemovedItemException extends RepositoryException
{
  public RemovedItemException(String pMessage)
  {
    super(pMessage);
  }
}
