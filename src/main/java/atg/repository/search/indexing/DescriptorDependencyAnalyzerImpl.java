package atg.repository.search.indexing;

import atg.core.util.ResourceUtils;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingFormatter;
import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;
import atg.repository.search.indexing.specifier.OutputProperty;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

//-------------------------------------------------------------------------

public class DescriptorDependencyAnalyzerImpl
  extends LoggingFormatter
{
  //-------------------------------------
  /** Class version string          */
  public static String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DescriptorDependencyAnalyzerImpl.java#2 $$Change: 651448 $";

  /** Used when mapping repo & item names to property names to indicate any property   **/
  public static final String ANY_PROPERTY = "*";

  //-------------------------------------
  // Localized Messages
  //-------------------------------------
    /** My resource name. **/
    static final String MY_RESOURCE_NAME = "atg.repository.search.indexing.Resources";


    /** My resources. **/
    static ResourceBundle sResourceBundle = ResourceBundle.getBundle
        (MY_RESOURCE_NAME, LangLicense.getLicensedDefault ());

  //-------------------------------------
  // property: RepoAndItemNameToPropertyToConfigs
  Map mRepoAndItemNameToPropertyToConfigs = new HashMap();
  //-------------------------------------

  //-------------------------------------
  // property: mRepoAndItemNameToItemRefPropertyToConfigs
  Map mRepoAndItemNameToItemRefPropertyToConfigs = new HashMap();
  //-------------------------------------

//-------------------------------------------------------------------------
/**
 * Creates a new instance with the specified logging sink.
 *
 * @param pLogging the sink for  logging messages.
 **/
  public DescriptorDependencyAnalyzerImpl(ApplicationLogging pLogging)
  {
    super( pLogging );
  } // end of constructor

//-------------------------------------------------------------------------

  /****
   * Adds a new set of dependencies to the mappings.
   *
   * @param pConfig The indexing output configuration (config)
   *  providing the property dependencies.
   **/
  public synchronized void addConfig(IndexingOutputConfig pConfig)
  {
    // Holds the same lock as the two public lookups, so a config is fully registered before either
    // lookup can see it.
    OutputItemSpecifier
      spec = pConfig.getOutputItemSpecifier ();
    addItemSpecifierForConfig(spec, pConfig);
  } // end of addConfig

//-------------------------------------------------------------------------

  /****
   * For the OutputItemSpecifier and all its sub output item specifiers,
   * adds the config path to property->configPath maps.
   *
   * @param pSpecifier Specifier
   * @param pConfig Indexing Output Config
   **/
  protected void addItemSpecifierForConfig(OutputItemSpecifier pSpecifier, IndexingOutputConfig pConfig)
  {
    // A specifier without a repository is logged and left out of both maps. Its sub-items are
    // still visited below, since each can name its own repository.
    if (pSpecifier.getRepository() == null)
    {
      if (isLoggingWarning())
        logWarning(ResourceUtils.getMsgResource("errorNoRepositorySpecifiedForProperty", MY_RESOURCE_NAME,
                                          sResourceBundle, new Object[]{pSpecifier.getAbsolutePropertyPath()}));
    } else
    {
      // The constructor throws IllegalArgumentException if the path or item descriptor name is
      // null.
      RepositoryPathAndItemName
        repoAndItemName = new RepositoryPathAndItemName
          (pSpecifier.getRepositoryPath(), pSpecifier.getItemDescriptorName());

      // regular properties
      Map
        mapPropertyToConfigs =
          (Map)mRepoAndItemNameToPropertyToConfigs.get(repoAndItemName);

      // Created on first use, so an item descriptor has a map only once some config has registered
      // against it.
      if (mapPropertyToConfigs == null)
      {
        mapPropertyToConfigs = new HashMap();
        mRepoAndItemNameToPropertyToConfigs.put
          (repoAndItemName, mapPropertyToConfigs);
      } // end of if

        // used when there are no relevant properties in an event.
      addPropertyPathToMap
        (mapPropertyToConfigs, ANY_PROPERTY, pConfig.getAbsoluteName());

      //meta-data properties, if any
      OutputProperty[] propertiesMeta = pSpecifier.getMetaProperties ();
      // Meta, text and monitor properties all go into the one regular map. A name listed in
      // several groups still gets the config path only once, because addPropertyPathToMap skips
      // duplicates.
      if (null != propertiesMeta)
      {
        for (int i = 0; i < propertiesMeta.length; i++)
        {
          addPropertyPathToMap
            (mapPropertyToConfigs, propertiesMeta[i].getPropertyName (), pConfig.getAbsoluteName());
        } // end of for ()
      } // end of if ()

      //text properties, if any
      OutputProperty[] propertiesText = pSpecifier.getTextProperties ();
      if (null != propertiesText)
      {
        for (int i = 0; i < propertiesText.length; i++)
        {
          addPropertyPathToMap
            (mapPropertyToConfigs, propertiesText[i].getPropertyName (), pConfig.getAbsoluteName());
        } // end of for ()
      } // end of if ()

      //monitor properties, if any
      OutputProperty[] propertiesMonitor = pSpecifier.getMonitorProperties ();
      if (null != propertiesMonitor)
      {
        for (int i = 0; i < propertiesMonitor.length; i++)
        {
          addPropertyPathToMap
            (mapPropertyToConfigs, propertiesMonitor[i].getPropertyName (), pConfig.getAbsoluteName());
        } // end of for ()
      } // end of if ()

      //  item ref properties
      addItemRefProperties(repoAndItemName, pSpecifier, pConfig);

    } // end of if-else

    // recurse through sub-items, if any
    OutputItemSpecifier[] subItems = pSpecifier.getSubItems ();
    // Runs whether or not this specifier had a repository. Each sub-item is registered under its
    // own repository and item key, not under this one.
    if (subItems != null)
    {
      for (int i = 0; i < subItems.length; i++)
      {
        addItemSpecifierForConfig(subItems[i], pConfig);
      } // end of for ()
    } // end of if ()


  } // end of addItemSpecifierForConfig

//-------------------------------------------------------------------------

  /****
   * Adds the property to component path mapping to the property
   * to component paths map.
   *
   * @param pPropertyToConfigs property to config map
   * @param pPropertyName property Name
   * @param pComponentPath the component path
   **/
  protected void addPropertyPathToMap
    (Map pPropertyToConfigs, String pPropertyName, String pComponentPath)
  {
    // Lists are created lazily, one per property name, and stay in the map by reference. Callers
    // of the lookups get these same lists back.
    List listCmpnPaths = (List)pPropertyToConfigs.get(pPropertyName);

    if (listCmpnPaths == null) {
      listCmpnPaths = new ArrayList();
      pPropertyToConfigs.put(pPropertyName, listCmpnPaths);
    } // end of if ()

    // Keeps each config path at most once per property, so registering the same config twice
    // leaves the lists unchanged. The check is a linear scan of the list.
    if (!listCmpnPaths.contains(pComponentPath))
    {
      listCmpnPaths.add(pComponentPath);
    } // end of if ()
  } // end of method addPropertyPathToMap

//-------------------------------------------------------------------------

  /****
   * Searches the children of pSpecifier for item ref properties.
   * Adds the property to config path for that item ref property.
   *
   * Even if the specifier represents a property that is not an item ref,
   * the generic property "*" is still added for it.
   *
   * @param pRepoAndItemName Repository and item name
   * @param pSpecifier The output item specifier
   * @param pConfig The indexing output config.
   **/
  protected void addItemRefProperties
    (RepositoryPathAndItemName pRepoAndItemName,
     OutputItemSpecifier pSpecifier,
     IndexingOutputConfig pConfig
     )
  {
    // Every specifier with a repository gets an item-ref map and a "*" entry, even if it has no
    // parent property or sub-items. That way event handling can always find all configs for the
    // item.
    Map mapItemRefPropertyToConfigs =
      (Map)mRepoAndItemNameToItemRefPropertyToConfigs.get(pRepoAndItemName);
    if (mapItemRefPropertyToConfigs == null)
    {
      mapItemRefPropertyToConfigs = new HashMap();
      mRepoAndItemNameToItemRefPropertyToConfigs.put
        (pRepoAndItemName, mapItemRefPropertyToConfigs);
    } // end of if ()

    addPropertyPathToMap
      (mapItemRefPropertyToConfigs, ANY_PROPERTY, pConfig.getAbsoluteName());


    // search item ref properties and add them to the "item ref" maps
    if (mapItemRefPropertyToConfigs == null)
    {
      mapItemRefPropertyToConfigs = new HashMap();
      mRepoAndItemNameToItemRefPropertyToConfigs.put
        (pRepoAndItemName, mapItemRefPropertyToConfigs);
    } // end of if ()

    // The parent property name is filed under this specifier's own repository and item key, in the
    // item-ref map only.
    if (pSpecifier.getParentPropertyName() != null)
    {
      addPropertyPathToMap
        (mapItemRefPropertyToConfigs, pSpecifier.getParentPropertyName(), pConfig.getAbsoluteName());
    } // end of if ()

      OutputItemSpecifier[] subItems = pSpecifier.getSubItems ();
      // Only direct sub-items are read here. Their property names are filed under this item's key,
      // so a change to that property on this item reaches the config. Deeper levels are handled
      // when addItemSpecifierForConfig recurses into each sub-item.
      if (subItems != null)
      {
        for (int i = 0; i < subItems.length; i++)
        {
          if (subItems[i].getPropertyName() != null)
          {
            addPropertyPathToMap
              (mapItemRefPropertyToConfigs, subItems[i].getPropertyName(), pConfig.getAbsoluteName());
          } // end of if ()
        } // end of for ()
      } // end of if ()
  } // end of method addItemRefProperties

//-------------------------------------------------------------------------

  /****
   * Gets the map for the given repository and item descriptor.
   *
   * The map is keyed by property name and contains a list of
   * config paths that use it, if any.
   *
   * It use special property name "*" to indicate that there are configs
   * which depend on any property defined for that repository item.
   *
   * @param pRepositoryPath absolute repository path
   * @param pItemDescriptorName item descriptor name
   * @return the property to config paths map for the given repository and item
   **/
  protected Map getPropertyToConfigPathsForRepositoryAndItem
  (String pRepositoryPath, String pItemDescriptorName)
  {
    // Returns null when no config has registered against this repository and item. Null arguments
    // make the key constructor throw.
    return((Map)mRepoAndItemNameToPropertyToConfigs.get(new RepositoryPathAndItemName(pRepositoryPath, pItemDescriptorName)));
  } // end of method getPropertyToConfigPathsForRepositoryAndItem

//-------------------------------------------------------------------------
  /****
   * Gets the list of paths to config components with the given repo, item and regular(\i.e. non item ref) property,
   * if any.
   *
   * @param pRepositoryPath absolute repository path
   * @param pItemDescriptorName item descriptor name
   * @param pPropertyName property name
   * @return the config paths for the given repository and property name
   **/
  public synchronized List getConfigPathsForRepositoryAndProperty(String pRepositoryPath, String pItemDescriptorName, String pPropertyName)
  {
    Map
      mapPropertyToConfigs = getPropertyToConfigPathsForRepositoryAndItem(pRepositoryPath, pItemDescriptorName);
    // Null can mean either that the item is unknown or that the property is not mapped. A non-null
    // result is the analyzer's own list, and callers must not modify it.
    if (mapPropertyToConfigs == null) return(null);

    return((List)mapPropertyToConfigs.get(pPropertyName));
  } // end of method getConfigPathsForRepositoryAndProperty

//-------------------------------------------------------------------------

  /****
   * Gets the map for the given repository and item descriptor.
   *
   * The map is keyed by property name and contains a list of
   * config paths that use it, if any.
   *
   * It use special property name "*" to indicate that there are configs
   * which depend on any property defined for that repository item.
   *
   * @param pRepositoryPath absolute repository path
   * @param pItemDescriptorName item descriptor name
   * @return the item ref property to config paths map for the given repository and item
   **/
  protected Map getItemRefPropertyToConfigPathsForRepositoryAndItem
  (String pRepositoryPath, String pItemDescriptorName)
  {
    return((Map)mRepoAndItemNameToItemRefPropertyToConfigs.get(new RepositoryPathAndItemName(pRepositoryPath, pItemDescriptorName)));
  } // end of method getItemRefPropertyToConfigPathsForRepositoryAndItem

//-------------------------------------------------------------------------

  /****
   * Gets the list of paths to config components with the given repo, item and item ref(\i.e. non regular) property,
   * if any.
   *
   * @param pRepositoryPath absolute repository path
   * @param pItemDescriptorName item descriptor name
   * @param pPropertyName property name
   * @return the item ref config paths for the given repository and property name
   **/
  public synchronized List getConfigPathsForRepositoryAndItemRefProperty(String pRepositoryPath, String pItemDescriptorName, String pPropertyName)
  {
    Map
      mapPropertyToConfigs = getItemRefPropertyToConfigPathsForRepositoryAndItem(pRepositoryPath, pItemDescriptorName);
    // Same null rules as the regular lookup. The returned list is the stored one, not a copy.
    if (mapPropertyToConfigs == null) return(null);

    return((List)mapPropertyToConfigs.get(pPropertyName));
  } // end of method getConfigPathsForRepositoryAndItemRefProperty

  //-------------------------------------------------------------------------

  /****
   * For the given properties changed event and repository path, returns
   * a NEW map of property names to a list of component paths.
   *
   * Only item ref (non regular) properties are included.
   *
   * @param pRepositoryPath
   * @param pItemDescriptorName
   * @param pPropEvent
   * @return A map of property name to list of component paths for the component that use that property
   **/
  public synchronized Map getItemRefPropertyToComponentPaths(String pRepositoryPath, String pItemDescriptorName, PropertiesChangedEvent pPropEvent)
  {
    // The set argument is null, so only the map is filled, and regular properties are skipped.
    Map mapResult = new HashMap();
    addConfigPathsForRepositoryChangedEventToSet(pRepositoryPath, pItemDescriptorName, pPropEvent, null, mapResult, false, true);
    return (mapResult);
  } // end of method getItemRefPropertyToComponentPaths

//-------------------------------------------------------------------------
  /****
   * For the given properties changed event and repository path, adds
   * the paths to config components that need to be re-evaluated
   * for the properties changed event to a set.
   *
   * @param pRepositoryPath
   * @param pItemDescriptorName
   * @param pPropEvent
   * @param pSet
   **/
  public synchronized void addConfigPathsForRepositoryChangedEventToSet(String pRepositoryPath, String pItemDescriptorName, PropertiesChangedEvent pPropEvent, Set pSet)
  {
    // The map argument is null, so only the set is filled, with both regular and item-ref
    // dependents.
    addConfigPathsForRepositoryChangedEventToSet(pRepositoryPath, pItemDescriptorName, pPropEvent, pSet, null, true, true);
  } // end of method addConfigPathsForRepositoryChangedEventToSet

//-------------------------------------------------------------------------

  /****
   * For the given properties changed event and repository path, adds
   * the paths to config components that need to be re-evaluated
   * for the properties changed event to a set or map.
   *
   * @param pRepositoryPath
   * @param pItemDescriptorName
   * @param pPropEvent
   * @param pSetComponents
   * @param pMapPropertyToComponents
   * @param pIncludeRegularProperties if TRUE, then include regular property changes (pSetComponents can be null. If false, then only item refs props are included)
   * @param pIncludeItemRefProperties if TRUE, then include item ref property changes (pMapPropertyToComponents can be null. If false, then only regular props are included)
   **/
  protected void addConfigPathsForRepositoryChangedEventToSet
  (String pRepositoryPath,
   String pItemDescriptorName,
   PropertiesChangedEvent pPropEvent,
   Set pSetComponents,
   Map pMapPropertyToComponents,
   boolean pIncludeRegularProperties,
   boolean pIncludeItemRefProperties
   )
  {
    // A null event adds nothing to either output.
    if (pPropEvent == null)
    {
      return;
    } // end of if ()

    Map mapPropertyToConfigPaths = null;
     // Each flag decides whether its map is consulted at all. A map left null here contributes
     // nothing below.
     if (pIncludeRegularProperties)  mapPropertyToConfigPaths = getPropertyToConfigPathsForRepositoryAndItem
       (pRepositoryPath, pItemDescriptorName);

    Map mapItemRefPropertyToConfigPaths = null;
      if (pIncludeItemRefProperties)  mapItemRefPropertyToConfigPaths = getItemRefPropertyToConfigPathsForRepositoryAndItem
        (pRepositoryPath, pItemDescriptorName);

    // If no config is registered for this item in the maps requested, the outputs are left
    // unchanged.
    if ( (mapPropertyToConfigPaths != null) ||
         (mapItemRefPropertyToConfigPaths != null)
         )
    {
      // event type 0 with a property map: only the changed properties matter
      if ( (pPropEvent.getType () == 0) &&
           (null != pPropEvent.getProperties ())
           )
      {
        // Keys are property descriptors, matched by name. The "*" entry is not consulted in this
        // branch. For example, an event that changes only unregistered properties adds nothing.
        Map changes = pPropEvent.getProperties ();
        Iterator iter = changes.keySet().iterator();
        while(iter.hasNext())
        {
          RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)iter.next();
          String strPropName = rpd.getName ();
          if (mapPropertyToConfigPaths != null)
          {
            List listConfigPaths = (List)mapPropertyToConfigPaths.get(strPropName);
            // Lookup results may be null for unmapped names. Both helpers treat null as nothing to
            // add.
            addStringListToSet(listConfigPaths, pSetComponents);
            mergeIntoPropertyToComponentMap(pMapPropertyToComponents, strPropName, listConfigPaths);
          } // end of if ()

          if (mapItemRefPropertyToConfigPaths != null)
          {
            List listConfigPaths = (List)mapItemRefPropertyToConfigPaths.get(strPropName);
            addStringListToSet(listConfigPaths, pSetComponents);
            mergeIntoPropertyToComponentMap(pMapPropertyToComponents, strPropName, listConfigPaths);
          } // end of if () 
        } // end of while ()
      } else
      {
        //  include all config paths that are used by at least one property
        //  of this repository item.
        if (mapPropertyToConfigPaths != null)
        {
          // Every registered config has a "*" entry, so this yields all configs for the item when
          // the changed properties are not given.
          List listConfigPaths = (List)mapPropertyToConfigPaths.get(ANY_PROPERTY);
          addStringListToSet(listConfigPaths, pSetComponents);
          if (pMapPropertyToComponents != null)
          {
            // Copies the stored lists by reference into the caller's map. "*" is removed
            // afterwards so only real property names remain as keys.
            pMapPropertyToComponents.putAll(mapPropertyToConfigPaths);
            pMapPropertyToComponents.remove(ANY_PROPERTY);
          } // end of if ()
        }
        if (mapItemRefPropertyToConfigPaths != null)
        {
          List listConfigPaths = (List)mapItemRefPropertyToConfigPaths.get(ANY_PROPERTY);
          addStringListToSet(listConfigPaths, pSetComponents);
          if (pMapPropertyToComponents != null)
          {
            // Runs after the regular putAll. A name in both maps ends up with the item-ref list,
            // which replaces the regular one rather than merging with it.
            pMapPropertyToComponents.putAll(mapItemRefPropertyToConfigPaths);
            pMapPropertyToComponents.remove(ANY_PROPERTY);
          } // end of if ()
        } // end of if ()
      } // end of if-else ()

    } // end of if ()

  } // end of method addConfigPathsForRepositoryChangedEventToSet(...)

