// Stand-in for the host platform: reads properties of beans, maps and dynamic beans by name.
package atg.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reads a property by name: a Map's entry, a bean property (through java.beans.Introspector),
 * or, for objects with a getPropertyValue(String) method such as repository items, that
 * method's value.
 */
public class DynamicBeans {

  public static Object getPropertyValue(Object pBean, String pPropertyName)
      throws PropertyNotFoundException {
    if (pBean == null) {
      throw new PropertyNotFoundException("no bean to read property " + pPropertyName + " from");
    }
    if (pBean instanceof Map) {
      return ((Map) pBean).get(pPropertyName);
    }
    try {
      BeanInfo info = Introspector.getBeanInfo(pBean.getClass());
      for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
        if (pd.getName().equals(pPropertyName) && pd.getReadMethod() != null) {
          return pd.getReadMethod().invoke(pBean);
        }
      }
      for (MethodDescriptor md : info.getMethodDescriptors()) {
        Method m = md.getMethod();
        if (m.getName().equals("getPropertyValue") && m.getParameterCount() == 1
            && m.getParameterTypes()[0] == String.class) {
          return m.invoke(pBean, pPropertyName);
        }
      }
    }
    catch (InvocationTargetException e) {
      throw new PropertyNotFoundException(pPropertyName + " of " + pBean.getClass().getName() + ": " + e.getCause());
    }
    catch (IntrospectionException | IllegalAccessException e) {
      throw new PropertyNotFoundException(pPropertyName + " of " + pBean.getClass().getName() + ": " + e);
    }
    throw new PropertyNotFoundException("no property " + pPropertyName + " in " + pBean.getClass().getName());
  }

  /** Follows a dotted path such as "a.b.c"; a null value on the way gives null. */
  public static Object getSubPropertyValue(Object pBean, String pPropertyPath)
      throws PropertyNotFoundException {
    Object value = pBean;
    for (String name : pPropertyPath.split("\\.")) {
      if (value == null) {
        return null;
      }
      value = getPropertyValue(value, name);
    }
    return value;
  }
}
