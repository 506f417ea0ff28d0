// Stand-in for the host platform: a repository component that keeps its items in memory. It
// converts property values to the properties' types (dates become java.sql.Timestamp, id parts
// and text become numbers, ids become items), fires PropertiesChangedEvents to the listeners of
// an item's descriptor and of its super-types, and is filled from a data file by
// MemoryRepositoryLoader. All item storage goes through getItemStore, which a subclass may
// override to keep several sets of items.
package atg.repository;

import atg.nucleus.GenericService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryRepository extends GenericService implements MutableRepository
{
  private String mRepositoryName;
  private final Map<String, ItemDescriptorImpl> mItemDescriptors = new LinkedHashMap<>();
  private final Map<String, Map<String, MemoryRepositoryItem>> mItems = new HashMap<>();
  private long mLastGeneratedId;

  /** @return the repository's name; by default the component's name */
  public String getRepositoryName()
  {
    return mRepositoryName != null ? mRepositoryName : getName();
  }

  public void setRepositoryName(String pRepositoryName)
  {
    mRepositoryName = pRepositoryName;
  }

  //-------------------------------------
  // Item descriptors

  public synchronized void addItemDescriptor(ItemDescriptorImpl pItemDescriptor)
  {
    mItemDescriptors.put(pItemDescriptor.getItemDescriptorName(), pItemDescriptor);
  }

  public synchronized String[] getItemDescriptorNames()
  {
    return mItemDescriptors.keySet().toArray(new String[0]);
  }

  public synchronized RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException
  {
    return mItemDescriptors.get(pName);
  }

  private synchronized ItemDescriptorImpl descriptor(String pName) throws RepositoryException
  {
    ItemDescriptorImpl result = mItemDescriptors.get(pName);
    if (result == null)
      throw new RepositoryException("Repository " + getRepositoryName() + " has no item descriptor " + pName);
    return result;
  }

  public RepositoryView getView(String pDescriptorName) throws RepositoryException
  {
    return new RepositoryView(this, descriptor(pDescriptorName));
  }

  //-------------------------------------
  // Item storage

  /** @return a stored property value as an item reads it; a subclass may map it */
  protected Object readValue(MemoryRepositoryItem pItem, String pPropertyName, Object pValue)
  {
    return pValue;
  }

  /**
   * @return the map, by id, of the stored items of a root item descriptor and its sub-types;
   * called with this repository locked
   */
  protected Map<String, MemoryRepositoryItem> getItemStore(ItemDescriptorImpl pRootDescriptor)
  {
    return mItems.computeIfAbsent(pRootDescriptor.getItemDescriptorName(), pName -> new LinkedHashMap<>());
  }

  protected Map<String, MemoryRepositoryItem> storeOf(ItemDescriptorImpl pDescriptor)
  {
    ItemDescriptorImpl root = pDescriptor;
    while (root.getSuperType() != null)
      root = root.getSuperType();
    return getItemStore(root);
  }

  /** @return the stored items of the descriptor and its sub-types, in the order they were added */
  public synchronized List<RepositoryItem> getItemsOfType(ItemDescriptorImpl pDescriptor)
  {
    List<RepositoryItem> result = new ArrayList<>();
    for (MemoryRepositoryItem item : storeOf(pDescriptor).values()) {
      if (RepositoryUtils.isTypeOfItemDesc(item.getItemDescriptor(), pDescriptor))
        result.add(item);
    }
    return result;
  }

  private boolean isStored(MemoryRepositoryItem pItem)
  {
    return storeOf(pItem.getItemDescriptor()).get(pItem.getRepositoryId()) == pItem;
  }

  public synchronized RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException
  {
    ItemDescriptorImpl descriptor = descriptor(pDescriptorName);
    MemoryRepositoryItem item = pId == null ? null : storeOf(descriptor).get(pId);
    if (item == null || !RepositoryUtils.isTypeOfItemDesc(item.getItemDescriptor(), descriptor))
      return null;
    return item;
  }

  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException
  {
    return (MutableRepositoryItem)getItem(pId, pDescriptorName);
  }

  //-------------------------------------
  // Changes

  public MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException
  {
    ItemDescriptorImpl descriptor = descriptor(pDescriptorName);
    MemoryRepositoryItem item = new MemoryRepositoryItem(this, descriptor, pId);
    String[] names = descriptor.getIdPropertyNames();
    String[] parts = descriptor.decodeCompositeKey(pId);
    for (int i = 0; i < names.length; i++) {
      try {
        item.setPropertyValue(names[i], parts[i]);
      }
      catch (IllegalArgumentException e) {
        if (descriptor.getRepositoryPropertyDescriptor(names[i]).getPropertyItemDescriptor() != null)
          throw new RemovedItemException("Id " + pId + " refers to a removed item: " + e.getMessage());
        throw new RepositoryException("Bad id " + pId + " for item descriptor " + pDescriptorName, e);
      }
    }
    return item;
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException
  {
    ItemDescriptorImpl descriptor = descriptor(pDescriptorName);
    if (descriptor.hasCompositeKey())
      throw new RepositoryException("Items of " + pDescriptorName + " need an id: their key is composite");
    String id;
    synchronized (this) {
      do {
        id = String.valueOf(++mLastGeneratedId);
      } while (storeOf(descriptor).containsKey(id));
    }
    return createItem(id, pDescriptorName);
  }

  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException
  {
    MemoryRepositoryItem item = own(pItem);
    Map<String, Object> values = item.getValues();
    synchronized (this) {
      if (!item.isTransient() || storeOf(item.getItemDescriptor()).containsKey(item.getRepositoryId()))
        throw new RepositoryException("Item " + item + " is already in repository " + getRepositoryName());
      for (Object value : values.values()) {
        for (Object element : value instanceof Collection ? (Collection<?>)value : Collections.singleton(value)) {
          if (element instanceof MemoryRepositoryItem && ((MemoryRepositoryItem)element).getRepository() == this &&
              !isStored((MemoryRepositoryItem)element))
            throw new RemovedItemException("Item " + item + " refers to removed item " + element);
        }
      }
      storeOf(item.getItemDescriptor()).put(item.getRepositoryId(), item);
      item.setTransient(false);
    }
    Map<String, Object> oldValues = new HashMap<>();
    for (String name : values.keySet())
      oldValues.put(name, null);
    fireEvent(item, PropertiesChangedEvent.INSERT, values, oldValues);
    return item;
  }

  /** Nothing to store: the properties of a stored item are stored when they are set. */
  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException
  {
    MemoryRepositoryItem item = own(pItem);
    synchronized (this) {
      if (!isStored(item))
        throw new RepositoryException("Item " + item + " is not in repository " + getRepositoryName());
    }
  }

  public void removeItem(String pId, String pDescriptorName) throws RepositoryException
  {
    MemoryRepositoryItem item;
    synchronized (this) {
      item = (MemoryRepositoryItem)getItem(pId, pDescriptorName);
      if (item == null)
        return;
      storeOf(item.getItemDescriptor()).remove(pId);
    }
    fireEvent(item, PropertiesChangedEvent.DELETE, item.getValues(), null);
  }

  protected MemoryRepositoryItem own(MutableRepositoryItem pItem) throws RepositoryException
  {
    if (!(pItem instanceof MemoryRepositoryItem) || pItem.getRepository() != this)
      throw new RepositoryException("Item " + pItem + " was not created by repository " + getRepositoryName());
    return (MemoryRepositoryItem)pItem;
  }

  /** Converts and sets a property value of an item; a stored item fires an update event. */
  void setPropertyValue(MemoryRepositoryItem pItem, String pName, Object pValue)
  {
    RepositoryPropertyDescriptor descriptor = pItem.getItemDescriptor().getRepositoryPropertyDescriptor(pName);
    if (descriptor == null)
      throw new IllegalArgumentException("Item descriptor " + pItem.getItemDescriptor().getItemDescriptorName() +
                                         " has no property " + pName);
    Object value = convertValue(descriptor, pValue);
    Object oldValue = pItem.putValue(pName, value);
    if (!pItem.isTransient())
      fireEvent(pItem, PropertiesChangedEvent.UPDATE, Collections.singletonMap(pName, value),
                Collections.singletonMap(pName, oldValue));
  }

  /**
   * Tells the listeners of the item's descriptor and of its super-types.
   *
   * @param pNewValues the changed properties' new values, by name
   * @param pOldValues their old values, by name; null if unchanged
   */
  private void fireEvent(MemoryRepositoryItem pItem, int pType, Map<String, Object> pNewValues,
                         Map<String, Object> pOldValues)
  {
    ItemDescriptorImpl descriptor = pItem.getItemDescriptor();
    Map<RepositoryPropertyDescriptor, Object> properties = new HashMap<>();
    for (Map.Entry<String, Object> entry : pNewValues.entrySet())
      properties.put(descriptor.getRepositoryPropertyDescriptor(entry.getKey()), entry.getValue());
    PropertiesChangedEvent event = new PropertiesChangedEvent(this, pItem.getRepositoryId(),
      descriptor.getItemDescriptorName(), pType, properties);
    event.setItem(new MemoryRepositoryItem(pItem, pOldValues));
    Set<PropertiesChangedListener> listeners = new LinkedHashSet<>();
    for (ItemDescriptorImpl d = descriptor; d != null; d = d.getSuperType())
      listeners.addAll(d.getPropertiesChangedListeners());
    for (PropertiesChangedListener listener : listeners) {
      try {
        listener.propertiesChanged(event);
      }
      catch (RuntimeException e) {
        if (isLoggingError())
          logError("Listener " + listener + " failed on " + event, e);
      }
    }
  }

  //-------------------------------------
  // Values

  /**
   * @return the value as the property stores it: collections are copied (a Set keeps its order),
   * and each value converted as convertScalar does
   * @throws IllegalArgumentException if a value cannot be converted
   */
  protected Object convertValue(RepositoryPropertyDescriptor pDescriptor, Object pValue)
  {
    if (pValue == null || !pDescriptor.isMultiValued())
      return convertScalar(pValue, pDescriptor.getPropertyType(), pDescriptor.getPropertyItemDescriptor());
    Class type = pDescriptor.getComponentPropertyType();
    RepositoryItemDescriptor itemDescriptor = pDescriptor.getComponentItemDescriptor();
    if (pValue instanceof Map) {
      Map<Object, Object> result = new LinkedHashMap<>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>)pValue).entrySet())
        result.put(entry.getKey(), convertScalar(entry.getValue(), type, itemDescriptor));
      return result;
    }
    Collection<?> values = pValue instanceof Collection ? (Collection<?>)pValue :
      pValue instanceof Object[] ? Arrays.asList((Object[])pValue) : Collections.singletonList(pValue);
    Collection<Object> result = Set.class.isAssignableFrom(pDescriptor.getPropertyType()) ?
      new LinkedHashSet<>() : new ArrayList<>();
    for (Object value : values)
      result.add(convertScalar(value, type, itemDescriptor));
    return result;
  }

  /**
   * @return the value converted to the type: an id to the item of that descriptor, a Date to a
   * Timestamp, text or another number to a number type, text to a Boolean or Timestamp
   * ("yyyy-mm-dd" or "yyyy-mm-dd hh:mm:ss")
   */
  protected Object convertScalar(Object pValue, Class pType, RepositoryItemDescriptor pItemDescriptor)
  {
    if (pValue == null || pType == null || pType.isInstance(pValue))
      return pValue;
    if (pItemDescriptor != null && pValue instanceof String) {
      try {
        RepositoryItem item = pItemDescriptor.getRepository().getItem((String)pValue,
                                                                       pItemDescriptor.getItemDescriptorName());
        if (item != null)
          return item;
      }
      catch (RepositoryException e) {
        throw new IllegalArgumentException(e);
      }
      throw new IllegalArgumentException("No item " + pValue + " of " + pItemDescriptor.getItemDescriptorName());
    }
    if (pValue instanceof Date && Date.class.isAssignableFrom(pType))
      return new Timestamp(((Date)pValue).getTime());
    String text = pValue.toString().trim();
    if (pType == Integer.class)
      return pValue instanceof Number ? ((Number)pValue).intValue() : Integer.valueOf(text);
    if (pType == Long.class)
      return pValue instanceof Number ? ((Number)pValue).longValue() : Long.valueOf(text);
    if (pType == Double.class)
      return pValue instanceof Number ? ((Number)pValue).doubleValue() : Double.valueOf(text);
    if (pType == Float.class)
      return pValue instanceof Number ? ((Number)pValue).floatValue() : Float.valueOf(text);
    if (pType == Boolean.class && pValue instanceof String)
      return Boolean.valueOf(text);
    if (Date.class.isAssignableFrom(pType) && pValue instanceof String)
      return Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text);
    return pValue;
  }

  public String toString()
  {
    return "MemoryRepository[" + getRepositoryName() + "]";
  }
}
