package atg.repository.search.indexing.config;

/**
 *  One output value pair a SearchUpdateCollector returns for a repository item: the property
 * name and its value, with the id of the item it belongs to, so that the flat list of a batch
 * can be written item by item.
 */
public class SearchUpdateOutputProperty
{
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id$";

  /** The repository id of the item. */
  private String mItemId;

  /** The property name. */
  private String mName;

  /** The property value; written as its string form, or as no text when null. */
  private Object mValue;

  /**
   * @param pItemId the repository id of the item
   * @param pName the property name
   * @param pValue the property value
   */
  public SearchUpdateOutputProperty(String pItemId, String pName, Object pValue)
  {
    mItemId = pItemId;
    mName = pName;
    mValue = pValue;
  }

  public String getItemId()
  {
    return mItemId;
  }

  public String getName()
  {
    return mName;
  }

  public Object getValue()
  {
    return mValue;
  }

  public String toString()
  {
    return mItemId + ":" + mName + "=" + mValue;
  }
}
