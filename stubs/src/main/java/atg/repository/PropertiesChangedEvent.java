// Stand-in for the host platform: the event a repository fires when an item is inserted, updated
// or deleted.
package atg.repository;

import java.util.EventObject;
import java.util.Map;

public class PropertiesChangedEvent extends EventObject
{
  public static final int UPDATE = 0;
  public static final int DELETE = 1;
  public static final int INSERT = 2;
  public static final int CACHE_INVALIDATE = 3;

  private final String mRepositoryId;
  private final String mItemDescriptorName;
  private final int mType;
  private final Map mProperties;
  private RepositoryChangedItem mItem;

  /**
   * @param pType one of UPDATE, DELETE, INSERT, CACHE_INVALIDATE
   * @param pProperties the changed properties: RepositoryPropertyDescriptor to new value, or null
   */
  public PropertiesChangedEvent(Object pSource, String pRepositoryId, String pItemDescriptorName,
                                int pType, Map pProperties)
  {
    super(pSource);
    mRepositoryId = pRepositoryId;
    mItemDescriptorName = pItemDescriptorName;
    mType = pType;
    mProperties = pProperties;
  }

  public String getRepositoryId()
  {
    return mRepositoryId;
  }

  public String getItemDescriptorName()
  {
    return mItemDescriptorName;
  }

  public int getType()
  {
    return mType;
  }

  public Map getProperties()
  {
    return mProperties;
  }

  /** @return the changed item, which also gives the old values of the changed properties */
  public RepositoryChangedItem getItem()
  {
    return mItem;
  }

  public void setItem(RepositoryChangedItem pItem)
  {
    mItem = pItem;
  }

  public String toString()
  {
    return "PropertiesChangedEvent[type=" + mType + ", " + mItemDescriptorName + ":" + mRepositoryId +
      ", properties=" + (mProperties == null ? null : mProperties.keySet()) + "]";
  }
}
