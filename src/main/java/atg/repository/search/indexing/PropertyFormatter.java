package atg.repository.search.indexing;

import atg.repository.search.indexing.specifier.PropertyTypeEnum;

/**
 * An interface used to modify, resolve or otherwise munge the property values getting passed
 * to the producer
 */
public interface PropertyFormatter {
	/**
	 * Formatters see only the already retrieved value. Any lookup that needs the item belongs in a
	 * PropertyAccessor. Both methods return the string handed on for output.
	 */
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/PropertyFormatter.java#2 $$Change: 651448 $";

	/**
	 * Formats a text property value.  This is applied *after* the property has been retrieved,
	 * so you can't ask the repository for more information.
	 * @param pPrefix the outputPropertyPrefix passed to the producer in the OutputProperty
	 * @param pPropertyName the physical property name
	 * @param pPropertyValue the actual property value.
	 * @return the formatted item.
	 */
	public String formatText(String pPrefix, String pPropertyName, Object pPropertyValue);

	/**
	 * Formats a property and prepares it for xml'ification.
	 * @param pPrefix the outputPropertyPrefix passed to the producer in the OutputProperty
	 * @param pPropertyName the physical property name
	 * @param pPropertyType the type of the value to inspect.  See IndexingConstants.*
	 * @param pPropertyValue the property value.
	 * @return the formatted property value.
	 */
	public String formatMeta(String pPrefix, String pPropertyName, 
							 PropertyTypeEnum pPropertyType, Object pPropertyValue);
	
}
