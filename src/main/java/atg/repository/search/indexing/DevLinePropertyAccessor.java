/*
 * Resolves indexing property values from the current development line in WorkingContext instead of
 * from the repository item. getPropertyValue drops the text up to the first dot and either reads
 * the rest as a bean sub-property of the dev line or, when it begins with "$", hands it to
 * getDevLineDollarSignPropertyValue for $type or $class. No current dev line, no dot, or an
 * ItemNotFoundException all yield null.
 */
package atg.repository.search.indexing;

import atg.core.exception.ItemNotFoundException;
import atg.core.util.BeanUtils;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.versionmanager.Branch;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.Snapshot;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.Workspace;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Supports indirection via development line. 
 */
public class DevLinePropertyAccessor
  extends GenericObjectPropertyAccessor
{
  //-------------------------------------
  /** Class version string          */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DevLinePropertyAccessor.java#2 $$Change: 651448 $";

  /**
   * getPropertyValue tests the literal '$' character rather than this constant, so changing the
   * prefix alone does not change which names go to getDevLineDollarSignPropertyValue.
   */
  public static final String SPECIAL_PREFIX = "$";
  public static final String TYPE_PROPERTY = SPECIAL_PREFIX + "type";
  public static final String CLASS_PROPERTY = SPECIAL_PREFIX + "class";
  public static final String ASSET_VERSION_PROPERTY = SPECIAL_PREFIX + "assetVersion";
    
  private DevelopmentLine mDevLine;
  private Map mPropertyValueCache = new HashMap();
  
  
  protected Object getPropertyValue(Context pContext,
                        RepositoryItem pItem,
                        String pPropertyName,
                        PropertyTypeEnum pType)
  {
    Object
      value = null;
  
    DevelopmentLine
      dl = WorkingContext.getCurrentDevelopmentLine();
    if (dl != null)
    {
      // An ItemNotFoundException from the bean path lookup is swallowed, so the value stays null
      // instead of propagating to the caller.
      try
      {
        // drop the leading segment; the rest names a dev line property
        int dot = pPropertyName.indexOf(".");
        // Example: "x.$type" gives propertyName "$type", answered as "Branch", "Workspace" or
        // "Snapshot"; "x.a.b" gives "a.b", read as a nested bean path on the dev line; a name with
        // no dot leaves value null.
        if (dot != -1)
        {
          String propertyName = pPropertyName.substring(dot+1);
          if('$'==pPropertyName.charAt(dot+1))
            value = getDevLineDollarSignPropertyValue(dl, pItem, propertyName);
          else
            value = BeanUtils.getSubPropertyValue(dl, propertyName);
        }
      } catch (ItemNotFoundException infe)
      {
      } // end of try-catch
    } // end of if ()

    return value;
  } // end of method getPropertyValue

//-------------------------------------------------------------------------

  protected Object getDevLineDollarSignPropertyValue
    (DevelopmentLine pDevLine, 
     RepositoryItem pItem, 
     String pPropertyName)
  {
    Object
      result = null;

    if(TYPE_PROPERTY.equals(pPropertyName))
    {
      // A dev line of none of these three types falls through, and null is returned because result
      // is set only for $class.
      if(pDevLine instanceof Branch)
        return("Branch");
      else if (pDevLine instanceof Workspace)
        return("Workspace");
      else if (pDevLine instanceof Snapshot)
        return("Snapshot");
    } else if (CLASS_PROPERTY.equals(pPropertyName))
    {
      // Uses the runtime class, so a subclass reports its own name.
      result = pDevLine.getClass().getName();
    } // end of if-else ()

    // Any other name, including ASSET_VERSION_PROPERTY, returns null here.
    return(result);
  } // end of method getDevLineDollarSignPropertyValue

//-------------------------------------------------------------------------

  public void onIndexingInitialization
  (IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames)
  throws IndexingException
  {
  } // end of method onIndexingInitialization

//-------------------------------------------------------------------------

  public void onIndexingTermination
  (IndexingOutputConfig pIndexingOutputConfig, Set<String> pPropertyNames)
  throws IndexingException
  {
  } // end of method onIndexingTermination

//-------------------------------------------------------------------------

} // end of class DevLinePropertyAccessor
