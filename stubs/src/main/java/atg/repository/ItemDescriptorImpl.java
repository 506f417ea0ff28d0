// Stand-in for the host platform: an item descriptor. It holds its own property descriptors, sees
// those of its super-type, names its key properties, and keeps the listeners its repository tells
// of changes to items of this type and its sub-types.
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemDescriptorImpl implements RepositoryItemDescriptor
{
  /** The separator of the parts of a composite key in an item id. */
  public static final String COMPOSITE_KEY_SEPARATOR = ":";

  private final Repository mRepository;
  private String mItemDescriptorName;
  private final Map<String, RepositoryPropertyDescriptor> mProperties = new LinkedHashMap<>();
  private ItemDescriptorImpl mSuperType;
  private String[] mIdPropertyNames = { "id" };
  private String mContextMembershipPropertyName;
  private String mDisplayNamePropertyName;
  private final List<PropertiesChangedListener> mListeners = new CopyOnWriteArrayList<>();

  public ItemDescriptorImpl(Repository pRepository)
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

  public Repository getRepository()
  {
    return mRepository;
  }

  /** @return the view of this descriptor, or null if its repository has none */
  public RepositoryView getRepositoryView()
  {
    try {
      return mRepository.getView(mItemDescriptorName);
    }
    catch (RepositoryException e) {
      return null;
    }
  }

  /** @return the item descriptor this one is a sub-type of, or null */
  public ItemDescriptorImpl getSuperType()
  {
    return mSuperType;
  }

  /** Makes this a sub-type: it sees the super-type's properties and uses its key. */
  public void setSuperType(ItemDescriptorImpl pSuperType)
  {
    mSuperType = pSuperType;
  }

  //-------------------------------------
  // Properties

  public synchronized void addPropertyDescriptor(RepositoryPropertyDescriptor pDescriptor)
    throws RepositoryException
  {
    if (mProperties.containsKey(pDescriptor.getName()))
      throw new RepositoryException("Item descriptor " + mItemDescriptorName +
                                    " already has a property " + pDescriptor.getName());
    mProperties.put(pDescriptor.getName(), pDescriptor);
  }

  /** @return the descriptor of this type's or a super-type's property, or null */
  public synchronized RepositoryPropertyDescriptor getRepositoryPropertyDescriptor(String pName)
  {
    RepositoryPropertyDescriptor result = mProperties.get(pName);
    if (result == null && mSuperType != null)
      result = mSuperType.getRepositoryPropertyDescriptor(pName);
    return result;
  }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pName)
  {
    return getRepositoryPropertyDescriptor(pName);
  }

  public synchronized DynamicPropertyDescriptor[] getPropertyDescriptors()
  {
    List<RepositoryPropertyDescriptor> result = new ArrayList<>();
    if (mSuperType != null) {
      for (DynamicPropertyDescriptor pd : mSuperType.getPropertyDescriptors())
        result.add((RepositoryPropertyDescriptor)pd);
    }
    result.addAll(mProperties.values());
    return result.toArray(new RepositoryPropertyDescriptor[result.size()]);
  }

  public String[] getPropertyNames()
  {
    DynamicPropertyDescriptor[] descriptors = getPropertyDescriptors();
    String[] names = new String[descriptors.length];
    for (int i = 0; i < names.length; i++)
      names[i] = descriptors[i].getName();
    return names;
  }

  //-------------------------------------
  // Key

  /** @return the names of the key properties, in key order; a sub-type uses its super-type's */
  public String[] getIdPropertyNames()
  {
    return mSuperType != null ? mSuperType.getIdPropertyNames() : mIdPropertyNames;
  }

  public void setIdPropertyNames(String[] pIdPropertyNames)
  {
    mIdPropertyNames = pIdPropertyNames;
  }

  public boolean hasCompositeKey()
  {
    return getIdPropertyNames().length > 1;
  }

  public String encodeCompositeKey(String[] pParts) throws RepositoryException
  {
    if (pParts == null || pParts.length != getIdPropertyNames().length)
      throw new RepositoryException("Item descriptor " + mItemDescriptorName + " has a key of " +
                                    getIdPropertyNames().length + " parts");
    return String.join(COMPOSITE_KEY_SEPARATOR, pParts);
  }

  /** @return the key parts of an id, one per key property */
  public String[] decodeCompositeKey(String pId) throws RepositoryException
  {
    int count = getIdPropertyNames().length;
    String[] parts = count == 1 ? new String[] { pId } : pId.split(COMPOSITE_KEY_SEPARATOR, count);
    if (parts.length != count)
      throw new RepositoryException("Id " + pId + " of item descriptor " + mItemDescriptorName +
                                    " does not have " + count + " parts");
    return parts;
  }

  //-------------------------------------
  // Context memberships and display name

  public void setContextMembershipPropertyName(String pName)
  {
    mContextMembershipPropertyName = pName;
  }

  public RepositoryPropertyDescriptor getContextMembershipProperty()
  {
    if (mContextMembershipPropertyName == null)
      return mSuperType != null ? mSuperType.getContextMembershipProperty() : null;
    return getRepositoryPropertyDescriptor(mContextMembershipPropertyName);
  }

  public boolean isContextMembershipEnabled()
  {
    return getContextMembershipProperty() != null;
  }

  public void setDisplayNamePropertyName(String pName)
  {
    mDisplayNamePropertyName = pName;
  }

  /** @return the property whose value is an item's display name, or null */
  public String getDisplayNamePropertyName()
  {
    if (mDisplayNamePropertyName == null && mSuperType != null)
      return mSuperType.getDisplayNamePropertyName();
    return mDisplayNamePropertyName;
  }

  //-------------------------------------
  // Change listeners

  public void addPropertiesChangedListener(PropertiesChangedListener pListener)
  {
    mListeners.add(pListener);
  }

  public void removePropertiesChangedListener(PropertiesChangedListener pListener)
  {
    mListeners.remove(pListener);
  }

  /** @return the listeners added on this descriptor */
  public List<PropertiesChangedListener> getPropertiesChangedListeners()
  {
    return mListeners;
  }

  public String toString()
  {
    return "ItemDescriptor[" + mItemDescriptorName + "]";
  }
}
