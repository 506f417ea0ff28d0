// Stand-in for the host platform: the sites an index covers.
package atg.search.multisite;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The sites an index covers. When multisite is off, site membership is not looked at.
 */
public class SiteIndexInfo implements Serializable {

  private boolean mMultisite;
  private Set<String> mSiteIDs = new LinkedHashSet<String>();

  public boolean isMultisite() {
    return mMultisite;
  }

  public void setMultisite(boolean pMultisite) {
    mMultisite = pMultisite;
  }

  /** The live set of site ids. */
  public Set<String> getSiteIDs() {
    return mSiteIDs;
  }

  public String toString() {
    return "SiteIndexInfo[multisite=" + mMultisite + ", sites=" + mSiteIDs + "]";
  }
}
