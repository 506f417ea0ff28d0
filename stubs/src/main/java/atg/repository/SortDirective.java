// Stand-in for the host platform: sort query results by one property.
package atg.repository;

public class SortDirective
{
  public static final int DIR_ASCENDING = 1;
  public static final int DIR_DESCENDING = 2;

  private final String mPropertyName;
  private final int mDirection;

  public SortDirective(String pPropertyName)
  {
    this(pPropertyName, DIR_ASCENDING);
  }

  public SortDirective(String pPropertyName, int pDirection)
  {
    mPropertyName = pPropertyName;
    mDirection = pDirection;
  }

  public String getPropertyName()
  {
    return mPropertyName;
  }

  public int getDirection()
  {
    return mDirection;
  }
}
