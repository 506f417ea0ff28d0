package atg.repository.search.indexing.specifier;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.naming.NameResolver;
import atg.naming.NameUnresolver;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceMap;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.search.config.ItemType;
import atg.repository.search.config.MetaPropertiesType;
import atg.repository.search.config.MonitorType;
import atg.repository.search.config.OutputToPropertyType;
import atg.repository.search.config.PrefixType;
import atg.repository.search.config.PropertyType;
import atg.repository.search.config.SecuredType;
import atg.repository.search.config.SuffixType;
import atg.repository.search.config.TextPropertiesType;
import atg.repository.search.config.TranslateType;
import atg.repository.search.indexing.IndexingConstants;
import atg.repository.search.indexing.NullPropertyAccessor;
import atg.repository.search.indexing.PropertyAccessor;
import atg.repository.search.indexing.PropertyFormatter;
import atg.repository.search.indexing.PropertyValuesFilter;
import atg.repository.search.indexing.Utils;
import atg.repository.search.indexing.accessor.AllMapPropertiesPropertyAccessor;
import atg.service.dynamo.LangLicense;
import atg.servlet.RequestLocale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

/**
 * Specifies a set of properties to output.
 * <P>
 * An OutputItemSpecifier has an OutputItemSpecifier[] of subItems,
 * which is in turn composed of other OutputItemSpecifiers. Each object in the
 * OutputItemSpecifier[] represents a repository components (Repository,
 * ItemDescriptor, Property).
 *
*/
public class OutputItemSpecifier {

  //---------------------------------------------------------------------------
  // class variables
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/specifier/OutputItemSpecifier.java#2 $$Change: 651448 $";

  /**
   * The value for a 'values' chosen map iteration type.
   * If an item is a Map and this iteration type is chosen, then only the
   * Collection of values in the Map are iterated over (as
   * opposed to "entries").
   */
  public static final int MAP_ITER_TYPE_VALUES = 0;

  /**
   * The value for a 'entries' chosen map iteration type.
   * If an item is a Map and this iteration type is chosen,
   * then only the Collection of Map.Entries in the Map
   * are iterated over (as opposed to "values".
   */
  public static final int MAP_ITER_TYPE_ENTRIES = 1;
  
  /**
   * The value for a 'wild card' chosen map iteration type.
   * If an item is a Map and this iteration type is chosen,
   * then the map is accessed through an AllMapPropertiesPropertyAccessor
   * and its values are described by a MapValueRepositoryItemDescriptor.
   */
  public static final int MAP_ITER_TYPE_WILDCARD = 2;

  /**
   * The String value for the 'values' map iteration type.
   */
  public final static String MAP_ITER_TYPE_VALUES_STRING = "values";

  /**
   * The String value for the 'entries' map iteration type.
   */
  public final static String MAP_ITER_TYPE_ENTRIES_STRING = "entries";
  
  /**
   * The String value for the 'wild card' map iteration type.
   */
  public final static String MAP_ITER_TYPE_WILDCARD_STRING = "wildcard";

  /**
   * A constant indicating that no RepositoryItemGroup should be resolved.
   */
  public final static String NONE_REPOSITORY_ITEM_GROUP_NAME = "none";

  /**
   * An empty OutputProperty array.
   */
  static final OutputProperty[] EMPTY_OUTPUT_PROPERTY_ARRAY = new OutputProperty[0];

  /**
   * An empty PropertyValuesFilter array.
   */
  static final PropertyValuesFilter[] EMPTY_FILTER_ARRAY = new PropertyValuesFilter[0];

  /**
   * Sorts output-to-property order values: whole numbers by their value, other text after them,
   * and a missing order last.
   */
  static final Comparator<String> ORDER_COMPARATOR = Comparator.nullsLast(
    Comparator.comparing((String pOrder) -> pOrder.matches("-?\\d{1,9}") ? Integer.valueOf(pOrder) : null,
                         Comparator.nullsLast(Comparator.<Integer>naturalOrder()))
      .thenComparing(Comparator.<String>naturalOrder()));

  /**
   * The name of the Resources bundle to look up localized messages in.
   */
  static final String MY_RESOURCE_NAME = "atg.repository.search.indexing.Resources";

