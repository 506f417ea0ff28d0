// Stand-in for the host platform: string helpers.
package atg.core.util;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtils {

  /** True for null or "". */
  public static boolean isEmpty(String pString) {
    return pString == null || pString.length() == 0;
  }

  /** True for null, "" or only white space. */
  public static boolean isBlank(String pString) {
    return pString == null || pString.trim().length() == 0;
  }

  /** Splits at every occurrence of the character; "a,,b" gives "a", "", "b". */
  public static String[] splitStringAtCharacter(String pString, char pSeparator) {
    if (pString == null) {
      return new String[0];
    }
    return pString.split(Pattern.quote(String.valueOf(pSeparator)), -1);
  }
}
