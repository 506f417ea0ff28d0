package atg.search.adapter.loader.command;

import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.LanguageLoad;

/**
 * Loads languages
 */
public class AddLanguages
  extends CustomizationItemCommand {
  /** Class version string. */
  public static final String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/command/AddLanguages.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   * The name of this command.
   */
  static String sCommandName = "AddLanguages";

  //-------------------------------------
  /**
   * The LanguageLoad object.
   */
  LanguageLoad mLanguageLoad = new LanguageLoad();

  //-------------------------------------
  /**
   * Set the LanguageLoad.
   */
  public void setLanguageLoad(LanguageLoad pLanguageLoad) {
    // No null check: after a null is set, both request accessors return null and toString leaves
    // the request out.
    mLanguageLoad = pLanguageLoad;
  } // end method

  //-------------------------------------
  /**
   * Returns the name of this command.
   */
  public String getCommandName() {
    return sCommandName;
  } // end method

  //-------------------------------------
  /**
   * Returns the name of this command.
   */
  public static String getCommandNameStatic() {
    // Static so the name can be read without an instance; both accessors read the one shared
    // field.
    return sCommandName;
  } // end method

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public SearchEngineRequest getSearchEngineRequest() {
    // Delegates so that both accessors stay in step after setLanguageLoad replaces the request.
    return getSpecificSearchEngineRequest();
  } // end method

  //-------------------------------------
  /**
   * Return the configuration specific to this particular command.
   */
  public LanguageLoad getSpecificSearchEngineRequest() {
    return mLanguageLoad;
  } // end method
} // end class
