/*
 * A loader command, not a customization item command, that wraps one FAQNormalize created with the
 * command. getSearchEngineRequest forwards to getSpecificSearchEngineRequest, so both return the
 * same instance, and settings made on the typed object are what the generic getter returns.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.FAQNormalize;

public class NormalizeFAQ
extends BaseLoaderCommand
{
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/NormalizeFAQ.java#2 $$Change: 651448 $";
  FAQNormalize mNormalize = new FAQNormalize();
  
  public static final String COMMAND_NAME = "NormalizeFAQ";
  
  public String getCommandName()
  {
    return COMMAND_NAME;
  }
  
  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    return getSpecificSearchEngineRequest();
  }
  
  public FAQNormalize getSpecificSearchEngineRequest()
  {
    return mNormalize;
  }

}
