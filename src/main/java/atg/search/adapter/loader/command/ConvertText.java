package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.SearchEngineRequest;

/**
 * Command used to convert content files to text.
 */
public class ConvertText
  extends BaseLoaderCommand {
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/ConvertText.java#2 $$Change: 651448 $";

  /** The name of this command */
  public static final String COMMAND_NAME = "ConvertText";

  //---------------------------------------
  /** Underlying search engine request property */
  atg.search.routing.command.indexing.ConvertText mConvertText = new atg.search.routing.command.indexing.ConvertText();

  /**
   * The content item contained in this wrapper.
   */
  ContentItem mContentItem;

  //---------------------------------------
  /** Returns the name of this command */
  public String getCommandName() {
    return COMMAND_NAME;
  } // end method

  //---------------------------------------
  /** Return the configuration specific to this particular command */
  public atg.search.routing.command.indexing.ConvertText getSpecificSearchEngineRequest() {
    // The same instance is returned on every call; the conversion is configured by changing it in
    // place.
    return mConvertText;
  } // end method

  //---------------------------------------
  /**
   * Get the search engine request, which in this case is an
   * ConvertText.
   */
  public SearchEngineRequest getSearchEngineRequest() {
    // The base getFinalSearchEngineRequest passes this on unchanged.
    return getSpecificSearchEngineRequest();
  } // end method

} // end class
