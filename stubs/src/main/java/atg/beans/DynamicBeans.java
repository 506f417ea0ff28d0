// Stand-in for the host platform: reads properties of beans, maps and dynamic beans by name.
package atg.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Reads a property by name: a Map's entry, a bean getter (getX / isX), or, for objects with a
 * getPropertyValue(String) method such as repository items, that method's value.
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
    String cap = pPropertyName.isEmpty() ? "" : Character.toUpperCase(pPropertyName.charAt(0)) + pPropertyName.substring(1);
    Method getter = findPublicMethod(pBean.getClass(), "get" + cap);
    if (getter == null) {
      getter = findPublicMethod(pBean.getClass(), "is" + cap);
    }
    try {
      if (getter != null) {
        return getter.invoke(pBean);
      }
      Method dynamic = findPublicMethod(pBean.getClass(), "getPropertyValue", String.class);
      if (dynamic != null) {
        return dynamic.invoke(pBean, pPropertyName);
      }
    }
    catch (InvocationTargetException e) {
      throw new PropertyNotFoundException(pPropertyName + " of " + pBean.getClass().getName() + ": " + e.getCause());
    }
    catch (IllegalAccessException e) {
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

  /** Finds the method in a public class or interface of the type, so that it can be called. */
  static Method findPublicMethod(Class<?> pClass, String pName, Class<?>... pParams) {
    if (pClass == null) {
      return null;
    }
    if (Modifier.isPublic(pClass.getModifiers())) {
      try {
        Method m = pClass.getMethod(pName, pParams);
        if (!Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
          return m;
        }
      }
      catch (NoSuchMethodException e) {
        return null;
      }
    }
    for (Class<?> type : pClass.getInterfaces()) {
      Method m = findPublicMethod(type, pName, pParams);
      if (m != null) {
        return m;
      }
    }
    return findPublicMethod(pClass.getSuperclass(), pName, pParams);
  }
}