//-------------------------------------------------------------------------

  /****
   * If pStringList is not null, then adds each string in pStringList to pSet
   * if it is not already contained in pSet.
   *
   * @param pStringList List of Strings
   * @param pSet
   **/
  protected void addStringListToSet(List pStringList, Set pSet)
  {
    // A null set makes this a no-op, which lets callers ask for the map form only.
    if (pSet == null) return;

    if (pStringList != null)
    {
      int
        len = pStringList.size();
      for (int i = 0; i < len; i++)
      {
        String
          element = (String)pStringList.get(i);
        if (!pSet.contains(element))
        {
          pSet.add(element);
        } // end of if ()
      } // end of for ()
    } // end of if
  } // end of method addStringListToSet

//-------------------------------------------------------------------------

  /****
   * Merges a list of component paths into a property to component paths map.
   *
   * @param pPropertyToComponents
   * @param pPropertyName
   * @param pListComponents
   **/
  protected void mergeIntoPropertyToComponentMap
  (Map pPropertyToComponents, String pPropertyName, List pListComponents)
  {
    // Null or empty lists add nothing, so a property with no configs never becomes a key.
    if ( (pPropertyToComponents == null) ||
         (pListComponents == null) ||
         (pListComponents.size() == 0)
         )
    {
      return;
    } // end of if ()

    List listExisting = (List)pPropertyToComponents.get(pPropertyName);
    if (listExisting == null)
    {
      // Stores the caller's list itself. This may be a list owned by the analyzer's dependency
      // maps.
      pPropertyToComponents.put(pPropertyName, pListComponents);
    } else
    {
      // Builds a new list instead of appending to the existing one, because that list may be one
      // the analyzer still holds. Appending would silently change the dependency maps.
      List listNew = new ArrayList();
      listNew.addAll(listExisting);
      int len = pListComponents.size();
      for (int i = 0; i < len; i++)
      {
        String strComponent = (String)pListComponents.get(i);
        if (!listNew.contains(strComponent)) listNew.add(strComponent);
      } // end of for ()
      pPropertyToComponents.put(pPropertyName, listNew);
    } // end of if-else ()
  } // end of method mergeIntoPropertyToComponentMap

