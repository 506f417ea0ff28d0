package atg.search.adapter.loader.command;

/**
 * Base class for commands that commit an index.
 */
public abstract class CommitIndex
extends BaseLoaderCommand {
  //---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/CommitIndex.java#2 $$Change: 651448 $";

  /** The name of this command */
  public static final String COMMAND_NAME = "CommitIndex";

  //---------------------------------------
  /** Returns the name of this command */
  public String getCommandName() {
    // Every subclass shares this name unless it overrides it; getSearchEngineRequest stays
    // abstract here.
    return COMMAND_NAME;
  } // end method

} // end class
