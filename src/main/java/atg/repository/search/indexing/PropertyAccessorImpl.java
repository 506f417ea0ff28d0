package atg.repository.search.indexing;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.exception.ItemNotFoundException;
import atg.core.util.BeanUtils;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.indexing.specifier.SecurityConstraints;
import atg.search.index.IndexInfo;
import atg.search.multisite.SiteIndexInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Default accessor. Names without a leading "$" are read from the item. Names starting with "$"
 * are resolved against the indexing context, or as a bean path on the item.
 */
public class PropertyAccessorImpl extends GenericService implements PropertyAccessor, SchemedPropertyAccessor {
	// -------------------------------------
	// constants
	// -------------------------------------
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/PropertyAccessorImpl.java#2 $$Change: 651448 $";
	/**
	 * Prefix for "$context.<path>" names. The text after it is read as a sub-property path of the
	 * Context, so "$context.currentURL" reads "currentURL".
	 */
	static final String CONTEXT_OUTPUT_PROPERTY_NAME_PREFIX = "$context.";

	/**
	 * Overridable lookup shared by text and meta properties whose names do not start with "$".
	 * getTextPropertyValue and getMetaPropertyValue forward to this method.
	 * @param pContext The indexing context.
	 * @param pItem Item under consideration.
	 * @param pPropertyName Property to resolve.
	 * @param pType The property type.
	 * @return The resolved property.
	 */
	protected Object getTextOrMetaPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName, PropertyTypeEnum pType) 
	{
		// pContext and pType are ignored here. Subclasses override this method to change lookup
		// for both text and meta properties.
		return pItem.getPropertyValue(pPropertyName);
	}

	/**
	 * getTextPropertyValue.
	 * Resolves "$" properties specially, everything else through getTextOrMetaPropertyValue.
	 */
	public Object getTextPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName) {
		Object objValue;

		// A null item or an empty name yields null rather than an exception.
		if (pItem == null || StringUtils.isEmpty(pPropertyName))
			return null;

		if (!pPropertyName.startsWith("$")) {
			objValue = getTextOrMetaPropertyValue(pContext, pItem, pPropertyName, IndexingConstants.PROP_TYPE_UNKNOWN);
		} else {
			objValue = resolveDollarProperty(pContext, pItem, pPropertyName);
		}
		return objValue;
	}
	
	/**
	 * getMetaPropertyValue just calls getTextOrMetaPropertyValue...
	 */
	public Object getMetaPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName, PropertyTypeEnum pType) 
	{
		Object objResult;

		if (pItem == null || StringUtils.isEmpty(pPropertyName))
			return null;

		if (!pPropertyName.startsWith("$")) {
			objResult = getTextOrMetaPropertyValue(pContext, pItem, pPropertyName, pType);
		} else {
			objResult = resolveDollarProperty(pContext, pItem, pPropertyName);
		}
		return objResult;
	}

	/**
	 * Precondition: the name starts with "$", otherwise IllegalArgumentException. Exact names are
	 * matched first, so "$context" alone returns the Context itself.
	 */
	protected Object resolveDollarProperty(Context pContext, RepositoryItem pItem, String pPropertyName){
		Object objResult;

		if(!pPropertyName.startsWith("$"))
			throw new IllegalArgumentException(pPropertyName);

		if (pPropertyName.equals(IndexingConstants.URL_OUTPUT_PROPERTY_NAME)) {
			objResult = pContext.getCurrentURL();
		} else if (pPropertyName.equals(IndexingConstants.BASE_URL_OUTPUT_PROPERTY_NAME)) {
			objResult = pContext.getCurrentBaseURL();
		} else if (pPropertyName.equals(IndexingConstants.SITE_CONTEXT_PROPERTY_NAME)) {
			objResult = getSiteContextPropertyValue(pContext, pItem, pPropertyName);
		} else if (pPropertyName.equals(IndexingConstants.CONTEXT_OUTPUT_PROPERTY_NAME)) {
			objResult = pContext;
		} else if (pPropertyName.startsWith(CONTEXT_OUTPUT_PROPERTY_NAME_PREFIX)) {
			String strRest = pPropertyName.substring(CONTEXT_OUTPUT_PROPERTY_NAME_PREFIX.length());
			try {
				objResult = DynamicBeans.getSubPropertyValue(pContext, strRest);
			} catch (PropertyNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else {
			// Generic form "$name" or "$first.rest". The first segment is read from the item and
			// the rest from that value. For example, "$itemDescriptor.itemDescriptorName" reads
			// the item's itemDescriptor, then its itemDescriptorName.
			int idxPeriod = pPropertyName.indexOf(".");
			try {
				if (idxPeriod == -1) {
					objResult = BeanUtils.getPropertyValue(pItem, pPropertyName.substring(1));
				} else {
					String strFirst = pPropertyName.substring(1, idxPeriod);
					String strRest = pPropertyName.substring(idxPeriod + 1);
					objResult = null;
					try {
						objResult = BeanUtils.getPropertyValue(pItem, strFirst);
						// A null first segment yields null instead of failing on the rest of the
						// path.
						if (objResult != null) {
							objResult = DynamicBeans.getPropertyValue(objResult, strRest);
						}
					} catch (PropertyNotFoundException pnfe) {
						// If we have an item descriptor we're OK.
						if (!"itemDescriptorName".equals(strRest) || !"itemDescriptor".equals(strFirst) || !(objResult instanceof RepositoryItemDescriptor))
							throw pnfe;

						// Reached only for exactly "$itemDescriptor.itemDescriptorName" when the
						// first step returned a RepositoryItemDescriptor. Every other missing
						// property was rethrown.
						RepositoryItemDescriptor rid = (RepositoryItemDescriptor) objResult;
						objResult = rid.getItemDescriptorName();
					}
				}
			} catch (ItemNotFoundException e) {
				// Lookup failures are rethrown unchecked, because the accessor methods declare no
				// checked exceptions.
				throw new RuntimeException(e);
			} catch (PropertyNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return objResult;
	}
	/**
	 * getSubItemPropertyValue returns the named property of the given item,
	 * or null if the item is null or the property name is empty.
	 */
	public Object getSubItemPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName) 
	{
  		if(pItem != null && !StringUtils.isEmpty(pPropertyName)){
			return pItem.getPropertyValue(pPropertyName);
		}else{
			return null;
		}
	}

	// define defaults for getTextSecConstraints and getMetaSecConstraints
	//   returning pSecurityConstraints is fine if you don't care a lot about the security constraints.
	public SecurityConstraints getMetaSecurityConstraint(Context pContext, RepositoryItem pItem, String pPropertyName, PropertyTypeEnum pType, Object pPropertyValue, SecurityConstraints pSecurityConstraints) 
	{
		// Passes the incoming constraints through unchanged. Override to set per-property
		// constraints.
		return pSecurityConstraints;
	}

	public SecurityConstraints getTextSecurityConstraint(Context pContext, RepositoryItem pItem, String pPropertyName, Object pPropertyValue, SecurityConstraints pSecurityConstraints) 
	{
		return pSecurityConstraints;
	}

	/**
	 * getMetaScheme provides a hook to use the scheme name to implement your own scheme.  It is up to
	 * the implementer to deal with each property type though.  The default returns null.
	 */
	public String getMetaScheme(Context pContext, RepositoryItem pItem, String pPropertyName, PropertyTypeEnum pType, Object pPropertyValue, SecurityConstraints pSecurityConstraints) 
	{
		// null means no scheme for this property.
		return null;
	}
	
	/**
	 * getSiteContextPropertyValue: extracts site-membership information for a multi-site indexing 
	 * context.
	 * @param pContext the indexing context
	 * @param pItem the item being indexed
	 * @param pPropertyName the property name
	 * @return the site value, the set of matching site ids, or null
	 */
	public Object getSiteContextPropertyValue(Context pContext, RepositoryItem pItem, String pPropertyName) {

		// first, only bother with multi-site on multi-site indices.
		IndexInfo ii = pContext.getIndexInfo();

		// Indices without site information give null for "$siteId".
		if ((ii == null) || (ii.getSiteIndexInfo() == null)) {
			return null;
		}

		SiteIndexInfo sii = ii.getSiteIndexInfo();

		if (sii.isMultisite()) {
			// quick win - is there a variant site producer in play?
			if (pContext.containsAttribute(IndexingConstants.SITE_CONTEXT_ATTRIBUTE_NAME)) {
				// A value already set on the context by a site variant producer takes precedence
				// over the item's memberships.
				return pContext.getAttribute(IndexingConstants.SITE_CONTEXT_ATTRIBUTE_NAME);
			}

			Set<String> siteIds;
			try {
				// only index documents against sites in the related indexing session.
				siteIds  = new HashSet<String>(pItem.getContextMemberships());
				siteIds.retainAll(sii.getSiteIDs());
				return siteIds;
			} catch (RepositoryException re) {
				// After logging, control falls through and returns null, as it does for
				// non-multisite indices.
				vlogError(re, "Error retrieving site context membership property");
			}
		}
		return null;		
	}

	/**
	 * Initialization and termination hooks are no-ops by default.
	 */
	public void onIndexingInitialization(IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames) throws IndexingException {
		// do nothing
	}

	public void onIndexingTermination(IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames) throws IndexingException {
		// do nothing
	}
}
