/*
 * Asks for index partition information by wrapping one MemMapInfo that is created with the
 * command. getSearchEngineRequest delegates to getSpecificSearchEngineRequest, so both return the
 * same instance, and changes made through the typed getter show in the generic one.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.MemMapInfo;

public class GetIndexPartitionInfo 
  extends BaseLoaderCommand
{
  MemMapInfo mMemMapInfo = new MemMapInfo();
  
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/GetIndexPartitionInfo.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "GetIndexPartitionInfo";
  
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  public MemMapInfo getSpecificSearchEngineRequest()
  {
    return mMemMapInfo;
  }
 
  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }

}
