package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.TopicLoad;

/**
 * Command to Add a single topic
 */
public class AddTopic
  extends CustomizationItemCommand {
  /** Class version string. */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/AddTopic.java#2 $$Change: 651448 $";

  /**
   * The name of this command.
   */
  public static final String COMMAND_NAME = "AddTopic";

  //-------------------------------------
  /**
   * The TopicLoad object.
   */
  TopicLoad mTopicLoad = new TopicLoad();

  //-------------------------------------
  /**
   * Returns the name of this command.
   */
  public String getCommandName() {
    // This command carries no content item; hasContentItem is false and getContentItem returns
    // null.
    return COMMAND_NAME;
  } // end method

  //-------------------------------------
  /**
   * Give the commanded no ContentItems
   */
public boolean hasContentItem() { return false; }

  //-------------------------------------
  /**
   * Give the commanded no ContentItems
   */
public ContentItem getContentItem() { return null; }

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public SearchEngineRequest getSearchEngineRequest() {
    // Overrides the null default of CustomizationItemCommand; without it,
    // getFinalSearchEngineRequest and toString would see no request.
    return getSpecificSearchEngineRequest();
  } // end method

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public TopicLoad getSpecificSearchEngineRequest() {
    // The same TopicLoad is returned for the command's lifetime, since there is no setter to
    // replace it.
    return mTopicLoad;
  } // end method
} // end class
