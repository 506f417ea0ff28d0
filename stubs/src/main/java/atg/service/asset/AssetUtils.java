// Stand-in for the host platform: helpers that name repository items as version manager assets.
package atg.service.asset;

import atg.adapter.version.VersionRepository;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryUtils;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.exceptions.VersionException;

public class AssetUtils
{
  /**
   * @return the versionless URI of the item as an asset of the version manager, or null for no
   *   item; it names the item's root item descriptor, which keys the item's id
   * @throws VersionException if the item's repository is not versioned by that manager
   */
  public static VersionManagerURI createVersionManagerURI(VersionManager pVersionManager,
                                                          RepositoryItem pItem)
    throws RepositoryException, VersionException
  {
    if (pItem == null)
      return null;
    Repository repository = pItem.getRepository();
    if (pVersionManager == null || !(repository instanceof VersionRepository) ||
        ((VersionRepository)repository).getVersionManager() != pVersionManager)
      throw new VersionException("Item " + pItem + " is not versioned by " + pVersionManager);
    RepositoryItemDescriptor root = pItem.getItemDescriptor();
    while (RepositoryUtils.getParentItemDescriptor(root) != null)
      root = RepositoryUtils.getParentItemDescriptor(root);
    return new VersionManagerURI(repository.getRepositoryName(), root.getItemDescriptorName(),
                                 pItem.getRepositoryId(), 0);
  }
}
