/*
 * Status report made of two string arrays, one of error messages and one of informational
 * messages.
 */
package atg.search.adapter.content;

public interface ConfigurationStatus {
    
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/content/ConfigurationStatus.java#2 $$Change: 651448 $";
    
    public String[] getErrors();
    public String[] getInfos();
}
