package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.SearchEngineRequest;

/**
 * A abstract class for single customzation item loader commands.  It provides default
 * implementations for a number of methods in the LoaderCommand
 * interface.
 */
public abstract class CustomizationItemCommand
  extends BaseLoaderCommand {
  
  //-------------------------------------
  // class variables
  //-------------------------------------
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/CustomizationItemCommand.java#2 $$Change: 651448 $";

  
  /**
   * All four default to 0 or null. equals needs the adapter id, customization id and type to be
   * set; if any is null, it returns false against another customization command.
   */
  private long  mTimestamp;
  private String mCustomizationAdapterId;
  private String mCustomizationId;
  private CustomizationType mCustomizationType;

  //---------------------------------------
  /** Returns the timestamp of the command */
  public long getTimestamp() {
    return mTimestamp;
  } // end method

  //---------------------------------------
  /** Sets the timestamp of the command */
  public void setTimestamp(long pTimestamp) {
    mTimestamp = pTimestamp;
  } // end method

  //---------------------------------------
  /** Returns the CustomizationAdapter instance  id */
  public String getCustomizationAdapterId() {
    return mCustomizationAdapterId;
  } // end method

  //---------------------------------------
  /** Sets the id of the CustomizationAdapter instance */
  public void setCustomizationAdapterId (String pCustomizationAdapterId) {
    mCustomizationAdapterId = pCustomizationAdapterId;
  } // end method

  //---------------------------------------
  /** Returns the id of the customization item */
  public String getCustomizationId() {
    return mCustomizationId;
  } // end method

  //---------------------------------------
  /** Sets the id of the customization item */
  public void setCustomizationId(String pCustomizationId) {
    mCustomizationId = pCustomizationId;
  } // end method
  
  //---------------------------------------
  /** Returns the type of the Customization command */
  public CustomizationType getCustomizationType() {
    return mCustomizationType;
  } // end method

  //---------------------------------------
  /** Sets the type of the Customization command */
  public void setCustomizationType(CustomizationType pCustomizationType) {
    mCustomizationType = pCustomizationType;
  } // end method

  /**
   * Returns null - every customization item command needs to overwrite this method
   */
  public SearchEngineRequest getSearchEngineRequest() {
    // Left null here; toString then leaves the request out. Subclasses return their own request.
    return null;
  }

  /**
   * Equality is based on customization adapter id, customization id and type.
   */
  public boolean equals (Object pObj) {
    // Objects that are not customization commands fall back to the inherited equals.
    if (pObj instanceof CustomizationItemCommand) {
      CustomizationItemCommand cmd = (CustomizationItemCommand) pObj;
      // Timestamp and customization item info id are not compared, so commands for the same item
      // at different times are equal.
      return getCustomizationAdapterId() != null &&
        getCustomizationId() != null &&
        getCustomizationType() != null &&
        getCustomizationType().equals(cmd.getCustomizationType()) &&
        getCustomizationAdapterId().equals(cmd.getCustomizationAdapterId()) &&
        getCustomizationId().equals(cmd.getCustomizationId());
    }
    else
      return super.equals(pObj);
  }

} // end class