  /**
   * The Resources bundle to look up localized messages in.
   */
  static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
                                                LangLicense.getLicensedDefault());

  /**
   * A constant indicating that no PropertyAccessor should be resolved.
   */
  final static PropertyAccessor NULL_PROPERTY_ACCESSOR = new NullPropertyAccessor();

  //---------------------------------------------------------------------------
  // line feed value
  //---------------------------------------------------------------------------
  static String LF = System.getProperty("line.separator");

  // the following members are specified by the config
  boolean mDocument; // true if this OutputItemSpecifier materializes a document

  //---------------------------------------------------------------------------
  // property mPropertyName
  //---------------------------------------------------------------------------
  String mPropertyName;
  boolean mCollection;
  String mParentPropertyName;// the name of the parent property

  //---------------------------------------------------------------------------
  // property mSubtypeName
  //---------------------------------------------------------------------------
  String mSubtypeName;

  //---------------------------------------------------------------------------
  // property mRepositoryPath
  //---------------------------------------------------------------------------
  String mRepositoryPath;

  //---------------------------------------------------------------------------
  // property mItemDescriptorName
  //---------------------------------------------------------------------------
  String mItemDescriptorName;

  /**
   * Set by resolveComponents; null until then.
   */
  String mAbsolutePropertyPath; // the propertyName, resolved relative to its
                                // ancestor parents

  String mTitlePropertyName;
  boolean mTitleNonDocumentProperty;
  SecurityConstraints mSecurityConstraints; // list of groups that are restricted here
  RepositoryItemDescriptor mItemDescriptor;
  /**
   * Set when a subtype name makes this property resolve against a subtype of the parent's
   * descriptor.
   */
  RepositoryItemDescriptor mParentSubtypeItemDescriptor;
  PropertyAccessor mPropertyAccessor;
  /**
   * Built in resolveComponents only when both a title name and an item descriptor are present.
   */
  OutputProperty mTitleOutputProperty;
  boolean mMulti; //  property is a collection or map

  //---------------------------------------------------------------------------
  // property mMapIterType
  //---------------------------------------------------------------------------
  int mMapIterType;
  /**
   * Starts true and is cleared once resolution finds a document at or below this specifier.
   */
  boolean mNonDocumentBranch=true; // if true, then this OutputItemSpecifier
                                   // does not lead to a document

  //---------------------------------------------------------------------------
  // property mInDocument
  //---------------------------------------------------------------------------
  boolean mInDocument; // true if this OutputItemSpecifier is a document or lies
                       // within one
  OutputProperty[] mMetaProperties;
  OutputProperty[] mTextProperties;

  //---------------------------------------------------------------------------
  // property mGenerativeTextProperties
  //---------------------------------------------------------------------------
  OutputProperty[] mGenerativeTextProperties;

  //---------------------------------------------------------------------------
  // property mGenerativeMetaProperties
  //---------------------------------------------------------------------------
  OutputProperty[] mGenerativeMetaProperties;
  OutputProperty[] mMonitorProperties; // these are properties in the item that are
                                       // neither meta nor text, but which should be monitored either
                                       // for their deletion, or any of their subproperties for update
  OutputItemSpecifier[] mSubItems; // The array of objects representing
                                   // the various repository components.

  //---------------------------------------------------------------------------
  // property mRepository
  //---------------------------------------------------------------------------
  Repository mRepository;
  /**
   * The value "none" or null means no RepositoryItemGroup is resolved.
   */
  String mRepositoryItemGroupName;

  //---------------------------------------------------------------------------
  // property mRepositoryItemGroup
  //---------------------------------------------------------------------------
  /**
   * This member is used to filter out RepositoryItems which don't match
   * the members of the group.
   */
  RepositoryItemGroup mRepositoryItemGroup;

  //---------------------------------------------------------------------------
  // property mPropertyAccessorName
  //---------------------------------------------------------------------------
  String mPropertyAccessorName;


  //---------------------------------------------------------------------------
  /**
   * Sets the propertyName attribute.
   * @param pPropertyName the name of the property described by this
   * OutputItemSpecifier
   */
  public void setPropertyName(String pPropertyName) {
    mPropertyName = pPropertyName;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the propertyName attribute.
   * The name of the property represented by this OutputItemSpecifier.
   * @return String holding the propertyName attribute.
    */
  public String getPropertyName () {
    return mPropertyName;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the titlePropertyName attribute.
   * @param pTitlePropertyName the name of the property that holds the title.
   * This property can be a property that is not part of the repository
   * @see #setTitleNonDocumentProperty(boolean)
   */
  public void setTitlePropertyName(String pTitlePropertyName) {
    mTitlePropertyName = pTitlePropertyName;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the titlePropertyName attribute.
   * 
   * @return the name of the property that holds the title
   */
  public String getTitlePropertyName() {
    return mTitlePropertyName;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the titleNonDocumentProperty attribute.
   * If true, then this OutputItemSpecifier's titleProperty is not
   * a property of the repository item
   */
  public void setTitleNonDocumentProperty(boolean pTitleNonDocumentProperty) {
    mTitleNonDocumentProperty = pTitleNonDocumentProperty;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the titleNonDocumentProperty attribute.
   * @return true if the property holding the title is not
   * an actual item property in a repository
   */
  public boolean isTitleNonDocumentProperty() {
    return mTitleNonDocumentProperty;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the parentPropertyName attribute.
   * @param pParentPropertyName the name of the parent property described by this
   * OutputItemSpecifier
   */
  public void setParentPropertyName(String pParentPropertyName) {
    mParentPropertyName = pParentPropertyName;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the parentPropertyName attribute.
   * The name of the parent property to this one represented by this OutputItemSpecifier.
   * @return String holding the parentPropertyName attribute.
    */
  public String getParentPropertyName () {
    return mParentPropertyName;
  }  

  //---------------------------------------------------------------------------
  /**
   * Sets the repositoryPath attribute.
   * @param pRepositoryPath the logical path to a Repository component with which
   * this OutputItemSpecifier is associated. The Nucleus resolves the object
   * referred to by this path.
   */
  public void setRepositoryPath(String pRepositoryPath) {
    mRepositoryPath = pRepositoryPath;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the repositoryPath attribute.
   * The logical path to a Repository component with which this OutputItemSpecifier
   * is associated.
   * @return String holding the repositoryPath attribute.
    */
  public String getRepositoryPath () {
    return mRepositoryPath;
  }

  public String getRepositoryName() {
    // Valid only once a repository is set or resolved; before that getRepository returns null.
    return getRepository().getRepositoryName();
  }
  //---------------------------------------------------------------------------
  /**
   * Sets the repository attribute.
   * @param pRepository the actual Repository component with which this 
   * OutputItemSpecifier is associated
   */
  public void setRepository(Repository pRepository) {
    mRepository = pRepository;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the repository attribute.
   * @return Repository holding the repository attribute.
   */
  public Repository getRepository () {
    return mRepository;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the itemDescriptorName attribute.
   * @param pItemDescriptorName the name of the ItemDescriptor contained
   * in a Repository that is associated with this OutputItemSpecifier.
   */
  public void setItemDescriptorName(String pItemDescriptorName) {
    mItemDescriptorName = pItemDescriptorName;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the itemDescriptorName attribute.
   * The itemDesriptorName of the RepositoryItemDescriptor that is the type of the 
   * RepositoryItem this OutputItemSpecifier handles
   * @return String holding the itemDescriptorName attribute.
    */
  public String getItemDescriptorName () {
    // When no name was configured, the name comes from the resolved item descriptor, so the result
    // can change after resolveComponents.
    if ((mItemDescriptorName == null) && (getItemDescriptor() != null)) {
      return getItemDescriptor().getItemDescriptorName();
    }
    return mItemDescriptorName;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the itemDescriptor attribute.
   * @param pItemDescriptor the RepositoryItemDescriptor that is the type of the 
   * RepositoryItem this OutputItemSpecifier handles
   */
  public void setItemDescriptor(RepositoryItemDescriptor pItemDescriptor) {
    mItemDescriptor = pItemDescriptor;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the itemDescriptor attribute.
   * @return ItemDescriptor holding the itemDescriptor attribute.
   */
  public RepositoryItemDescriptor getItemDescriptor () {
    return mItemDescriptor;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the nonDocumentBranch attribute.
   * If true, then this OutputItemSpecifier does not lead to a document 
   */
  public boolean isNonDocumentBranch() {
    return mNonDocumentBranch;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the nonDocumentBranch attribute.
   * @param pNonDocumentBranch whether this OutputItemSpecifier's branch does not lead to a document
   */
  public void setNonDocumentBranch(boolean pNonDocumentBranch) {
    mNonDocumentBranch = pNonDocumentBranch;
  }
  //---------------------------------------------------------------------------
  /**
   * Sets the subtypeName attribute.
   * The name of a subtype of the parent item descriptor in which this
   * property is looked up.
   * @param pSubtypeName subtype to resolve when resolving property accessor and subparents
   */
  public void setSubtypeName(String pSubtypeName) {
    mSubtypeName = pSubtypeName;
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the subtypeName attribute.
   * @return String holding the subtypeName attribute.
   */
  public String getSubtypeName() {
    return mSubtypeName;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the parentSubtypeItemDescriptor attribute.
   * @return RepositoryItemDescriptor holding the parentSubtypeItemDescriptor attribute.
   */
  public RepositoryItemDescriptor getParentSubtypeItemDescriptor() {
    return mParentSubtypeItemDescriptor;
  }

  /**
   * Sets the parentSubtypeItemDescriptor attribute.
   * @param pParentSubtypeItemDescriptor the RepositoryItemDescriptor representing the repository subtype corresponding
   * to the subTypeName of this OutputItemSpecifier's parent
   */
  public void setParentSubtypeItemDescriptor(RepositoryItemDescriptor pParentSubtypeItemDescriptor){
    mParentSubtypeItemDescriptor = pParentSubtypeItemDescriptor;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the securityConstraints  attribute.
   * @param pSecurityConstraints  the SecurityConstraints of this OutputItemSpecifier,
   * or null if there are none.
   */
  public void setSecurityConstraints(SecurityConstraints pSecurityConstraints) {
    mSecurityConstraints = pSecurityConstraints;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the securityConstraints  attribute.
   * The SecurityConstraints controlling access to the RepositoryItem property the OutputItemSpecifier
   * represents.
   * @return SecurityConstraints holding the securityConstraints attribute.
    */
  public SecurityConstraints getSecurityConstraints () {
    return mSecurityConstraints;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the mInDocument attribute.
   */
  public void setInDocument(boolean pInDocument) {
    mInDocument = pInDocument;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the inDocument attribute.
   * @return boolean holding the inDocument attribute.
   */
  public boolean isInDocument () {
    return mInDocument;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the mMulti attribute.
   */
  public void setMulti(boolean pMulti) {
    mMulti = pMulti;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the multi attribute.
   * A return value of true indicates that this OutputItemSpecifier corresponds
   * to a multi-valued property (that is a property that corresponds to either
   * a Collection or a Map).
   * @return boolean holding the multi attribute.
   */
  public boolean isMulti () {
    return mMulti;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the subItems attribute.
   * @param pSubItems an OutputItemSpecifier array of OutputItemSpecifier's that are the children of
   * this OutputItemSpecifier.
   */
  public void setSubItems(OutputItemSpecifier[] pSubItems) {
    mSubItems = pSubItems;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the subItems attribute.
   * The array of OutputItemSpecifier's contained by this OutputItemSpecifier.
   * @return OutputItemSpecifier[] holding the subItems attribute.
    */
  public OutputItemSpecifier[] getSubItems () {
    return mSubItems;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the metaProperties attribute.
   * @param pMetaProperties the OutputProperty values associated with this OutputItemSpecifier
   *
   */
  public void setMetaProperties(OutputProperty[] pMetaProperties) {
    mMetaProperties = pMetaProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns any meta properties specified in this OutputItemSpecifier.
   * @return OutputProperty[] holding the metaProperties that are specifed by
   * this OutputItemSpecifier.
   */
  public OutputProperty[] getMetaProperties () {
    return mMetaProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the textProperties attribute.
   * @param pTextProperties the text properties of this OutputItemSpecifier.
   */
  public void setTextProperties(OutputProperty[] pTextProperties) {
    mTextProperties = pTextProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns any text properties specified in this OutputItemSpecifier.
   * @return OutputProperty[] holding the textProperties that are specified by
   * this OutputItemSpecifier.
   */
  public OutputProperty[] getTextProperties () {
    return mTextProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the generativeTextProperties  attribute.
   * @param pGenerativeTextProperties the generativeTextProperties of this OutputItemSpecifier.
   */
  public void setGenerativeTextProperties(OutputProperty[] pGenerativeTextProperties) {
    mGenerativeTextProperties = pGenerativeTextProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the generativeTextProperties  attribute.
   * @return OutputProperty[] holding the generativeTextProperties  attribute.
   */
  public OutputProperty[] getGenerativeTextProperties () {
    return mGenerativeTextProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the generativeMetaProperties  attribute.
   * @param pGenerativeMetaProperties  the generativeMetaProperties  of this OutputItemSpecifier.
   */
  public void setGenerativeMetaProperties(OutputProperty[] pGenerativeMetaProperties) {
    mGenerativeMetaProperties = pGenerativeMetaProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the generativeMetaProperties  attribute.
   * @return OutputProperty[] holding the generativeMetaProperties  attribute.
   */
  public OutputProperty[] getGenerativeMetaProperties () {
    return mGenerativeMetaProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the monitorProperties attribute.
   * @param pMonitorProperties the monitor properties of this OutputItemSpecifier.
   */
  public void setMonitorProperties(OutputProperty[] pMonitorProperties) {
    mMonitorProperties = pMonitorProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns any monitor properties specified in this OutputItemSpecifier.
   * @return OutputProperty[] holding the monitor properties that are specified by
   * this OutputItemSpecifier.
   */
  public OutputProperty[] getMonitorProperties () {
    return mMonitorProperties;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the document attribute.
   * @param pDocument whether this OutputItemSpecifier materializes a new document.
   */
  public void setDocument(boolean pDocument) {
    mDocument = pDocument;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the document attribute.
   * A return value of true indicates that this OutputItemSpecifier
   * corresponds to a document.
   * @return boolean flag indicating whether this OutputItemSpecifier
   * corresponds to a document.
   */
  public boolean isDocument () {
    return mDocument;
  }

 //---------------------------------------------------------------------------
  /**
   * Returns the absolutePropertyPath  attribute.
   * The path of the property represented by this OutputItemSpecifier,
   * including the paths of its ancestors.
   * @return String holding the absolutePropertyPath  attribute.
    */
  public String getAbsolutePropertyPath () {
    return mAbsolutePropertyPath;
  }

  /**
   * Sets the propertyAccessorName value.
   * The name of the PropertyAccessor that this OutputItemSpecifier
   * should use to get values for this property. A null value
   * implies no PropertyAccessor
   * @param pPropertyAccessorName the name of the PropertyAccessor
   */
  public void setPropertyAccessorName(String pPropertyAccessorName) {
    mPropertyAccessorName = pPropertyAccessorName;
  }
  
  /**
   * Returns the propertyAccessorName value.
   * The name of the PropertyAccessor that this OutputItemSpecifier
   * should use to get values for this property. A null value
   * implies no PropertyAccessor is required to get values for this property.
   * @return the name of the PropertyAccessor
   */
  public String getPropertyAccessorName() {
    return mPropertyAccessorName;
  }
  
  //---------------------------------------------------------------------------
  /**
   * Returns the propertyAccessor value.
   * The PropertyAccessor subcomponent that this OutputItemSpecifier should
   * use to get values for this property. A null value
   * implies no PropertyAccessor is required to get values for this property.
   * This is set during the resolveComponents() phase
   * @return PropertyAccessor bound to this OutputItemSpecifier, or null if
   * is none configured for this OutputItemSpecifier or propertyAccessor has not yet been resolved.
   */
  public PropertyAccessor getPropertyAccessor() {
    return mPropertyAccessor;
  }
  
  /**
   * Sets the mapIterType attribute.
   * @param pMapIterType the map iteration type for this OutputItemSpecifier
   * @see OutputItemSpecifier#MAP_ITER_TYPE_ENTRIES
   * @see OutputItemSpecifier#MAP_ITER_TYPE_VALUES
   */
  public void setMapIterType(int pMapIterType) {
    mMapIterType = pMapIterType;
  }

  /**
   * Returns the mMapIterType attribute.
   * @return int mapIterType either MAP_ITER_TYPE_ENTRIES or MAP_ITER_TYPE_VALUES
   * , or MAP_ITER_TYPE_WILDCARD
   */
  public int getMapIterType() {
    return mMapIterType;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the mRepositoryItemGroupName attribute.
   * @param pRepositoryItemGroupName name of Nucleus resource of a
   * RepositoryItemGroup with which this OutputItemSpecifier is associated.
   * This may be null. It is used as a filter for repository items
   */
  public void setRepositoryItemGroupName(String pRepositoryItemGroupName) {
    mRepositoryItemGroupName = pRepositoryItemGroupName;
  }

  //---------------------------------------------------------------------------
  /**
   * Gets the mRepositoryItemGroupName attribute.
   * @return the RepositoryItemGroup resource name to be used
   * as a filter for repository items.
   * @see OutputItemSpecifier#setRepositoryItemGroupName
   */
  public String getRepositoryItemGroupName() {
    return mRepositoryItemGroupName;
  }
  //---------------------------------------------------------------------------
  /**
   * Sets the RepositoryItemGroup attribute.
   * @param pRepositoryItemGroup RepositoryItemGroup
   * used as a filter for repository items
   */
  public void setRepositoryItemGroup(RepositoryItemGroup pRepositoryItemGroup) {
    mRepositoryItemGroup = pRepositoryItemGroup;
  }
  //---------------------------------------------------------------------------
  /**
   * Returns the mRepositoryItemGroup attribute.
   * @return RepositoryItemGroup holding the repositoryItemGroup attribute
   * @see #setRepositoryItemGroup
   */
  public RepositoryItemGroup getRepositoryItemGroup() {
    return mRepositoryItemGroup;
  }
  //---------------------------------------------------------------------------
  /**
   * Traverses the OutputItemSpecifier hierarchy below and including this
   * OutputItemSpecifier and returns the first Document-level OutputItemSpecifier.
   * The Document-level OutputItemSpecifier is the one that has its
   * "Document" property set to true. 
   * @return OutputItemSpecifier the Document level in the hierarchy, or null if
   * no Document-level OutputItemSpecifier could be found.
   */
  public OutputItemSpecifier getDocumentLevelOutputItemSpecifier() {
    // The search is depth-first: this node first, then each sub item's subtree in array order. The
    // first document found is returned.
    if (isDocument()) {
      return this;
    } else {
      OutputItemSpecifier[] subItems = getSubItems();

      if (subItems != null) {
        for (int i = 0; i < subItems.length; i++) {
          OutputItemSpecifier docItem =
                subItems[i].getDocumentLevelOutputItemSpecifier();

          if (docItem != null) {
            return docItem;
          }
        }
      }
    }
    return null;
  }

  /**
   * Collects all objects of a particular class from the source list
   * @param pSourceList List to collect objects from
   * @param pClass class of the matching objects
   * @return List of the matching objects
   */
  List extractFromListByClass(List pSourceList, Class pClass) {

    // Null entries are skipped, and subclasses of pClass also match. An absent source list gives
    // an empty list.
    ArrayList alist = new ArrayList();
    if (pSourceList != null) {
      Iterator iterCur = pSourceList.iterator();
      Object objCur;

      while (iterCur.hasNext()) {
        objCur = iterCur.next();

        if ((objCur != null) &&
          (pClass.isAssignableFrom(objCur.getClass()))) {
          alist.add(objCur);
        }
      }
    }
    return alist;
  }
  //---------------------------------------------------------------------------
  /**
   * Sets the attributes of this OutputItemSpecifier based on an ItemType
   * object.
   * @param pItemType ItemType holding the various configuration parameters for
   * this OutputItemSpecifier.
   * @param pSecurityConstraints the SecurityConstraints for this OutputItemSpecifier,
   * or null if there are none.
   * @param pAdditionalMetaProperties Any additional meta properties that must be
   * included in this OutputItemSpecifier but were not specified above. An example would
   * be locale meta fields that were specified globally.
   * @param pAdditionalDocMetaProperties Like pAdditionalMetaProperties,
   * but only added in if this OutputItemSpecifier is a document
   * @param pLogging the ApplicationLogging instance
   */
  public void setFromItemType(ItemType pItemType,
                              SecurityConstraints pSecurityConstraints,
                              String[] pAdditionalDocMetaProperties,
                              String[] pAdditionalMetaProperties,
                              ApplicationLogging pLogging) {
    // set the attributes
    setParentPropertyName(pItemType.getParentProperty());
    setSubtypeName(pItemType.getSubtype());
    setMulti(pItemType.isIsMulti());
    setMapIterType(getIntValueForMapIterTypeString(pItemType.getMapIterationType()));
    setItemDescriptorName(pItemType.getItemDescriptorName());
    setRepositoryItemGroupName(pItemType.getRepositoryItemGroup());
    setPropertyName(pItemType.getPropertyName());
    setRepositoryPath(pItemType.getRepositoryPath());
    setSecurityConstraints(pSecurityConstraints);
    setDocument(pItemType.isIsDocument());
    setPropertyAccessorName(pItemType.getPropertyAccessor());
    if (pItemType.getTitle() != null) {
      setTitlePropertyName(pItemType.getTitle().getPropertyName());
      setTitleNonDocumentProperty(pItemType.getTitle().isIsNonRepositoryProperty());
    }
    if (pItemType.getMetaProperties() != null) {
      setMetaProperties(createOutputPropertiesFromPropertyTypeList(pItemType.getMetaProperties().getProperty(), pSecurityConstraints));
    }
    if (pItemType.getTextProperties() != null) {
      setTextProperties(createOutputPropertiesFromPropertyTypeList(pItemType.getTextProperties().getProperty(), pSecurityConstraints));
    }
    if (pItemType.getMonitor() != null) {
      setMonitorProperties(createOutputPropertiesFromPropertyTypeList(pItemType.getMonitor().getProperty(), pSecurityConstraints));
    }

    // add subitems
    List listItemTypes = pItemType.getItem();
    // The ItemType's item list must not be null. An item with no children still gets an empty sub
    // item array, never null.
    int len = listItemTypes.size();

    OutputItemSpecifier[] subItems = new OutputItemSpecifier[len];

    for (int i = 0; i < len; i++) {
      subItems[i] = new OutputItemSpecifier();

      ItemType itemTypeCur = (ItemType)listItemTypes.get(i);
      subItems[i].setFromItemType(itemTypeCur, pSecurityConstraints, pAdditionalDocMetaProperties, pAdditionalMetaProperties, pLogging);
    }
    setSubItems(subItems);

    // add any secured fields
    List listSecuredTypes = pItemType.getSecured();

    // create the security constraint
    if (listSecuredTypes != null) {
      int securedCount = listSecuredTypes.size();

      for (int i = 0; i < securedCount; i++) {
        SecuredType secType = (SecuredType) listSecuredTypes.get(i);

        SecurityConstraints secCons;
        // No groups gives a SecurityConstraints built from null. Groups are split on commas, so
        // "a,b" gives two groups.
        if(secType.getGroups()==null){
          //if no groups are specified, create with empty list and allow all access
          secCons = new SecurityConstraints(null);
        }else{
          secCons = new SecurityConstraints(StringUtils.splitStringAtCharacter(secType.getGroups(), ','));
        }

        //add any properties, taking into consideration this OutputItemSpecifier's existing property
        //collection
        if(secType.getMetaProperties() != null){
          //create the secured OutputProperty's and join with existing
          OutputProperty[] securedMetaProps =
             createOutputPropertiesFromPropertyTypeList(secType.getMetaProperties().getProperty(),secCons);

          setMetaProperties(joinOutputProperties(getMetaProperties(), securedMetaProps));
        }

        if(secType.getTextProperties() != null){
          //create the secured OutputProperty's and join with existing
          OutputProperty[] securedTextProps =
            createOutputPropertiesFromPropertyTypeList(secType.getTextProperties().getProperty(), secCons);
          setTextProperties(joinOutputProperties(getTextProperties(),securedTextProps));
        }
      }
    }

    //add in any explicitly specified document-level output properties
    if(isDocument() && pAdditionalDocMetaProperties != null){
      setMetaProperties(joinUniqueOutputProperties(getMetaProperties(),
                        createOutputPropertiesFromStringArray(pAdditionalDocMetaProperties, null, pLogging)));
    }

    //add in any explicitly specified output properties
    if(pAdditionalMetaProperties != null){
      setMetaProperties(joinUniqueOutputProperties(getMetaProperties(),
                        createOutputPropertiesFromStringArray(pAdditionalMetaProperties, null, pLogging)));
    }
  }


  /**
   * Creates a merged list of OutputProperty's by appending the second array to the first.
   * Properties with duplicate names are all kept.
   * @param pOutputProperties1
   * @param pOutputProperties2
   * @return the merged list of OutputProperty's
   */
  OutputProperty[] joinOutputProperties(OutputProperty[] pOutputProperties1, OutputProperty[] pOutputProperties2){
    // When one side is null or empty, the other array itself is returned, and null is returned
    // when both are. Otherwise, lengths 2 and 3 give a new array of 5, with the first array's
    // entries first.
    if ((pOutputProperties1 == null) || (pOutputProperties1.length == 0)) {
      return pOutputProperties2;
    }
    if ((pOutputProperties2 == null) || (pOutputProperties2.length == 0)) {
      return pOutputProperties1;
    }

    int len1 = pOutputProperties1.length;
    int len2 = pOutputProperties2.length;

    OutputProperty[] opNew = new OutputProperty[len1 + len2];

    System.arraycopy(pOutputProperties1, 0, opNew, 0, len1);
    System.arraycopy(pOutputProperties2, 0, opNew, len1, len2);

    return opNew;
  }

  /**
   * Creates a merged list of OutputProperty's. This method handles properties with duplicate names
   * by keeping the first property and discarding the duplicate.
   * @param pOutputProperties1
   * @param pOutputProperties2
   * @return the merged list of OutputProperty's
   */
   OutputProperty[] joinUniqueOutputProperties(OutputProperty[] pOutputProperties1, OutputProperty[] pOutputProperties2){
     // Names are compared, case-sensitively, against the first array only, so duplicates inside
     // the second array are all kept. For example, [a, b] joined with [b, c] gives [a, b, c].
     if ((pOutputProperties1 == null) || (pOutputProperties1.length == 0)) {
      return pOutputProperties2;
    }
    if ((pOutputProperties2 == null) || (pOutputProperties2.length == 0)) {
      return pOutputProperties1;
    }

    ArrayList outputProps = new ArrayList();
    for (int i = 0; i < pOutputProperties1.length; i++) {
      outputProps.add(pOutputProperties1[i]);
    }

    for (int i = 0; i < pOutputProperties2.length; i++) {
      if(!containsOutputPropertyWithName(pOutputProperties1,pOutputProperties2[i].getPropertyName())){
        outputProps.add(pOutputProperties2[i]);
      }
    }

    return (OutputProperty[]) outputProps.toArray(EMPTY_OUTPUT_PROPERTY_ARRAY);

  }

  /**
   * Null entries are skipped. The name must not be null, since equals is called on it.
   */
  protected boolean containsOutputPropertyWithName(OutputProperty[] pOutProperties, String pPropertyName){
    for (int i = 0; i < pOutProperties.length; i++) {
      if(pOutProperties[i] != null && pPropertyName.equals(pOutProperties[i].getPropertyName())){
        return true;
      }
    }
    return false;
  }


  /**
   * Inspects the passed xml object to see whether it contains OutputToProperties entries. If so builds a collection of
   * OutputPropertyInfo objects and sets them on the passed OutputProperty.
   *
   * @param pProp
   * @param pOutputProp
   */
  void addOutputPropertyInfos(PropertyType pProp,
                             OutputProperty pOutputProp) {
    List ops = pProp.getOutputToProperty();
    if (ops != null && ops.size() > 0) {
      // The TreeMap keeps one info per target name, sorted by name. If the same target is named
      // twice, the later entry's order wins. For example, targets b, a, b give two infos, a then
      // b, where b has the second b's order.
      Map result = new TreeMap(); // sorted map
      Iterator ii = ops.iterator();
      while (ii.hasNext()) {
        OutputToPropertyType opt = (OutputToPropertyType) ii.next();
        result.put(opt.getName(), new OutputPropertyInfo(opt.getName(), opt.getOrder()));
      }
      if (result.size() > 0)
        pOutputProp.setOutputPropertyInfos(result.values());
    }
  }


  /**
   * Given the set of OutputProperty's, creates any missing target OutputProperties named by their
   * output-property infos, working on a copy of the map indexed by property names (so we can update it
   * with new default props without affecting the thing we're iterating over), and links each
   * target to its sources.
   *
   * @param pOutputProps - the properties keyed by property name
   * @return - the newly created target OutputProperties
   */
  ArrayList addDefaultOutputProperties(Map<String,OutputProperty> pOutputProps) {
    // The caller's map is copied, so the targets created here can be found by later sources
    // without changing the map being iterated. Only one target is created per name.
    ArrayList result = new ArrayList();
    HashMap<String, OutputProperty> outputProps = new HashMap<>();
    if (pOutputProps != null)
      for (Map.Entry<String, OutputProperty> copy : pOutputProps.entrySet())
        outputProps.put(copy.getKey(), copy.getValue());

    // build a map of OutputProperty targets to their sources, ordered by source order
    Map<OutputProperty, Map<String, Set<OutputProperty>>> sorted = new HashMap();

    for (String name : pOutputProps.keySet()) {
      OutputProperty op = pOutputProps.get(name);
      if (op.getOutputPropertyInfos() != null) {
        for (OutputPropertyInfo opi : op.getOutputPropertyInfos()) {
          // if we're mapping this to a non existing attribute, create it and add to the outputProps
          // map so we'll find it in this loop.

          OutputProperty target = outputProps.get(opi.getTargetPropertyName());
          // A missing target becomes a composed, non-repository STRING property whose output name
          // and property name are both the target name. It takes the locale of the first source
          // that named it.
          if (target == null) {
            target = new OutputProperty();
            result.add(target);
            target.setComposedProperty(true);
            target.setNonRepositoryProperty(true); // don't do repository stuff for these...
            target.setPropertyType(PropertyTypeEnum.STRING);
            target.setOutputName(opi.getTargetPropertyName());
            target.setPropertyName(opi.getTargetPropertyName());
            target.setLocale(op.getLocale());
            outputProps.put(target.getPropertyName(), target);
          } else {
            // An existing target is turned into a composed, non-repository property. The stderr
            // message is printed only when it had been a repository property.
            if (!target.isNonRepositoryProperty()) {
              // warn that this property becomes a non repository property
              System.err.println("Setting property: " + target.getPropertyName() +
                                 " to non-document type because it is an output-property target of property: " +
                                 op.getPropertyName());
            }
            if (!target.isComposedProperty()) {
              target.setComposedProperty(true);
              target.setNonRepositoryProperty(true); // don't do repository stuff for these...
            }
          }

          // Sources are grouped per target by their order value. Groups are sorted by order
          // value, and the LinkedHashSet drops a source listed twice within one group.
          Map<String, Set<OutputProperty>> sourceMap = sorted.get(target);
          if (sourceMap == null) {
            sourceMap = new TreeMap(ORDER_COMPARATOR);
            sorted.put(target, sourceMap);
          }
          Set<OutputProperty> targetBucket = sourceMap.get(opi.getOrder());
          if (targetBucket == null) {
            targetBucket = new LinkedHashSet();
            sourceMap.put(opi.getOrder(), targetBucket);
          }
          targetBucket.add(op);
        }
      }
    }

    // link each target to its ordered sources
    for (Map.Entry<OutputProperty, Map<String, Set<OutputProperty>>> target : sorted.entrySet()) {
      // Each target gets its sources flattened group by group, so sources sharing an order value
      // stay next to each other.
      LinkedList orderedSources = new LinkedList();
      for (Map.Entry<String, Set<OutputProperty>> source : target.getValue().entrySet()) {
        for (OutputProperty op : source.getValue())
          orderedSources.addLast(op);
      }
      target.getKey().setOutputPropertySources(orderedSources);
    }
    // Only the newly created targets are returned. Targets that already existed were changed in
    // place.
    return result;
  }


  protected void conditionallySetSuppression(PropertyType pPropType, OutputProperty pOutputProp) {
    boolean hasOutputProperties = (pPropType.getOutputToProperty() != null) &&
                                  (pPropType.getOutputToProperty().size() > 0);
    String suppress = pPropType.getSuppress();
    // A blank suppress value defaults to true when the property feeds output-to-property targets.
    // Otherwise only "true", in any letter case, suppresses the property.
    if (StringUtils.isEmpty(suppress) && hasOutputProperties)
      pOutputProp.setSuppress(true); // default for property sources
    else
      pOutputProp.setSuppress("true".equalsIgnoreCase(suppress));
  }

  //---------------------------------------------------------------------------
  /**
   * Translates a list of List's containing PropertyType's associated with this OutputItemSpecifier
   * into an array of OutputProperty's.
   * @param pList a List of objects, where each may be
   * of one of several classes, all of which contain a List of the PropertyType's
   * @param pSecurityConstraints the SecurityConstraints to associated with the resulting properties,
   * or null if there are none
   * @return OutputProperty[] array of the OutputProperty objects associated
   * with the PropertyType objects in pList.
   */
  OutputProperty[] createOutputPropertiesFromPropertyContainerList(List pList, SecurityConstraints pSecurityConstraints){
    // Each container must be a TextPropertiesType, MetaPropertiesType or MonitorType; any other
    // type fails the MonitorType cast.
    if ((pList == null) || (pList.size() == 0)) {
      return EMPTY_OUTPUT_PROPERTY_ARRAY;
    }

    Iterator containerIter = pList.iterator();
    ArrayList alistOutputProps = new ArrayList();

    while (containerIter.hasNext()) {
      List listProperties;
      Object propContainer = containerIter.next();
      if (propContainer instanceof TextPropertiesType) {
        TextPropertiesType textProps = (TextPropertiesType) propContainer;
        listProperties = textProps.getProperty();
      } else if (propContainer instanceof MetaPropertiesType) {
        MetaPropertiesType metaProps = (MetaPropertiesType) propContainer;
        listProperties = metaProps.getProperty();
      } else {
        MonitorType monitor = (MonitorType) propContainer;
        listProperties = monitor.getProperty();
      }

      if (listProperties != null) {
        // track all the properties
        Map<String, OutputProperty> created = new HashMap();
        Iterator iterProps = listProperties.iterator();

        while (iterProps.hasNext()) {
          PropertyType prop = (PropertyType) iterProps.next();

          OutputProperty outputProp = new OutputProperty();
          outputProp.setPropertyType(OutputProperty.getPropertyTypeFromString(prop.getType()));
          outputProp.setOutputNameFromConfig(prop.getOutputName());
          outputProp.setStoreAsDocset(prop.isStoreAsDocset());
          outputProp.setStoreAsMetaIndex(prop.isStoreAsMetaIndex());
          outputProp.setStoreAsCollection(prop.isStoreAsCollection());
          outputProp.setSubtypeName(prop.getSubtype());
          outputProp.setPropertyName(prop.getName());
          outputProp.setSecurityConstraints(pSecurityConstraints);
          outputProp.setSplitMulti(!prop.isPreventSplitMulti());
          outputProp.setFormatterName(prop.getFormatter());
          outputProp.setFilterNames(prop.getFilter());
          outputProp.setPropertyAccessorName(prop.getPropertyAccessor());
          outputProp.setNonRepositoryProperty(prop.isIsNonRepositoryProperty());
          outputProp.setLocale(RequestLocale.getCachedLocale(prop.getLocale()));
          outputProp.setUseForHash(prop.isUseForHash());
          outputProp.setPrefixes(createPrefixMap(prop.getPrefix()));
          outputProp.setSuffixes(createSuffixMap(prop.getSuffix()));
          createTranslationMap(outputProp,prop.getTranslate());
          outputProp.setDefaultValue(prop.getDefaultValue());
          addOutputPropertyInfos(prop,outputProp);
          conditionallySetSuppression(prop,outputProp);
          
          created.put(prop.getName(),outputProp);
          alistOutputProps.add(outputProp);
          
        }
        
        // Created targets are appended after the properties of their own container.
        alistOutputProps.addAll(addDefaultOutputProperties(created));
        
      }
    }

    return (OutputProperty[]) alistOutputProps.toArray(EMPTY_OUTPUT_PROPERTY_ARRAY);
  }

  public Map createPrefixMap (List pInput) {
    Map result = null;
    if (pInput != null && pInput.size() > 0) {
      result = new HashMap();
      Iterator ii = pInput.iterator();
      while (ii.hasNext() ) {
        PrefixType pt = (PrefixType) ii.next();
        // A default flag or a blank locale both map to "default", and any letter-case variant of
        // "default" is normalized to it. A later entry for the same locale replaces an earlier
        // one. Null is returned for an empty or null list.
        String locale = (pt.isDefault()||StringUtils.isBlank(pt.getLocale()))?"default":pt.getLocale();
        // normalize any case variant of "default"
        if ("default".equalsIgnoreCase(locale)) locale="default";
        result.put(locale,pt.getValue());
      }
    }
    return result;
  }

  public Map createSuffixMap (List pInput) {
    Map result = null;
    if (pInput != null && pInput.size() > 0) {
      result = new HashMap();
      Iterator ii = pInput.iterator();
      while (ii.hasNext() ) {
        SuffixType st = (SuffixType) ii.next();
        // Locale keys follow the same rules as createPrefixMap: blank, flagged or any case of
        // "default" all become "default".
        String locale = (st.isDefault()||StringUtils.isBlank(st.getLocale()))?"default":st.getLocale();
        if ("default".equalsIgnoreCase(locale)) locale="default";
        result.put(locale,st.getValue());
      }
    }
    return result;
  }

  /**
   * Attaches translation maps to the property. The map is indexed by locale
   *
   * @param pProp
   * @param pInput
   */
  public void createTranslationMap (OutputProperty pProp, List pInput){
    // The translations are a map from locale to a map from input to TranslateType. A repeated
    // input within one locale keeps the last entry. With no entries, the property's translations
    // are left as they were.
    if (pInput != null && pInput.size() > 0) {
      Map result = new HashMap();
      Iterator ii = pInput.iterator();

      while (ii.hasNext()) {
        TranslateType tt = (TranslateType) ii.next();
        String locale = (tt.isDefault() || StringUtils.isBlank(tt.getLocale())) ? "default" : tt.getLocale();
        if ("default".equalsIgnoreCase(locale)) locale = "default";
        Map transMap = (Map) result.get(locale);
        if (transMap == null) {
          transMap = new HashMap();
          result.put(locale, transMap);
        }
        transMap.put(tt.getInput(), tt);
      }
      pProp.setTranslations(result);
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Translates a List of PropertyType's associated with this OutputItemSpecifier
   * into an array of OutputProperty's.
   * @param pPropertyTypeList a list of PropertyType objects to be translated into OutputProperty objects.
   * @param pSecurityConstraints the SecurityConstraints to associated with the resulting properties,
   * or null if there are none
   * @return OutputProperty[] array of the OutputProperty objects associated
   * with the List of PropertyType objects in pPropertyTypeList.
   */
  protected OutputProperty[] createOutputPropertiesFromPropertyTypeList(List pPropertyTypeList, SecurityConstraints pSecurityConstraints) {

    if ((pPropertyTypeList == null) || (pPropertyTypeList.size() == 0)) {
      return EMPTY_OUTPUT_PROPERTY_ARRAY;
    }

    // The created map is keyed by property name. If two entries share a name, only the later one
    // is seen as a source when targets are built, though both stay in the result.
    ArrayList alistOutputProps = new ArrayList();        
    Map<String, OutputProperty> created = new HashMap();
    Iterator iterProps = pPropertyTypeList.iterator();
    
    while (iterProps.hasNext()) {
      PropertyType prop = (PropertyType) iterProps.next();

      OutputProperty outputProp = new OutputProperty();
      outputProp.setPropertyType(OutputProperty.getPropertyTypeFromString(prop.getType()));
      outputProp.setOutputNameFromConfig(prop.getOutputName());
      outputProp.setStoreAsDocset(prop.isStoreAsDocset());
      outputProp.setStoreAsMetaIndex(prop.isStoreAsMetaIndex());
      outputProp.setStoreAsCollection(prop.isStoreAsCollection());
      outputProp.setUseForHash(prop.isUseForHash());
      outputProp.setSubtypeName(prop.getSubtype());
      outputProp.setPropertyName(prop.getName());
      outputProp.setSecurityConstraints(pSecurityConstraints);
      outputProp.setSplitMulti(!prop.isPreventSplitMulti());
      outputProp.setFormatterName(prop.getFormatter());
      outputProp.setFilterNames(prop.getFilter());
      outputProp.setPropertyAccessorName(prop.getPropertyAccessor());
      outputProp.setNonRepositoryProperty(prop.isIsNonRepositoryProperty());
      outputProp.setLocale(RequestLocale.getCachedLocale(prop.getLocale()));
      outputProp.setPrefixes(createPrefixMap(prop.getPrefix()));
      outputProp.setSuffixes(createSuffixMap(prop.getSuffix()));
      createTranslationMap(outputProp, prop.getTranslate());
      outputProp.setDefaultValue(prop.getDefaultValue());
      addOutputPropertyInfos(prop,outputProp);
      conditionallySetSuppression(prop,outputProp);

      created.put(prop.getName(),outputProp);
      alistOutputProps.add(outputProp);
    }
    
    // add default properties for output-property targets
    alistOutputProps.addAll(addDefaultOutputProperties(created));
    
    return (OutputProperty[]) alistOutputProps.toArray(EMPTY_OUTPUT_PROPERTY_ARRAY);
  }
  
  /**
   * Filter out the generative properties
   *
   * @param pProperties
   * @param pGeneratives
   * @return the generative properties if pGeneratives is true, otherwise the
   * non-generative ones; null if there are none
   */
  OutputProperty[] filterGenerativeProperties(OutputProperty[] pProperties, boolean pGeneratives) {    
    // A property counts as generative only through its resolved accessor. The result is null, not
    // empty, when nothing matches.
    LinkedList<OutputProperty> result = new LinkedList<>();
    if (pProperties != null)
      for (OutputProperty op : pProperties) {
        boolean isGenerative = op.getHasGenerativePropertyAccessor();
        if (pGeneratives && isGenerative || !pGeneratives && !isGenerative)
          result.add(op);
      }
    if (result.size()==0) return null;
    return (result.toArray(new OutputProperty[result.size()]));
  }

  //---------------------------------------------------------------------------
  /**
   * Translates a String[] of Strings associated with this OutputItemSpecifier
   * into an array of OutputProperty's.
   * @param pPropNames a String[] of property names to be translated into OutputProperty objects.
   * @param pSecurityConstraints the SecurityConstraints to associated with the resulting properties,
   * or null if there are none
   * @param pLogging the ApplicationLogging instance
   * @return OutputProperty[] array of the OutputProperty objects associated
   * with Strings in pPropNames array.
   */
  OutputProperty[] createOutputPropertiesFromStringArray(String[] pPropNames, SecurityConstraints pSecurityConstraints,
      ApplicationLogging pLogging) {
    if ((pPropNames == null) || (pPropNames.length == 0)) {
      return EMPTY_OUTPUT_PROPERTY_ARRAY;
    }

    ArrayList outputProps = new ArrayList(pPropNames.length);

    Map mapNameToOutputProperty = new HashMap();
    String strName;
    for (int i = 0; i < pPropNames.length; i++) {
      strName = pPropNames[i];

      int idxColon = strName.indexOf(":");

      if (idxColon != -1) {
        strName = strName.substring(0, idxColon);
      }
      // Repeated entries for the same name reuse one OutputProperty. Their keywords accumulate,
      // and the first non-empty output name is kept.
      OutputProperty outputProp = (OutputProperty) mapNameToOutputProperty.get(strName);

      if (outputProp == null) {
        outputProp = new OutputProperty();
        mapNameToOutputProperty.put(strName, outputProp);
        outputProp.setPropertyType(OutputProperty.PROP_TYPE_STRING);
        outputProp.setPropertyName(strName);
      }

      // the property string has the format
      // <propertyName> [: <outputName> [: <keyword>]*]

      if (idxColon != -1) {
        // Entry format: property name, then optional output name, then keywords, separated by
        // colons. For example, "price:listPrice:index:docset" gives property "price", output name
        // "listPrice", store-as-meta-index and store-as-docset. The type stays STRING unless a
        // keyword names a known PropertyTypeEnum.
        String[] parts = StringUtils.splitStringAtCharacter(pPropNames[i], ':');
        String strOutputName = parts[1].trim();

        if ((outputProp.getOutputName() == null) && (strOutputName.length() != 0)) {
          outputProp.setOutputName(strOutputName);
        }
        // check for any of the remaining keywords
        for (int j = 2; j < parts.length; j++) {
          String strPart = parts[j].trim();
          if (strPart.equals("index")) {
            outputProp.setStoreAsMetaIndex(true);
          } else if (strPart.equals("docset")) {
            outputProp.setStoreAsDocset(true);
          } else if (strPart.equals("collection")) {
            outputProp.setStoreAsCollection(true);
          } else if (strPart.equals("splitMulti")) {
            outputProp.setSplitMulti(true);
          } else if (strPart.equals("absolute")) {
            // The keyword "absolute" marks the output name as coming from config.
            outputProp.setOutputNameIsFromConfig(true);
          } else {
            // Any word that is not a storage keyword is tried as a type name. Unknown words are
            // only logged as a warning when warning logging is on.
            PropertyTypeEnum type = PropertyTypeEnum.getEnumFromString(strPart);
            if (!type.equals(PropertyTypeEnum.UNKNOWN)) {
              outputProp.setPropertyType(type);
            }else if (pLogging.isLoggingWarning()) {
              pLogging.logWarning("Uknown property specifier " + strPart + " in string " + pPropNames[i]);
            }
          }
        }
      }
      // Properties from this array take the supplied constraints; setFromItemType passes null.
      outputProp.setSecurityConstraints(pSecurityConstraints);
      outputProps.add(outputProp);
    }
    return (OutputProperty[]) outputProps.toArray(EMPTY_OUTPUT_PROPERTY_ARRAY);
  }

  //---------------------------------------------------------------------------
  /**
   * Given a repository item, this method determines if it belongs to the
   * repository item group of this object
   * @param pItem RepositoryItem the item to check
   * @return true if there is no group or the item is a member of the group
   * set up for this object
   */
  public boolean isGroupMember(RepositoryItem pItem) {
    if (mRepositoryItemGroup == null) {
      return true;
    }
    return mRepositoryItemGroup.isGroupMember(pItem);
  }

  //---------------------------------------------------------------------------
  /**
   * Appends an indented version of this OutputItemSpecifier to the supplied StringBuffer.
   * @param pBuffer StringBuffer passed in from upstream, to which this
   * OutputItemSpecifier will be appended.
   * @param pIndent String holding the indent applied before any strings representing
   * this OutputItemSpecifier are written.
   */
  public void appendIndentedString(StringBuffer pBuffer, String pIndent) {
    // Object's toString gives the class and identity hash to tell specifiers apart. Each nesting
    // level indents two more spaces.
    pBuffer.append(pIndent).append(super.toString()).append(":").append(LF);
    String strIndent = pIndent + "  ";
    // first output the property strings
    pBuffer.append(strIndent).append("repositoryPath=").append(getRepositoryPath()).append(LF);
    pBuffer.append(strIndent).append("itemDescriptorName=").append(getItemDescriptorName()).append(LF);
    if (getPropertyName() != null) {
      pBuffer.append(strIndent).append("propertyName=").append(getPropertyName()).append(LF);
    }
    if (getSubtypeName() != null) {
      pBuffer.append(strIndent).append("subtypeName=").append(getSubtypeName()).append(LF);
    }
    if (isMulti()) {
      pBuffer.append(strIndent).append("multi=").append(isMulti()).append(LF);
    }
    if (getParentPropertyName() != null) {
      pBuffer.append(strIndent).append("parentPropertyName=").append(getParentPropertyName()).append(LF);
    }
    String strIndent2 = strIndent + "  ";
    if (getMetaProperties() != null && getMetaProperties().length != 0) {
      pBuffer.append(strIndent).append("metaProperties=[").append(LF);
      // output the property OutputProperties
      for (int i = 0; i < getMetaProperties().length; i++) {
        pBuffer.append(strIndent2).append(getMetaProperties()[i]);
        pBuffer.append(LF);
      }
      pBuffer.append(strIndent).append("]").append(LF);
    }
    if (getGenerativeMetaProperties() != null && getGenerativeMetaProperties().length != 0) {
      pBuffer.append(strIndent).append("generativeMetaProperties=[").append(LF);      
      // output the property OutputProperties
      for (int i = 0; i < getGenerativeMetaProperties().length; i++) {
        pBuffer.append(strIndent2).append(getGenerativeMetaProperties()[i]);
        pBuffer.append(LF);
      }
      pBuffer.append(strIndent).append("]").append(LF);      
    }    
    if (getTextProperties() != null && getTextProperties().length != 0) {
      pBuffer.append(strIndent).append("textProperties=[").append(LF);
      for (int i = 0; i < getTextProperties().length; i++) {
        pBuffer.append(strIndent2).append(getTextProperties()[i]);
        pBuffer.append(LF);
      }
      pBuffer.append(strIndent).append("]").append(LF);
    }
    if (getGenerativeTextProperties() != null && getGenerativeTextProperties().length != 0) {
      pBuffer.append(strIndent).append("generativeTextProperties=[").append(LF);
      for (int i = 0; i < getGenerativeTextProperties().length; i++) {
        pBuffer.append(strIndent2).append(getGenerativeTextProperties()[i]);
        pBuffer.append(LF);
      }
      pBuffer.append(strIndent).append("]").append(LF);
    }
    if (getMonitorProperties() != null && getMonitorProperties().length != 0) {
      pBuffer.append(strIndent).append("monitorProperties=[").append(LF);
      for (int i = 0; i < getMonitorProperties().length; i++) {
        pBuffer.append(strIndent2).append(getMonitorProperties()[i]);
        pBuffer.append(LF);
      }
      pBuffer.append(strIndent).append("]").append(LF);
    }    
    // then output the sub items
    if (getSubItems() != null && getSubItems().length != 0) {
      pBuffer.append(strIndent).append("subItems=[").append(LF);
      for (int i = 0; i < getSubItems().length; i++) {
        getSubItems()[i].appendIndentedString(pBuffer, strIndent2);
      }
      pBuffer.append(strIndent).append("]").append(LF);
    }
  }

  /**
   * Returns a String representation of this OutputItemSpecifier.
   * @return String holding the name of this OutputItemSpecifier.
   */
  public String toString() {
    StringBuffer strbuf = new StringBuffer( super.toString() );
    strbuf.append("[");
    strbuf.append("repositoryPath=").append(getRepositoryPath());
    strbuf.append(",itemDescriptorName=").append(getItemDescriptorName());
    if (getPropertyName() != null) {
      strbuf.append(",propertyName=").append(getPropertyName());
    }
    if (getSubtypeName() != null) {
      strbuf.append(",subtypeName=").append(getSubtypeName());
    }
    if (isMulti()) {
      strbuf.append(",multi=").append(isMulti());
    }
    if (getParentPropertyName() != null) {
      strbuf.append(",parentPropertyName=").append(getParentPropertyName());
    }
    if (getMetaProperties() != null && getMetaProperties().length != 0) {
      strbuf.append(",metaProperties=[");
      for (int i = 0; i < getMetaProperties().length; i++) {
        if (i != 0) {
          strbuf.append(",");
        }
        strbuf.append(getMetaProperties()[i]);
      }
      strbuf.append("]");
    }
    if (getTextProperties() != null && getTextProperties().length != 0) {
      strbuf.append(",textProperties=[");
      for (int i = 0; i < getTextProperties().length; i++) {
        if (i != 0) {
          strbuf.append(",");
        }
        strbuf.append(getTextProperties()[i]);
      }
      strbuf.append("]");
    }
    if (getMonitorProperties() != null && getMonitorProperties().length != 0) {
      strbuf.append(",monitorProperties=[");
      for (int i = 0; i < getMonitorProperties().length; i++) {
        if (i != 0) {
          strbuf.append(",");
        }
        strbuf.append(getMonitorProperties()[i]);
      }
      strbuf.append("]");
    }
    // Sub items are printed through their own toString, so the whole subtree appears nested.
    if (getSubItems() != null && getSubItems().length != 0) {
      strbuf.append(",\nsubItems=[\n");
      for (int i = 0; i < getSubItems().length; i++) {
        if (i != 0) {
          strbuf.append(",");
        }
        strbuf.append(getSubItems()[i]);
      }
      strbuf.append("]\n");
    }
    if (getSecurityConstraints() != null) {
      strbuf.append(",securityConstraints=").append(getSecurityConstraints());
    }
    if (isNonDocumentBranch()) {
      strbuf.append(",nonDocumentBranch=").append(isNonDocumentBranch());
    }
    strbuf.append("]");
    return strbuf.toString();
  }

  //---------------------------------------------------------------------------
  // resolution methods
  //---------------------------------------------------------------------------

 /**
  * Returns the RepositoryItemDescriptor of a subtype of its parent item descriptor
  * @param pLogging the ApplicationLogging service associated with this OutputItemSpecifier
  * @param pParentItemDesc The ItemDescriptor that is a supertype of the subTypeName
  * @param pSubTypeName the name of the subtype to lookup in Repository of pParentItemDesc
  * @param pPropertyPath the path to the property with the subType attribute - used in error messages
  * @return RepositoryItemDescriptor of the subtype, or null if it could not be found
  * or is not a subtype of pParentItemDesc
  */
  protected RepositoryItemDescriptor getSubtypeItemDesc(ApplicationLogging pLogging,
                                                        RepositoryItemDescriptor pParentItemDesc,
                                                        String pSubTypeName,
                                                        String pPropertyPath){
    // Null is returned in three cases: no such descriptor, one that is not a subtype of the
    // parent, or a RepositoryException. The first two log warnings and the third an error. The
    // parent descriptor must not be null.
    try {
      RepositoryItemDescriptor subItemDesc = pParentItemDesc.getRepository().getItemDescriptor(pSubTypeName);

      if (subItemDesc == null) {
        if (pLogging.isLoggingWarning()) {
          pLogging.logWarning(ResourceUtils.getMsgResource("warningUnableToGetSubtype", MY_RESOURCE_NAME,
                   sResourceBundle, new Object[] { pSubTypeName, pParentItemDesc.getRepository().getRepositoryName(), pPropertyPath}));
        }
        return null;
      }

      //verify the subtype is really a subtype of the parent item desc
      if (!Utils.isSubTypeOfItemDesc(subItemDesc,pParentItemDesc)) {
      if (pLogging.isLoggingWarning()) {
        pLogging.logWarning(ResourceUtils.getMsgResource("warningSpecifiedSubtypeNotSubtype", MY_RESOURCE_NAME,
                 sResourceBundle, new Object[] { pSubTypeName, pParentItemDesc.getItemDescriptorName(),pPropertyPath}));
      }
      return null;
    }
      return subItemDesc;

    }catch (RepositoryException e) {
        pLogging.logError(ResourceUtils.getMsgResource("errorResolvingItemDescriptor", MY_RESOURCE_NAME,
                                                        sResourceBundle, new Object[]
                                                        {pSubTypeName, pParentItemDesc.getRepository().getRepositoryName(), pPropertyPath}), e);
        return null;
    }

  }

  /**
   * Resolves any String values representing internal objects with actual objects.
   * This method must be called before the callers can begin using this OutputItemSpecifier.
   * @param pParentOutputItemSpecifier the OutputItemSpecifier associated with a property that is the
   * parent property of the property represented by this OutputItemSpecifier.
   * For instance, if this OutputItemSpecifier represents a repository property named
   * R, and R is a subcomponent of a repository property named P, then pParentOutputItemSpecifier
   * represents P.
   * @param pParentPropertyPath the property path of the parent OutputItemSpecifier,
   * or null if there is no parent.
   * @param pResolver the NameResolver service to use to resolve
   * String names to internal objects.
   * @param pUnresolver the NameUnresolver service to use to resolve the
   * repository into its String name.
   * @param pLogging the ApplicationLogging instance
   * @param pNameToPropertyAccessor a ServiceMap of all valid PropertyAccessor's keyed by name
   * @param pNameToFormatter a ServiceMap of all valid PropertyFormatter's keyed by name.
   * @param pNameToFilter a ServiceMap of all valid PropertyValuesFilters's keyed by name.
   * @param pDefaultPropertyAccessor the PropertyAccessor to use if none is
   * specified for this OutputItemSpecifier.
   * @param pVerifyProperties flag indicating component properties should be verified against their
   * repository so that mispelled properties can be detected. Verification may have a performance penalty.
   * @return boolean indicating if this OutputItemSpecifier resolved to a
   * repository document as a descendant of pOutputItemSpecifier, or if this
   * OutputItemSpecifier is a document repository property.
   * @see atg.repository.search.indexing.specifier.OutputItemSpecifier#getParentPropertyName
   */
  public boolean resolveComponents(OutputItemSpecifier pParentOutputItemSpecifier,
                                   String pParentPropertyPath,
                                   NameResolver pResolver,
                                   NameUnresolver pUnresolver,
                                   ApplicationLogging pLogging,
                                   ServiceMap pNameToPropertyAccessor,
                                   ServiceMap pNameToFormatter,
                                   ServiceMap pNameToFilter,
                                   PropertyAccessor pDefaultPropertyAccessor,
                                   boolean pVerifyProperties) {
    boolean bResolvedToDocument = false;
    if (pLogging.isLoggingDebug()) {
      // The debug message carries only the parent path, the verify flag and the property name, so
      // it can be logged before any field of this specifier is resolved.
      pLogging.logDebug("resolveComponents(" + pParentPropertyPath + ", " + " , ... ," + pVerifyProperties + ") propertyName="+getPropertyName());
    }
    // The document flag passes down the tree before anything else is resolved. A child reads its
    // parent's isInDocument, so a parent must finish this step before its sub items are resolved.
    // The sub item loop at the end of this method keeps that order.
    if (isDocument() || (pParentOutputItemSpecifier != null && pParentOutputItemSpecifier.isInDocument())) {
      setInDocument(true);
      setNonDocumentBranch(false);
    }

    if (isDocument()) {
      bResolvedToDocument = true;
    }
    RepositoryItemDescriptor parentItemDesc = null;
    if (pParentOutputItemSpecifier != null) {
      parentItemDesc = pParentOutputItemSpecifier.getItemDescriptor();
    }
    String strPropertyPath = getPropertyName();
    if (pParentPropertyPath != null) {
      strPropertyPath = pParentPropertyPath + "." + strPropertyPath;
    }
    // The absolute path joins ancestor paths with dots. For example, a parent path "childSKUs" and
    // the property "displayName" give "childSKUs.displayName". For the root, the path is just the
    // property name, which may be null.
    mAbsolutePropertyPath = strPropertyPath;
    
    // The named accessor is resolved first, and the wildcard wrapper is applied to that result.
    // With MAP_ITER_TYPE_WILDCARD the field is then never null, so the default accessor below is
    // skipped even when no accessor name was configured.
    mPropertyAccessor = resolvePropertyAccessor(pLogging, pResolver, getPropertyAccessorName(), 
                                                pNameToPropertyAccessor);
    if(getMapIterType() == MAP_ITER_TYPE_WILDCARD){
      mPropertyAccessor = new AllMapPropertiesPropertyAccessor(mPropertyAccessor);
    }
    // The default accessor is used only when no name was given or the name did not resolve. An
    // unresolved name has already logged an error in resolvePropertyAccessor.
    if(mPropertyAccessor == null){
      mPropertyAccessor = pDefaultPropertyAccessor;
    }
    // Without a repository path or object, this specifier must describe a property of the parent's
    // item descriptor. The repository and item descriptor are then taken from that property rather
    // than from configuration.
    if (getRepositoryPath()==null && getRepository()==null) {// no repository is specified
      if (parentItemDesc != null) {
        RepositoryItemDescriptor propParentItemDesc = parentItemDesc;
        // then the property must exist in the parent
        RepositoryPropertyDescriptor propDesc;
        // With a subtype name, the property is looked up on the named subtype of the parent
        // descriptor. If the subtype cannot be resolved, the property counts as not found.
        if (getSubtypeName() == null){ //use the actual property descriptor
          propDesc = (RepositoryPropertyDescriptor) parentItemDesc.getPropertyDescriptor(getPropertyName());
        }else{ //use the specified subtype type, if it is a subtype
          mParentSubtypeItemDescriptor = getSubtypeItemDesc(pLogging, parentItemDesc,getSubtypeName(), getAbsolutePropertyPath());
          if(mParentSubtypeItemDescriptor == null){
            propDesc = null;
          }else{
            propDesc = (RepositoryPropertyDescriptor) mParentSubtypeItemDescriptor.getPropertyDescriptor(getPropertyName());
            propParentItemDesc = mParentSubtypeItemDescriptor;
          }
        }
        if (propDesc == null) {
          if (pLogging.isLoggingWarning()) {
            pLogging.logWarning(
                ResourceUtils.getMsgResource("warningUnableToFindProperty", MY_RESOURCE_NAME,
                                           sResourceBundle, new Object[] {
                                           getPropertyName(), pParentPropertyPath,
                                             getAvailableProperties(propParentItemDesc)}));
          }
        } else {
          //Property was found - now check for case sensitivity
          if(!getPropertyName().equals(propDesc.getName()) && pLogging.isLoggingWarning()){
              pLogging.logWarning(
                  ResourceUtils.getMsgResource("warningPropertyCaseMismatch", MY_RESOURCE_NAME,
                                             sResourceBundle, new Object[] {
                                             getPropertyName(), pParentPropertyPath,
                                               propDesc.getName()}));

          }
          RepositoryItemDescriptor subItemDesc;
          // For a collection or map property, the component descriptor is the default. The entries
          // and wildcard map iteration types replace it with a synthetic descriptor. If building
          // that descriptor throws, the error is logged and the component descriptor is kept.
          if (propDesc.isMultiValued()) {
            subItemDesc = propDesc.getComponentItemDescriptor();
            if(getMapIterType() == MAP_ITER_TYPE_ENTRIES){
              try {
                subItemDesc =
                                  new EntryRepositoryItemDescriptor(parentItemDesc.
                                              getRepository(), propDesc);
              } catch (RepositoryException e) {
                pLogging.logError(ResourceUtils.getMsgResource("errorResolvingItemDescriptor", MY_RESOURCE_NAME,
                                                        sResourceBundle, new Object[]
                                                        {"*map*", parentItemDesc.getRepository().getRepositoryName(), strPropertyPath}), e);
              }
            } else if (getMapIterType()==MAP_ITER_TYPE_WILDCARD) {
              try {
                subItemDesc = new MapValueRepositoryItemDescriptor(parentItemDesc.getRepository(),propDesc);
              } catch (RepositoryException e) {
                pLogging.logError(ResourceUtils.getMsgResource("errorResolvingItemDescriptor", MY_RESOURCE_NAME,
                  sResourceBundle, new Object[]
                  {"*map*", parentItemDesc.getRepository().getRepositoryName(), strPropertyPath}), e);
              }
            }
          } else {
            subItemDesc = propDesc.getPropertyItemDescriptor();
          }
          // A property with no item descriptor of its own, such as a plain value property, takes
          // the parent's repository. The item descriptor stays null, so no properties of this
          // specifier are resolved below.
          if(subItemDesc == null){
            setRepository(parentItemDesc.getRepository());
          }else{
            setRepository(subItemDesc.getRepository());
          }
          setItemDescriptor(subItemDesc);
          if (getRepository()==null) {
            pLogging.logError(ResourceUtils.getMsgResource("errorNoRepositorySpecifiedForProperty", MY_RESOURCE_NAME,
                                                             sResourceBundle, new Object[] {strPropertyPath}));
          }
        }
      } else {
        pLogging.logError(ResourceUtils.getMsgResource("errorNoRepositorySpecifiedForProperty", MY_RESOURCE_NAME,
                                                         sResourceBundle, new Object[] {strPropertyPath}));
        }
    } else {
      // repository or its relative path was specified
      if (getRepository()==null) {
        setRepository((Repository)pResolver.resolveName(getRepositoryPath()));
      }
      if (getRepository()==null) {
        pLogging.logError(ResourceUtils.getMsgResource("errorResolvingComponent", MY_RESOURCE_NAME,
                                                         sResourceBundle, new Object[] {getRepositoryPath(), strPropertyPath}));
      }
      // An explicit repository needs an item descriptor name. Without one, an error is logged and
      // the item descriptor stays unset.
      if (getItemDescriptorName()==null) {
        pLogging.logError(ResourceUtils.getMsgResource("errorItemDescriptorNameRequiredWithRepositoryPath", MY_RESOURCE_NAME,
                                                         sResourceBundle, new Object[] { strPropertyPath}));
      }
      if (getRepository()!=null && getItemDescriptorName()!=null) {
        try {
          setItemDescriptor(getRepository().getItemDescriptor(getItemDescriptorName()));
        } catch (RepositoryException e) {
          if (pLogging.isLoggingDebug()) {
            pLogging.logDebug(e);
          }
        }
        if (getItemDescriptor() == null) {
          pLogging.logError(ResourceUtils.getMsgResource("errorResolvingItemDescriptor", MY_RESOURCE_NAME,
                                                     sResourceBundle, new Object[]
                                                     {getItemDescriptorName(), getRepository().getRepositoryName(), strPropertyPath}));
        }
      }
    }
    // The path is back-filled from the resolved repository, so repositoryPath is known after
    // resolution however the repository was supplied. A GenericService gives its absolute Nucleus
    // name; other repositories go through the NameUnresolver.
    if (getRepository() != null && getRepositoryPath()==null) {
      if (getRepository() instanceof GenericService) {
        setRepositoryPath(((GenericService)getRepository()).getAbsoluteName());
      } else {
        setRepositoryPath(pUnresolver.unresolveName(getRepository()));
      }
    }
    // resolve the repository item group
    if (getRepositoryItemGroup()==null) {
      setRepositoryItemGroup(resolveRepositoryItemGroup(pLogging, pResolver, getRepositoryItemGroupName()));
    }

    // Properties are resolved only when an item descriptor is known. getSubtypeItemDesc and
    // createContextMembershipMonitoredProperty both use the descriptor without a null check.
    if (getItemDescriptor() != null) {
      if(getTitlePropertyName() != null){
        // create a temporary OutputProperty for the title so that its
        // formatter, filters and property accessor get resolved
        mTitleOutputProperty = new OutputProperty();
        mTitleOutputProperty.setPropertyName(getTitlePropertyName());
        mTitleOutputProperty.setNonRepositoryProperty(isTitleNonDocumentProperty());
        // The title is resolved as a non-meta property. It therefore gets no string default type
        // and no empty-meta-property error, but its formatter, filters and accessor are still
        // looked up.
        resolveProperties(new OutputProperty[] { mTitleOutputProperty }, pResolver,
                        pLogging, strPropertyPath, pVerifyProperties, false, 
                        pNameToPropertyAccessor, pNameToFormatter, pNameToFilter);
      }      
      resolveProperties(getMetaProperties(), pResolver, pLogging,
                        strPropertyPath, pVerifyProperties, true, pNameToPropertyAccessor, pNameToFormatter, pNameToFilter);      
      // The meta properties are split only after resolveProperties has set each property's
      // accessor, so the generative test sees the resolved accessors. Either half becomes null,
      // not an empty array, when nothing falls into it.
      OutputProperty[] ops = getMetaProperties();
      setMetaProperties(filterGenerativeProperties(ops,false));
      setGenerativeMetaProperties(filterGenerativeProperties(ops,true));

      // Now handle Text Properties
      resolveProperties(getTextProperties(), pResolver, pLogging, strPropertyPath, pVerifyProperties, false, 
                        pNameToPropertyAccessor, pNameToFormatter, pNameToFilter);
      ops = getTextProperties();
      setTextProperties(filterGenerativeProperties(ops,false));
      setGenerativeTextProperties(filterGenerativeProperties(ops,true));

      // monitored properties. Add in Context Membership property by default. 
      OutputProperty[] monitored = getMonitorProperties();
      // This runs after the generative split, so only the non-generative meta and text arrays are
      // checked for an existing context membership property.
      OutputProperty cmp = createContextMembershipMonitoredProperty(this);
      if (cmp != null) {
        if (pLogging.isLoggingDebug()) {
          pLogging.logDebug("Adding monitoring of context membership property: " + cmp +
                        " to: " + this);
        }
        List<OutputProperty> newMonitored = new LinkedList();
        if (monitored != null)
          newMonitored.addAll(Arrays.asList(monitored));
        newMonitored.add(cmp);
        // The context membership property is appended before the monitored properties are resolved
        // below, so it gets the default formatter like the others.
        setMonitorProperties(newMonitored.toArray(new OutputProperty[0])); // actual update is here
      }
      else
        if (pLogging.isLoggingDebug()) {
          pLogging.logDebug("OutputItemSpecifier no context membership property for itemDescriptor: " + 
                            this.getItemDescriptorName()); 
        }
      // resolve monitored properties as part of this output specifier
      resolveProperties(getMonitorProperties(), pResolver, pLogging, strPropertyPath, 
                        pVerifyProperties, false, pNameToPropertyAccessor, pNameToFormatter, pNameToFilter);

    }

    // and then resolve the subitems
    OutputItemSpecifier[] subItems = getSubItems();
    if (subItems != null) {
      for (int i = 0; i < subItems.length; i++) {
        if (pLogging.isLoggingDebug()) {
          pLogging.logDebug("resolving components for subitem: '"+subItems[i]+"'");
        }
        // Every sub item is resolved even after one reports a document. Each call passes this
        // specifier as the parent, so the children see the item descriptor and inDocument value
        // set above.
        if (subItems[i].resolveComponents(this, strPropertyPath, pResolver,
                                          pUnresolver,
                                          pLogging,
                                          pNameToPropertyAccessor,
                                          pNameToFormatter,
                                          pNameToFilter, 
                                          pDefaultPropertyAccessor,
                                          pVerifyProperties)) {
          bResolvedToDocument = true;
        }
      }
    }
    // The nonDocumentBranch flag starts true and is cleared here when this specifier or any
    // descendant is a document. The same value is returned, so the parent can clear its own flag.
    if (bResolvedToDocument) {
      setNonDocumentBranch(false);
    }
    return bResolvedToDocument;
  }

  /**
   * Returns the OutputProperty with the given property name from the list
   *
   * @param pOutputProperties
   * @param pPropertyName
   * @return the matching OutputProperty, or null if none matches
   */
  OutputProperty findOutputPropertyByName(OutputProperty[] pOutputProperties, String pPropertyName) {
    if (pOutputProperties == null)
      return null;
    // The matching property is returned rather than a boolean. The name must not be null.
    for (OutputProperty op : pOutputProperties) {
      if (pPropertyName.equals(op.getPropertyName()))
        return op;
    }
    return null;
  }


    /**
    * Creates a monitor property for the context membership property (if any) of a document item
    * that is not already output. This allows us to react to modifications in the context
    * membership of an item
    *
    * @param pOutputSpecifier
    * @return the context membership OutputProperty, or null if none should be added
    */
   protected OutputProperty createContextMembershipMonitoredProperty(OutputItemSpecifier pOutputSpecifier) {
     OutputProperty contextMembership = null;
     // Only document-level specifiers with a descriptor that has a context membership property get
     // one. It is skipped when a monitor, meta or text property already uses that name.
     if (pOutputSpecifier.isDocument()) {
       RepositoryItemDescriptor itemDescriptor = pOutputSpecifier.getItemDescriptor();
       if (itemDescriptor.getContextMembershipProperty() != null) {
         RepositoryPropertyDescriptor cpd = itemDescriptor.getContextMembershipProperty();
         boolean monitorContextProperty =
                            ((findOutputPropertyByName(pOutputSpecifier.getMonitorProperties(),     cpd.getName()) == null) &&
                             (findOutputPropertyByName(pOutputSpecifier.getMetaProperties(),        cpd.getName()) == null) &&
                             (findOutputPropertyByName(pOutputSpecifier.getTextProperties(),        cpd.getName()) == null));
         if (monitorContextProperty) {
           contextMembership = new OutputProperty();
           contextMembership.setPropertyName(cpd.getName());
           contextMembership.setOutputName(cpd.getName());
         }
       }
     }
     return contextMembership;
   }



  /**
   * Resolves any formatters, filters, or property accessors of
   * a single OutputProperty.
   * @param pProperty OutputProperty whose subComponents should be resolved.
   * @param pResolver NameResolver used to resolve any String names of various
   * objects in the properties to actual objects
   * @param pLogging the ApplicationLogging instance
   * @param pNameToPropertyAccessor a ServiceMap of all valid PropertyAccessor's keyed by name
   * @param pNameToFormatter a ServiceMap of all valid PropertyFormatter's keyed by name.
   * @param pNameToFilter a ServiceMap of all valid PropertyValuesFilters's keyed by name.
   */
  protected void resolvePropertyItems(OutputProperty pProperty,
                                      NameResolver pResolver,
                                      ApplicationLogging pLogging,
                                      ServiceMap pNameToPropertyAccessor,
                                      ServiceMap pNameToFormatter,
                                      ServiceMap pNameToFilter) {
    // Filters and the formatter are always resolved. The accessor is resolved only when a name is
    // set, so an accessor already on the property is kept when no name is given.
    pProperty.setFilters(
      resolvePropertyFilters(pLogging,pResolver, pProperty.getFilterNames(), pNameToFilter));
    pProperty.setFormatter(resolvePropertyFormatter(pLogging, pResolver, pProperty.getFormatterName(),
                                                    pNameToFormatter));
    if(pProperty.getPropertyAccessorName() != null){
      pProperty.setPropertyAccessor(resolvePropertyAccessor(pLogging,pResolver,pProperty.getPropertyAccessorName(),
                                                                pNameToPropertyAccessor));
    }
  }

  /**
   * Given either OutputProperty[] of either text or meta properties,
   * resolves any formatters, filters, or property accessors inside
   * any OutputProperties contained within the array.
   * @param pProperties OutputProperty[] array of either meta or text properties
   * whose subComponents should be resolved.
   * @param pResolver NameResolver used to resolve any String names of various
   * objects in the properties to actual objects
   * @param pLogging the ApplicationLogging instance
   * @param pParentPropertyPath the property path of this OutputItemSpecifier,
   * used as the prefix of the absolute property names.
   * @param pVerifyProperties flag indicating component properties should be verified against their
   * repository so that mispelled properties can be detected. Verification may have a performance penalty.
   * @param pAreMetaProperties flag indicating that the properties are part of the meta properties collection
   * @param pNameToPropertyAccessor a ServiceMap of all valid PropertyAccessor's keyed by name
   * @param pNameToFormatter a ServiceMap of all valid PropertyFormatter's keyed by name.
   * @param pNameToFilter a ServiceMap of all valid PropertyValuesFilters's keyed by name.
   */
  protected void resolveProperties(OutputProperty[] pProperties,
                                   NameResolver pResolver,
                                   ApplicationLogging pLogging,
                                   String pParentPropertyPath,
                                   boolean pVerifyProperties,
                                   boolean pAreMetaProperties,
                                   ServiceMap pNameToPropertyAccessor,
                                   ServiceMap pNameToFormatter,
                                   ServiceMap pNameToFilter) {
    // verifyProperties is a local copy. A "$" name turns it off for that property and for every
    // later property in the same array.
    boolean verifyProperties = pVerifyProperties;
    if (pProperties != null) {

      for (int i = 0; i < pProperties.length; i++) {
        OutputProperty propCur = pProperties[i];
        RepositoryItemDescriptor itemDesc = getItemDescriptor();

        // The parent path prefix forms both the warning text and the default output name. For
        // example, path "sku" and property "listPrice" default the output name to "sku.listPrice".
        String strAbsPropertyName = propCur.getPropertyName();
        if (pParentPropertyPath != null) {
          strAbsPropertyName = pParentPropertyPath + "." + strAbsPropertyName;
        }

        // default the output property to the absolute property name
        if (propCur.getOutputName() == null) {
          propCur.setOutputName(strAbsPropertyName);
         }

        // default the property type of meta properties to string if not set
        if (pAreMetaProperties && null == propCur.getPropertyType()){
          propCur.setPropertyType(OutputProperty.PROP_TYPE_STRING);
        }


        // dynamic property names
        if (propCur.getPropertyName() != null && propCur.getPropertyName().startsWith("$")) {
          propCur.setNonRepositoryProperty(true); // set explicitly
          verifyProperties = false;  // can't make this match an itemDescriptor!
        }
        if (pLogging.isLoggingDebug()) {
          pLogging.logDebug("Checking property: " + strAbsPropertyName);
        }

        // subtype (dynamic) property
        if(propCur.getSubtypeName() != null){
          RepositoryItemDescriptor subItemDesc = getSubtypeItemDesc(pLogging, itemDesc,
                                                                       propCur.getSubtypeName(),
                                                                       propCur.getOutputName());
          if(subItemDesc == null){
            if (pLogging.isLoggingWarning()) {
              pLogging.logWarning(ResourceUtils.getMsgResource("warningUnableToFindSubType", MY_RESOURCE_NAME,
                                       sResourceBundle, new Object[] { propCur.getSubtypeName(), strAbsPropertyName}));
            }
          }else{
            propCur.setParentSubtypeItemDescriptor(subItemDesc);
            itemDesc = subItemDesc;
          }
        }

        DynamicPropertyDescriptor propDesc = null;
        if (itemDesc != null) {
          propDesc = itemDesc.getPropertyDescriptor(propCur.getPropertyName());
        }
        // A missing descriptor warns only for repository properties. Non-repository properties are
        // expected to have none.
        if (propDesc == null && !propCur.isNonRepositoryProperty()) {
          if (pLogging.isLoggingWarning()) {
            pLogging.logWarning(
                ResourceUtils.getMsgResource("warningUnableToFindProperty", MY_RESOURCE_NAME,
                                           sResourceBundle, new Object[] {
                                           propCur.getPropertyName(),
                                           strAbsPropertyName, getAvailableProperties(itemDesc)}));
          }
        }
        else if (propDesc!=null && propCur.getPropertyName().equalsIgnoreCase(propDesc.getName()) && !propCur.getPropertyName().equals(propDesc.getName())) {
          if (pLogging.isLoggingWarning()) {
            pLogging.logWarning(
                ResourceUtils.getMsgResource("warningPropertyCaseMismatch", MY_RESOURCE_NAME,
                  sResourceBundle, new Object[] {
                  propCur.getPropertyName(), strAbsPropertyName, propDesc.getName()}));
          }
        }        
        resolvePropertyItems(propCur,
                             pResolver,
                             pLogging,
                             pNameToPropertyAccessor,
                             pNameToFormatter,
                             pNameToFilter);

        // A meta property must end up written somewhere: as its type, a meta index, a docset or a
        // collection. Otherwise an error is logged, but the property is kept.
        if(pAreMetaProperties &&
          (!propCur.getShouldWritePropertyType() && !propCur.isStoreAsMetaIndex() && !propCur.isStoreAsDocset() && !propCur.isStoreAsCollection())){
          pLogging.logError(ResourceUtils.getMsgResource("errorEmptyMetaProperty", MY_RESOURCE_NAME,
                                   sResourceBundle, new Object[] { propCur.getPropertyName() }));
        }

        // Meta-only settings on text, title or monitor properties are reported only when
        // verification is on.
        if(verifyProperties && !pAreMetaProperties){
          if(propCur.isStoreAsMetaIndex() && pLogging.isLoggingWarning()){
            pLogging.logWarning(ResourceUtils.getMsgResource("warningAttributeOnlyForMetaProperties", MY_RESOURCE_NAME,
                                     sResourceBundle, new Object[] {"store-as-meta-index",  propCur.getOutputName() }));
          }
          if(propCur.isStoreAsDocset() && pLogging.isLoggingWarning()){
            pLogging.logWarning(ResourceUtils.getMsgResource("warningAttributeOnlyForMetaProperties", MY_RESOURCE_NAME,
                                     sResourceBundle, new Object[] {"store-as-docset", propCur.getOutputName() }));
          }
          if(propCur.isStoreAsCollection() && pLogging.isLoggingWarning()){
            pLogging.logWarning(ResourceUtils.getMsgResource("warningAttributeOnlyForMetaProperties", MY_RESOURCE_NAME,
                                     sResourceBundle, new Object[] {"store-as-collection", propCur.getOutputName() }));
          }
          if(propCur.getPropertyType() != null &&
             propCur.getPropertyType() != OutputProperty.PROP_TYPE_UNKNOWN &&
            pLogging.isLoggingWarning()){
            pLogging.logWarning(ResourceUtils.getMsgResource("warningAttributeOnlyForMetaProperties", MY_RESOURCE_NAME,
                                     sResourceBundle, new Object[] {"property-type", propCur.getOutputName() }));
          }
        }
      }
    }
  }

  /**
   * Resolves a String property accessor name to the actual PropertyAccessor
   * object (or null if none could be found).
   * @param pLogging the ApplicationLogging instance
   * @param pNameResolver used to resolve a full path name to a corresponding
   * PropertyAccessor.
   * @param pAccessorName the name of the PropertyAccessor to resolve
   * @param pNameToAccessor a ServiceMap of all valid PropertyAccessor objects keyed by name
   * @return the PropertyAccessor to which the String name for this
   * PropertyAccessor resolves, or null if one could not be found.
   */
  protected PropertyAccessor resolvePropertyAccessor(ApplicationLogging pLogging, NameResolver pNameResolver, String pAccessorName, ServiceMap pNameToAccessor) {
    PropertyAccessor accessorResult = null;
    // The short name is looked up in the map first. Nucleus resolution is tried only for names
    // containing "/", such as "/a/b/Accessor". A short name missing from the map returns null
    // after logging an error.
    if ( pAccessorName != null ) {
      if (pNameToAccessor != null)
        accessorResult = (PropertyAccessor) pNameToAccessor.get(pAccessorName);
      if ( accessorResult == null ) {
        if ( pAccessorName.indexOf("/") != -1 ) // full path
          accessorResult = (PropertyAccessor) pNameResolver.resolveName(pAccessorName);
      }
      if (accessorResult == null) {
        pLogging.logError(ResourceUtils.getMsgResource("errorCouldNotFindAccessor", MY_RESOURCE_NAME,
                                                         sResourceBundle, new Object[] { pAccessorName }));
      }
    }
    return accessorResult;
  }



  //---------------------------------------------------------------------------
  /**
   * Resolves a String property formatter name to the actual PropertyFormatter
   * object. The formatter registered under "." is used if no name is given
   * or the named one could not be found.
   * @param pLogging the ApplicationLogging instance
   * @param pNameResolver used to resolve a full path name to a corresponding
   * PropertyFormatter.
   * @param pFormatterName the name of the PropertyFormatter to resolve
   * @param pNameToFormatter a ServiceMap of all valid PropertyFormatter objects keyed by name
   * @return the PropertyFormatter to which the String name for this
   * PropertyFormatter resolves.
   */
  protected PropertyFormatter resolvePropertyFormatter(ApplicationLogging pLogging,
                                                       NameResolver pNameResolver,
                                                       String pFormatterName,
                                                       ServiceMap pNameToFormatter) {
    PropertyFormatter formatResult;
    // The map entry under "." is the default formatter, used both when no name is given and when
    // the name cannot be found. The map must not be null.
    if ( pFormatterName == null ) {
      // use the default formatter
      formatResult = (PropertyFormatter) pNameToFormatter.get(IndexingConstants.DEFAULT_FORMATTER_KEY);
    }
    else {
      formatResult = (PropertyFormatter) pNameToFormatter.get(pFormatterName);
      if ( formatResult == null ) {
        if ( pFormatterName.indexOf("/") != -1 ) // full path
          formatResult = (PropertyFormatter) pNameResolver.resolveName(pFormatterName);
      }
      if (formatResult == null) {
        pLogging.logError(ResourceUtils.getMsgResource("errorCouldNotFindFormatter", MY_RESOURCE_NAME,
                                                         sResourceBundle, new Object[] { pFormatterName }));
        // use the default formatter
        formatResult = (PropertyFormatter) pNameToFormatter.get(IndexingConstants.DEFAULT_FORMATTER_KEY);
      }
    }
    return formatResult;
  }

  //---------------------------------------------------------------------------
  /**
   * Resolves a comma separated list of PropertyValuesFilter names
   * to actual PropertyValuesFilter objects.
   * If no PropertyValuesFilter instances were found, then null
   * is returned.
   * Any PropertyValuesFilter instances that could not be found are listed in an error.
   * @param pLogging the ApplicationLogging instance
   * @param pNameResolver used to resolve a full path name to a corresponding
   * PropertyValuesFilter.
   * @param pFilterNames the comma separated names of the filters
   * @param pNameToFilter a ServiceMap of all valid PropertyValuesFilter objects keyed by name
   * @return the PropertyValuesFilters that were found, or null if none could be found.
   */
  protected PropertyValuesFilter[] resolvePropertyFilters(ApplicationLogging pLogging,
                                                          NameResolver pNameResolver,
                                                          String pFilterNames,
                                                          ServiceMap pNameToFilter) {
    if (pFilterNames == null) {
      return null;
    }
    ArrayList listFilters = new ArrayList();

    // Names are trimmed and blank entries are skipped, so "a, ,b" looks up "a" and "b". Missing
    // filters are logged and left out while the found ones are kept, and null is returned when
    // none are found.
    String[] names = StringUtils.splitStringAtCharacter(pFilterNames, ',');
    for (int i = 0; i < names.length; i++) {
      String strName = names[i].trim();
      if (strName.length() > 0) {

        PropertyValuesFilter filterFound = (PropertyValuesFilter)pNameToFilter.get(strName);

        if ( filterFound == null ) {
          if ( strName.indexOf("/") != -1 ) // full path
            filterFound = (PropertyValuesFilter)pNameResolver.resolveName(strName);
        }

        if (filterFound == null) {
          pLogging.logError(ResourceUtils.getMsgResource("errorCouldNotFindFilter", MY_RESOURCE_NAME,
                                                           sResourceBundle, new Object[] { strName }));
        } else {
          listFilters.add(filterFound);
        }
      }
    }

    if (listFilters.size() == 0) {
      return null;
    }
    return (PropertyValuesFilter[]) listFilters.toArray(EMPTY_FILTER_ARRAY);
  }

  //---------------------------------------------------------------------------
  /**
   * Resolves a repository item group name to the RepositoryItemGroup with which
   * this OutputItemSpecifier is associated, or null if there is none.
   * @param pLogging the ApplicationLogging instance
   * @param pNameResolver used to resolve a String name to a corresponding
   * RepositoryItemGroup.
   * @param pRepositoryItemGroupName the repository item group name to resolve
   * @return the RepositoryItemGroup with which this OutputItemSpecifier is
   * associated.
   */
  protected RepositoryItemGroup resolveRepositoryItemGroup(ApplicationLogging pLogging,
                                             NameResolver pNameResolver,
                                             String pRepositoryItemGroupName) {
    if (pRepositoryItemGroupName == null) {
      return null;
    }
    // "none" is a configured way to ask for no group, returning null without a lookup.
    if (NONE_REPOSITORY_ITEM_GROUP_NAME.equals(pRepositoryItemGroupName)) {
      return null;
    }
    RepositoryItemGroup itemGroup = (RepositoryItemGroup) pNameResolver.resolveName(pRepositoryItemGroupName);
    if (itemGroup == null) {
      pLogging.logError(ResourceUtils.getMsgResource("errorCouldNotFindRepositoryItemGroup", MY_RESOURCE_NAME,
                                                       sResourceBundle, new Object[] { pRepositoryItemGroupName }));
    }
    return itemGroup;
  }

  /**
   * Returns a String representation of the available properties of a RepositoryItemDescriptor
   * @param pItemDesc RepositoryItemDescriptor whose properties should be converted into a String
   * @return String value containing the string represntation of this ItemDescriptors properties
   */
  protected String getAvailableProperties(RepositoryItemDescriptor pItemDesc){

    // The text lists property names separated by commas. An empty or null name list gives "null",
    // and a null descriptor gives the localized message.
    if(pItemDesc == null) {
      return ResourceUtils.getMsgResource("infoNoAvailablePropertiesFound", MY_RESOURCE_NAME,
                               sResourceBundle);
    }
    StringBuffer strbuf = new StringBuffer();
    String[] names = pItemDesc.getPropertyNames();
    if ( names==null || names.length==0 ) {
      strbuf.append("null");
    }
    if(names != null){
      for (int j = 0; j < names.length; j++) {
        if (j != 0) {
          strbuf.append(",");
        }
        strbuf.append(names[j]);
      }
    }

    return strbuf.toString();
  }

  /**
   * Get the integer value for a string describing the map iteration type
   * <p>Value defaults to values
   *
   * @param pMapIterType either 'wildcard', 'values' or 'entries'
   * @return integer value which directly maps to the appropriate constant.
   */
  public static int getIntValueForMapIterTypeString(String pMapIterType) {
    // A null or unrecognized string, including a different letter case such as "Entries", maps to
    // MAP_ITER_TYPE_VALUES.
    int mapIterType = MAP_ITER_TYPE_VALUES; // default is values
    if (MAP_ITER_TYPE_ENTRIES_STRING.equals(pMapIterType)) {
      mapIterType = MAP_ITER_TYPE_ENTRIES;
    } else if (MAP_ITER_TYPE_VALUES_STRING.equals(pMapIterType)) {
      mapIterType = MAP_ITER_TYPE_VALUES;
    } else if (MAP_ITER_TYPE_WILDCARD_STRING.equals(pMapIterType)) {
      mapIterType = MAP_ITER_TYPE_WILDCARD;
    }
    return mapIterType;
  }

  /**
   * Get the string value for an integer describing the map iteration type
   *
   * @param pMapIterType integer value for map iteration type conforming to
   * OutputItemSpecifier#MAP_ITER_TYPE_*
   * @return the matching string, or null for an unknown value
   * @see OutputItemSpecifier#MAP_ITER_TYPE_ENTRIES
   * @see OutputItemSpecifier#MAP_ITER_TYPE_VALUES
   * @see OutputItemSpecifier#MAP_ITER_TYPE_WILDCARD 
   */
 public static String getStringValueForMapIterTypeInt(int pMapIterType) {
   // An int outside the three MAP_ITER_TYPE constants returns null.
   String strMapIterType = null;
   switch (pMapIterType) {
     case MAP_ITER_TYPE_ENTRIES:
       strMapIterType = MAP_ITER_TYPE_ENTRIES_STRING;
       break;
     case MAP_ITER_TYPE_VALUES:
       strMapIterType = MAP_ITER_TYPE_VALUES_STRING;
       break;
     case MAP_ITER_TYPE_WILDCARD:
       strMapIterType = MAP_ITER_TYPE_WILDCARD_STRING;
       break;       
   }
   return strMapIterType;
 }

}
