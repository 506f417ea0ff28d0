// Stand-in for the host platform: the engine request that loads auxiliary data.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads auxiliary data, given as one XML document.
 */
public class AuxiliaryDataLoad extends SearchEngineRequest {

  private String mData;

  public String getData() {
    return mData;
  }

  public void setData(String pData) {
    mData = pData;
  }
}
