// Stand-in for the host platform: the engine request that updates, or deletes, documents.
package atg.search.routing.command.indexing;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates one document. With delete set it removes documents instead: those matching the
 * conditional deletes, each a condition such as "property=value".
 */
public class UpdateDocument extends IndexDocument {

  private Boolean mDelete;
  private List<String> mConditionalDeletes = new ArrayList<String>();

  public Boolean getDelete() {
    return mDelete;
  }

  public void setDelete(Boolean pDelete) {
    mDelete = pDelete;
  }

  /** The live list of conditional deletes; add to it to add a condition. */
  public List<String> getConditionalDeletes() {
    return mConditionalDeletes;
  }
}
