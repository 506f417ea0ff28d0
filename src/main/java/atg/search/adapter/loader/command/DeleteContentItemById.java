package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.adapter.exception.AdapterException;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.DeleteDocument;

/**
 * Command used to delete a content item.
 */
public class DeleteContentItemById
  extends BaseLoaderCommand {
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/DeleteContentItemById.java#2 $$Change: 651448 $";

  /** The name of this command */
  public static final String COMMAND_NAME = "DeleteContentItemById";

  /**
   * Underlying search engine request property 
   */
DeleteDocument mDeleteDocument;

  ContentItem mContentItem;

  //---------------------------------------
  /** Return the ContentItem that this command that wraps */
  public ContentItem getContentItem() {
    return mContentItem;
  } // end method

  //---------------------------------------
  /** Set the ContentItem */
  public void setContentItem(ContentItem pContentItem) {
    // Replacing the item does not rebuild the request; the hash string and website URL stay those
    // of the constructor's item.
    mContentItem = pContentItem;
  } // end method

  //---------------------------------------
  /** Constructor with the specified content item */
  public DeleteContentItemById(ContentItem pContentItem) {
    // pContentItem must be non-null, because its indexing hash string is read right away.
    mContentItem = pContentItem;
    mDeleteDocument = new DeleteDocument();
    mDeleteDocument.setStringForHash(pContentItem.getIndexingHashString());
    // Derived from the file and the base website URL, as in ContentItemCommand. Items without a
    // file fall back to their id, so the delete still carries a key.
    String strWebsiteUrl = ContentItemCommand.getWebsiteUrl(pContentItem);
    if (strWebsiteUrl != null) {
      mDeleteDocument.setWebsiteUrl(strWebsiteUrl);
    } // end if
    else
      mDeleteDocument.setWebsiteUrl(mContentItem.getId());
  } // end constructor

  //---------------------------------------
  /** Returns the name of this command */
  public String getCommandName() {
    return COMMAND_NAME;
  } // end method

  //---------------------------------------
  /** Return the configuration specific to this particular command */
public DeleteDocument getSpecificSearchEngineRequest() {
    return mDeleteDocument;
} // end method

  //---------------------------------------
  /**
   * Get the search engine request, which in this case is an
   * DeleteDocument.
  */
public SearchEngineRequest getSearchEngineRequest() {
    return getSpecificSearchEngineRequest();
} // end method

  //---------------------------------------
  /**
   * Get the final search engine request, filling in the website URL
   * from the content item if it is not yet set.
  */
public SearchEngineRequest getFinalSearchEngineRequest()
    throws AdapterException {
    // The base returns mDeleteDocument itself, so the changes below apply to the stored request.
    DeleteDocument cmd = (DeleteDocument) super.getFinalSearchEngineRequest();

    // The constructor always sets a URL, so this applies only when the URL was later set to null
    // through getSpecificSearchEngineRequest, or when the constructor stored a null item id.
    if (cmd.getWebsiteUrl() == null
        && getContentItem() != null) {
      cmd.setWebsiteUrl(getContentItem().getWebsiteUrl());
    } // end if
    return cmd;
} // end method

} // end class
