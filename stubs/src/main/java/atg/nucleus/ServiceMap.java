// Stand-in for the host platform: a map of names to components.
package atg.nucleus;

import java.util.HashMap;

/**
 * Maps names to the components configured for them.
 */
public class ServiceMap extends HashMap<String, Object> {
}
