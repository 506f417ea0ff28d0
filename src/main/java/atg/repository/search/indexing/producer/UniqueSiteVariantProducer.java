package atg.repository.search.indexing.producer;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.IndexingConstants;
import atg.repository.search.indexing.VariantProducer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The UniqueSiteVariantProducer can be used to generate variants for each unique
 * site that contains the item.
 */
public class UniqueSiteVariantProducer
  extends GenericService
  implements VariantProducer
{
  // --------------------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/producer/UniqueSiteVariantProducer.java#2 $$Change: 651448 $";

  // --------------------------------------------------
  public static final String CONTEXT_UNIQUE_PARAM_NAME = "siteId";
  /**
   * Context attribute holding the site-id array between calls for the same item.
   */
  public static final String SITE_CONTEXT_VALUES_NAME = "atg.siteVariantProdcer.siteValues";

  private String mContextUniqueParamName = CONTEXT_UNIQUE_PARAM_NAME;


  public String getContextUniqueParamName()
  {
    return mContextUniqueParamName;
  }

  public void setContextUniqueParamName(String pName)
  {
    mContextUniqueParamName = pName;
  }
  //-------------------------------------
  // Methods
  //-------------------------------------

  /**
   * Create unique variants per site that exists in the item's context memberships that is also in the indexed site list for the 
   * application.
   *
   */
  public boolean prepareNextVariant(Context pContext, String pPropertyName, RepositoryItem pItem, int pIndex, Map pUniqueParams)
  {
    String[] siteIds = null;


    // on the first call, get the list of context values into an array and add it to the context.
    if (pIndex == 0)
    {
      try
      {
        Collection siteContextValues = pItem.getContextMemberships();
        if (siteContextValues != null && siteContextValues.size() > 0)
        {
          // only give back values that exist in the list of site membership
          // for this app and current index.
          Set<String> ids = new HashSet<String>(siteContextValues);

          // Only sites that are also in the indexed site list are kept. HashSet order makes the
          // variant order unspecified.
          ids.retainAll(pContext.getIndexInfo().getSiteIndexInfo().getSiteIDs());

          siteIds = ids.toArray(new String[ids.size()]);
        }
      }
      catch (RepositoryException re)
      {
        // After a repository error, siteIds stays null and the item gets no site variants.
        vlogError(re, "Error getting context memberships from {0.repositoryId}", new Object[] { pItem });
      }
      // Stored even when null, so later indices end at once.
      pContext.setAttribute(SITE_CONTEXT_VALUES_NAME, siteIds);
    }
    else
    {
      // if we are continuing, look in the context for site context values.
      siteIds = (String[])pContext.getAttribute(SITE_CONTEXT_VALUES_NAME);
    }

    // use the value indicated by the index.
    if (siteIds != null && pIndex < siteIds.length)
    {
      // put the context-specific value into the params map:
      pUniqueParams.put(getContextUniqueParamName(), siteIds[pIndex]);
      // place the value in the context, for the formatter/filter:
      pContext.setAttribute(IndexingConstants.SITE_CONTEXT_ATTRIBUTE_NAME, siteIds[pIndex]);

      // The current site id is also exposed under this key for formatters and filters.
      return true;
    }

    // put a null site id on the last iteration.
    pUniqueParams.put(getContextUniqueParamName(), null);

    // -- cleanup.
    pContext.setAttribute(SITE_CONTEXT_VALUES_NAME, null);
    // Both attributes are cleared so the next item starts with no leftover sites.
    pContext.setAttribute(IndexingConstants.SITE_CONTEXT_ATTRIBUTE_NAME, null);
    // ---------------------

    return false;
  }
}
