package atg.search.adapter.loader;

import atg.search.routing.command.SearchEngineCommandResponse;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Standard implementation of the LoaderCommandResponse. Note that mLoaderCommand
 * may not be that same LoaderCommand instance as the one sent through the
 * acquisition strategy. See LoaderCommandResponse for more details.
 */
public class LoaderCommandResponseImpl implements LoaderCommandResponse,
  Serializable {
  public final static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/LoaderCommandResponseImpl.java#2 $$Change: 651448 $";

  /**
   * The final command to be actually sent to the search engine router. 
   */
  LoaderCommand mLoaderCommand;

  /**
   * The final response, returned by getFinalResponse(); null if none has been set.
   */
  LoaderCommandResponse mLoaderCommandResponse;
  
  /**
   * Keys are unique, so a repeated setAttribute overwrites the earlier value. A missing key and a
   * stored null both read back as null, and access is not synchronized. If this response is
   * serialized, every attribute value, the command and mResponseData must be serializable too, or
   * writing fails with NotSerializableException.
   */
  HashMap mAttributes = new HashMap();
  
  SearchEngineCommandResponse mSearchEngineCommandResponse;
  
  /**
   * Completion code.
   * 
   */
  LoaderCommandResponseCode mResponseCode;

  public LoaderCommandResponseCode getResponseCode() {
    return mResponseCode;
  }

  /**
   * @param pResponseCode The responseCode to set.
   */
  public void setResponseCode(LoaderCommandResponseCode pResponseCode) {
    mResponseCode = pResponseCode;
  }

  /**
   * Null unless mLoaderCommandResponse is assigned directly; there is no setter, so only code in
   * this package can set it.
   */
  public LoaderCommandResponse getFinalResponse() {
    return mLoaderCommandResponse;
  }

  public LoaderCommand getLoaderCommand() {
    return mLoaderCommand;
  }
 
  public void setSearchEngineCommandResponse(SearchEngineCommandResponse pSearchEngineCommandResponse) {
    mSearchEngineCommandResponse = pSearchEngineCommandResponse;
  }
  public SearchEngineCommandResponse getSearchEngineCommandResponse() {
    return mSearchEngineCommandResponse;
  }
  
  /**
   * Not part of LoaderCommandResponse; it can be reached only through this class.
   */
  Object mResponseData = null;
  /**
   * @return the responseData
   */
  public Object getResponseData() {
    return mResponseData;
  }

  /**
   * @param pResponseData the responseData to set
   */
  public void setResponseData(Object pResponseData) {
    this.mResponseData = pResponseData;
  }

  /**
   * Standard constructor. 
   * 
   * @param pCommand
   */
  public LoaderCommandResponseImpl(LoaderCommand pCommand) {
    mLoaderCommand = pCommand;
    // Every response starts as EInitial, and the code changes only through setResponseCode.
    mResponseCode = LoaderCommandResponseCode.EInitial;

  }
  
  /**
   * @see atg.search.adapter.loader.LoaderCommandResponse#setAttribute(java.lang.String, java.lang.Object)
   */
  public void setAttribute(String pKey, Object pValue) {
    mAttributes.put(pKey, pValue);
  }

  /**
   * @see atg.search.adapter.loader.LoaderCommandResponse#getAttribute(java.lang.String)
   */
  public Object getAttribute(String pKey) {
    return mAttributes.get(pKey);
  }


}
