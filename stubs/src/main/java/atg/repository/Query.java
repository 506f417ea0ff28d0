// Stand-in for the host platform: a query built by a QueryBuilder; it tests one item at a time.
package atg.repository;

import java.util.function.Predicate;

public class Query
{
  private final String mRepresentation;
  private final Predicate<RepositoryItem> mTest;

  Query(String pRepresentation, Predicate<RepositoryItem> pTest)
  {
    mRepresentation = pRepresentation;
    mTest = pTest;
  }

  public String getQueryRepresentation()
  {
    return mRepresentation;
  }

  /** @return true if the item satisfies this query */
  public boolean matches(RepositoryItem pItem)
  {
    return mTest.test(pItem);
  }

  public String toString()
  {
    return mRepresentation;
  }
}
