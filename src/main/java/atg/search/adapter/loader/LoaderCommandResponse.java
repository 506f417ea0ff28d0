package atg.search.adapter.loader;

import atg.search.routing.command.SearchEngineCommandResponse;

/**
 *
 * The response from a LoaderCommand when a sent through the acquisition pipeline, that is,
 * the success or failure code along with the final data to be sent to the search engine. 
 * Note that the LoaderCommand returned by getLoaderCommand() may not be the one
 * that was sent through the pipeline.
 * 
 * <p>If the LoaderCommand was sent to the search engine (via the search engine router),
 * then the response code will indicate success or failure. 
 */
public interface LoaderCommandResponse {
	public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/LoaderCommandResponse.java#2 $$Change: 651448 $";

  /**
   * Starts as EInitial in LoaderCommandResponseImpl. An EQueued code should not count against the
   * acquisition's success.
   */
  public LoaderCommandResponseCode getResponseCode();
  
  /**
   * @param pResponseCode The responseCode to set.
   */
  public void setResponseCode(LoaderCommandResponseCode pResponseCode);
  
  /**
   * 
   * @return The final LoaderCommandResponse, if one has been set. 
   */
  public LoaderCommandResponse getFinalResponse();
  
  /**
   * 
   * @return The final loader command. If the command was sent to the search engine 
   * router, then this method returns the same LoaderCommand as the input.  
   * 
   */
  public LoaderCommand getLoaderCommand();
  
  /**
   * Store an attribute with the reponse, so that sub-components in the search engine
   * router can set meta data used by other objects. 
   *   
   * @param pKey
   * @param pValue
   */
  public void setAttribute(String pKey, Object pValue);
  
  /**
   * Keys are shared by every router sub-component that writes to this response, so each component
   * needs distinct key names.
   */
  public Object getAttribute(String pKey);

  /**
   * Kept apart from getFinalResponse, which holds a LoaderCommandResponse rather than the router's
   * reply.
   */
  public void setSearchEngineCommandResponse(SearchEngineCommandResponse pResponse);
  
  /**
   * This is the search engine router's response. 
   * 
   * @return The search engine command response.
   */
  public SearchEngineCommandResponse getSearchEngineCommandResponse();

}
