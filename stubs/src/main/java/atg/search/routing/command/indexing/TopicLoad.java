// Stand-in for the host platform: the engine request that loads topics; with info set it only reports on them.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads topics; with info set it only reports on them.
 */
public class TopicLoad extends SearchEngineRequest {

  private Boolean mInfo;

  public void setInfo(Boolean pInfo) {
    mInfo = pInfo;
  }
}
