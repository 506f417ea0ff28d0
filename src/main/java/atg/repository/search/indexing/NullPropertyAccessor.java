package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;

/**
 * <p>
 * This does nothing. It returns <I>&lt;null&gt;</I> for all properties and 
 * meta-properties.  It may be used 
 * when only a property transformer is needed in a configuration.
 *
 */
public class NullPropertyAccessor extends PropertyAccessorImpl {
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/NullPropertyAccessor.java#2 $$Change: 651448 $";

  //-------------------------------------
  //
  // Methods
  //
  //-------------------------------------

  /**
   * Returns null.
   * @param pContext the execution context
   * @param pItem the repository item to process
   * @param pPropertyName the property to get the value of
   * @return null 
   */
  public Object getTextPropertyValue(Context pContext,
				     RepositoryItem pItem,
				     String pPropertyName) {

    // Every text property reads as null whatever the item or property name, which leaves the
    // values to other parts of the configuration, such as a property transformer.
    return null;
  } // getTextPropertyValue()

  /**
   * Returns null.
   *
   * @param pContext the execution context
   * @param pItem the repository item to process
   * @param pPropertyName the property to get the value of
   * @param pPropertyType the type of the property
   * @return null
   */
  public Object getMetaPropertyValue(Context pContext,
				     RepositoryItem pItem,
				     String pPropertyName,
				     PropertyTypeEnum pPropertyType) {

    // Meta-properties are likewise always null; the property type is ignored as well.
    return null;
  } // getMetaPropertyValue()
  
} // NullPropertyAccessor
