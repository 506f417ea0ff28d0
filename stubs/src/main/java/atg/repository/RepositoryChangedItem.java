// Stand-in for the host platform: the item of a change event, which also knows the values its
// changed properties had before the change.
package atg.repository;

public interface RepositoryChangedItem extends MutableRepositoryItem
{
  Object getOldPropertyValue(RepositoryPropertyDescriptor pDescriptor);
}
