package atg.search.adapter.loader.command;

import atg.nucleus.Nucleus;
import atg.search.adapter.content.ContentItem;
import atg.search.adapter.exception.AdapterException;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.DocumentCommandProperties;
import atg.search.util.SearchFileTyper;

import java.io.File;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Any command which wraps a content item should extend
 * ContentItemCommand.
 * 
 */
public abstract class ContentItemCommand
extends BaseLoaderCommand {
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/ContentItemCommand.java#2 $$Change: 651448 $";

  //---------------------------------------
  /** Lazily resolved file typer used to compute document types */
  static SearchFileTyper sSearchFileTyper;

  //---------------------------------------
  /** SearchEngineRequest object */
  SearchEngineRequest mSearchEngineRequest;

  /**
   * The content item contained in this wrapper.
   */
  ContentItem mContentItem;

  /**
   * When true, getFinalSearchEngineRequest reads the content inline even for file-backed items.
   * The checksum is then set only in that read step. Defaults to false.
   */
  private boolean mStreaming;

  //---------------------------------------
  /** Return the ContentItem that this command that wraps */
  public ContentItem getContentItem() {
    return mContentItem;
  } // end method

  //---------------------------------------
  /** Set the ContentItem */
  public void setContentItem(ContentItem pContentItem) {
    mContentItem = pContentItem;
  } // end method

  //-------------------------------------
  /** Check if this has a ContentItem */
  public boolean hasContentItem() { return null != mContentItem; }

  //---------------------------------------
  /** Constructor with the specified content item */
  public ContentItemCommand(ContentItem pContentItem) {
    mContentItem = pContentItem;
    // Runs before subclass constructors and field initializers, so createSearchEngineRequest must
    // not depend on subclass state.
    mSearchEngineRequest = createSearchEngineRequest();
  } // end constructor
  
  //---------------------------------------
  /**
   * Create and return the search engine request.
   */
  protected abstract SearchEngineRequest createSearchEngineRequest();

  //---------------------------------------
  /**
   * Get the SearchEngineRequest to be sent to the search engine.
   */
public SearchEngineRequest getFinalSearchEngineRequest()
    throws AdapterException {
    // Fills in the stored request in place. Most fields are only set when still null, so values
    // set earlier win. getContentSource() must be non-null, since it is dereferenced without a
    // check.
    DocumentCommandProperties cmd = getDocumentCommandProperties();
    ContentItem ci = getContentItem();

    // Checked before the request is touched, so this failure leaves the request unchanged.
    if (null == ci)
      throw new AdapterException ("Null content item");

    // Copy common document properties from the ContentItem.
    copyDocumentProperties(ci, cmd);

    // Get the file 
    File file = ci.getFile();

    // Set the number of bytes of content in this document command.
    if (file != null)
      cmd.setContentBytes(file.length());

    // Get the path for the DocumentCommand based on the content source root.
    String strPrefix = getContentSource().getDocsetPrefix(null);

    // If a relative path was supplied, append its directory to the path prefix.
    if (ci.getRelativePath() != null) {
      String strRelativeDir = ci.getRelativePath();
      strRelativeDir = strRelativeDir.replace('\\', '/');
      // Example: prefix "docs" and relative path "\a\b\f.txt" give "/a/b/f.txt", then directory
      // "a/b", then docset path "docs/a/b". A path with no slash, like "f.txt", leaves the prefix
      // unchanged.
      int idxLastSlash = strRelativeDir.lastIndexOf("/");
      if (idxLastSlash != -1) {
        strRelativeDir = strRelativeDir.substring(0, idxLastSlash);
        while (strRelativeDir.startsWith("/"))
          strRelativeDir = strRelativeDir.substring(1);
        while (strRelativeDir.endsWith("/"))
          strRelativeDir = strRelativeDir.substring(0, strRelativeDir.length()-1);
        if (strRelativeDir.length() > 0) {
          // Avoids a doubled slash: both "docs/" and "docs" joined with "a/b" give "docs/a/b".
          if (strPrefix.endsWith("/"))
            strPrefix = strPrefix + strRelativeDir;
          else
            strPrefix = strPrefix + "/" + strRelativeDir;
        } // end if
      } // end if
    } // end if

    // Set the docsetPath of this document to be the combined root directory
    // and relative path (if any).
    if (cmd.getDocsetPath() == null)
      cmd.setDocsetPath (strPrefix);

    // If the content is not associated with a file, or we're in streaming
    // mode, read it now.
    if ((file == null || isStreaming())
        && cmd.getDocContents() == null) {
      try {
        String strContent = ci.getContentAsString();
        if (file != null) {
          // A file-backed item still has its content read inline, but its checksum is the
          // modification time cut to the low 32 bits, as in the non-streaming branch below.
          cmd.setChecksum((int) file.lastModified());
        }
        else {
          // Content is not associated with a file.
          byte[] bytesContent = strContent.getBytes("UTF-8");

          // Calculate the checksum
          CRC32 checksum = new CRC32();
          // Hashes the UTF-8 bytes, so the checksum depends only on the text, not on the
          // platform's default charset.
          checksum.update(bytesContent, 0, bytesContent.length);
          // The CRC32 value is unsigned 32-bit; the int cast keeps the bits, so 0xFFFFFFFF becomes
          // -1.
          cmd.setChecksum((int) checksum.getValue());
        } // end if 
        // Set last, so the contents stay null if reading throws. A later call then passes the null
        // guard and tries again.
        cmd.setDocContents(strContent);
      } // end try
      catch (IOException e) {
        // Wrapped so that callers deal with the single AdapterException type.
        throw new AdapterException (e);
      } // end catch
    } // end if

    // Set the checksum to be the last modification time of the file.
    if (file != null) {
      // In streaming mode the checksum is set only in the read step above, and only when the doc
      // contents were still null there.
      if (!isStreaming()) {
        cmd.setChecksum((int) file.lastModified());
      }

      // Set the cmd doc URL if not already set
      if (cmd.getDocUrl() == null) 
        cmd.setDocUrl(file.getAbsolutePath());

      // Set the cmd doc website URL if not already set
      if (cmd.getWebsiteUrl() == null) {
        // The derived URL is used only when neither the command nor the content item supplied one.
        cmd.setWebsiteUrl(getWebsiteUrl(ci));
      }

      // File.getAbsolutePath never returns null, so the type stays unset only when one was already
      // given or no file typer resolves.
      String strPath = file.getAbsolutePath();
      
      if ((strPath != null) && (cmd.getDocType() == null)) {
        SearchFileTyper fileTyper = getSearchFileTyper();
        if (fileTyper != null) {
          cmd.setDocType(fileTyper.getSearchDocumentType(strPath));
        }
      } // end if
    } // end if

    // Append the websiteUrl to the item description, so it can be
    // recovered from the description at query result display time.
    if (cmd.getWebsiteUrl() != null) {
      // Example: description "Report" and website URL "/site/a.html" become "Report^/site/a.html".
      // A null or empty description gives "^/site/a.html".
      if (cmd.getItemDescription() != null && 
          !"".equals(cmd.getItemDescription()))
        cmd.setItemDescription(cmd.getItemDescription() + "^" + cmd.getWebsiteUrl());
      else
        cmd.setItemDescription("^" + cmd.getWebsiteUrl());
    } // end if

    // The cast does not change the object; cmd came from getSearchEngineRequest.
    return (SearchEngineRequest) cmd;

} // end method

  //---------------------------------------
  /**
   * Return the website URL for the given content item, or null if it has
   * no file. Without a baseWebsiteUrl this is the file's absolute path;
   * otherwise it is the baseWebsiteUrl joined with the item's relativePath.
   */
public static String getWebsiteUrl (ContentItem pContentItem) {
    // Returns null whenever the item has no file, even if a base website URL is set.
    File file = pContentItem.getFile();
  
    if (file == null) 
      return null;
    else {
      if (pContentItem.getBaseWebsiteUrl() == null)
        return file.getAbsolutePath();
      else {
        String strRelativePath = pContentItem.getRelativePath();
        if (strRelativePath == null)
          return pContentItem.getBaseWebsiteUrl();
        strRelativePath = strRelativePath.replace('\\', '/');
        // Example: base "/site" and relative path "docs\a.txt" give "/site/docs/a.txt".
        return appendPath(pContentItem.getBaseWebsiteUrl(), strRelativePath);
      } // end else
    } // end else
} // end method

  //---------------------------------------
  /**
   * Returns the result of appending pPath1 and pPath2.
   */
public static String appendPath (String pPath1, String pPath2) {
    // Neither argument may be null. The join leaves one slash at the boundary when each side has
    // one: "/a/" + "/b" gives "/a/b".
    if (pPath2.startsWith("/")) {
      if (pPath1.endsWith("/")) {
        StringBuffer strbuf = new StringBuffer(pPath1.length() + pPath2.length());
        strbuf.append(pPath1).append(pPath2);
        // Removes pPath2's leading slash, which sits right after pPath1 in the buffer.
        strbuf.delete(pPath1.length(), pPath1.length() + 1);
        return strbuf.toString();
      } // end if
      else 
        return pPath1 + pPath2;
    } // end if
    else {
      if (pPath1.endsWith("/")) {
        // "/a/" + "b" gives "/a/b". The else branch adds the slash, so "/a" + "b" also gives
        // "/a/b".
        return pPath1 + pPath2;
      } // end if
      else
        return pPath1 + "/" + pPath2;
    } // end else
} // end method

  //---------------------------------------
  /**
   * Copies any document properties that are set on the content item.
   */
protected void copyDocumentProperties(ContentItem pItem,
                                        DocumentCommandProperties pCommand) {
    // Set the cmd doc URL if not already set

    if (pCommand.getDocUrl() == null)
      pCommand.setDocUrl(pItem.getDocUrl());

    // Set the cmd doc website URL if not already set

    if (pCommand.getWebsiteUrl() == null)
      pCommand.setWebsiteUrl(pItem.getWebsiteUrl());

    // Set the string for the hash.
    pCommand.setStringForHash(pItem.getIndexingHashString());

    // Set the document type.
    if (pCommand.getDocType() == null)
      pCommand.setDocType(pItem.getDocType());

    // Set the document title, if present
    if (pCommand.getDocTitle() == null)
      pCommand.setDocTitle(pItem.getDocTitle());
} // end method

  //---------------------------------------
public SearchEngineRequest getSearchEngineRequest() {
    // Built once in the constructor; every accessor and getFinalSearchEngineRequest work on this
    // same object.
    return mSearchEngineRequest;
} // end method

  //---------------------------------------
private synchronized static SearchFileTyper getSearchFileTyper() {
    // Synchronized so that one thread resolves the component at a time. A found typer is cached
    // for all commands; a null result means the lookup is tried again on the next call.
    if (sSearchFileTyper == null) 
      sSearchFileTyper = (SearchFileTyper) 
        Nucleus.getGlobalNucleus().resolveName(SearchFileTyper.DEFAULT_SEARCH_FILE_TYPER_NUCLEUS_PATH);
    return sSearchFileTyper;
  } // end method

  //-------------------------------------
  /** Set the character set. */
public void setCharSet(String pCharSet) {
    // Assumes the request from createSearchEngineRequest implements DocumentCommandProperties;
    // otherwise the cast in getDocumentCommandProperties throws ClassCastException.
    getDocumentCommandProperties().setCharSet(pCharSet);
} // end method

  //-------------------------------------
  /** Get the character set. */
public String getCharSet() {
    return getDocumentCommandProperties().getCharSet();
} // end method

  //-------------------------------------
  /**
   * Return the SearchEngineRequest as the DocumentCommandProperties.
   */
public DocumentCommandProperties getDocumentCommandProperties() {
    return (DocumentCommandProperties) getSearchEngineRequest();
  } // end method

  //---------------------------------------
public boolean isStreaming() {
    return mStreaming;
  } // end method

  //---------------------------------------
public void setStreaming(boolean pStreaming) {
    mStreaming = pStreaming;
  } // end method

} // end class
