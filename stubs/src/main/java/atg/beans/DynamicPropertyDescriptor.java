// Stand-in for the host platform: describes one property of a dynamic bean.
package atg.beans;

/**
 * A named property of a dynamic bean.
 */
public class DynamicPropertyDescriptor {

  final String mName;

  public DynamicPropertyDescriptor(String pName) {
    mName = pName;
  }

  public String getName() {
    return mName;
  }
}
