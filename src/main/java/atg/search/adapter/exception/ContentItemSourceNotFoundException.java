package atg.search.adapter.exception;

/**
 *  This exception indicates that the content source for the content item
 * cannot be found.
 */
public class ContentItemSourceNotFoundException extends AdapterException {
 /**
  * Thrown when a content item's source cannot be found; callers can tell it apart from other
  * AdapterException failures by type.
  */
 public final static String      CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/exception/ContentItemSourceNotFoundException.java#2 $$Change: 651448 $";

  /**
   * Takes no message or cause, so logs show only the class name.
   */
  public ContentItemSourceNotFoundException() {

  }

  /**
   * @param aMessage
   */
  public ContentItemSourceNotFoundException(String aMessage) {
    super(aMessage);
  }
  
 /**
   * @param aMessage
   * @param aRootCause
   */
  public ContentItemSourceNotFoundException(String aMessage, Throwable aRootCause) {
    super(aMessage, aRootCause);
  }
  /**
   * @param aRootCause
   */
  public ContentItemSourceNotFoundException(Throwable aRootCause) {
    super(aRootCause);
  }

}
