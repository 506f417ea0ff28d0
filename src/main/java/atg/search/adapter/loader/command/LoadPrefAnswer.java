/*
 * A customization item command that carries one PrefAnswerLoad, created with the command.
 * getSearchEngineRequest forwards to getSpecificSearchEngineRequest, so both hand out the same
 * instance, and anything set on it through the typed getter is what the generic getter returns.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.PrefAnswerLoad;

public class LoadPrefAnswer
extends CustomizationItemCommand
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/LoadPrefAnswer.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "LoadPrefAnswer";
   
  PrefAnswerLoad mPrefAnswerLoad = new PrefAnswerLoad();
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public PrefAnswerLoad getSpecificSearchEngineRequest()
  {
    return mPrefAnswerLoad;
  }
  

}
