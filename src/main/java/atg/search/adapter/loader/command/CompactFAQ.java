package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.FAQCompact;

/**
 * Wraps one FAQCompact request and no content item, so the inherited hasContentItem is false and
 * getContentItem is null.
 */
public class CompactFAQ
extends BaseLoaderCommand {
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/CompactFAQ.java#2 $$Change: 651448 $";

  /** The name of this command */
  public static final String COMMAND_NAME = "CompactFAQ";

  //---------------------------------------
  /**
   * Underlying search engine request property */
   FAQCompact mFAQCompact = new FAQCompact();

  //---------------------------------------
  /** Returns the name of this command */
  public String getCommandName() {
    return COMMAND_NAME;
  } // end method

  //---------------------------------------
  /** Return the configuration specific to this particular command */
public FAQCompact getSpecificSearchEngineRequest() {
    return mFAQCompact;
} // end method

  //---------------------------------------
  /**
   * Get the search engine request, which in this case is an
   * FAQCompact.
  */
public SearchEngineRequest getSearchEngineRequest() {
    // The same FAQCompact is returned every time; the base getFinalSearchEngineRequest passes it
    // on unchanged.
    return getSpecificSearchEngineRequest();
} // end method

} // end class
