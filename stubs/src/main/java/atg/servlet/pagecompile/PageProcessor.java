// Stand-in for the host platform: makes names safe to use as Java or file names.
package atg.servlet.pagecompile;

/**
 * Name conversion of the page compiler.
 */
public class PageProcessor {

  /**
   * Returns a name made of letters, digits and '_': every other character, and '_' itself,
   * becomes "_" and its four hex digits, so different inputs give different names. A name that
   * would start with a digit gets a leading '_'.
   */
  public static String toJavaName(String pName) {
    String name = String.valueOf(pName);
    StringBuilder sb = new StringBuilder();
    if (name.isEmpty() || Character.isDigit(name.charAt(0))) {
      sb.append('_');
    }
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        sb.append(c);
      }
      else {
        sb.append('_').append(String.format("%04x", (int) c));
      }
    }
    return sb.toString();
  }
}
