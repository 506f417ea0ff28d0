package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.IndexDocument;

/**
 * Command typically issued by a content source to add a content item to the
 * search engine.
 */
public class AddContentItem
  extends ContentItemCommand {
  //---------------------------------------
  // class variables
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/AddContentItem.java#2 $$Change: 651448 $";

  /** The name of this command */
  public static final String COMMAND_NAME = "AddContentItem";

  //---------------------------------------
  /** Constructor with the specified content item */
  public AddContentItem(ContentItem pContentItem) {
    // The superclass constructor calls createSearchEngineRequest, so the IndexDocument exists
    // before this constructor's body runs.
    super(pContentItem);
  } // end constructor

  //---------------------------------------
  /** Default constructor. */
  public AddContentItem() {
    // The content item stays null, so getFinalSearchEngineRequest throws until setContentItem
    // supplies one.
    super(null);
  } // end constructor

  //---------------------------------------
  /** Returns the name of this command */
  public String getCommandName() {
    return COMMAND_NAME;
  } // end method

  //---------------------------------------
  /** Return the configuration specific to this particular command */
public IndexDocument getSpecificSearchEngineRequest() {
    // This cast holds because createSearchEngineRequest always builds an IndexDocument, unless a
    // subclass overrides it.
    return (IndexDocument) getSearchEngineRequest();
} // end method


  //---------------------------------------
  /**
   * Create and return the search engine request.
   */
protected SearchEngineRequest createSearchEngineRequest() {
    // Runs inside the ContentItemCommand constructor, so it must not read fields of this class,
    // which are not yet set.
    return new IndexDocument();
} // end method

} // end class
