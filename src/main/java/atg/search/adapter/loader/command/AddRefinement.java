package atg.search.adapter.loader.command;

import atg.search.adapter.exception.AdapterException;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.RefineConfigLoad;

/**
 * Implementation of a Add Refinement Configuration Command
 */
public class AddRefinement
  extends CustomizationItemCommand {
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/AddRefinement.java#2 $$Change: 651448 $";

  /**
   * The name of this command
   */
  public static final String COMMAND_NAME = "AddRefinement";

  /**
   * Created once per command and never replaced, so callers configure the request in place through
   * getSpecificSearchEngineRequest.
   */
  RefineConfigLoad mRefineConfigLoad = new RefineConfigLoad();

  //-------------------------------------
  /**
   * Return the name of this command.
   **/
  public String getCommandName() {
    return COMMAND_NAME;
  } // end method

  //-------------------------------------
  /** Not implemented; always throws. */
  public SearchEngineRequest convertToSearchEngineRequest()
    throws AdapterException {
    throw new AdapterException("Not yet implemented");
  } // end method

  //-------------------------------------
  /** Return the configuration specific to this particular command.
   **/
  public SearchEngineRequest getSearchEngineRequest() {
    // Overrides the null default of CustomizationItemCommand; the base getFinalSearchEngineRequest
    // and toString use this request.
    return getSpecificSearchEngineRequest();
  } // end method

  //-------------------------------------
  /** Return the configuration specific to this particular command. */
  public RefineConfigLoad getSpecificSearchEngineRequest() {
    return mRefineConfigLoad;
  } // end method

} // end class
