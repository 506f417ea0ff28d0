/*
 * Builds a topic information request. One TopicLoad is created with the command and its info flag
 * is set in the constructor. Both request getters return that same object.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.TopicLoad;

public class GetTopicInfo 
extends BaseLoaderCommand
{
  TopicLoad mTopicLoad = new TopicLoad();
  
  public GetTopicInfo()
  {
    // Set in the constructor, so every instance returns a TopicLoad whose info flag is already
    // TRUE.
    mTopicLoad.setInfo(Boolean.TRUE);
  }
  
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/GetTopicInfo.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "GetTopicInfo";
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public TopicLoad getSpecificSearchEngineRequest()
  {
    return mTopicLoad;
  }

  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
}
