/*
 * A customization item command around one TermLoad, created with the command.
 * getSearchEngineRequest delegates to getSpecificSearchEngineRequest, so both getters share that
 * instance, and terms set through the typed getter appear in the generic request.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.TermLoad;

public class LoadTerms
extends CustomizationItemCommand
{

  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/LoadTerms.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "LoadTerms";
  
  
  TermLoad mTermLoad = new TermLoad();
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public TermLoad getSpecificSearchEngineRequest()
  {
    return mTermLoad;
  }

}
