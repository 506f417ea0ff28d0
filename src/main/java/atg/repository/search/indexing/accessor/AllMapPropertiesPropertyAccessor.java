package atg.repository.search.indexing.accessor;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.IndexingException;
import atg.repository.search.indexing.IndexingOutputConfig;
import atg.repository.search.indexing.PropertyAccessor;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.indexing.specifier.SecurityConstraints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Accessor of a map property whose map iteration type is "wildcard". The map
 * is seen as one item whose properties are the keys of the map, described by
 * a MapValueRepositoryItemDescriptor. The property "*" stands for all values of
 * the map; every other name is read through the wrapped accessor, or through
 * the default accessor of the context when none is wrapped.
 */
public class AllMapPropertiesPropertyAccessor implements PropertyAccessor {

	public static String CLASS_VERSION = "$Id$";

	/**
	 * The property name that stands for all values of the map.
	 */
	public static final String ALL_PROPERTIES_NAME = "*";

	/**
	 * The wrapped accessor, or null.
	 */
	PropertyAccessor mPropertyAccessor;

	public AllMapPropertiesPropertyAccessor(PropertyAccessor pPropertyAccessor) {
		mPropertyAccessor = pPropertyAccessor;
	}

	/**
	 * Returns the wrapped accessor, or the default accessor of the context.
	 */
	protected PropertyAccessor getAccessor(Context pContext) {
		return (mPropertyAccessor != null) ? mPropertyAccessor : pContext.getDefaultAccessor();
	}

	/**
	 * Returns all values of a map item for "*", or null when the item is no map item.
	 */
	protected Object getAllValues(RepositoryItem pItem) {
		if (pItem instanceof MapItem)
			return new ArrayList<Object>(((MapItem) pItem).getMap().values());
		return null;
	}

	public Object getTextPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName) {
		if (ALL_PROPERTIES_NAME.equals(pPropertyName))
			return getAllValues(pItem);
		return getAccessor(pContext).getTextPropertyValue(pContext, pItem, pPropertyName);
	}

	public Object getMetaPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName,
			PropertyTypeEnum pType) {
		if (ALL_PROPERTIES_NAME.equals(pPropertyName))
			return getAllValues(pItem);
		return getAccessor(pContext).getMetaPropertyValue(pContext, pItem, pPropertyName, pType);
	}

	public Object getSubItemPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName) {
		return getAccessor(pContext).getSubItemPropertyValue(pContext, pItem, pPropertyName);
	}

	public SecurityConstraints getMetaSecurityConstraint(Context pContext, RepositoryItem pItem,
			String pPropertyName, PropertyTypeEnum pType, Object pPropertyValue,
			SecurityConstraints pSecurityConstraints) {
		return getAccessor(pContext).getMetaSecurityConstraint(pContext, pItem, pPropertyName, pType,
				pPropertyValue, pSecurityConstraints);
	}

	public SecurityConstraints getTextSecurityConstraint(Context pContext, RepositoryItem pItem,
			String pPropertyName, Object pPropertyValue, SecurityConstraints pSecurityConstraints) {
		return getAccessor(pContext).getTextSecurityConstraint(pContext, pItem, pPropertyName,
				pPropertyValue, pSecurityConstraints);
	}

	public void onIndexingInitialization(IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames)
			throws IndexingException {
		if (mPropertyAccessor != null)
			mPropertyAccessor.onIndexingInitialization(pIndexingOutputConfig, pPropertyNames);
	}

	public void onIndexingTermination(IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames)
			throws IndexingException {
		if (mPropertyAccessor != null)
			mPropertyAccessor.onIndexingTermination(pIndexingOutputConfig, pPropertyNames);
	}

	/**
	 * A map seen as a repository item: its keys are the property names. Used for
	 * a map iterated as a whole ("wildcard") and for each entry of a map iterated
	 * by entries, whose properties are "key" and "value".
	 */
	public static class MapItem implements RepositoryItem {

		Map<?, ?> mMap;

		String mRepositoryId;

		RepositoryItemDescriptor mItemDescriptor;

		public MapItem(Map<?, ?> pMap, String pRepositoryId, RepositoryItemDescriptor pItemDescriptor) {
			mMap = pMap;
			mRepositoryId = pRepositoryId;
			mItemDescriptor = pItemDescriptor;
		}

		/**
		 * The map seen as this item.
		 */
		public Map<?, ?> getMap() {
			return mMap;
		}

		public String getRepositoryId() {
			return mRepositoryId;
		}

		public Object getPropertyValue(String pPropertyName) {
			return mMap.get(pPropertyName);
		}

		public Repository getRepository() {
			return (mItemDescriptor == null) ? null : mItemDescriptor.getRepository();
		}

		public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException {
			return mItemDescriptor;
		}

		public boolean isTransient() {
			return true;
		}

		public Collection<String> getContextMemberships() throws RepositoryException {
			return null;
		}

		public String getItemDisplayName() {
			return mRepositoryId;
		}

		public String toString() {
			return "MapItem[" + mRepositoryId + "]" + mMap;
		}
	}
}
