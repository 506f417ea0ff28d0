// Stand-in for the host platform: an item of an in-memory repository. Setting a property of an
// item that is in its repository stores the value at once and fires an update event. The item a
// change event carries is a view of the stored item that also holds the old values.
package atg.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryRepositoryItem implements RepositoryChangedItem
{
  private final MemoryRepository mRepository;
  private final ItemDescriptorImpl mItemDescriptor;
  private final String mRepositoryId;
  private final Map<String, Object> mValues;
  /** The stored item this is a view of, or this item itself. */
  private final MemoryRepositoryItem mBase;
  /** For the item of a change event: the changed properties' old values; otherwise null. */
  private final Map<String, Object> mOldValues;
  private volatile boolean mTransient = true;

  MemoryRepositoryItem(MemoryRepository pRepository, ItemDescriptorImpl pItemDescriptor, String pId)
  {
    mRepository = pRepository;
    mItemDescriptor = pItemDescriptor;
    mRepositoryId = pId;
    mValues = Collections.synchronizedMap(new HashMap<>());
    mBase = this;
    mOldValues = null;
  }

  /** Creates the item of a change event: it shares the values of pItem and holds the old ones. */
  MemoryRepositoryItem(MemoryRepositoryItem pItem, Map<String, Object> pOldValues)
  {
    mRepository = pItem.mRepository;
    mItemDescriptor = pItem.mItemDescriptor;
    mRepositoryId = pItem.mRepositoryId;
    mValues = pItem.mValues;
    mBase = pItem.mBase;
    mOldValues = pOldValues;
    mTransient = pItem.mTransient;
  }

  public String getRepositoryId()
  {
    return mRepositoryId;
  }

  public Repository getRepository()
  {
    return mRepository;
  }

  public ItemDescriptorImpl getItemDescriptor()
  {
    return mItemDescriptor;
  }

  public boolean isTransient()
  {
    return mTransient;
  }

  public void setTransient(boolean pTransient)
  {
    mTransient = pTransient;
  }

  public Object getPropertyValue(String pPropertyName)
  {
    return mRepository.readValue(this, pPropertyName, mValues.get(pPropertyName));
  }

  /** Converts the value to the property's type and stores it; see the class comment. */
  public void setPropertyValue(String pPropertyName, Object pValue)
  {
    mRepository.setPropertyValue(this, pPropertyName, pValue);
  }

  /** @return the stored value that was replaced */
  Object putValue(String pPropertyName, Object pValue)
  {
    return mValues.put(pPropertyName, pValue);
  }

  /** @return a copy of the set values */
  Map<String, Object> getValues()
  {
    synchronized (mValues) {
      return new HashMap<>(mValues);
    }
  }

  /** @return the value before the change for a changed property, else the current value */
  public Object getOldPropertyValue(RepositoryPropertyDescriptor pDescriptor)
  {
    if (mOldValues != null && mOldValues.containsKey(pDescriptor.getName()))
      return mOldValues.get(pDescriptor.getName());
    return getPropertyValue(pDescriptor.getName());
  }

  public Collection<String> getContextMemberships() throws RepositoryException
  {
    List<String> result = new ArrayList<>();
    RepositoryPropertyDescriptor descriptor = mItemDescriptor.getContextMembershipProperty();
    Object value = descriptor == null ? null : getPropertyValue(descriptor.getName());
    for (Object member : value instanceof Collection ? (Collection<?>)value : Collections.singleton(value)) {
      if (member instanceof RepositoryItem)
        result.add(((RepositoryItem)member).getRepositoryId());
      else if (member != null)
        result.add(member.toString());
    }
    return result;
  }

  public String getItemDisplayName()
  {
    String name = mItemDescriptor.getDisplayNamePropertyName();
    Object value = name == null ? null : getPropertyValue(name);
    return value != null ? value.toString() : mRepositoryId;
  }

  public boolean equals(Object pOther)
  {
    return pOther instanceof MemoryRepositoryItem && ((MemoryRepositoryItem)pOther).mBase == mBase;
  }

  public int hashCode()
  {
    return System.identityHashCode(mBase);
  }

  public String toString()
  {
    return mItemDescriptor.getItemDescriptorName() + ":" + mRepositoryId;
  }
}
