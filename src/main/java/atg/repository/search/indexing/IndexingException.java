/*
 * Checked exception for indexing failures, built from a message, a cause, or both, so callers must
 * catch or declare it.
 */
package atg.repository.search.indexing;

/**
* Exception thrown by the indexing subsystem.
*/
public class IndexingException extends Exception {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IndexingException.java#2 $$Change: 651448 $";

  public IndexingException(String pMessage) { super(pMessage); }
  /**
   * With only a cause, the message is taken from the cause's toString(), or is null when the cause
   * is null.
   */
  public IndexingException(Throwable pCause) { super(pCause); }
  public IndexingException(String pMessage, Throwable pCause) { super(pMessage, pCause); }

}// end of IndexingException
