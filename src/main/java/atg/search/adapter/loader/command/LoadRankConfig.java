/*
 * A customization item command that holds one RankConfigLoad, created with the command.
 * getSearchEngineRequest returns the result of getSpecificSearchEngineRequest, so the typed and
 * generic getters share one instance, and rank settings put on it through either getter are seen
 * by both.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.RankConfigLoad;

public class LoadRankConfig 
  extends CustomizationItemCommand
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/LoadRankConfig.java#2 $$Change: 651448 $";
  
  public static final String COMMAND_NAME = "LoadRankConfig";
  
  RankConfigLoad mRankConfigLoad = new RankConfigLoad();
  
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public RankConfigLoad getSpecificSearchEngineRequest()
  {
    return mRankConfigLoad;
  }

  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
}
