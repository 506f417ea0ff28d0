/*
 * Delegates identity, repository, descriptor, display name and current property reads to mItem,
 * while hashCode and equals also go to mItem, so the wrapper hashes like the wrapped item. Writes
 * are refused.
 */
package atg.repository.search.indexing;

import atg.repository.Repository;
import atg.repository.RepositoryChangedItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.util.Collection;

/**
 * Convenience class that wraps a repository item as a RepositoryChangedItem,
 * taking old property values from a second item when one is given.
 */
public class RepositoryChangedItemImpl implements RepositoryChangedItem {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/RepositoryChangedItemImpl.java#2 $$Change: 651448 $";

  RepositoryItem mItem;
  /**
   * May be null; getOldPropertyValue then falls back to the current value from mItem, so every old
   * value equals the new one.
   */
  RepositoryItem mOldItem;

  public String getRepositoryId()
  {
    return mItem.getRepositoryId();
  }

  public Object getPropertyValue(String pPropertyName)
  {
    return mItem.getPropertyValue(pPropertyName);
  }

  public Repository getRepository()
  {
    return mItem.getRepository();
  }

  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException
  {
    return mItem.getItemDescriptor();
  }

  public boolean isTransient()
  {
    return mItem.isTransient();
  }

  public Collection<String> getContextMemberships() throws RepositoryException {
    return mItem.getContextMemberships();
  }

  public RepositoryChangedItemImpl(
    RepositoryItem pItem, RepositoryItem pOldItem)
  {
    mItem = pItem;
    mOldItem = pOldItem;
  }
  public int hashCode()
  {
    return mItem.hashCode();
  }

  /**
   * Passes pObject to mItem.equals as given, so comparing two wrappers asks the wrapped item
   * whether it equals the other wrapper object.
   */
  public boolean equals(Object pObject)
  {
    return mItem.equals(pObject);
  }

  public Object getOldPropertyValue(RepositoryPropertyDescriptor pDesc)
  {
    if(null == mOldItem) {
      return this.getPropertyValue(pDesc.getName());
    }

    return mOldItem.getPropertyValue(pDesc.getName());
  }

  /**
   * Always throws RuntimeException, so no property can be set through this wrapper.
   */
  public void setPropertyValue(String pPropertyName, Object pPropertyValue)
  {
    throw new RuntimeException("Not implemented.");
  }

  public String getItemDisplayName()
  {
    return mItem.getItemDisplayName();
  }  
}
