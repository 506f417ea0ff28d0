package atg.search.adapter.loader;

/**
 *
 * This is an enumeration of the modes for an acquisition run's apply index status.
 * 
 * Complete:
 * The application of the index by the loaders should take all documents, create a 
 * new index, and after all documents are loaded, apply the index, using the
 * applyIndex command to make the index searchable.
 *   
 * Incremental:
 * The application of the index by the loaders should make the index searchable
 * incrementally, after each document is added. Therefore there is no 
 * need to explicitely ask the search engine to apply the index.  
 */
public class AcquireSessionMode extends atg.core.util.Enum {  
  
	public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/AcquireSessionMode.java#2 $$Change: 651448 $";

	/**
	 * EComplete needs an explicit applyIndex command after all documents are loaded; EIncremental
	 * makes each document searchable as it is added.
	 */
	public static final AcquireSessionMode EComplete = new AcquireSessionMode("Complete", 10);
	public static final AcquireSessionMode EIncremental = new AcquireSessionMode("Incremental", 20);

	
  /**
   * Private, so these two constants are the only modes created here.
   */
  private AcquireSessionMode(String pMode, int pValue) {
    super(pMode, pValue);
  }

}
