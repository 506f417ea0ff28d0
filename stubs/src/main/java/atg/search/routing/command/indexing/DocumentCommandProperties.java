// Stand-in for the host platform: the document properties shared by the engine's document requests.
package atg.search.routing.command.indexing;

/**
 * The properties of a document request that the loader commands fill in.
 */
public interface DocumentCommandProperties {

  public void setContentBytes(long pContentBytes);

  public void setChecksum(int pChecksum);

  public void setStringForHash(String pStringForHash);

  public String getDocsetPath();

  public void setDocsetPath(String pDocsetPath);

  public String getDocContents();

  public void setDocContents(String pDocContents);

  public String getDocUrl();

  public void setDocUrl(String pDocUrl);

  public String getWebsiteUrl();

  public void setWebsiteUrl(String pWebsiteUrl);

  public String getItemDescription();

  public void setItemDescription(String pItemDescription);

  public String getDocTitle();

  public void setDocTitle(String pDocTitle);

  public String getCharSet();

  public void setCharSet(String pCharSet);

  public DocType getDocType();

  public void setDocType(DocType pDocType);
}
