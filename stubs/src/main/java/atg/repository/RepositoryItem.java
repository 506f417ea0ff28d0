// Stand-in for the host platform: an item of a repository.
package atg.repository;

import java.util.Collection;

public interface RepositoryItem
{
  String getRepositoryId();

  /** @return the value, or null if it is unset or the item's type has no such property */
  Object getPropertyValue(String pPropertyName);

  Repository getRepository();

  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;

  /** @return true while a created item has not been added to its repository */
  boolean isTransient();

  /** @return the contexts (sites) the item belongs to, from its descriptor's membership property */
  Collection<String> getContextMemberships() throws RepositoryException;

  String getItemDisplayName();
}
