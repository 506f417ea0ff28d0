/*
 * Produces one indexing variant per configured locale. doStartService fills in a single en_US
 * locale when none were set. Each prepareNextVariant call with index i then sets the context's
 * document locale to the i-th locale and records its string form under the unique-param name. Once
 * the index passes the end, the locale is cleared and false ends the loop. Because
 * prepareNextVariant reads the array's length, locales must be set or doStartService run before
 * the first call.
 */
package atg.repository.search.indexing.producer;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.VariantProducer;
import atg.servlet.RequestLocale;

import java.util.Locale;
import java.util.Map;

/**
 * The LocaleVariantProducer produces one variant per configured locale.
 * 
 */
public class LocaleVariantProducer extends GenericService implements VariantProducer
{
  // --------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/producer/LocaleVariantProducer.java#2 $$Change: 651448 $";

  // --------------------------------------------------
  Locale[] mLocales;
  String mLocaleUniqueParamName = "locale";
  
  public void setLocales(Locale[] pLocales)
  {
    mLocales = pLocales;
  }

  public Locale[] getLocales()
  {
    return mLocales;
  }

  public void setLocaleUniqueParamName(String pLocaleUniqueParamName)
  {
    mLocaleUniqueParamName = pLocaleUniqueParamName;
  }
  public String getLocaleUniqueParamName()
  {
    return mLocaleUniqueParamName;
  }
  
  @Override
  public void doStartService()
  {
    if (mLocales == null)
    {
      mLocales =  new Locale[] { RequestLocale.getCachedLocale("en_US") };
    }
  }
  
  // ------------------------------------------
  public boolean prepareNextVariant(Context pContext, String pPropertyName, RepositoryItem pItem, int pIndex, Map pUniqueParams)
  {
    // With two locales, index 2 reaches this branch, so indexes 0 and 1 are the only variants.
    if (pIndex >= mLocales.length)
    {
      pContext.setCurrentDocumentLocale(null);
      return false;
    }
    pContext.setCurrentDocumentLocale(mLocales[pIndex]);
    // A null entry in the locale array is stored as a null param instead of calling toString on
    // it.
    if (mLocales[pIndex] == null)
      pUniqueParams.put(getLocaleUniqueParamName(), null);
    else 
      pUniqueParams.put(getLocaleUniqueParamName(), mLocales[pIndex].toString());
    return true;
  }
}
