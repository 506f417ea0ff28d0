// Stand-in for the host platform: helpers for item descriptors and item URIs.
package atg.repository;

import atg.repository.search.indexing.Utils;

public class RepositoryUtils
{
  /** @return true if the descriptor is the other one or one of its sub-types */
  public static boolean isTypeOfItemDesc(RepositoryItemDescriptor pItemDesc, RepositoryItemDescriptor pType)
  {
    for (RepositoryItemDescriptor d = pItemDesc; d != null; d = getParentItemDescriptor(d)) {
      if (d == pType)
        return true;
    }
    return false;
  }

  /** @return the super-type of the descriptor, or null for a root type */
  public static RepositoryItemDescriptor getParentItemDescriptor(RepositoryItemDescriptor pItemDesc)
  {
    return pItemDesc instanceof ItemDescriptorImpl ? ((ItemDescriptorImpl)pItemDesc).getSuperType() : null;
  }

  /** @return the URI of an item: the scheme, then repository name, descriptor name and id */
  public static String buildUriForRepositoryItem(String pRepositoryName, String pItemDescriptorName,
                                                 String pRepositoryId)
    throws RepositoryException
  {
    if (pRepositoryName == null || pItemDescriptorName == null || pRepositoryId == null)
      throw new RepositoryException("Cannot build the URI of item " + pItemDescriptorName + ":" + pRepositoryId +
                                    " of repository " + pRepositoryName);
    return Utils.SCHEME + pRepositoryName + "/" + pItemDescriptorName + "/" + pRepositoryId;
  }

  public static String getUriForRepositoryItem(RepositoryItem pItem) throws RepositoryException
  {
    return buildUriForRepositoryItem(pItem.getRepository().getRepositoryName(),
                                     pItem.getItemDescriptor().getItemDescriptorName(), pItem.getRepositoryId());
  }
}
