package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.indexing.specifier.SecurityConstraints;

import java.util.Set;

/**
 * Reads the values that are written to the indexing output: the values of
 * text and meta properties, the sub-items of an item, and the security
 * constraints of each value.
 */
public interface PropertyAccessor {
	public static String CLASS_VERSION = "$Id$";

	/**
	 * Returns the value of a text property of the item, or null if it has none.
	 */
	public Object getTextPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName);

	/**
	 * Returns the value of a meta property of the given type of the item, or null if it has none.
	 */
	public Object getMetaPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName,
			PropertyTypeEnum pType);

	/**
	 * Returns the value of a property holding sub-items of the item: an item, a collection,
	 * an array or a map of items, or null.
	 */
	public Object getSubItemPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName);

	/**
	 * Returns the security constraints of one value of a meta property. pSecurityConstraints
	 * are the constraints configured for the property.
	 */
	public SecurityConstraints getMetaSecurityConstraint(Context pContext, RepositoryItem pItem,
			String pPropertyName, PropertyTypeEnum pType, Object pPropertyValue,
			SecurityConstraints pSecurityConstraints);

	/**
	 * Returns the security constraints of one value of a text property. pSecurityConstraints
	 * are the constraints configured for the property.
	 */
	public SecurityConstraints getTextSecurityConstraint(Context pContext, RepositoryItem pItem,
			String pPropertyName, Object pPropertyValue, SecurityConstraints pSecurityConstraints);

	/**
	 * Called before a load of the output configuration, with the output names of the
	 * properties this accessor reads.
	 */
	public void onIndexingInitialization(IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames)
			throws IndexingException;

	/**
	 * Called after a load of the output configuration, with the same output names.
	 */
	public void onIndexingTermination(IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames)
			throws IndexingException;
}
