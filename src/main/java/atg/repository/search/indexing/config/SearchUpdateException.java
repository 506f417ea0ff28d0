package atg.repository.search.indexing.config;

/**
 *  This exception reports a failure while building the search update XML of a batch: an unknown
 * batch id, a repository iterator that cannot be used, a collector or the XML generator failing.
 */
public class SearchUpdateException
  extends Exception
{
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id$";

  /**
   * @param pMessage the detail message
   */
  public SearchUpdateException(String pMessage)
  {
    super(pMessage);
  }

  /**
   * @param pMessage the detail message
   * @param pCause the cause
   */
  public SearchUpdateException(String pMessage, Throwable pCause)
  {
    super(pMessage, pCause);
  }
}
