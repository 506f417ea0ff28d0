package atg.search.adapter.content;

import atg.search.routing.command.indexing.DocType;
import atg.search.routing.utils.Language;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

/**
 * An item whose getContentAsString returns null must supply its content through getFile, so such
 * an item needs a non-null File.
 */
public interface ContentItem {
	
	public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/content/ContentItem.java#2 $$Change: 651448 $";
	
    /**
     * REQUIRED
     * 
     * Unique and persistent ID.
     * 
     * @return
     */
    public String getId();
    
    /**
     * Content size, in bytes.
     * @return
     */
    public long getSize() throws IOException;
    
    /**
     * Used if you want String-based content.  If your document is large, however,
     * you could choose to use "getFile" instead.
     * 
     * IF returning null content, then subsequent retrieval of content
     * has to come from "getFile".
     * 
     * @return
     */
    public String getContentAsString() throws IOException;
    
    /**
     * Retrieves the content through a Reader, which can be more efficient
     * than holding it in memory as a String.
     * 
     * @return
     * @throws IOException
     */
    public Reader getContentAsReader() throws IOException;
    
    /**
     * Returns null as the File, if unsupported.
     * 
     * @return
     */
    public File getFile();
    
    /**
     * Abstract "document title"
     * 
     * @return
     */
    public String getDocTitle();
    /**
     * Title and document type have setters, so they can be replaced after the item is built.
     */
    public void setDocTitle(String pDocTitle);
    
    /**
     * Access the document type
     * 
     * @return
     */
    public DocType getDocType();
    public void setDocType(DocType pDocType);
    
    /**
     * The URL of the item.
     * 
     * If the document is a standalone document which doesn't have a parent
     * webpage, then use the URL of "getFile().toURL()" .   (The file: scheme
     * will work.)
     */
    public void setDocUrl(String pDocUrl);
    /**
     * A standalone document with no parent web page uses its file's own URL, with the file:
     * scheme.
     */
    public String getDocUrl();
    
    /**
     * Website URL of the item, used in place of one built from the document URL.
     * 
     * @param pWebsiteUrl
     */
    public void setWebsiteUrl(String pWebsiteUrl);
    /**
     * When set, this replaces any website URL that would be built from the document URL.
     */
    public String getWebsiteUrl();
    
    public String getIndexingHashString();
    
    public String getRelativePath();
    
    /**
     * Base website URL for the item to resolve/convert the path, File path from the absolute path,
     * URL path from Website URL, etc.
     * 
     * @return the base website URL
     */
    public String getBaseWebsiteUrl();
    
    /**
     * Returns the language of the content item.
     * 
     * @return
     */
	public Language getLanguage();

}
