package atg.search.adapter.exception;

/**
 * AdapterException.
 *
 *  This exception reports a failure of a search adapter: a loader command that cannot build its
 * search engine request, a remote adapter that cannot be reached, or customizations that cannot
 * be acquired. It is checked, and it crosses RMI in the throws clauses of the remote invoker.
 */
public class AdapterException extends Exception {

  public final static String CLASS_VERSION = "$Id$";

  public AdapterException() {
    super();
  }

  /**
   * @param aMessage
   */
  public AdapterException(String aMessage) {
    super(aMessage);
  }

  /**
   * @param aMessage
   * @param aRootCause
   */
  public AdapterException(String aMessage, Throwable aRootCause) {
    super(aMessage, aRootCause);
  }

  /**
   * @param aRootCause
   */
  public AdapterException(Throwable aRootCause) {
    super(aRootCause);
  }

}
