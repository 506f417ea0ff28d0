package atg.repository.search.indexing;

/**
 * <p>This interface allows a DocumentSubmitterSession a chance to 
 * access the Context during setup.
 */
public interface ContextAwareDocumentSubmitterSession 
  extends DocumentSubmitterSession
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextAwareDocumentSubmitterSession.java#2 $$Change: 651448 $";

  /**
   * Called during setup, giving the session access to the Context it submits documents for.
   */
  public void setContext(Context pContext);
}
