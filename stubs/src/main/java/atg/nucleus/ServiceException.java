// Stand-in for the host platform: thrown when a component cannot start or stop.
package atg.nucleus;

/**
 * A component failed to start or stop.
 */
public class ServiceException extends Exception {

  public ServiceException(String pMessage) {
    super(pMessage);
  }

  public ServiceException(Throwable pCause) {
    super(pCause);
  }

  public ServiceException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
