package atg.repository.search.indexing.specifier;

/**
 * The groups specified by the "security-constraints" subelement in the application configuration file.
 *
 */
public class SecurityConstraints {

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/specifier/SecurityConstraints.java#2 $$Change: 651448 $";

  public String[] getGroups() {
    return mGroups;
  }

  String[] mGroups;

  /** Sole constructor */
  public SecurityConstraints(String[] pGroups) {
    // The array is held as given, not copied, so changes the caller makes to it show through
    // getGroups.
    mGroups = pGroups;
  }

  /**
   * Convert to string, stringifying with toString on all the elements.
   */
  public String toString() {
    StringBuffer strbuf = new StringBuffer(getClass().getName());
    strbuf.append("(");
    // Null groups print as "(null)" and an empty array as "()". For example, {"a","b"} gives the
    // runtime class name followed by "(a,b)".
    if (getGroups() == null) {
      strbuf.append(getGroups());
    } else {
      for (int i = 0; i < getGroups().length; i++) {
        if (i != 0) {
          strbuf.append(",");
        }
        strbuf.append(getGroups()[i]);
      }
    }

    // return the constructed string
    strbuf.append(")");
    return strbuf.toString();
  }
}
