// Part of the start (the configuring application's code, not the host's): the collector the
// start hands to the example catalog's SearchUpdateAdapter.
package host;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.search.indexing.config.SearchUpdateCollector;
import atg.repository.search.indexing.config.SearchUpdateException;
import atg.repository.search.indexing.config.SearchUpdateOutputProperty;

/**
 * Returns, for each item, one output property per configured property name with the item's
 * value of that property.
 */
public class PropertySearchUpdateCollector implements SearchUpdateCollector {

  private String mCollectorName = "Properties";
  private boolean mCollectorEnabled = true;
  private String[] mPropertyNames = new String[0];

  public String getCollectorName() { return mCollectorName; }
  public void setCollectorName(String pCollectorName) { mCollectorName = pCollectorName; }

  public boolean isCollectorEnabled() { return mCollectorEnabled; }
  public void setCollectorEnabled(boolean pCollectorEnabled) { mCollectorEnabled = pCollectorEnabled; }

  public String[] getPropertyNames() { return mPropertyNames; }
  public void setPropertyNames(String[] pPropertyNames) { mPropertyNames = pPropertyNames; }

  public SearchUpdateOutputProperty[] processItem(String pItemId, RepositoryItemDescriptor pItemDescriptor)
    throws SearchUpdateException {
    try {
      RepositoryItem item = pItemDescriptor.getRepository().getItem(pItemId, pItemDescriptor.getItemDescriptorName());
      if (item == null)
        throw new SearchUpdateException("No item " + pItemId);
      SearchUpdateOutputProperty[] properties = new SearchUpdateOutputProperty[mPropertyNames.length];
      for (int i = 0; i < mPropertyNames.length; i++)
        properties[i] = new SearchUpdateOutputProperty(pItemId, mPropertyNames[i], item.getPropertyValue(mPropertyNames[i]));
      return properties;
    }
    catch (RepositoryException e) {
      throw new SearchUpdateException("Cannot read item " + pItemId, e);
    }
  }
}
