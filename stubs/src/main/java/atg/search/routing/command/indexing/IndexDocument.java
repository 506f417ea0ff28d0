// Stand-in for the host platform: the engine request that indexes one document.
package atg.search.routing.command.indexing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Indexes one document. The content is either held inline (docContents) or in the local file
 * named by docUrl, which internalize reads in.
 */
public class IndexDocument extends IndexingRequestWithFileContent
  implements DocumentCommandProperties {

  private Long mContentBytes;
  private Integer mChecksum;
  private String mStringForHash;
  private String mDocsetPath;
  private String mDocContents;
  private String mDocUrl;
  private String mWebsiteUrl;
  private String mItemDescription;
  private String mDocTitle;
  private String mCharSet;
  private DocType mDocType;

  public void setContentBytes(long pContentBytes) { mContentBytes = Long.valueOf(pContentBytes); }

  public void setChecksum(int pChecksum) { mChecksum = Integer.valueOf(pChecksum); }
  public Integer getChecksum() { return mChecksum; }

  public void setStringForHash(String pStringForHash) { mStringForHash = pStringForHash; }
  public String getStringForHash() { return mStringForHash; }

  public String getDocsetPath() { return mDocsetPath; }
  public void setDocsetPath(String pDocsetPath) { mDocsetPath = pDocsetPath; }

  public String getDocContents() { return mDocContents; }
  public void setDocContents(String pDocContents) { mDocContents = pDocContents; }

  public String getDocUrl() { return mDocUrl; }
  public void setDocUrl(String pDocUrl) { mDocUrl = pDocUrl; }

  public String getWebsiteUrl() { return mWebsiteUrl; }
  public void setWebsiteUrl(String pWebsiteUrl) { mWebsiteUrl = pWebsiteUrl; }

  public String getItemDescription() { return mItemDescription; }
  public void setItemDescription(String pItemDescription) { mItemDescription = pItemDescription; }

  public String getDocTitle() { return mDocTitle; }
  public void setDocTitle(String pDocTitle) { mDocTitle = pDocTitle; }

  public String getCharSet() { return mCharSet; }
  public void setCharSet(String pCharSet) { mCharSet = pCharSet; }

  public DocType getDocType() { return mDocType; }
  public void setDocType(DocType pDocType) { mDocType = pDocType; }

  /**
   * Reads the file named by docUrl into docContents, in the request's character set (UTF-8 when
   * none is set). Does nothing when the contents are already held or docUrl names no file.
   */
  public void internalize() throws IOException {
    if (mDocContents != null || mDocUrl == null)
      return;
    File file = new File(mDocUrl);
    if (file.isFile()) {
      Charset charset = Charset.forName(mCharSet != null ? mCharSet : "UTF-8");
      mDocContents = new String(Files.readAllBytes(file.toPath()), charset);
    }
  }
}
