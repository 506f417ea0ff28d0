// Stand-in for the host platform: the engine's description of the index an indexing job writes.
package atg.search.index;

import atg.search.multisite.SiteIndexInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes the index an indexing job writes: the content id the job's indexing state is kept
 * under, the content sets the index holds (content id to content set name), the sites it covers,
 * and how the incremental state of a configuration is to be adjusted to the content sets.
 * <p>
 * A new IndexInfo uses the legacy content id, holds no content sets and adjusts nothing (NOOP).
 * createLegacyInstance gives the one for jobs that no search administration drives: the legacy
 * content id as its only content set, adjusted the DEFAULT way.
 */
public class IndexInfo implements Serializable {

  /** How the incremental states of a configuration are brought in line with the content sets. */
  public enum IncrementalStateAdjustment {
    /** Add states for new content sets and remove those of content sets no longer held. */
    DEFAULT,
    /** Only add states for new content sets. */
    ADD,
    /** Only remove states of content sets no longer held. */
    REMOVE,
    /** Leave the states alone. */
    NOOP
  }

  /** The content id of jobs that no search administration drives. */
  public static final String LEGACY_CONTENT_ID = "legacy";

  private String mContentId = LEGACY_CONTENT_ID;
  private Map<String, String> mContentSetMap = new LinkedHashMap<String, String>();
  private SiteIndexInfo mSiteIndexInfo;
  private IncrementalStateAdjustment mIncrementalStateAdjustment = IncrementalStateAdjustment.NOOP;

  /** Returns a new IndexInfo for the legacy content set, adjusted the DEFAULT way. */
  public IndexInfo createLegacyInstance() {
    IndexInfo ii = new IndexInfo();
    ii.getContentSetMap().put(LEGACY_CONTENT_ID, LEGACY_CONTENT_ID);
    ii.setIncrementalStateAdjustment(IncrementalStateAdjustment.DEFAULT);
    return ii;
  }

  public String getContentId() {
    return mContentId;
  }

  /** The live map of content id to content set name. */
  public Map<String, String> getContentSetMap() {
    return mContentSetMap;
  }

  public SiteIndexInfo getSiteIndexInfo() {
    return mSiteIndexInfo;
  }

  public void setSiteIndexInfo(SiteIndexInfo pSiteIndexInfo) {
    mSiteIndexInfo = pSiteIndexInfo;
  }

  public IncrementalStateAdjustment getIncrementalStateAdjustment() {
    return mIncrementalStateAdjustment;
  }

  public void setIncrementalStateAdjustment(IncrementalStateAdjustment pIncrementalStateAdjustment) {
    mIncrementalStateAdjustment = pIncrementalStateAdjustment;
  }

  public String toString() {
    return "IndexInfo[contentId=" + mContentId + ", contentSets=" + mContentSetMap
      + ", adjustment=" + mIncrementalStateAdjustment + ", sites=" + mSiteIndexInfo + "]";
  }
}
