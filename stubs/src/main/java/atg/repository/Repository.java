// Stand-in for the host platform: a store of items of named item descriptors.
package atg.repository;

public interface Repository
{
  String getRepositoryName();

  /** @return the item descriptor of that name, or null if there is none */
  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;

  /** @return the item with that id whose type is the descriptor or one of its sub-types, or null */
  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;

  RepositoryView getView(String pDescriptorName) throws RepositoryException;
}
