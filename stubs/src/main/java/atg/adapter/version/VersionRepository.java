// Stand-in for the host platform: a versioned repository. Its items are assets of a version
// manager: an item is read as it is on the current development line (the top of WorkingContext,
// else the main branch), and item references resolve on that line. Changes are checked in on that
// line: addItem checks in a new item, getItemForUpdate gives a copy whose changes updateItem
// checks in, removeItem checks in a deletion. Each check-in fires a VersionEvent; the repository
// fires no PropertiesChangedEvents.
package atg.adapter.version;

import atg.adapter.gsa.GSARepository;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MemoryRepositoryItem;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.asset.AssetUtils;
import atg.versionmanager.Asset;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.exceptions.VersionException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class VersionRepository extends GSARepository
{
  private VersionManager mVersionManager;

  public VersionManager getVersionManager()
  {
    return mVersionManager;
  }

  public void setVersionManager(VersionManager pVersionManager)
  {
    mVersionManager = pVersionManager;
  }

  /** @return the current line if it is one of this repository's manager, else the main branch */
  private DevelopmentLine currentLine()
  {
    DevelopmentLine line = WorkingContext.getCurrentDevelopmentLine();
    if (line != null && line.getVersionManager() == mVersionManager)
      return line;
    return mVersionManager == null ? null : mVersionManager.getMainBranch();
  }

  private static RepositoryItem state(AssetVersion pVersion)
  {
    try {
      return pVersion == null ? null : pVersion.getRepositoryItem();
    }
    catch (RepositoryException | VersionException e) {
      return null;
    }
  }

  /** The items of one root item descriptor as a line sees them; read-only. */
  protected Map<String, MemoryRepositoryItem> getItemStore(ItemDescriptorImpl pRootDescriptor)
  {
    DevelopmentLine line = currentLine();
    String root = pRootDescriptor.getItemDescriptorName();
    return new AbstractMap<String, MemoryRepositoryItem>() {
      public MemoryRepositoryItem get(Object pId)
      {
        if (line == null)
          return null;
        Asset asset = mVersionManager.getAsset(new VersionManagerURI(getRepositoryName(), root, (String)pId, 0));
        return asset == null ? null : (MemoryRepositoryItem)state(asset.getVersion(line));
      }

      public boolean containsKey(Object pId)
      {
        return get(pId) != null;
      }

      public Set<Map.Entry<String, MemoryRepositoryItem>> entrySet()
      {
        Map<String, MemoryRepositoryItem> items = new LinkedHashMap<>();
        for (Asset asset : line == null ? new ArrayList<Asset>() : mVersionManager.getAssets()) {
          VersionManagerURI uri = asset.getURI();
          RepositoryItem item = state(asset.getVersion(line));
          if (item != null && uri.getRepositoryName().equals(getRepositoryName()) &&
              uri.getItemDescriptorName().equals(root))
            items.put(uri.getRepositoryId(), (MemoryRepositoryItem)item);
        }
        return items.entrySet();
      }
    };
  }

  /** Item references resolve to the referred items as the current line sees them. */
  protected Object readValue(MemoryRepositoryItem pItem, String pPropertyName, Object pValue)
  {
    if (pValue instanceof Map) {
      Map<Object, Object> result = new LinkedHashMap<>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>)pValue).entrySet()) {
        Object value = resolve(entry.getValue());
        if (value != null)
          result.put(entry.getKey(), value);
      }
      return result;
    }
    if (pValue instanceof Collection) {
      Collection<Object> result = pValue instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
      for (Object element : (Collection<?>)pValue) {
        Object value = resolve(element);
        if (value != null)
          result.add(value);
      }
      return result;
    }
    return resolve(pValue);
  }

  private Object resolve(Object pValue)
  {
    if (!(pValue instanceof MemoryRepositoryItem) || ((RepositoryItem)pValue).getRepository() != this)
      return pValue;
    MemoryRepositoryItem item = (MemoryRepositoryItem)pValue;
    try {
      return getItem(item.getRepositoryId(), item.getItemDescriptor().getItemDescriptorName());
    }
    catch (RepositoryException e) {
      return null;
    }
  }

  //-------------------------------------
  // Changes, checked in on the current line

  private void checkIn(RepositoryItem pItem, MemoryRepositoryItem pState) throws RepositoryException
  {
    DevelopmentLine line = currentLine();
    if (line == null)
      throw new RepositoryException("Repository " + getRepositoryName() + " has no development line to check in on");
    if (pState != null)
      pState.setTransient(false);
    try {
      mVersionManager.checkIn(line, AssetUtils.createVersionManagerURI(mVersionManager, pItem), pState);
    }
    catch (VersionException e) {
      if (pState != null)
        pState.setTransient(true);
      throw new RepositoryException("Cannot check in " + pItem + " on " + line, e);
    }
  }

  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException
  {
    MemoryRepositoryItem item = own(pItem);
    if (!item.isTransient() || storeOf(item.getItemDescriptor()).containsKey(item.getRepositoryId()))
      throw new RepositoryException("Item " + item + " is already in repository " + getRepositoryName());
    checkIn(item, item);
    return item;
  }

  /** @return a copy of the item as the current line sees it, or null */
  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException
  {
    RepositoryItem current = getItem(pId, pDescriptorName);
    if (current == null)
      return null;
    MutableRepositoryItem copy = createItem(pId, current.getItemDescriptor().getItemDescriptorName());
    for (String name : current.getItemDescriptor().getPropertyNames()) {
      if (current.getPropertyValue(name) != null)
        copy.setPropertyValue(name, current.getPropertyValue(name));
    }
    return copy;
  }

  /** Checks in a copy from getItemForUpdate, unless it equals the version the line sees. */
  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException
  {
    MemoryRepositoryItem item = own(pItem);
    ItemDescriptorImpl descriptor = item.getItemDescriptor();
    RepositoryItem current = getItem(item.getRepositoryId(), descriptor.getItemDescriptorName());
    if (current == null)
      throw new RepositoryException("Item " + item + " is not in repository " + getRepositoryName());
    for (String name : descriptor.getPropertyNames()) {
      if (!Objects.equals(item.getPropertyValue(name), current.getPropertyValue(name))) {
        checkIn(item, item);
        return;
      }
    }
  }

  public void removeItem(String pId, String pDescriptorName) throws RepositoryException
  {
    RepositoryItem current = getItem(pId, pDescriptorName);
    if (current != null)
      checkIn(current, null);
  }

  public String toString()
  {
    return "VersionRepository[" + getRepositoryName() + "]";
  }
}
