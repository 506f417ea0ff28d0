// Stand-in for the host platform: the engine request that deletes one document.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * Deletes the document with the given website URL and hash string.
 */
public class DeleteDocument extends SearchEngineRequest {

  private String mStringForHash;
  private String mWebsiteUrl;

  public void setStringForHash(String pStringForHash) {
    mStringForHash = pStringForHash;
  }

  public String getWebsiteUrl() {
    return mWebsiteUrl;
  }

  public void setWebsiteUrl(String pWebsiteUrl) {
    mWebsiteUrl = pWebsiteUrl;
  }
}
