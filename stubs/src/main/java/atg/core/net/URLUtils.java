// Stand-in for the host platform: URL helpers.
package atg.core.net;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL helpers.
 */
public class URLUtils {

  /** Escapes a string for use as a URL query value. */
  public static String escapeUrlString(String pString) {
    return URLEncoder.encode(pString, StandardCharsets.UTF_8);
  }
}
