// Stand-in for the host platform: reads bean properties by name.
package atg.core.util;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.exception.ItemNotFoundException;

/**
 * Reads properties of beans, maps and repository items, through DynamicBeans.
 */
public class BeanUtils {

  /** Returns the named property of the object. */
  public static Object getPropertyValue(Object pBean, String pPropertyName)
      throws ItemNotFoundException {
    try {
      return DynamicBeans.getPropertyValue(pBean, pPropertyName);
    }
    catch (PropertyNotFoundException e) {
      throw new ItemNotFoundException(e.getMessage());
    }
  }

  /** Returns the value at a dotted property path such as "a.b.c"; null if a step is null. */
  public static Object getSubPropertyValue(Object pBean, String pPropertyPath)
      throws ItemNotFoundException {
    try {
      return DynamicBeans.getSubPropertyValue(pBean, pPropertyPath);
    }
    catch (PropertyNotFoundException e) {
      throw new ItemNotFoundException(e.getMessage());
    }
  }
}
