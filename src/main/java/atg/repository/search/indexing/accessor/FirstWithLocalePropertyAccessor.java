package atg.repository.search.indexing.accessor;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.PropertyAccessorImpl;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * Accessor for values kept per locale. When the document being generated has a
 * locale, a map value gives its entry for that locale (full locale, then
 * language), and a collection or array of items gives the first item whose
 * locale property matches the locale, or null if none does. Without a document
 * locale, and for any other value (also a collection of values that are no
 * items), the value is returned as read.
 */
public class FirstWithLocalePropertyAccessor extends PropertyAccessorImpl {

	public static String CLASS_VERSION = "$Id$";

	/**
	 * The property of an item that holds its locale.
	 */
	public static final String LOCALE_PROPERTY_NAME = "locale";

	@Override
	protected Object getTextOrMetaPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName,
			PropertyTypeEnum pType) {
		return getFirstWithLocale(pContext, super.getTextOrMetaPropertyValue(pContext, pItem, pPropertyName, pType));
	}

	@Override
	public Object getSubItemPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName) {
		return getFirstWithLocale(pContext, super.getSubItemPropertyValue(pContext, pItem, pPropertyName));
	}

	/**
	 * Returns the part of the value for the locale of the document being generated.
	 */
	protected Object getFirstWithLocale(Context pContext, Object pValue) {
		Locale locale = pContext.getCurrentDocumentLocale();
		if (pValue == null || locale == null)
			return pValue;

		if (pValue instanceof Map) {
			Map map = (Map) pValue;
			Object result = map.get(locale.toString());
			if (result == null)
				result = map.get(locale.getLanguage());
			if (result == null)
				result = map.get(locale);
			return result;
		}

		Collection values;
		if (pValue instanceof Collection)
			values = (Collection) pValue;
		else if (pValue instanceof Object[])
			values = Arrays.asList((Object[]) pValue);
		else
			return pValue;

		boolean hasItems = false;
		for (Object value : values) {
			if (value instanceof RepositoryItem) {
				hasItems = true;
				if (isLocale(locale, ((RepositoryItem) value).getPropertyValue(LOCALE_PROPERTY_NAME)))
					return value;
			}
		}
		// values that are no items carry no locale
		return hasItems ? null : pValue;
	}

	/**
	 * Whether a locale value (a Locale or its string form) names the locale or its language.
	 */
	protected boolean isLocale(Locale pLocale, Object pLocaleValue) {
		if (pLocaleValue == null)
			return false;
		String name = pLocaleValue.toString();
		return name.equals(pLocale.toString()) || name.equals(pLocale.getLanguage());
	}
}
