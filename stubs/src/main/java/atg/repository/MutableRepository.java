// Stand-in for the host platform: a repository whose items can be created, changed and removed.
package atg.repository;

public interface MutableRepository extends Repository
{
  /** @return a new transient item with that id; for a composite key the id parts fill the key properties */
  MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException;

  /** @return a new transient item with a generated id */
  MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException;

  /** Stores a created item and fires an insert event. */
  RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;

  /** @return the stored item, whose property changes persist at once, or null */
  MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException;

  void updateItem(MutableRepositoryItem pItem) throws RepositoryException;

  /** Removes the item, if there is one, and fires a delete event. */
  void removeItem(String pId, String pDescriptorName) throws RepositoryException;
}
