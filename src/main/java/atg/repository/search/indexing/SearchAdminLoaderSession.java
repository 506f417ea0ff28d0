package atg.repository.search.indexing;

/**
 * Marker interface for SearchAdmin loader sessions.
 */
public interface SearchAdminLoaderSession {

  /**
   * Declares no methods; implementing it only marks the loader session type.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/SearchAdminLoaderSession.java#2 $$Change: 651448 $";
}
