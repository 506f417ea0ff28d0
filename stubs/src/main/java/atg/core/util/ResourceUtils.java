// Stand-in for the host platform: looks up and formats messages of a resource bundle.
package atg.core.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message lookup in resource bundles.
 */
public class ResourceUtils {

  /** Returns the message for the key, or the key itself when the bundle has none. */
  public static String getMsgResource(String pKey, String pBundleName, ResourceBundle pBundle) {
    try {
      return pBundle.getString(pKey);
    }
    catch (MissingResourceException e) {
      return pKey;
    }
  }

  /** Returns the message for the key with {0}, {1}, ... filled in from the arguments. */
  public static String getMsgResource(String pKey, String pBundleName, ResourceBundle pBundle,
                                      Object[] pArgs) {
    String pattern = getMsgResource(pKey, pBundleName, pBundle);
    if (pArgs == null || pArgs.length == 0) {
      return pattern;
    }
    return new MessageFormat(pattern, pBundle.getLocale()).format(pArgs);
  }
}
