package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.QueryRuleLoad;

/**
 * Command to clear the query rules.
 */
public class ClearQueryRules
  extends BaseLoaderCommand {
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/ClearQueryRules.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   * The name of this command.
   */
  public static final String COMMAND_NAME = "ClearQueryRules";

  //-------------------------------------
  /**
   * The QueryRuleLoad SearchEngineRequest object, set to clear.
   */
  QueryRuleLoad mQueryRuleLoad = new QueryRuleLoad();

  //-------------------------------------
  /**
   * Constructor.
   */
  public ClearQueryRules() {
    // The clear flag is set once, at construction. Callers can still change it through
    // getSpecificSearchEngineRequest.
    mQueryRuleLoad.setClear(Boolean.TRUE);
  } // end constructor

  //-------------------------------------
  /**
   * Returns the name of this command.
   */
  public String getCommandName() {
    return COMMAND_NAME;
  } // end method

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public QueryRuleLoad getSpecificSearchEngineRequest() {
    return mQueryRuleLoad;
  } // end method

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public SearchEngineRequest getSearchEngineRequest() {
    // The base getFinalSearchEngineRequest passes this through unchanged, so the clear flag
    // reaches the search engine as set.
    return getSpecificSearchEngineRequest();
  } // end method

} // end class
