// Stand-in for the host platform: a property of an item descriptor. A property whose type is a
// Collection, Map or array is multi-valued; item-valued properties name the item descriptor of
// their value (or, when multi-valued, of their elements).
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

import java.util.Collection;
import java.util.Map;

public class RepositoryPropertyDescriptor extends DynamicPropertyDescriptor
{
  private final Class mPropertyType;
  private Class mComponentPropertyType;
  private RepositoryItemDescriptor mItemDescriptor;
  private RepositoryItemDescriptor mPropertyItemDescriptor;
  private RepositoryItemDescriptor mComponentItemDescriptor;
  private boolean mIdProperty;

  /** @param pDescription a text for people; not kept */
  public RepositoryPropertyDescriptor(String pName, Class pPropertyType, String pDescription)
  {
    super(pName);
    mPropertyType = pPropertyType;
  }

  public Class getPropertyType()
  {
    return mPropertyType;
  }

  public boolean isMultiValued()
  {
    return mPropertyType != null && (Collection.class.isAssignableFrom(mPropertyType) ||
                                     Map.class.isAssignableFrom(mPropertyType) ||
                                     mPropertyType.isArray());
  }

  /** @return the type of the elements (of the values, for a map) of a multi-valued property */
  public Class getComponentPropertyType()
  {
    return mComponentPropertyType;
  }

  public void setComponentPropertyType(Class pComponentPropertyType)
  {
    mComponentPropertyType = pComponentPropertyType;
  }

  public void setItemDescriptor(RepositoryItemDescriptor pItemDescriptor)
  {
    mItemDescriptor = pItemDescriptor;
  }

  /** @return the item descriptor of the value of a single item-valued property, or null */
  public RepositoryItemDescriptor getPropertyItemDescriptor()
  {
    return mPropertyItemDescriptor;
  }

  public void setPropertyItemDescriptor(RepositoryItemDescriptor pPropertyItemDescriptor)
  {
    mPropertyItemDescriptor = pPropertyItemDescriptor;
  }

  /** @return the item descriptor of the elements of a multi item-valued property, or null */
  public RepositoryItemDescriptor getComponentItemDescriptor()
  {
    return mComponentItemDescriptor;
  }

  public void setComponentItemDescriptor(RepositoryItemDescriptor pComponentItemDescriptor)
  {
    mComponentItemDescriptor = pComponentItemDescriptor;
  }

  /** @return true for a key property, which holds (a part of) the item's id */
  public boolean isIdProperty()
  {
    return mIdProperty;
  }

  public void setIdProperty(boolean pIdProperty)
  {
    mIdProperty = pIdProperty;
  }

  public String toString()
  {
    return getName();
  }
}
