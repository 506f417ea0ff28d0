// Stand-in for the host platform: a group of the items of one item descriptor of a repository
// that satisfy the group query.
package atg.repository;

public class RepositoryItemGroup
{
  private Repository mRepository;
  private String mItemDescriptorName;
  private Query mGroupQuery;

  public Repository getRepository()
  {
    return mRepository;
  }

  public void setRepository(Repository pRepository)
  {
    mRepository = pRepository;
  }

  public String getItemDescriptorName()
  {
    return mItemDescriptorName;
  }

  public void setItemDescriptorName(String pItemDescriptorName)
  {
    mItemDescriptorName = pItemDescriptorName;
  }

  /** @return the query that selects the members, built with the view's QueryBuilder */
  public Query getGroupQuery()
  {
    return mGroupQuery;
  }

  public void setGroupQuery(Query pGroupQuery)
  {
    mGroupQuery = pGroupQuery;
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
