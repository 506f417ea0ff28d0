// Stand-in for the host platform: finds the name a component is registered under.
package atg.naming;

/**
 * Turns a component back into the name it is registered under.
 */
public interface NameUnresolver {

  /**
   * Returns the absolute name of the given component, or null if it is not registered.
   */
  public String unresolveName(Object pComponent);
}
