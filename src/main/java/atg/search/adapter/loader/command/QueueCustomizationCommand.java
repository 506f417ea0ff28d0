package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentSourceReference;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.ContentSourcedLoaderCommand;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.routing.command.SearchEngineRequest;

public class QueueCustomizationCommand 
  extends BaseLoaderCommand
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/QueueCustomizationCommand.java#2 $$Change: 651448 $";

  CustomizationType mCustomizationType;
  LoaderCommand mQueuedCommand;
  
  public void setCustomizationType(CustomizationType pCustomizationType)
  {
    mCustomizationType = pCustomizationType;
  }

  public CustomizationType getCustomizationType()
  {
    return mCustomizationType;
  }

  /**
   * Set the LoaderCommand to be queued
   * @param pQueuedCommand the command queued
   */
  public void setQueuedCommand(LoaderCommand pQueuedCommand)
  {
    mQueuedCommand = pQueuedCommand;
  }

  /**
   * Returns the LoaderCommand to be queued
   * @return the LoaderCommand to be queued
   * @see #setQueuedCommand
   */
  public LoaderCommand getQueuedCommand()
  {
    return mQueuedCommand;
  }

  /**
   * Sets the source on this command and, when non-null, on the queued command if it accepts one.
   * Set the queued command first; one set afterwards does not receive the source.
   */
  public void setContentSourceSet(ContentSourceReference pContent)
  {
    super.setContentSource(pContent);
    if ((pContent!=null) && (mQueuedCommand instanceof ContentSourcedLoaderCommand))
    {
      ((ContentSourcedLoaderCommand)mQueuedCommand).setContentSource(pContent);
    }
  }

  /**
   * Sets the source on this command and on the queued command.
   * @see #setContentSourceSet
   */
  public void setContentSource(ContentSourceReference pContent)
  {
    setContentSourceSet(pContent);
  }

  /**
   * Returns null: this command only holds another command for a customization type and builds no
   * search engine request itself.
   */
  @Override
  public SearchEngineRequest getSearchEngineRequest()
  {
    // This command has no search engine request
    return null;
  }

  public String getCommandName()
  {
    return "QueueCustomizationCommand";
  }
}
