/*
 * Builds a request that removes a refinement configuration. One RefineConfigLoad is created with
 * the command and returned by both request getters. The command reports no content item, and
 * getFinalSearchEngineRequest rejects the request if its delete property was never set.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.adapter.exception.AdapterException;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.RefineConfigLoad;

public class RemoveRefinement 
extends BaseLoaderCommand
{
  RefineConfigLoad mRefineConfigLoad = new RefineConfigLoad();

  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/RemoveRefinement.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "RemoveRefinement";

  public String getCommandName()
  {
    return COMMAND_NAME;
  }

  @Override
  public boolean hasContentItem()
  {
    // Paired with getContentItem returning null, so the command never exposes an item.
    return false;
  }

  @Override
  public ContentItem getContentItem()
  {
    return null;
  }
  
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public RefineConfigLoad getSpecificSearchEngineRequest()
  {
    return mRefineConfigLoad;
  }

  @Override
  public SearchEngineRequest getFinalSearchEngineRequest()
    throws AdapterException
  {
    // The cast assumes the superclass result is a RefineConfigLoad.
    RefineConfigLoad cmd = 
      (RefineConfigLoad)super.getFinalSearchEngineRequest();
    // Only null is rejected, so any non-null delete value passes the check.
    if(cmd.getDelete() == null)
    {
      throw new AdapterException("Delete property missing from " + cmd);
    }
    return cmd;
  }
}
