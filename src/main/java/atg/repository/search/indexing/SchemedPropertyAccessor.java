/*
 * Extends PropertyAccessor with getMetaScheme, which receives an item's meta property name, type,
 * value and security constraints and returns a scheme name as a string; PropertyAccessorImpl's
 * default returns null.
 */
package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.indexing.specifier.SecurityConstraints;

public interface SchemedPropertyAccessor extends PropertyAccessor {
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/SchemedPropertyAccessor.java#2 $$Change: 651448 $";

    public String getMetaScheme(Context pContext, 
                                RepositoryItem pItem, 
                                String pPropertyName, 
                                PropertyTypeEnum pType, 
                                Object pPropertyValue, 
                                SecurityConstraints pSecurityConstraints);

}
