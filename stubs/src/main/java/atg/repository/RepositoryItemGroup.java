// Stand-in for the host platform: a group of the items of one item descriptor of a repository
// that satisfy the group query.
package atg.repository;

public class RepositoryItemGroup
{
  private Repository mRepository;
  private String mItemDescriptorName;
  private Query mGroupQuery;


  /** @return the query that selects the members, built with the view's QueryBuilder */
  public Query getGroupQuery()
  {
    return mGroupQuery;
  }

  public RepositoryItem[] getGroupMembers() throws RepositoryException
  {
    return mRepository.getView(mItemDescriptorName).executeQuery(mGroupQuery);
  }

  /** @return true if the item is of the group's repository and type and satisfies the query */
  public boolean isGroupMember(RepositoryItem pItem)
  {
    try {
      return pItem != null && pItem.getRepository() == mRepository &&
        RepositoryUtils.isTypeOfItemDesc(pItem.getItemDescriptor(), mRepository.getItemDescriptor(mItemDescriptorName)) &&
        mGroupQuery.matches(pItem);
    }
    catch (RepositoryException e) {
      return false;
    }
  }
}
