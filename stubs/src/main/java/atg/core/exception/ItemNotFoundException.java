// Stand-in for the host platform: a looked-up item or property does not exist.
package atg.core.exception;

/**
 * A looked-up item or property does not exist.
 */
public class ItemNotFoundException extends Exception {

  public ItemNotFoundException(String pMessage) {
    super(pMessage);
  }
}
