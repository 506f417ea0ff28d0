// Stand-in for the host platform: resolves a component name to the component.
package atg.naming;

/**
 * Resolves component names to components.
 */
public interface NameResolver {

  /**
   * Returns the component registered under the given name, or null if there is none.
   */
  public Object resolveName(String pName);
}
