package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.TopicAssigner;

/**
 * This command assigns a topic to a document.
 */
public class AssignTopic
  extends BaseLoaderCommand {
  /** Class version string. */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/AssignTopic.java#2 $$Change: 651448 $";

  /**
   * The name of this command.
   */
  public static final String COMMAND_NAME = "AssignTopic";

  //-------------------------------------
  /**
   * TopicAssigner SearchEngineRequest object
   */
  TopicAssigner mTopicAssigner = new TopicAssigner();

  //-------------------------------------
  public TopicAssigner getTopicAssigner()
  {
    // Returns the live request object; changes made through it are what getSearchEngineRequest
    // hands out later.
    return mTopicAssigner;
  }

  /**
   * No null check: a null here makes both request accessors return null, and toString then leaves
   * the request out.
   */
  public void setTopicAssigner(TopicAssigner pTopicAssigner)
  {
    mTopicAssigner = pTopicAssigner;
  }

  //-------------------------------------
  /**
   * Returns the name of this command.
   */
  public String getCommandName() {
    // This command carries no content item, so hasContentItem is false and getContentItem returns
    // null.
    return COMMAND_NAME;
  } // end method

  //-------------------------------------
  /**
   * Give the commanded no ContentItems.
   */
public boolean hasContentItem() { return false; }

  //-------------------------------------
  /**
   * Give the commanded no ContentItems.
   */
public ContentItem getContentItem() { return null; }

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public TopicAssigner getSpecificSearchEngineRequest() {
    return mTopicAssigner;
  } // end method

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public SearchEngineRequest getSearchEngineRequest() {
    // Delegates so that an assigner replaced by setTopicAssigner is seen by both accessors.
    return getSpecificSearchEngineRequest();
  } // end method

} // end class
