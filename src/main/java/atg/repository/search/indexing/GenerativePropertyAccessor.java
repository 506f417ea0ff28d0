package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.OutputProperty;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * <p />
 * This class generates more than one property and corresponding value set by extracting information from
 * the current repository item for a single property.
 * <p />
 * This class inherits all of the required behavior from PropertyAccessorImpl to return the individual
 * property values. The logic for resolving the multiple properties
 * for a specific RepositoryItem resides in the getPropertyNamesAndValues method declared
 * in this class.
 */
public abstract class GenerativePropertyAccessor
  extends PropertyAccessorImpl
  implements AdditionalPropertiesMapPropertyAccessor {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/GenerativePropertyAccessor.java#2 $$Change: 651448 $";

  /**
   * Requests the generated property names and values from the subclass and maps each one
   * to an output property created for it.
   *
   * @param pContext defined properties that will be used by the property accessor.
   *
   * @param pRepositoryItem has the property to extract information from
   * @param pProperty information to be extracted.
   * @param pIsMeta flag indicating if property is going to be used as a meta data property or not.
   *
   * @return Map of additional properties.
   */
  @Override
  public Map<OutputProperty, Object> getAdditionalPropertiesAndValues(Context pContext,
                                                               RepositoryItem pRepositoryItem,
                                                               OutputProperty pProperty,
                                                               boolean pIsMeta) {

    // Ask the subclass for the generated property names and values.

    Map<String, Object> generated = getPropertyNamesAndValues(pContext, 
				pRepositoryItem, pProperty.getPropertyName(),
				pProperty.getPropertyType(), pIsMeta);

    // The result is never null. It is empty when the subclass returns null or an empty map.
    Map<OutputProperty, Object> result = new HashMap<OutputProperty, Object>();

    if (generated != null && generated.size() > 0) {

      for (Map.Entry<String, Object> me : generated.entrySet()) {
    	// Each generated name gets its own output property key. For example, a generated entry
    	// "color" maps a copy of pProperty, renamed "color", to that entry's value.
    	result.put(createOutputPropertyFor(pContext, pRepositoryItem,
                           pProperty, pIsMeta, me.getKey(), me.getValue()), me.getValue());
      
      }
    }
    
    // Callers receive this map even when nothing was generated, so they can iterate it without a
    // null check.
    return result;
  }

  /**
   * Creates an OutputProperty instance to be returned as a key into the map of additional properties.
   * The default implementation copies the source property and only changes the outputname to
   * what is present in the map.
   * @param pContext defined properties that will be used by the property accessor.
   * @param pRepositoryItem RepositoryItem from which to retrieve the additional property and value.
   * @param pOutputProperty original source for the property.  May be used after the
   * 	creation of the output property to change the underlying property's type or
   * 	outputname. Default implementation copies the source property and only changes
   * 	the outputname and is adequate for most situations.
   * @param pIsMeta flag indicating if property is going to be used as a meta data property or not.
   * @param pPropertyName the name of the property.
   * @param pPropertyValue the value of the property.
   * @return OutputProperty to be used as the key into the map.  
   */
  protected OutputProperty createOutputPropertyFor(Context pContext,
							 RepositoryItem pRepositoryItem,
							 OutputProperty pOutputProperty,
							 boolean pIsMeta,
							 String pPropertyName,
							 Object pPropertyValue) {
    // Only the object returned by createCopy is renamed. The context, item, flag and value
    // arguments are unused here but are passed so overrides can use them.
    OutputProperty op = pOutputProperty.createCopy();
    op.setOutputName(pPropertyName);
    return op;
  }
  
  // -------------------------------------
  // Abstract methods
  // -------------------------------------

  /**
   * Subclasses should implement this method to extract the names and values of any additional properties.
   * <p />
   * Note: There may be both meta properties and text properties as part of the generated property so
   * this method should be invoked for both cases.
   *
   *
   * @param pContext defined properties that will be used by the property accessor.
   * @param pItem containing additional property and value.
   * @param pPropertyName name of property from which to derive additional property names and values.
   * @param pType property type
   * @param pIsMeta flag used to indicate if this was for a text property or a meta data property.
   * @return additional property names and values extracted from the original property.
   */
  protected abstract Map<String,Object> getPropertyNamesAndValues(Context pContext,
                                                              RepositoryItem pItem,
                                                              String pPropertyName,
                                                              PropertyTypeEnum pType,
                                                              boolean pIsMeta);

}
