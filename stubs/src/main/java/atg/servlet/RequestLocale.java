// Stand-in for the host platform: turns locale names into shared Locale objects.
package atg.servlet;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Locale lookup by name, such as "en_US".
 */
public class RequestLocale {

  static final Map<String, Locale> sLocales = new ConcurrentHashMap<String, Locale>();

  /** Returns the Locale for a name like "en", "en_US" or "en-US"; null for null. */
  public static Locale getCachedLocale(String pName) {
    if (pName == null) {
      return null;
    }
    return sLocales.computeIfAbsent(pName, name -> {
      String[] parts = name.trim().split("[_-]", 3);
      return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    });
  }
}
