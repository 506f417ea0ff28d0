/*
 * Base contract shared by content adapters: a descriptive name, a context path, and a
 * configuration string that can be read and replaced.
 */
package atg.search.adapter.base;

public interface CommonAdapter {
    
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/base/CommonAdapter.java#2 $$Change: 651448 $";
    
    public String getDescriptiveName();
    
    public String getContextPath();

    public String getConfiguration();
    
    /**
     * Set the configuration string.
     * 
     * @param pConfiguration
     */
    public void setConfiguration(String pConfiguration);
}
