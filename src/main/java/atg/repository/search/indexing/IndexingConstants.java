package atg.repository.search.indexing;

import atg.repository.search.indexing.specifier.PropertyTypeEnum;

/**
 * Constants to be used through the indexing subsystem.
 */
public interface IndexingConstants {

  /**
   * Fields of an interface are implicitly public static final, so implementing classes can use
   * these names unqualified. The PROP_TYPE constants below are the same PropertyTypeEnum instances
   * under shorter names, so comparing against either gives the same result.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IndexingConstants.java#2 $$Change: 651448 $";

  // -------------------------------------
  // Public Propertymanager constants.
  // -------------------------------------

  /**
   * The default formatter key to be used when there is only one locale or
   * no locale components are found.
   */
  public static final String DEFAULT_FORMATTER_KEY = ".";

  // -------------------------------------
  // Repository Property Type Constants
  // -------------------------------------

  /**
   * Type Constant of unknown property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_UNKNOWN = PropertyTypeEnum.UNKNOWN;

  /**
   * Type Constant of boolean property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_BOOLEAN = PropertyTypeEnum.BOOLEAN;

  /**
   * Type Constant of date property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_DATE = PropertyTypeEnum.DATE;

  /**
   * Type Constant of enum property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_ENUM = PropertyTypeEnum.ENUM;

  /**
   * Type Constant of float property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_FLOAT = PropertyTypeEnum.FLOAT;

  /**
   * Type Constant of integer property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_INTEGER = PropertyTypeEnum.INTEGER;

  /**
   * Type Constant of string property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_STRING = PropertyTypeEnum.STRING;

  /**
   * Type Constant of text property type subtypes used by the {@link atg.repository.Repository Repository}.
   **/
  public static final PropertyTypeEnum PROP_TYPE_TEXT = PropertyTypeEnum.TEXT;

  // -------------------------------------
  // Context to output property name mappings.
  // -------------------------------------

  /**
   * <p />
   * Property name to be used to get the output property that will be used to store
   * the base URL for the application to which the indexed property should be referenced.
   */
  public static final String BASE_URL_OUTPUT_PROPERTY_NAME = "$baseUrl";

  /**
   * <p />
   * Property name to be used to get the output property that will be used to store
   * the aggregate path for the item and context.
   */
  public static final String URL_OUTPUT_PROPERTY_NAME = "$url";

  /**
   * This property name is used to define the index output property named to be used to store the
   * context data. This property may be populated by the particular implementation
   * of the PropertyAccessor.
   */
  public static final String CONTEXT_OUTPUT_PROPERTY_NAME = "$context";

  /**
   * Propagated context name indicating the site context for this indexing session.
   */
  public static final String SITE_CONTEXT_PROPERTY_NAME = "$siteId";

  /**
   * Attribute name holding the site value.
   */
  public static final String SITE_CONTEXT_ATTRIBUTE_NAME = "atg.siteVariantProdcer.siteValue";

  // -------------------------------------

} // end of IndexingConstants
