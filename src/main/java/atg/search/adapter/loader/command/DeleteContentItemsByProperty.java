/*
 * Builds a delete request for content items chosen by conditions rather than by one item. The
 * constructor creates a single UpdateDocument flagged as a delete, and both request getters hand
 * back that same object. getFinalSearchEngineRequest refuses to release it unless conditional
 * deletes have been attached to it.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.exception.AdapterException;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.UpdateDocument;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeleteContentItemsByProperty extends BaseLoaderCommand
{

  /**
   * Created once per command and shared by every getter, so conditions added through
   * getSpecificSearchEngineRequest are part of the final request.
   */
  UpdateDocument mUpdateDocument;
  Map mDeletionProperties = new LinkedHashMap();
  
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/DeleteContentItemsByProperty.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "DeleteContentItemsByProperty";
  
  public DeleteContentItemsByProperty()
  {
    mUpdateDocument = new UpdateDocument();
    mUpdateDocument.setDelete(Boolean.TRUE);
  }
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }

  @Override
  public boolean hasContentItem()
  {
    // No single content item backs this command, because the conditional deletes pick the items.
    return false;
  }

  public UpdateDocument getSpecificSearchEngineRequest()
  {
    return mUpdateDocument;
  }

  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }

  @Override
  public SearchEngineRequest getFinalSearchEngineRequest()
    throws AdapterException
  {
    // The cast assumes the superclass result is an UpdateDocument.
    UpdateDocument cmd = (UpdateDocument)super.getFinalSearchEngineRequest();
    // A null list and an empty list are both rejected, so a delete with no conditions is never
    // returned.
    if(cmd.getConditionalDeletes() == null || cmd.getConditionalDeletes().size() == 0)
    {
      throw new AdapterException("No conditional deletes defined on " + cmd);
    }
    return cmd;
  }

}
