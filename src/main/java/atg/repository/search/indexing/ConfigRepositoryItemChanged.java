/*
 * Records one change to a repository item tied to a configuration path: the repository path, item
 * descriptor name, repository id, change type and, optionally, a development line id and asset
 * version. Each field can be fetched by a small integer id. getIdForPropertyName turns a property
 * name into its id, and getPropertyNameForID turns an id back into a name. fillWithPropertyValues
 * takes an array of such ids and fills a parallel String array with the matching values. The
 * generation is not stored: callers pass it in on each call. Unknown ids or names raise
 * IllegalArgumentException.
 */
package atg.repository.search.indexing;

/**
 * This class is used to record a change applied to a single
 * repository item related to an IOC.
 */
public class ConfigRepositoryItemChanged
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ConfigRepositoryItemChanged.java#2 $$Change: 651448 $";

  public static final String CONFIG_PATH_PROPERTY_NAME = "configPath";
  public static final String REPOSITORY_PATH_PROPERTY_NAME = "repositoryPath";
  public static final String ITEM_DESCRIPTOR_NAME_PROPERTY_NAME = "itemDescriptorName";
  public static final String REPOSITORY_ID_PROPERTY_NAME = "repositoryId";
  public static final String CHANGE_TYPE_PROPERTY_NAME = "changeType";
  public static final String GENERATION_PROPERTY_NAME = "generation";
  public static final String DEVELOPMENT_LINE_ID_PROPERTY_NAME = "developmentLineId";
  public static final String ASSET_VERSION_PROPERTY_NAME = "assetVersion";
  /**
   * The five-argument constructor sets this as the development line id, so a change without a
   * development line still carries a non-null id.
   */
  public static final String NO_DEV_LINE = "!!NO-DEV-LINE!!";

  /**
   * These ids are the switch keys in getPropertyValue and getPropertyNameForID. Ids 1 to 8 each
   * pair with one of the name constants above, and NONE_ID marks a slot that is skipped.
   */
  public static final int NONE_ID = 0;
  public static final int CONFIG_PATH_ID = 1;
  public static final int REPOSITORY_PATH_ID = 2;
  public static final int ITEM_DESCRIPTOR_NAME_ID = 3;
  public static final int REPOSITORY_ID_ID = 4;
  public static final int CHANGE_TYPE_ID = 5;
  public static final int GENERATION_ID = 6;
  public static final int DEVELOPMENT_LINE_ID_ID = 7;
  public static final int ASSET_VERSION_ID = 8;

  String mConfigPath;
  String mRepositoryPath;
  String mItemDescriptorName;
  String mRepositoryId;
  String mDevelopmentLineId;
  /**
   * Zero unless the seven-argument constructor or setAssetVersion supplies a value.
   */
  int mAssetVersion;

  /**
   * Change type: 2 for insert, 1 for delete, 0 for update
   */
  int mChangeType;

  public boolean isInsert()
  {
    return 2 == mChangeType;
  }

  public boolean isDelete()
  {
    return 1 == mChangeType;
  }

  public boolean isUpdate()
  {
    return 0 == mChangeType;
  }

  public String getItemDescriptorName()
  {
    return mItemDescriptorName;
  }

  public String getConfigPath()
  {
    return mConfigPath;
  }

  /**
   * @return the repositoryPath
   */
  public String getRepositoryPath()
  {
    return mRepositoryPath;
  }

  /**
   * @param pRepositoryPath
   *          the repositoryPath to set
   */
  public void setRepositoryPath(String pRepositoryPath)
  {
    mRepositoryPath = pRepositoryPath;
  }

  public String getRepositoryId()
  {
    return mRepositoryId;
  }

  public String getDevelopmentLineId()
  {
    return mDevelopmentLineId;
  }

  public void setDevelopmentLineId(String pDevelopmentLineId)
  {
    mDevelopmentLineId = pDevelopmentLineId;
  }

  public int getAssetVersion()
  {
    return mAssetVersion;
  }

  public void setAssetVersion(int pAssetVersion)
  {
    mAssetVersion = pAssetVersion;
  }

  public int getChangeType()
  {
    return mChangeType;
  }

  public ConfigRepositoryItemChanged(String pConfigPath, String pRepositoryPath,
                                     String pItemDescriptorName, String pRepositoryId, int pChangeType)
  {
    mConfigPath = pConfigPath;
    mRepositoryPath = pRepositoryPath;
    mItemDescriptorName = pItemDescriptorName;
    mRepositoryId = pRepositoryId;
    mChangeType = pChangeType;
    // Without a development line, the id is the NO_DEV_LINE marker and the asset version is 0. The
    // seven-argument constructor calls this one and then overwrites both.
    mDevelopmentLineId = NO_DEV_LINE;
    mAssetVersion = 0;
  }

  public ConfigRepositoryItemChanged(String pConfigPath, String pRepositoryPath,
                                     String pItemDescriptorName, String pRepositoryId,
                                     int pChangeType, String pDevelopmentLineId, int pAssetVersion)
  {
    this(pConfigPath, pRepositoryPath, pItemDescriptorName, pRepositoryId, pChangeType);
    mDevelopmentLineId = pDevelopmentLineId;
    mAssetVersion = pAssetVersion;
  }

  /**
   * Writes each value into pTarget at the same index as its id in pPropertyIds, so pTarget must be
   * at least as long. Slots whose id is NONE_ID keep their earlier contents, and an unknown id
   * throws from getPropertyValue. Example: ids {1, 0, 6} with generation 5 set pTarget[0] to the
   * config path, leave pTarget[1] as it was, and set pTarget[2] to "5".
   */
  public void fillWithPropertyValues(int pGeneration, int[] pPropertyIds, String[] pTarget)
  {
    for (int i = 0; i < pPropertyIds.length; i++)
    {
      if (pPropertyIds[i] != NONE_ID)
      {
        pTarget[i] = getPropertyValue(pGeneration, pPropertyIds[i]);
      }
    }
  }

  /**
   * Returns every value as a String. Change type, generation and asset version go through
   * Integer.toString, and the generation is taken from the argument because this object holds
   * none.
   */
  public String getPropertyValue(int pGeneration, int pPropertyId)
  {
    String strResult = null;

    switch (pPropertyId)
    {
      case NONE_ID:
        strResult = null;
        break;
      case CONFIG_PATH_ID:
        strResult = getConfigPath();
        break;
      case REPOSITORY_PATH_ID:
        strResult = getRepositoryPath();
        break;
      case ITEM_DESCRIPTOR_NAME_ID:
        strResult = getItemDescriptorName();
        break;
      case REPOSITORY_ID_ID:
        strResult = getRepositoryId();
        break;
      case CHANGE_TYPE_ID:
        strResult = Integer.toString(getChangeType());
        break;
      case GENERATION_ID:
        strResult = Integer.toString(pGeneration);
        break;
      case DEVELOPMENT_LINE_ID_ID:
        strResult = getDevelopmentLineId();
        break;
      case ASSET_VERSION_ID:
        strResult = Integer.toString(getAssetVersion());
        break;
      // Any id outside 0 to 8 is rejected, with the id itself as the exception message.
      default:
        throw new IllegalArgumentException(Integer.toString(pPropertyId));
    } // end of switch

    return strResult;
  } // getPropertyValue

  /**
   * Null or empty names give NONE_ID instead of an error. Any other name must equal one of the
   * name constants exactly, including case, or IllegalArgumentException is thrown with the name as
   * its message.
   */
  public static int getIdForPropertyName(String pPropertyName)
  {
    int result = NONE_ID;

    if ((pPropertyName == null) || (pPropertyName.equals("")))
    {
      result = NONE_ID;
    }
    else
    if (CONFIG_PATH_PROPERTY_NAME.equals(pPropertyName))
    {
      result = CONFIG_PATH_ID;
    }
    else
    if (REPOSITORY_PATH_PROPERTY_NAME.equals(pPropertyName))
    {
      result = REPOSITORY_PATH_ID;
    }
    else
    if (ITEM_DESCRIPTOR_NAME_PROPERTY_NAME.equals(pPropertyName))
    {
      result = ITEM_DESCRIPTOR_NAME_ID;
    }
    else
    if (REPOSITORY_ID_PROPERTY_NAME.equals(pPropertyName))
    {
      result = REPOSITORY_ID_ID;
    }
    else
    if (CHANGE_TYPE_PROPERTY_NAME.equals(pPropertyName))
    {
      result = CHANGE_TYPE_ID;
    }
    else
    if (GENERATION_PROPERTY_NAME.equals(pPropertyName))
    {
      result = GENERATION_ID;
    }
    else
    if (DEVELOPMENT_LINE_ID_PROPERTY_NAME.equals(pPropertyName))
    {
      result = DEVELOPMENT_LINE_ID_ID;
    }
    else
    if (ASSET_VERSION_PROPERTY_NAME.equals(pPropertyName))
    {
      result = ASSET_VERSION_ID;
    }
    else
    {
      throw new IllegalArgumentException(pPropertyName);
    } // end of if/else

    return result;
  } // getIdForPropertyName

  @Override
  public String toString()
  {
    // Begins with Object.toString, which gives the class name and identity hash code, then lists
    // the fields in parentheses. The generation is left out because it is not stored here.
    StringBuffer strbuf = new StringBuffer(super.toString());
    strbuf.append("(");
    strbuf.append("configPath=").append(getConfigPath());
    strbuf.append(",repoPath=").append(getRepositoryPath());
    strbuf.append(",repoId=").append(getRepositoryId());
    strbuf.append(",itemDescName=").append(getItemDescriptorName());
    strbuf.append(",changeType=").append(getChangeType());
    strbuf.append(",developmentLineId=").append(getDevelopmentLineId());
    strbuf.append(",assetVersion=").append(getAssetVersion());
    strbuf.append(")");
    return strbuf.toString();
  }

  /**
   * Inverse of getIdForPropertyName, except that NONE_ID maps to null, not to an empty string.
   * Unknown ids throw like in getPropertyValue.
   */
  public String getPropertyNameForID(int pPropertyId)
  {
    String strResult = null;

    switch (pPropertyId)
    {
      case NONE_ID:
        strResult = null;
        break;
      case CONFIG_PATH_ID:
        strResult = CONFIG_PATH_PROPERTY_NAME;
        break;
      case REPOSITORY_PATH_ID:
        strResult = REPOSITORY_PATH_PROPERTY_NAME;
        break;
      case ITEM_DESCRIPTOR_NAME_ID:
        strResult = ITEM_DESCRIPTOR_NAME_PROPERTY_NAME;
        break;
      case REPOSITORY_ID_ID:
        strResult = REPOSITORY_ID_PROPERTY_NAME;
        break;
      case CHANGE_TYPE_ID:
        strResult = CHANGE_TYPE_PROPERTY_NAME;
        break;
      case GENERATION_ID:
        strResult = GENERATION_PROPERTY_NAME;
        break;
      case DEVELOPMENT_LINE_ID_ID:
        strResult = DEVELOPMENT_LINE_ID_PROPERTY_NAME;
        break;
      case ASSET_VERSION_ID:
        strResult = ASSET_VERSION_PROPERTY_NAME;
        break;
      default:
        throw new IllegalArgumentException(Integer.toString(pPropertyId));
    }

    return strResult;
  } // getPropertyNameForID
}
