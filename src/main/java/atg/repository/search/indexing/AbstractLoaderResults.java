/*
 * Stores the IndexInfo shared by loader result types through a plain setter and getter, and
 * describes itself by that IndexInfo.
 */
package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

import java.io.Serializable;

/***
 * Abstract implementation of LoaderResults
 */
public abstract class AbstractLoaderResults implements LoaderResults, Serializable
{
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/AbstractLoaderResults.java#2 $$Change: 651448 $"; // NOI18N

  private IndexInfo mIndexInfo;

  /**
   * {@inheritDoc}
   */
  public void setIndexInfo(IndexInfo pIndexInfo)
  {
    mIndexInfo = pIndexInfo;
  }

  /**
   * {@inheritDoc}
   */
  public IndexInfo getIndexInfo()
  {
    return mIndexInfo;
  }

  @Override
  public String toString()
  {
    // Subclasses such as BulkLoaderResults append this text to their own, so a missing IndexInfo
    // prints as a marker instead of throwing a NullPointerException.
    return getIndexInfo() == null ? "IndexInfo==null" : getIndexInfo().toString();
  }
} // end of class
