package atg.repository.search.indexing;

import atg.adapter.version.VersionRepository;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryUtils;
import atg.service.asset.AssetUtils;
import atg.versionmanager.Asset;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.event.VersionEvent;
import atg.versionmanager.exceptions.VersionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for indexing versioned repositories: finding the version manager
 * of a repository, the asset version of an item on a development line, and the
 * property change a version event stands for.
 */
public class VersionTools
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------
  /**
   * Returns the asset version of the item on the development line.
   *
   * @param pDevelopmentLine the development line
   * @param pItem the repository item
   * @return the asset version the line sees
   * @throws VersionException if there is no line or item, the item is not versioned
   *         by the line's version manager, or the line has no version of it
   */
  public static AssetVersion getAssetVersionInDevline(DevelopmentLine pDevelopmentLine, RepositoryItem pItem)
    throws VersionException, RepositoryException
  {
    if (pDevelopmentLine == null || pItem == null)
      throw new VersionException("No version of item " + pItem + " without a development line");
    VersionManagerURI uri = AssetUtils.createVersionManagerURI(pDevelopmentLine.getVersionManager(), pItem);
    Asset asset = pDevelopmentLine.getAsset(uri);
    AssetVersion version = (asset == null) ? null : asset.getVersion(pDevelopmentLine);
    if (version == null)
      throw new VersionException("Item " + pItem + " has no version on development line " + pDevelopmentLine);
    return version;
  }

  //-------------------------------------
  /**
   * @return the version manager of the item descriptor's repository, or null if it is not versioned
   */
  public static VersionManager getVersionManager(RepositoryItemDescriptor pItemDescriptor)
  {
    return pItemDescriptor == null ? null : getVersionManager(pItemDescriptor.getRepository());
  }

  //-------------------------------------
  /**
   * @return the version manager of the repository, or null if it is not versioned
   */
  public static VersionManager getVersionManager(Repository pRepository)
  {
    if (pRepository instanceof VersionRepository)
      return ((VersionRepository)pRepository).getVersionManager();
    return null;
  }

  //-------------------------------------
  /**
   * Builds the property change a version event stands for, if the event is
   * about an item of the item descriptor (or of one of its sub-types): an insert
   * for the first live version on the line, a delete for a deletion, and otherwise
   * an update with the properties that differ from the version the line saw before.
   * The event's item gives the old values from that version.
   *
   * @return the PropertiesChangedEvent, or null if the version event is about another item type
   */
  static PropertiesChangedEvent createPropertiesChangedEvent(ItemDescriptorImpl pItemDescriptor, VersionEvent pEvent)
    throws RepositoryException, VersionException
  {
    RepositoryItem item = pEvent.getAsset().getRepositoryItem();
    RepositoryItem oldItem = (pEvent.getPreviousVersion() == null) ? null :
      pEvent.getPreviousVersion().getRepositoryItem();
    RepositoryItem changed = (item != null) ? item : oldItem;
    if (changed == null || changed.getRepository() != pItemDescriptor.getRepository() ||
        !RepositoryUtils.isTypeOfItemDesc(changed.getItemDescriptor(), pItemDescriptor))
      return null;

    int type = PropertiesChangedEvent.UPDATE;
    Map properties = null;
    if (pEvent.getType() == VersionEvent.ASSET_ADDED) {
      type = PropertiesChangedEvent.INSERT;
      oldItem = null;
    }
    else if (pEvent.getType() == VersionEvent.ASSET_DELETED) {
      type = PropertiesChangedEvent.DELETE;
      oldItem = null;
    }
    else {
      properties = new HashMap();
      String[] names = changed.getItemDescriptor().getPropertyNames();
      for (int i = 0; i < names.length; i++) {
        Object value = item.getPropertyValue(names[i]);
        Object oldValue = oldItem.getPropertyValue(names[i]);
        if (value == null ? oldValue != null : !value.equals(oldValue))
          properties.put((RepositoryPropertyDescriptor)changed.getItemDescriptor().getPropertyDescriptor(names[i]), value);
      }
    }

    PropertiesChangedEvent event = new PropertiesChangedEvent(changed.getRepository(), changed.getRepositoryId(),
      changed.getItemDescriptor().getItemDescriptorName(), type, properties);
    event.setItem(new RepositoryChangedItemImpl(changed, oldItem));
    return event;
  }
}
