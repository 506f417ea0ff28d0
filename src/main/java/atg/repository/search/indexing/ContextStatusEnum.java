package atg.repository.search.indexing;

import atg.beans.LocalePropertyEditorManager;
import atg.core.util.Enum;

import java.beans.PropertyEditorManager;

/**
 * <p> Defines the status of an indexing operation.
 */
  
public class ContextStatusEnum extends Enum
{

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextStatusEnum.java#2 $$Change: 651448 $";

  //-------------------------------------
  
/**
 * the constant used to specify unknown status for a operation
 */
  public static final ContextStatusEnum UNKNOWN = new ContextStatusEnum("unknown", -1);

 /**
  * the constant used to specify status as Running
  */
  public static final ContextStatusEnum RUNNING = new ContextStatusEnum("running", 0);

 /**
  * the constant used to specify status as Canceling
  */
  public static final ContextStatusEnum CANCELING = new ContextStatusEnum("canceling", 1);

 /**
  * the constant used to specify status as Committing
  */
  public static final ContextStatusEnum COMMITTING = new ContextStatusEnum("committing", 2);
  
 /**
  * the constant used to specify status as Starting
  */
  public static final ContextStatusEnum STARTING = new ContextStatusEnum("starting", 3);
  
 //-------------------------------------
 /**
  * private constructor to create ContextStatusEnum value
  * @param pName
  * @param ordinal
  */
  private ContextStatusEnum(String pName, int ordinal)
  {
    // Ordinals run from -1 for UNKNOWN to 3 for STARTING. They do not follow lifecycle order,
    // since a Context begins in STARTING yet that has the highest value.
    super(pName, ordinal);
  }

  //-------------------------------------
 /**
  * @beaninfo
  *   PropertyEditor: atg.repository.search.indexing.ContextStatusEnum.PropertyTypeEditor
  */
  public static class PropertyTypeEditor extends Enum.EnumEditor 
  {
    //-------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION = 
      "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextStatusEnum.java#2 $$Change: 651448 $";

    public Class getEnumClass()
     {
       // Tells the shared enum editor which class to convert values to and from.
       return ContextStatusEnum.class;
     }
  }

  //-------------------------------------
  /**
   * @return The integer value associated with this instance. 
   */
  public int getIntValue()
     {
       // Same as the ordinal, e.g. RUNNING gives 0 and UNKNOWN gives -1.
       return getOrdinal();
     }

  //-------------------------------------
  /**
   * The locale property type editor to get STATUS strings according to the localized locales.
   * @beaninfo
   *   PropertyEditor: atg.repository.search.indexing.ContextStatusEnum.LocalePropertyTypeEditor
   */
  public static class LocalePropertyTypeEditor extends Enum.LocaleEnumEditor 
  {
    //-------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION = 
      "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextStatusEnum.java#2 $$Change: 651448 $";
    public Class getEnumClass()
    {
      return ContextStatusEnum.class;
    }
  }

  //-------------------------------------
  /**
   * Register appropriate property editors in the static init
   */
  static
    {
    //-------------------------------------------
    // Enumerated value Editors
    //-------------------------------------------
    PropertyEditorManager.registerEditor(atg.repository.search.indexing.ContextStatusEnum.class,
                                         atg.repository.search.indexing.ContextStatusEnum.PropertyTypeEditor.class);
   // Create LocalePropertyEditors for locale 
    LocalePropertyEditorManager.registerEditor(atg.repository.search.indexing.ContextStatusEnum.class,
                         atg.repository.search.indexing.ContextStatusEnum.LocalePropertyTypeEditor.class);
  }
  
  /** 
   * Given a string, returns the matching enumeration for it.
   * @param pString The string to convert into an enumeration value.
   */
  public static ContextStatusEnum getEnumFromString( String pString )
  {
    // Null input returns null, not UNKNOWN.
    if( pString == null ) {
      return null;
    }
    
    // Names are the lowercase strings given to the constructor, such as "canceling" for CANCELING.
    return (ContextStatusEnum) ContextStatusEnum.UNKNOWN.lookup( pString );
  }
  
    /**
     * Takes the value returned by getIntValue, e.g. 2 for COMMITTING.
     */
    public static ContextStatusEnum getEnumFromInt( int pInt) {
      return (ContextStatusEnum)ContextStatusEnum.UNKNOWN.lookup(pInt);
    }

}
