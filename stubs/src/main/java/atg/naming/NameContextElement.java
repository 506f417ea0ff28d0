// Stand-in for the host platform: a named element of the component name space.
package atg.naming;

/**
 * An object that has a place in the component name space.
 */
public interface NameContextElement {
}
