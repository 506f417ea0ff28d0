// Stand-in for the host platform: the view of one item descriptor of a repository, which runs
// queries over the items of that type and its sub-types.
package atg.repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RepositoryView
{
  private static final RepositoryItem[] NO_ITEMS = new RepositoryItem[0];

  private final MemoryRepository mRepository;
  private final ItemDescriptorImpl mItemDescriptor;
  private final QueryBuilder mQueryBuilder = new QueryBuilder();

  public RepositoryView(MemoryRepository pRepository, ItemDescriptorImpl pItemDescriptor)
  {
    mRepository = pRepository;
    mItemDescriptor = pItemDescriptor;
  }

  public String getViewName()
  {
    return mItemDescriptor.getItemDescriptorName();
  }

  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException
  {
    return mItemDescriptor;
  }

  public QueryBuilder getQueryBuilder()
  {
    return mQueryBuilder;
  }

  /** @return the matching items, in the order they were added; empty if none match */
  public RepositoryItem[] executeQuery(Query pQuery) throws RepositoryException
  {
    return executeQuery(pQuery, null);
  }

  /** @return the matching items, sorted as the options say and cut to their range */
  public RepositoryItem[] executeQuery(Query pQuery, QueryOptions pOptions) throws RepositoryException
  {
    List<RepositoryItem> items = match(pQuery);
    if (pOptions != null && pOptions.getSortDirectives() != null)
      items.sort(comparator(pOptions.getSortDirectives()));
    int start = 0;
    int end = items.size();
    if (pOptions != null) {
      start = Math.min(Math.max(pOptions.getStartIndex(), 0), end);
      if (pOptions.getEndIndex() >= 0)
        end = Math.max(Math.min(pOptions.getEndIndex(), end), start);
    }
    // When nothing matches, this stub gives an empty array, unlike the ATG platform's
    // RepositoryView, whose executeQuery gives null, so code that handles null is not exercised
    // here.
    return items.subList(start, end).toArray(NO_ITEMS);
  }

  public int executeCountQuery(Query pQuery) throws RepositoryException
  {
    return match(pQuery).size();
  }

  private List<RepositoryItem> match(Query pQuery)
  {
    List<RepositoryItem> result = new ArrayList<>();
    for (RepositoryItem item : mRepository.getItemsOfType(mItemDescriptor)) {
      if (pQuery.matches(item))
        result.add(item);
    }
    return result;
  }

  private static Comparator<RepositoryItem> comparator(SortDirectives pDirectives)
  {
    Comparator<RepositoryItem> result = (pA, pB) -> 0;
    for (SortDirective directive : pDirectives.getDirectives()) {
      String name = directive.getPropertyName();
      Comparator<RepositoryItem> byProperty =
        (pA, pB) -> QueryBuilder.compareForSort(pA.getPropertyValue(name), pB.getPropertyValue(name));
      result = result.thenComparing(directive.getDirection() == SortDirective.DIR_DESCENDING ?
                                    byProperty.reversed() : byProperty);
    }
    return result;
  }

  public String toString()
  {
    return "RepositoryView[" + getViewName() + " of " + mRepository.getRepositoryName() + "]";
  }
}
