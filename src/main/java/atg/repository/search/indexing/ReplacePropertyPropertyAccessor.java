/*
 * Extends PropertyAccessor so that, given an item and one output property definition, an accessor
 * can return an array of replacement output property definitions.
 */
package atg.repository.search.indexing;

import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.OutputProperty;

public interface ReplacePropertyPropertyAccessor extends PropertyAccessor{
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ReplacePropertyPropertyAccessor.java#2 $$Change: 651448 $";
	public OutputProperty[] getReplacementPropertyDefs(Context pContext, RepositoryItem  pItem, OutputProperty pPropDesc);
}
