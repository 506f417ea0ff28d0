/*
 * Typed enumeration of customization kinds built on the Enum base class, where each constant
 * carries a display name, an explicit ordinal and a pre flag. Static lookups by name or by ordinal
 * go through the base class lookup on one constant. A static block registers plain and
 * locale-aware property editors, so bean tooling can turn a text value into a CustomizationType.
 * The nested editors only name this class; the conversion comes from their parents.
 */
package atg.search.adapter.customization;

import atg.beans.LocalePropertyEditorManager;

import java.beans.PropertyEditorManager;

/**
 * Enumerates the types of CustomizationData that can
 * be configured in the SearchServer.
 * 
 */

public class CustomizationType extends atg.core.util.Enum {
  //-------------------------------------
  // Constants
  //-------------------------------------
	public static final String CLASS_VERSION =
		"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationType.java#2 $$Change: 651448 $";


	//-------------------------------------
	// Member variables
	//-------------------------------------
	private boolean mPre;
	
	//-------------------------------------
	// Constructor
	//-------------------------------------
	private CustomizationType(String enumName, int ordinalVal, boolean pre) {
	  super(enumName, ordinalVal);
	  mPre = pre;
	}


    /**
     * Ordinals are given explicitly and run 0 to 5 then 7 to 11, with 6 unused; getEnumFromInt and
     * getIntValue use these numbers, so changing one changes how stored integers map back to
     * constants.
     */
    public static final CustomizationType LANGUAGE_CONFIGURATION = new CustomizationType("Language Configuration", 0, true);
    public static final CustomizationType PREFERRED_ANSWERS = new CustomizationType("Preferred Answers", 1, false);
    public static final CustomizationType QUERY_RULES = new CustomizationType("Query Rules", 2, false);
    public static final CustomizationType REFINEMENT_CONFIGURATION = new CustomizationType("Refinement Configuration", 3, false);
    public static final CustomizationType TERM_WEIGHTS = new CustomizationType("Term Weights", 4, true);
    public static final CustomizationType DICTIONARY = new CustomizationType("Dictionary", 5, true);

    public static final CustomizationType TOPIC_SET = new CustomizationType("Topic Set", 7, false);
    public static final CustomizationType AUXILIARY_DATA = new CustomizationType("Auxiliary Data", 8, false);
    public static final CustomizationType RANK_CONFIG = new CustomizationType("Rank Config", 9, false);
    public static final CustomizationType PROJECT_TEXT_PROCESSING_OPTIONS = new CustomizationType("Project Text Processing Options", 10, true);
    public static final CustomizationType CONTENT_SET_TEXT_PROCESSING_OPTIONS = new CustomizationType("Content Set Text Processing Options", 11, true);

	
	/**
	 * Registers the property editors for this type.
	 */
	static {
		// Runs when the class initializes, after the constants above, which are created first in
		// textual order.
		PropertyEditorManager.registerEditor(CustomizationType.class, PropertyTypeEditor.class);
		LocalePropertyEditorManager.registerEditor(CustomizationType.class, LocalePropertyTypeEditor.class);
	}
	
	/**
	 * Property editor that maps string values to CustomizationType constants.
	 * The parent class provides the mapping; this class only supplies the enum class.
	 */
	public static class PropertyTypeEditor extends atg.core.util.Enum.EnumEditor {
		public static final String CLASS_VERSION =
			"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationType.java#2 $$Change: 651448 $";
	
		
		// The enum class edited by this editor.
		public Class getEnumClass(){
			return CustomizationType.class;
		}
	}

	
	public static class LocalePropertyTypeEditor extends atg.core.util.Enum.LocaleEnumEditor {
		public static final String CLASS_VERSION =
			"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/customization/CustomizationType.java#2 $$Change: 651448 $";
	
		
		// The enum class edited by this editor.
		public Class getEnumClass(){
			return CustomizationType.class;
		}
	}

  public static CustomizationType getEnumFromString(String pString) {
    if (pString == null) {
      return null;
    } else {
      // lookup is an instance method of the Enum base, so a constant, TOPIC_SET here, serves as
      // receiver and the result is cast back; a null name returns null without calling it.
      return (CustomizationType) TOPIC_SET.lookup(pString);
    }
  }

  public static CustomizationType getEnumFromInt(int pOrdinal) {
    // No null guard is needed since the argument is a primitive int.
    return (CustomizationType) TOPIC_SET.lookup(pOrdinal);
	}


  /**
   * Returns the explicit ordinal: TOPIC_SET is the seventh constant declared yet returns 7, not 6.
   */
  public int getIntValue() {
    return getOrdinal();
  }

  /**
   * True for LANGUAGE_CONFIGURATION, TERM_WEIGHTS, DICTIONARY and the two text processing option
   * types, false for the rest.
   */
  public boolean isPre() {
    return mPre;
  }
}
