// Stand-in for the host platform: the service that knows the sites (here listed by a setting).
package atg.search.multisite;

import atg.repository.RepositoryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Knows the sites, from its siteIds setting. An index covers all of them; it is multisite when
 * at least one site is set.
 */
public class SiteIndexInfoService {

  private String[] mSiteIds = new String[0];

  public void setSiteIds(String[] pSiteIds) {
    mSiteIds = pSiteIds == null ? new String[0] : pSiteIds;
  }

  /** Fills in the sites of an index: every site, and multisite when there is any. */
  public void populateSiteIndexInfo(SiteIndexInfo pSiteIndexInfo) throws RepositoryException {
    pSiteIndexInfo.setMultisite(mSiteIds.length > 0);
    pSiteIndexInfo.getSiteIDs().addAll(Arrays.asList(mSiteIds));
  }

  public Collection<String> getAllSiteIds() {
    return new ArrayList<String>(Arrays.asList(mSiteIds));
  }
}
