// Stand-in for the host platform: a bean has no property of the given name.
package atg.beans;

/**
 * The bean has no property of the given name.
 */
public class PropertyNotFoundException extends Exception {

  public PropertyNotFoundException(String pMessage) {
    super(pMessage);
  }
}
