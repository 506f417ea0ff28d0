/*
 * Carries text processing Options and a content-level flag as plain properties instead of as a
 * search engine request. getSearchEngineRequest and createSearchEngineRequest both return null.
 * getSpecificSearchEngineRequest delegates to getSearchEngineRequest, so it returns null as well.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.Options;

public class SetTextProcessingOptions 
  extends CustomizationItemCommand
{
  /**
   * Null until setOptions is called, because no default Options object is created.
   */
  Options mOptions;
  /**
   * Defaults to false, so the options are not content level unless setContentLevelTPO(true) is
   * called.
   */
  boolean mContentLevelTPO;

  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/SetTextProcessingOptions.java#2 $$Change: 651448 $";
  public static final String COMMAND_NAME = "SetTextProcessingOptions";

  public void setOptions(Options pOptions)
  {
    mOptions = pOptions;
  }

  public Options getOptions()
  {
    return mOptions;
  }
  
  /**
   * Indicates whether these text processing options are content level.
   * 
   * @return true if the options are content level
   */
  public boolean isContentLevelTPO()
  {
    return mContentLevelTPO;
  }

  public void setContentLevelTPO(boolean pContentLevelTPO)
  {
    mContentLevelTPO = pContentLevelTPO;
  }
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }

  public SearchEngineRequest getSpecificSearchEngineRequest()
  {
    return getSearchEngineRequest();
  }

  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    // NoOp
    return null;
  }

  protected SearchEngineRequest createSearchEngineRequest()
  {
    // NoOp
    return null;
  }
}
