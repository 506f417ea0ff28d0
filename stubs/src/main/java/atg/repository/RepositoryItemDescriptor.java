// Stand-in for the host platform: the type of repository items, with its property descriptors.
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

public interface RepositoryItemDescriptor
{
  String getItemDescriptorName();

  Repository getRepository();

  RepositoryView getRepositoryView();

  /** @return the descriptors of all properties, those of the super-types included */
  DynamicPropertyDescriptor[] getPropertyDescriptors();

  /** @return the property's descriptor (a RepositoryPropertyDescriptor), or null if there is none */
  DynamicPropertyDescriptor getPropertyDescriptor(String pName);

  String[] getPropertyNames();

  /** @return true if the id is made of more than one key property */
  boolean hasCompositeKey();

  /** @return the id of the item whose key properties have these values, in key order */
  String encodeCompositeKey(String[] pParts) throws RepositoryException;

  /** @return the property holding an item's context memberships, or null */
  RepositoryPropertyDescriptor getContextMembershipProperty();

  boolean isContextMembershipEnabled();
}
