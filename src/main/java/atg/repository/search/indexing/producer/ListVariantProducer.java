package atg.repository.search.indexing.producer;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.VariantProducer;

import java.util.Map;

/**
 * The ListVariantProducer produces one variant per configured value.
 * 
 */
public class ListVariantProducer
  extends GenericService
  implements VariantProducer
{
  // --------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/producer/ListVariantProducer.java#2 $$Change: 651448 $";

  // --------------------------------------------------
  String[] mValues;
  String mUniqueParamName = "listItem";
  /**
   * Initialized from getName() when the object is constructed, before the service has a name;
   * while it is null, getAttributeName() returns the service name.
   */
  String mAttributeName = getName();

  public void setValues(String[] pValues)
  {
    mValues = pValues;
  }

  public String[] getValues()
  {
    return mValues;
  }

  public void setUniqueParamName(String pUniqueParamName)
  {
    mUniqueParamName = pUniqueParamName;
  }

  public String getUniqueParamName()
  {
    return mUniqueParamName;
  }

  public void setAttributeName(String pAttributeName)
  {
    mAttributeName = pAttributeName;
  }

  public String getAttributeName()
  {
    return (mAttributeName != null) ? mAttributeName : getName();
  }

  // ------------------------------------------
  /**
   * Loop through the list.  If done, set the context attribute to null.
   */
  public boolean prepareNextVariant(Context pContext, String pPropertyName, RepositoryItem pItem, int pIndex, Map pUniqueParams)
  {
    // Values must be set before the first call. There is one variant per entry, index 0 upward.
    // Past the end, the context attribute is cleared so later stages do not see the last value.
    if (pIndex >= mValues.length)
    {
      pContext.setAttribute(getAttributeName(), null);
      return false;
    }
    pContext.setAttribute(getAttributeName(), mValues[pIndex]);
    // The same value goes into the unique params, so each variant is told apart by it.
    pUniqueParams.put(getUniqueParamName(), mValues[pIndex]);
    return true;
  }
}
