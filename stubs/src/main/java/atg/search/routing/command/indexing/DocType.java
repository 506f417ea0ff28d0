// Stand-in for the host platform: the engine's document type.
package atg.search.routing.command.indexing;

import java.io.Serializable;

/**
 * A document type, known by its name (for example "html" or "pdf").
 */
public class DocType implements Serializable {

  private String mName;

  public DocType(String pName) {
    mName = pName;
  }

  public boolean equals(Object pObj) {
    return pObj instanceof DocType && String.valueOf(mName).equals(String.valueOf(((DocType) pObj).mName));
  }

  public int hashCode() {
    return String.valueOf(mName).hashCode();
  }

  public String toString() {
    return mName;
  }
}
