// Stand-in for the host platform: the search engine's request base class.
package atg.search.routing.command;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A request sent to the search engine. Requests travel by RMI, so they are serializable.
 * toString lists the request type and every field that is set.
 */
public abstract class SearchEngineRequest implements Serializable {

  public String toString() {
    StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('[');
    String sep = "";
    for (Class c = getClass(); c != SearchEngineRequest.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (Modifier.isStatic(f.getModifiers()))
          continue;
        try {
          f.setAccessible(true);
          Object value = f.get(this);
          if (value != null) {
            b.append(sep).append(f.getName().substring(1)).append('=').append(value);
            sep = ", ";
          }
        }
        catch (IllegalAccessException e) {
          // a field that cannot be read is left out
        }
      }
    }
    return b.append(']').toString();
  }
}
