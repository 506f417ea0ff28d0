// Stand-in for the host platform: a named element of the component name space.
package atg.naming;

/**
 * An object that has a place in the component name space.
 */
public interface NameContextElement {

  /** Returns the last part of the element's name. */
  public String getName();

  /** Returns the element's full name, starting with "/". */
  public String getAbsoluteName();
}
