package atg.search.adapter.loader;

import atg.search.adapter.content.ContentItem;
import atg.search.adapter.exception.AdapterException;
import atg.search.routing.command.SearchEngineRequest;

/**
 *
 * A LoaderCommand is a command that acts as a container for a content item and
 * the associated loader commands. There is an acquisition strategy that loops through
 * a set of disparate content items and sends them through the loader pipeline to get
 * the request/command object that is to be used to send the content to the search engine.
 */
public interface LoaderCommand {
	/**
	 * getSearchEngineRequest may return a request the loaders still change. Send the one from
	 * getFinalSearchEngineRequest instead, which may throw AdapterException once the source and
	 * destination index ids are settled. AcquireSessionProxy looks for file content to internalize
	 * in getSearchEngineRequest, not in the final request.
	 */
	public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/LoaderCommand.java#2 $$Change: 651448 $";

  /**
   * 
   * @return A string describing the command, typically the unqualified name of the implementing class.
   */
  public String getCommandName();
  
  /**
   * 
   * @return True is a content item has been set. 
   */
  public boolean hasContentItem();
  
  /**
   * 
   * @return the ContentItem associated to the command. 
   */
  public ContentItem getContentItem();
  
  /**
   * Sometines a LoaderCommand has access to the actual data that should be sent
   * to the search engine. This request represents one possible way to send that
   * method after all of the propagate commands have executed.
   * 
   * This data could be set by a loader before the pre-commit actions are called.
   * 
   * @return The request to be sent to the search engine, after the propagate and commit phasea.
   */
  public SearchEngineRequest getSearchEngineRequest();
  
  /**
   * In general, the SearchEngineRequest for a particular LoaderCommand is not finalized until after the
   * loaders have run. Furthermore, after these loaders have run, the concrete LoaderCommand subclasses have
   * finalized the source and destination index ids. For example, the LoaderCommand could be a DeleteRecordCommand
   * that was for a previous version of the index. Then this LoaderCommand could be tagged to write to the next
   * to the latest version of the current index. 
   * 
   * In the case of the delete with the previous version, there would be a preloader which would 
   * tag the delete for the next index, but there could be no preloaders that write to the index
   * for which the document was never part of the content source.
   * 
   * @return The final search engine request. 
   */
  public SearchEngineRequest getFinalSearchEngineRequest() throws AdapterException;
  
  public String getContentSourceId();
  
}
