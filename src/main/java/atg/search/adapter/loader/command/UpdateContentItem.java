/*
 * Sends one content item to the search engine as an update. The item is passed to the
 * ContentItemCommand constructor, and createSearchEngineRequest supplies a fresh UpdateDocument.
 * getSpecificSearchEngineRequest casts the result of getSearchEngineRequest back to
 * UpdateDocument.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.UpdateDocument;

public class UpdateContentItem extends ContentItemCommand
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/UpdateContentItem.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "UpdateContentItem";
  
  public UpdateContentItem(ContentItem pContentItem)
  {
    super(pContentItem);
  }
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public UpdateDocument getSpecificSearchEngineRequest()
  {
    return (UpdateDocument) getSearchEngineRequest();
  }

  @Override
  protected SearchEngineRequest createSearchEngineRequest()
  {
    return new UpdateDocument();
  }
}
