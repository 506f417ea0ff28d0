package atg.search.adapter.content;

import atg.search.adapter.base.CommonAdapter;
import atg.search.adapter.exception.ContentItemSourceNotFoundException;

import java.util.List;

/**
 * A generalized, third party content adapter interface.  
 */
public interface ContentItemAdapter extends CommonAdapter {
      
    /**
     * Check isIncludeAllSources first; when it is true, enumeration can be skipped. Lookups and
     * enumeration must answer from cached data and must not block on external servers.
     */
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/content/ContentItemAdapter.java#2 $$Change: 651448 $";
    
    /**
     * Lists the content item sources of this adapter.  This should not reach out to
     * external servers; implementations should return a cached snapshot instead.
     * 
     * @return the List of all complete enumerable content sources.
     */
    public List enumerateContentItemSources();
    
    /**
     * This should not reach out to external servers in any blocking manner.  The
     * information should be cached, or else retrieved quickly.
     * 
     * @param pSourceId
     * @return
     */
    public ContentItemSource getContentItemSource(String pSourceId) 
        throws ContentItemSourceNotFoundException;
    
    /**
     * If this returns true, all of the sources are included and
     * "enumerateContentItemSources()" need not be called.
     * 
     * If false, then call enumerateContentItemSources() for all of the things.
     * @return
     */
    public boolean isIncludeAllSources();

    /**
     * Takes a source ID as used by getContentItemSource; it is public even without the modifier,
     * as every interface method is.
     */
    void cleanupBeforeDeletion(String pSourceId);
}
