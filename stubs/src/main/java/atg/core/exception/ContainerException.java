// Stand-in for the host platform: the base of the container's checked exceptions.
package atg.core.exception;

/**
 * A checked exception that may wrap a cause.
 */
public class ContainerException extends Exception {

  public ContainerException(String pMessage) {
    super(pMessage);
  }

  public ContainerException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }

  public ContainerException(Throwable pCause) {
    super(pCause);
  }
}
