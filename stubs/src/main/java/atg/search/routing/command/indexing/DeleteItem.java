// Stand-in for the host platform: the live engine request that deletes one item.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * Deletes the item with the given id.
 */
public class DeleteItem extends SearchEngineRequest {

  private String mItemId;

  public String getItemId() {
    return mItemId;
  }

  public void setItemId(String pItemId) {
    mItemId = pItemId;
  }
}
