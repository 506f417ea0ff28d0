// Stand-in for the host platform: the search engine's answer to a request.
package atg.search.routing.command;

import java.io.Serializable;

/**
 * The engine's answer to one request: the request type and the number the engine gave it
 * (its position among the requests the engine has taken, from 1).
 */
public class SearchEngineCommandResponse implements Serializable {

  private String mRequestType;
  private int mRequestNumber;

  public SearchEngineCommandResponse(String pRequestType, int pRequestNumber) {
    mRequestType = pRequestType;
    mRequestNumber = pRequestNumber;
  }

  public int getRequestNumber() {
    return mRequestNumber;
  }

  public String toString() {
    return mRequestType + " #" + mRequestNumber;
  }
}
