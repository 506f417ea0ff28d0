package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.indexing.specifier.SecurityConstraints;

/**
 * <p />
 * This class provides convenience wrapper for classes wishing to implement the PropertyAccessor
 * class by consolidated methods.  Implementing a property accessor is based heavily on the
 * property name and property type.  Property type is only relevant when handling meta properties.
 * Default security constraints will be associated with all of the property types.
 *
 * @see PropertyAccessor
 */
public abstract class GenericObjectPropertyAccessor extends GenericService implements PropertyAccessor {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/GenericObjectPropertyAccessor.java#2 $$Change: 651448 $";

  // -------------------------------------
  // PropertyAccessor Implementation
  // -------------------------------------

  /**
   * Retrieve value for a meta property.
   *
   * @param pContext defined properties that will be used by the property accessor.
   * @param pItem has the property to extract information from
   * @param pPropertyName the name of the property
   * @param pPropertyType the type of the property
   * @return Value of the property
   */
  @Override
  public Object getMetaPropertyValue(Context pContext,
                                     RepositoryItem pItem,
                                     String pPropertyName,
                                     PropertyTypeEnum pPropertyType) {
    // Only the meta path passes a property type through. The text and sub-item paths pass null, so
    // getPropertyValue implementations must accept a null type.
    return getPropertyValue(pContext, pItem, pPropertyName, pPropertyType);
  }

  /**
   * Gets the value of a sub item.
   *
   * @param pContext defined properties that will be used by the property accessor.
   * @param pItem has the property to extract sub property information from
   * @param pPropertyName the name of the sub property
   * @return Value of the sub property
   */
  @Override
  public Object getSubItemPropertyValue(Context pContext,
                                        RepositoryItem pItem,
                                        String pPropertyName) {
    // Same lookup as for text properties, with a null property type.
    return getPropertyValue(pContext, pItem, pPropertyName, null);
  }

  /**
   * Get the value of a text property.
   *
   * @param pContext defined properties that will be used by the property accessor.
   * @param pItem has the property to extract information from
   * @param pPropertyName the name of the property
   * @return Value of the property
   */
  @Override
  public Object getTextPropertyValue(Context pContext,
                                     RepositoryItem pItem,
                                     String pPropertyName) {
    // A null property type is passed, so text and sub-item values are fetched identically.
    return getPropertyValue(pContext, pItem, pPropertyName, null);
  }

  /**
   * returns the security constraints identified by this context.
   *
   * @param pContext defined properties that will be used by the property accessor.
   * @param pItem has the property to extract information from
   * @param pPropertyName name of property
   * @param pPropertyType type of property
   * @param pPropertyValue prefetched value of property
   * @param pSecurityConstraints default security constraints
   * @return SecurityConstraints to be associated with document
   */
  @Override
  public SecurityConstraints getMetaSecurityConstraint(Context pContext,
                                                       RepositoryItem pItem,
                                                       String pPropertyName,
                                                       PropertyTypeEnum pPropertyType,
                                                       Object pPropertyValue,
                                                       SecurityConstraints pSecurityConstraints) {
    // The default constraints are returned unchanged, and the item, name, type and value are
    // ignored. An override is needed for per-property security.
    return pSecurityConstraints;
  }

  /**
   * Returns the security constraints identified by this context.
   *
   * @param pContext defined properties that will be used by the property accessor.
   * @param pItem has the property to extract information from
   * @param pPropertyName name of property
   * @param pPropertyValue prefetched property value
   * @param pSecurityConstraints default security constraints
   * @return SecurityConstraints to be associated with document
   */
  @Override
  public SecurityConstraints getTextSecurityConstraint(Context pContext,
                                                       RepositoryItem pItem,
                                                       String pPropertyName,
                                                       Object pPropertyValue,
                                                       SecurityConstraints pSecurityConstraints) {
    // As with meta properties, the default constraints pass through untouched.
    return pSecurityConstraints;
  }

  /**
   * Retrieves the value of the property identified in the property attribute of the specified item.
   * This method is simple if the property of the item can only be a JavaBean. When the property can be another
   * RepositoryItem, more complicated implementations may want to reference the propertyType passed.
   *
   * @param pContext defined properties that will be used by the property accessor.
   * @param pItem has the property to extract information from
   * @param pPropertyName information to be extracted
   * @param pPropertyType type of property
   * @return value extracted
   */
  abstract protected Object getPropertyValue(Context pContext,
                                             RepositoryItem pItem,
                                             String pPropertyName,
                                             PropertyTypeEnum pPropertyType);

  
} // end of GenericObjectPropertyAccessor
