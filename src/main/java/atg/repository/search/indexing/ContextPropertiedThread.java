package atg.repository.search.indexing;

/**
 * <p> interface that defines the setting and getting a context
 * 
 * 
 */
public interface ContextPropertiedThread 
  {
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextPropertiedThread.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   * <p>Get the context for this thread.
   * 
   */
  public Context getContext();

  //-------------------------------------
  /**
   * set the context for this thread
   * 
   */
  public void setContext(Context pContext);
  }
