package atg.search.adapter.exception;

import atg.core.exception.ContainerException;

/**
 * CustomizationItemNotFoundException.
 * 
 *  This exception reports that a customization item could not be found.
 */
public class CustomizationItemNotFoundException extends ContainerException {

  public final static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/exception/CustomizationItemNotFoundException.java#2 $$Change: 651448 $";

  /**
   * @return the customizationItemId
   */
  public String getCustomizationItemId() {
    return mCustomizationItemId;
  }

  /**
   * @param pCustomizationItemId The customizationItemId to set.
   */
  public void setCustomizationItemId(String pCustomizationItemId) {
    mCustomizationItemId = pCustomizationItemId;
  }

  private String mCustomizationItemId;

  public CustomizationItemNotFoundException(String msg, Throwable cause, String pCustomizationItemId) {
    super(msg, cause);
    // Only this constructor records the id; with the others the message ends in
    // customizationItemId=null unless the setter is called.
    setCustomizationItemId(pCustomizationItemId);
  }

  public CustomizationItemNotFoundException(String msg, Throwable cause) {
    super(msg, cause);
  }
  
  public CustomizationItemNotFoundException(Throwable cause) {
    super(cause);
  }
  
  public CustomizationItemNotFoundException(String msg) {
    super(msg);
  }

  /**
   * Appends the customization item id to the message.
   * 
   * @see atg.core.exception.ContainerException#getMessage()
   */
  public String getMessage() {
    // The suffix is added on every call rather than stored, so repeated calls never pile it up;
    // "load failed" with id ci42 gives "load failed, customizationItemId=ci42".
    return super.getMessage()+", customizationItemId="+
      getCustomizationItemId();
  }

}
