/*
 * Wraps one DeleteDocset request that is created with the command. Both getSearchEngineRequest and
 * getSpecificSearchEngineRequest return that same instance, so anything set through the typed
 * getter is what the generic getter hands out.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.DeleteDocset;

public class DeleteContentSet extends BaseLoaderCommand      
{
  DeleteDocset mDeleteDocset = new DeleteDocset();
  
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/DeleteContentSet.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "DeleteContentSet";

  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public DeleteDocset getSpecificSearchEngineRequest()
  {
    return mDeleteDocset;
  }

  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
}
