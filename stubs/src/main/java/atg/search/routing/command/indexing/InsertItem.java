// Stand-in for the host platform: the live engine request that inserts or updates one item.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * Inserts the item with the given id and document contents; with update set, an existing item of
 * that id is replaced.
 */
public class InsertItem extends SearchEngineRequest {

  private String mItemId;
  private String mDocContents;
  private Boolean mUpdate;

  public String getItemId() {
    return mItemId;
  }

  public void setItemId(String pItemId) {
    mItemId = pItemId;
  }

  public String getDocContents() {
    return mDocContents;
  }

  public void setDocContents(String pDocContents) {
    mDocContents = pDocContents;
  }

  public void setUpdate(boolean pUpdate) {
    mUpdate = Boolean.valueOf(pUpdate);
  }
}
