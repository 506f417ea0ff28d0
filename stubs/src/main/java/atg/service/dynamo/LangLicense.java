// Stand-in for the host platform: the language messages are shown in.
package atg.service.dynamo;

import java.util.Locale;

/**
 * The locale of the server's messages.
 */
public class LangLicense {

  /** The locale messages are shown in: the JVM's default locale. */
  public static Locale getLicensedDefault() {
    return Locale.getDefault();
  }
}
