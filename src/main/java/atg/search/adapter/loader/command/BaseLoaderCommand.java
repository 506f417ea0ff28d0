package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.adapter.content.ContentSourceReference;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.ContentSourcedLoaderCommand;
import atg.search.routing.command.SearchEngineRequest;

import java.io.Serializable;

/**
 * A abstract class for single content item loader commands.  It provides default
 * implementations for a number of methods in the ContentSourcedLoaderCommand
 * interface.
 */
public abstract class BaseLoaderCommand
  implements ContentSourcedLoaderCommand, Serializable {
  
  //-------------------------------------
  // class variables
  //-------------------------------------
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/BaseLoaderCommand.java#2 $$Change: 651448 $";

  //-------------------------------------
  // instance variables
  //-------------------------------------
  /** ContentSource object */
  transient ContentSourceReference mContentSource;

  /** The id of the TransactedCustomizationItemInfo which caused this */
  private String mCustomizationItemInfoId;

  //---------------------------------------
  /** Returns the source of the command */
  public ContentSourceReference getContentSource() {
    // The field is transient, so after deserialization this returns null until setContentSource is
    // called again.
    return mContentSource;
  } // end method

  //---------------------------------------
  /** Returns the id of the source of the command */
  public String getContentSourceId() {
    // Returns null instead of throwing when no source is set, as after deserialization.
    return mContentSource == null ? null : mContentSource.getId();
  } // end method

  //---------------------------------------
  /** Sets the source of the command */
  public void setContentSource(ContentSourceReference pContentSource) {
    mContentSource = pContentSource;
  } // end method

  //---------------------------------------
  /** Sets the id of the TransactedCustomizationItemInfo which caused this */
  public void setCustomizationItemInfoId(String pCustomizationItemInfoId) {
    // This class only stores and returns the id; it does not affect the request or toString.
    mCustomizationItemInfoId = pCustomizationItemInfoId;
  } // end method

  //---------------------------------------
  /** Returns the id of the TransactedCustomizationItemInfo which caused this */
  public String getCustomizationItemInfoId() {
    return mCustomizationItemInfoId;
  } // end method

  //---------------------------------------
  /**
   * Get the SearchEngineRequest to be sent to the search engine. Principally
   * for use by sub-classes.
   */
public abstract SearchEngineRequest getSearchEngineRequest();

  //---------------------------------------
  /**
   * Get the SearchEngineRequest to be sent to the search engine.
   */
public SearchEngineRequest getFinalSearchEngineRequest()
  throws AdapterException {
    // By default the request is passed on unchanged. Subclasses that fill in fields from a content
    // item override this and may throw AdapterException.
    return getSearchEngineRequest();
} // end method

  //---------------------------------------
  /**
   * Indicates if the command has a ContentItem
   */
public boolean hasContentItem() { return false; }

  //---------------------------------------
  /**
   * Return this command's ContentItem
   */
public ContentItem getContentItem() { return null; }

  //---------------------------------------
  public String toString() {
    // 1000 is only the initial capacity; the buffer grows when the request's text is longer.
    StringBuffer strbuf = new StringBuffer(1000);
    // Each optional part starts with ", ", so the output reads like "Command 'X' [, css=...]".
    strbuf.append("Command '" + getCommandName() + "' [");
    if (getContentSource() != null)
      strbuf.append(", css=").append(getContentSource());
    if (getContentItem() != null)
      strbuf.append(", contentItem=").append(getContentItem());
    // getSearchEngineRequest is called twice; the subclasses here return stored objects, so both
    // calls see the same request.
    if (getSearchEngineRequest() != null)
      strbuf.append(", searchEngineRequest=").append(getSearchEngineRequest());
    strbuf.append("]");
    return strbuf.toString();
  } // end method

} // end class
