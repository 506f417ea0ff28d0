// Stand-in for the host platform: the engine request that loads a refinement configuration; with delete set it removes it.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads a refinement configuration; with delete set it removes it.
 */
public class RefineConfigLoad extends SearchEngineRequest {

  private Boolean mDelete;

  public Boolean getDelete() {
    return mDelete;
  }
}
