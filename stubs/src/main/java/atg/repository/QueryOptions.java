// Stand-in for the host platform: the range and sort order of a query's results.
package atg.repository;

public class QueryOptions
{
  private final int mStartIndex;
  private final int mEndIndex;
  private final SortDirectives mSortDirectives;

  /**
   * @param pStartIndex the index of the first result returned
   * @param pEndIndex the index after the last result returned; -1 for all
   * @param pPrecachedPropertyNames ignored: there is no cache
   */
  public QueryOptions(int pStartIndex, int pEndIndex, SortDirectives pSortDirectives,
                      String[] pPrecachedPropertyNames)
  {
    mStartIndex = pStartIndex;
    mEndIndex = pEndIndex;
    mSortDirectives = pSortDirectives;
  }

  public int getStartIndex()
  {
    return mStartIndex;
  }

  public int getEndIndex()
  {
    return mEndIndex;
  }

  public SortDirectives getSortDirectives()
  {
    return mSortDirectives;
  }

  /** Nothing to do: query results are never cached. */
  public void setDoNotCacheQuery(boolean pDoNotCacheQuery)
  {
  }
}
