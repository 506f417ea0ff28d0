/*
 * A customization item command whose request is one AuxiliaryDataLoad, held in mLearningLoad and
 * created with the command. getSearchEngineRequest forwards to getSpecificSearchEngineRequest, so
 * both return the same instance, and changes made through the typed getter are seen through the
 * generic one.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;

public class LoadAuxiliaryData
extends CustomizationItemCommand
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/LoadAuxiliaryData.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "LoadAuxiliaryData";
   
  AuxiliaryDataLoad mLearningLoad = new AuxiliaryDataLoad();
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public AuxiliaryDataLoad getSpecificSearchEngineRequest()
  {
    return mLearningLoad;
  }
  
}
