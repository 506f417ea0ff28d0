package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.AddDocset;

/**
 * Adds a content set to the search service.
 */
public class AddContentSet
extends BaseLoaderCommand {
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/AddContentSet.java#2 $$Change: 651448 $";

  /** The name of this command, which is "AddContentSet" */
  public static final String COMMAND_NAME = "AddContentSet";

  //---------------------------------------
  /**
   * Underlying search engine request property */
   AddDocset mAddDocset = new AddDocset();

  //---------------------------------------
  /** Returns the name of this command */
  public String getCommandName() {
    return COMMAND_NAME;
  } // end method

  //---------------------------------------
  /** Return the configuration specific to this particular command */
public AddDocset getAddDocsetSearchEngineRequest() {
    // Returns the same object as getSearchEngineRequest, so changes made through either accessor
    // apply to the one request.
    return mAddDocset;
} // end method

  //---------------------------------------
  /**
   * Get the search engine request, which in this case is an
   * AddDocset.
  */
public SearchEngineRequest getSearchEngineRequest() {
    // BaseLoaderCommand.getFinalSearchEngineRequest passes this on unchanged, because this class
    // does not override it.
    return mAddDocset;
} // end method

} // end class
