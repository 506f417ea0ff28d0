package atg.search.adapter.content;

/**
 * The two prefix cases differ: an empty string means the empty document set name, while null means
 * the name of the building adapter is used.
 */
public interface ContentSourceReference {
    
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/content/ContentSourceReference.java#2 $$Change: 651448 $";
    
    /**
     * The ID of the related content item source
     * @return
     */
    public String getId();
    
    /**
     * Determine what the document set's "id prefix" is that this content item
     * set is to be inserted into.
     *  
     * If this is empty "", then use the empty document set name.
     * 
     * IF returning null, then use the name of the CommonAdapter which built this
     * as the name of the document set.
     * @return
     */
    public String getDocsetPrefix(Boolean pObjAsPrimitiveFlag);
}
