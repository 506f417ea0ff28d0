package atg.repository.search.indexing.specifier;

import atg.beans.LocalePropertyEditorManager;
import atg.core.util.Enum;

import java.beans.PropertyEditorManager;

/**
 * <p> Defines the type of an output property. The name of a type is the
 * word used for it in the definition file and in the name of a written
 * meta property, e.g. "string" in "atg:string:brand".
 */

public class PropertyTypeEnum extends Enum
{

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id$";

  //-------------------------------------

 /**
  * the constant for a property whose type is not written
  */
  public static final PropertyTypeEnum IGNORE = new PropertyTypeEnum("ignore", -1);

 /**
  * the constant for a property of unknown type
  */
  public static final PropertyTypeEnum UNKNOWN = new PropertyTypeEnum("unknown", 0);

 /**
  * the constant for a boolean property
  */
  public static final PropertyTypeEnum BOOLEAN = new PropertyTypeEnum("boolean", 1);

 /**
  * the constant for a date property
  */
  public static final PropertyTypeEnum DATE = new PropertyTypeEnum("date", 2);

 /**
  * the constant for an enumerated property
  */
  public static final PropertyTypeEnum ENUM = new PropertyTypeEnum("enum", 3);

 /**
  * the constant for a floating point property
  */
  public static final PropertyTypeEnum FLOAT = new PropertyTypeEnum("float", 4);

 /**
  * the constant for an integer property
  */
  public static final PropertyTypeEnum INTEGER = new PropertyTypeEnum("integer", 5);

 /**
  * the constant for a string property
  */
  public static final PropertyTypeEnum STRING = new PropertyTypeEnum("string", 6);

 /**
  * the constant for a text property
  */
  public static final PropertyTypeEnum TEXT = new PropertyTypeEnum("text", 7);

 //-------------------------------------
 /**
  * private constructor to create PropertyTypeEnum value
  * @param pName
  * @param ordinal
  */
  private PropertyTypeEnum(String pName, int ordinal)
  {
    super(pName, ordinal);
  }

  //-------------------------------------
 /**
  * @beaninfo
  *   PropertyEditor: atg.repository.search.indexing.specifier.PropertyTypeEnum.PropertyTypeEditor
  */
  public static class PropertyTypeEditor extends Enum.EnumEditor
  {
    //-------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION = "$Id$";

    public Class getEnumClass()
     {
       return PropertyTypeEnum.class;
     }
  }

  //-------------------------------------
  /**
   * @return The integer value associated with this instance.
   */
  public int getIntValue()
     {
       return getOrdinal();
     }

  //-------------------------------------
  /**
   * The locale property type editor to get type strings according to the localized locales.
   * @beaninfo
   *   PropertyEditor: atg.repository.search.indexing.specifier.PropertyTypeEnum.LocalePropertyTypeEditor
   */
  public static class LocalePropertyTypeEditor extends Enum.LocaleEnumEditor
  {
    //-------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION = "$Id$";

    public Class getEnumClass()
    {
      return PropertyTypeEnum.class;
    }
  }

  //-------------------------------------
  /**
   * Register appropriate property editors in the static init
   */
  static
    {
    PropertyEditorManager.registerEditor(PropertyTypeEnum.class, PropertyTypeEditor.class);
    LocalePropertyEditorManager.registerEditor(PropertyTypeEnum.class, LocalePropertyTypeEditor.class);
  }

  /**
   * Given a type name, returns the matching enumeration for it, or UNKNOWN
   * if the name is no type.
   * @param pString The string to convert into an enumeration value.
   */
  public static PropertyTypeEnum getEnumFromString( String pString )
  {
    // A missing type stays null; the output property turns it into UNKNOWN.
    if( pString == null ) {
      return null;
    }

    PropertyTypeEnum result = (PropertyTypeEnum) PropertyTypeEnum.UNKNOWN.lookup( pString );

    return (result == null) ? UNKNOWN : result;
  }

  /**
   * Takes the value returned by getIntValue, e.g. 6 for STRING.
   */
  public static PropertyTypeEnum getEnumFromInt( int pInt) {
    return (PropertyTypeEnum)PropertyTypeEnum.UNKNOWN.lookup(pInt);
  }

}
