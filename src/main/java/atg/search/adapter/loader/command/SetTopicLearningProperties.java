/*
 * A loader command wrapping one TopicLearnProperties, created with the command. The generic
 * getSearchEngineRequest delegates to getSpecificSearchEngineRequest, so both return the same
 * instance, and properties set through the typed getter are what the generic getter returns.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.TopicLearnProperties;

public class SetTopicLearningProperties
extends BaseLoaderCommand
{
  TopicLearnProperties mTopicLearnProperties = new TopicLearnProperties();
  
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/SetTopicLearningProperties.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "SetTopicLearningProperties";
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public TopicLearnProperties getSpecificSearchEngineRequest()
  {
    return mTopicLearnProperties;
  }

}
