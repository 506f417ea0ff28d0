/*
 * A marker command that carries only a CustomizationType. It sends nothing to the search engine,
 * since getSearchEngineRequest always returns null. Its name is returned as a literal instead of a
 * COMMAND_NAME constant.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.SearchEngineRequest;

public class FinishCustomizationType
  extends BaseLoaderCommand 
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/FinishCustomizationType.java#2 $$Change: 651448 $";

  /**
   * Null until setCustomizationType is called.
   */
  CustomizationType mCustomizationType;

  public void setCustomizationType(CustomizationType pCustomizationType)
  {
    mCustomizationType = pCustomizationType;
  }

  public CustomizationType getCustomizationType()
  {
    return mCustomizationType;
  }

  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    // This command has no search engine request
    return null;
  }

  public String getCommandName()
  {
    return "FinishCustomizationType";
  }
}
