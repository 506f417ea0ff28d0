/*
 * A customization item command wrapping one StopWordLoad, created with the command.
 * getSearchEngineRequest delegates to getSpecificSearchEngineRequest, so both return the same
 * object, and stop words added through the typed getter are part of the generic request.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.StopWordLoad;

public class LoadStopWords
extends CustomizationItemCommand
{

  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/LoadStopWords.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "LoadStopWords";
  
  
  StopWordLoad mStopWordLoad = new StopWordLoad();
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public StopWordLoad getSpecificSearchEngineRequest()
  {
    return mStopWordLoad;
  }

}
