/*
 * A loader command that wraps one TopicLearnCategories, created with the command.
 * getSearchEngineRequest calls getSpecificSearchEngineRequest, so both getters return the same
 * object, and topic learning categories set through the typed getter are what the generic getter
 * hands out.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.TopicLearnCategories;

public class SetTopicLearningCategories 
extends BaseLoaderCommand
{
  TopicLearnCategories mTopicLearnCategories = new TopicLearnCategories();
  
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/SetTopicLearningCategories.java#2 $$Change: 651448 $";

  public static final String COMMAND_NAME = "SetTopicLearningCategories";

  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public TopicLearnCategories getSpecificSearchEngineRequest()
  {
    return mTopicLearnCategories;
  }

}
