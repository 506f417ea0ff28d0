/*
 * Filters the value-and-security array collected for a named property; applyAfterFormatting tells
 * callers when to run it.
 */
package atg.repository.search.indexing;

public interface PropertyValuesFilter {
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/PropertyValuesFilter.java#2 $$Change: 651448 $";
	public ValueAndSecurity[]  filter(String pPropertyName, ValueAndSecurity[] pValues);
	public boolean applyAfterFormatting();
}
