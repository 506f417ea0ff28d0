package atg.repository.search.indexing.config;

import atg.repository.RepositoryItemDescriptor;

//
// Interface declaration
//
public interface SearchUpdateCollector
{
    /**
     * SearchUpdateAdapter calls processItem once for each item id in a batch. An exception from it
     * is logged as a warning and that collector's properties are left out for the item. At least
     * one collector must report enabled for the adapter to list any batches.
     */
    public static final String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/config/SearchUpdateCollector.java#2 $$Change: 651448 $";

    //-------------------------------------
    // Accessor methods
    //-------------------------------------

    /** 
     * This method gets the human-meaningful name of this collector.  It should be
     * the same all the time.  An example would be "Commerce".
     * @return the name
     */
    public String getCollectorName();

    /**
     * This method gets whether this collector is enabled or not.
     * @return false means it's turned off
     */
    public boolean isCollectorEnabled();
    
    //-------------------------------------
    // General methods
    //-------------------------------------
    
    /**
     * This method is responsible for processing a repository item.
     * @param pItemId This value is the repository item id
     * @param pItemDescriptor This value is the repository item descriptor
     * @return An array of the indexed properties
     * @throws SearchUpdateException When an exceptional condition occurs.
     */
    public SearchUpdateOutputProperty[] processItem(
            String pItemId,
            RepositoryItemDescriptor pItemDescriptor)
        throws SearchUpdateException;


}
