// Stand-in for the host platform: base class of named, numbered constants.
package atg.core.util;

import java.beans.PropertyEditorSupport;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A constant with a name and an ordinal. Each subclass's constants are registered when they are
 * created, can be looked up by name or ordinal, and a deserialised constant resolves to the
 * registered one, so == works across RMI.
 */
public class Enum implements Serializable {

  static final Map<Class<?>, List<Enum>> sConstants = new ConcurrentHashMap<Class<?>, List<Enum>>();

  final String mName;
  final int mOrdinal;

  protected Enum(String pName, int pOrdinal) {
    mName = pName;
    mOrdinal = pOrdinal;
    sConstants.computeIfAbsent(getClass(), k -> new CopyOnWriteArrayList<Enum>()).add(this);
  }

  public int getOrdinal() {
    return mOrdinal;
  }

  public String toString() {
    return mName;
  }

  /** Returns this class's constant with the given name, or null. */
  public Enum lookup(String pName) {
    return lookup(getClass(), pName);
  }

  /** Returns this class's constant with the given ordinal, or null. */
  public Enum lookup(int pOrdinal) {
    for (Enum e : constantsOf(getClass())) {
      if (e.mOrdinal == pOrdinal) {
        return e;
      }
    }
    return null;
  }

  /** A deserialised constant stands for the registered constant with its ordinal. */
  protected Object readResolve() throws ObjectStreamException {
    Enum registered = lookup(mOrdinal);
    return registered != null ? registered : this;
  }

  static Enum lookup(Class<?> pClass, String pName) {
    for (Enum e : constantsOf(pClass)) {
      if (e.mName.equals(pName)) {
        return e;
      }
    }
    return null;
  }

  /** The constants of a class, initialising the class first so that they exist. */
  static List<Enum> constantsOf(Class<?> pClass) {
    try {
      Class.forName(pClass.getName(), true, pClass.getClassLoader());
    }
    catch (ClassNotFoundException e) {
      // the class is loaded already
    }
    List<Enum> constants = sConstants.get(pClass);
    return constants != null ? constants : List.<Enum>of();
  }

  /**
   * Property editor that converts between a constant and its name.
   */
  public static abstract class EnumEditor extends PropertyEditorSupport {

    /** The Enum subclass edited. */
    public abstract Class getEnumClass();

    public String getAsText() {
      return getValue() == null ? null : getValue().toString();
    }

    public void setAsText(String pText) {
      Enum value = lookup(getEnumClass(), pText);
      if (value == null && pText != null) {
        throw new IllegalArgumentException(pText);
      }
      setValue(value);
    }
  }

  /**
   * The editor used where values are shown to people; the names are shown as they are.
   */
  public static abstract class LocaleEnumEditor extends EnumEditor {
  }
}
