// Stand-in for the host platform: the sort order of query results, first directive first.
package atg.repository;

import java.util.ArrayList;
import java.util.List;

public class SortDirectives
{
  private final List<SortDirective> mDirectives = new ArrayList<>();

  public void addDirective(SortDirective pDirective)
  {
    mDirectives.add(pDirective);
  }

  public List<SortDirective> getDirectives()
  {
    return mDirectives;
  }
}