//-------------------------------------------------------------------------

  public class RepositoryPathAndItemName
  {
    //-------------------------------------
    /** Class version string          */
    public static final String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DescriptorDependencyAnalyzerImpl.java#2 $$Change: 651448 $";

    //-------------------------------------
    // property: RepositoryPath
    String mRepositoryPath;
    //-------------------------------------

    //-------------------------------------
    // property: ItemName
    String mItemName;
    //-------------------------------------

    public RepositoryPathAndItemName(String pRepositoryPath, String pItemName)
    {
       // Used as a HashMap key. Both fields must be non-null for hashCode and equals to work, and
       // must not change while the key is in a map.
       mRepositoryPath = pRepositoryPath;
       mItemName = pItemName;
       if (mRepositoryPath == null)
       {
         throw new IllegalArgumentException("pRepositoryPath");
       } // end of if ()
       if (mItemName == null)
       {
         throw new IllegalArgumentException("pItemName");
       } // end of if ()
    } // end of constructor

    //-------------------------------------
    /**
     * Get the RepositoryPath property.
     *
     * @return the RepositoryPath property.
     **/
    public String getRepositoryPath()
    {
      return mRepositoryPath;
    } // end of getRepositoryPath()

    //-------------------------------------

    //-------------------------------------
    /**
     * Get the ItemName property.
     *
     * @return the ItemName property.
     **/
    public String getItemName()
    {
      return mItemName;
    } // end of getItemName()

    //-------------------------------------

  public int hashCode()
  {
    // Adds the two string hashes plus 31. For example, path "a" and item "b" give 97 + 31 + 98 =
    // 226. Swapped values give the same hash, but equals still tells them apart.
    return ((mRepositoryPath.hashCode() + 31) +
            (mItemName.hashCode()));
  } // end of method hashCode

//-------------------------------------------------------------------------

  public boolean equals(Object pObject)
  {
    // Compares only the two strings. Keys built in separate lookups, even from different analyzer
    // instances, are therefore equal.
    if (!(pObject instanceof RepositoryPathAndItemName))
    {
      return(false);
    } // end of if ()

    RepositoryPathAndItemName
      nameAndItem = (RepositoryPathAndItemName)pObject;
    if (
        (nameAndItem.getRepositoryPath().equals(getRepositoryPath())) &&
        (nameAndItem.getItemName().equals(getItemName())))
    {
      return(true);
    } // end of if ()

    return(false);
  } // end of method equals(Object)

//-------------------------------------------------------------------------

  public String toString()
  {
    return(
           this.getClass().getName() + "(" +
           "repoPath=" + getRepositoryPath() +
           ",itemName=" + getItemName() +
           ")");
  } // end of method toString

//-------------------------------------------------------------------------

} // end of class RepositoryPathAndItemName

//-------------------------------------------------------------------------

/****
 * To string.
 **/
  public String toString()
  {
    // Prints both dependency maps in full, so the output grows with the number of registered
    // configs.
    StringBuffer
      strbuf = new StringBuffer(super.toString());
    strbuf.append("[");
    strbuf.append("repoAndItemNameToPropertyToConfigs=");
    strbuf.append(mRepoAndItemNameToPropertyToConfigs);
    strbuf.append(", repoAndItemNameToItemRefPropertyToConfigs=");
    strbuf.append(mRepoAndItemNameToItemRefPropertyToConfigs);
    strbuf.append("]");
    return(strbuf.toString());
  } // end of toString

//-------------------------------------------------------------------------


} // end of class DescriptorDependencyAnalyzerImpl
