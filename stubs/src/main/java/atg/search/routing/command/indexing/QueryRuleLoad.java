// Stand-in for the host platform: the engine request that loads query rules; with clear set it clears them.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads query rules; with clear set it clears them.
 */
public class QueryRuleLoad extends SearchEngineRequest {

  private Boolean mClear;

  public Boolean getClear() {
    return mClear;
  }

  public void setClear(Boolean pClear) {
    mClear = pClear;
  }
}
