package atg.repository.search.indexing;

import atg.core.exception.ItemNotFoundException;
import atg.core.util.BeanUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.service.asset.AssetUtils;
import atg.versionmanager.Asset;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.exceptions.VersionException;

import java.util.Set;

/**
 * Uses the repository item to lookup its versioned item in the current development line
 * (AssetVersion), and then uses certain data items from the versioned item (AssetVersion) when indexing.
 */
public class AssetVersionPropertyAccessor
  extends GenericObjectPropertyAccessor
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/AssetVersionPropertyAccessor.java#2 $$Change: 651448 $";

  public static final String SPECIAL_PREFIX = "$"; // start the property name with this prefix to indicate its special
  public static final String CLASS_PROPERTY = "$class";

  @Override
  protected Object getPropertyValue(Context pContext, RepositoryItem pRepositoryItem, String pPropertyName, PropertyTypeEnum pPropertyTypeEnum)
  {
    // Null is returned when the item has no version on the current development line, when a bean
    // path cannot be resolved, or when a $-name is not supported. A null value keeps the property
    // out of the index.
    Object result = null;
    DevelopmentLine developmentLine = WorkingContext.getCurrentDevelopmentLine();
    AssetVersion assetVersion = getAssetVersion(developmentLine, pRepositoryItem);

    if (assetVersion != null)
    {
      // Only the text after the first dot is used as the path. For example, "x.creator.name"
      // becomes "creator.name" on the AssetVersion, while a name without a dot is used whole.
      int indexOfDot = pPropertyName.indexOf(".");
      String propertyName = indexOfDot == -1 ? pPropertyName : pPropertyName.substring(indexOfDot + 1);

      // Names starting with $ are not bean paths and go to the overridable hook. This also applies
      // after stripping, so "x.$class" is handled as "$class".
      if (propertyName.startsWith(SPECIAL_PREFIX))
      {
        result = getAssetVersionDollarSignPropertyValue(developmentLine, assetVersion, pRepositoryItem, propertyName);
      }
      else
      {
        // invoke propertyname subproperty path against the AssetVersion
        try
        {
          result = BeanUtils.getSubPropertyValue(assetVersion, propertyName);
        }
        catch (ItemNotFoundException infe)
        {
          // if can't be found, then don't allow property to be indexed
        } // end of try-catch
      } // end of if/else
    } // end of if

    return result;
  }

  /**
   * Returns the AssetVersion for the DevelopmentLine and RepositoryItem if it exists
   * 
   * @param pDevelopmentLine development line to check for a version of the asset
   * @param pRepositoryItem repository item which this asset version represents
   * @return returns the AssetVersion or null if the development line has no AssetVersion
   */
  public AssetVersion getAssetVersion(DevelopmentLine pDevelopmentLine, RepositoryItem pRepositoryItem)
  {
    AssetVersion result = null;

    try
    {
      // A RepositoryException or VersionException anywhere in this lookup gives null, the same
      // result as an asset with no version on the line.
      VersionManagerURI vmURI = AssetUtils.createVersionManagerURI(pDevelopmentLine.getVersionManager(), pRepositoryItem);

      if (vmURI != null)
      {
        Asset asset = pDevelopmentLine.getAsset(vmURI);

        if (asset != null)
        {
          result = asset.getVersion(pDevelopmentLine);
        }
      } // end of if vmURI
    }
    catch (RepositoryException re)
    {
      // ignore, return null
    }
    catch (VersionException ve)
    {
      // ignore, return null
    }

    return result;
  }

  /**
   * returns the value of a special property starting with $. Only $class is supported here.
   * Override to support customized properties starting with $
   * 
   * @param pDevelopmentLine development line of pAssetVersion
   * @param pAssetVersion asset version representing the property value
   * @param pRepositoryItem repository item, not used in this implementation but useful for extensions
   * @param pPropertyName property name, not null
   * @return the property value, or null if the property is not supported
   */
  protected Object getAssetVersionDollarSignPropertyValue(DevelopmentLine pDevelopmentLine, AssetVersion pAssetVersion, RepositoryItem pRepositoryItem, String pPropertyName)
  {
    Object result = null;

    if (CLASS_PROPERTY.equals(pPropertyName))
    {
      // This is the runtime class name of the version object, not of the repository item.
      result = pAssetVersion.getClass().getName();
    }

    return result;
  }

  /**
   * No setup or teardown is needed, because each lookup reads the current development line afresh.
   */
  @Override
  public void onIndexingInitialization(IndexingOutputConfig pIndexingOutputConfig, Set<String> pAdditionalItemDescriptorNames)
    throws IndexingException
  {
  }

  @Override
  public void onIndexingTermination(IndexingOutputConfig pIndexingOutputConfig, Set<String> pAdditionalItemDescriptorNames)
    throws IndexingException
  {
  }

}
