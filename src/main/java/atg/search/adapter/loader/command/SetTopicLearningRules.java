/*
 * A loader command built around one TopicLearnRules, created with the command.
 * getSearchEngineRequest forwards to getSpecificSearchEngineRequest, so the two getters share one
 * object, and rules set on it through the typed getter are in the generic request.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.TopicLearnRules;

public class SetTopicLearningRules 
extends BaseLoaderCommand
{

  TopicLearnRules mTopicLearnRules = new TopicLearnRules();
  
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/SetTopicLearningRules.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "SetTopicLearningRules";
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public TopicLearnRules getSpecificSearchEngineRequest()
  {
    return mTopicLearnRules;
  }
}
