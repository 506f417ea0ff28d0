// Stand-in for the host platform: builds the queries a repository view runs. A comparison holds
// if any value of the left operand and any value of the right one compare as asked (the elements
// of multi-valued properties count one by one). Items compare by their repository id, dates by
// their time, numbers by their value.
package atg.repository;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueryBuilder
{
  public static final int EQUALS = 0;
  public static final int NOT_EQUALS = 1;
  public static final int LESS_THAN = 2;
  public static final int LESS_THAN_OR_EQUALS = 3;
  /** The property (or one of its elements, or the item it refers to) matches the constant. */
  public static final int INCLUDES = 4;
  public static final int GREATER_THAN_OR_EQUALS = 5;
  public static final int GREATER_THAN = 7;

  private static final String[] OPERATOR_TEXT = { "=", "!=", "<", "<=", "INCLUDES", ">=", "?", ">" };

  public Query createUnconstrainedQuery() throws RepositoryException
  {
    return new Query("ALL", pItem -> true);
  }

  public Query createIdMatchingQuery(String[] pIds) throws RepositoryException
  {
    Set<String> ids = new HashSet<>(Arrays.asList(pIds));
    return new Query("ID IN " + ids, pItem -> ids.contains(pItem.getRepositoryId()));
  }

  public QueryExpression createPropertyQueryExpression(String pPropertyName) throws RepositoryException
  {
    return new QueryExpression(null, new String[] { pPropertyName });
  }

  /** @return the property of the items the parent expression refers to */
  public QueryExpression createPropertyQueryExpression(QueryExpression pParent, String pPropertyName)
    throws RepositoryException
  {
    String[] path = Arrays.copyOf(pParent.getPath(), pParent.getPath().length + 1);
    path[path.length - 1] = pPropertyName;
    return new QueryExpression(null, path);
  }

  public QueryExpression createConstantQueryExpression(Object pValue) throws RepositoryException
  {
    return new QueryExpression(pValue, null);
  }

  public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperator)
    throws RepositoryException
  {
    if (pOperator < 0 || pOperator >= OPERATOR_TEXT.length || pOperator == 6)
      throw new RepositoryException("Unknown comparison operator " + pOperator);
    return new Query(pLeft + " " + OPERATOR_TEXT[pOperator] + " " + pRight, pItem -> {
      List<Object> right = pRight.getValues(pItem);
      for (Object left : pLeft.getValues(pItem)) {
        for (Object value : right) {
          if (compare(left, value, pOperator))
            return true;
        }
      }
      return false;
    });
  }

  public Query createAndQuery(Query[] pQueries) throws RepositoryException
  {
    return new Query(join(pQueries, " AND "), pItem -> {
      for (Query query : pQueries) {
        if (!query.matches(pItem))
          return false;
      }
      return true;
    });
  }

  public Query createOrQuery(Query[] pQueries) throws RepositoryException
  {
    return new Query(join(pQueries, " OR "), pItem -> {
      for (Query query : pQueries) {
        if (query.matches(pItem))
          return true;
      }
      return false;
    });
  }

  public Query createNotQuery(Query pQuery) throws RepositoryException
  {
    return new Query("NOT (" + pQuery + ")", pItem -> !pQuery.matches(pItem));
  }

  /** @return a query for items where the expression has no value */
  public Query createIsNullQuery(QueryExpression pExpression) throws RepositoryException
  {
    return new Query(pExpression + " IS NULL", pItem -> pExpression.getValues(pItem).isEmpty());
  }

  private static String join(Query[] pQueries, String pSeparator)
  {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < pQueries.length; i++)
      sb.append(i > 0 ? pSeparator : "").append(pQueries[i]);
    return sb.append(")").toString();
  }

  //-------------------------------------
  // Comparing values

  private static boolean compare(Object pLeft, Object pRight, int pOperator)
  {
    Object left = normalize(pLeft);
    Object right = normalize(pRight);
    if (pOperator == EQUALS || pOperator == INCLUDES)
      return left.equals(right);
    if (pOperator == NOT_EQUALS)
      return !left.equals(right);
    if (left.getClass() != right.getClass() || !(left instanceof Comparable))
      return false;
    int order = ((Comparable)left).compareTo(right);
    switch (pOperator) {
      case LESS_THAN: return order < 0;
      case LESS_THAN_OR_EQUALS: return order <= 0;
      case GREATER_THAN_OR_EQUALS: return order >= 0;
      default: return order > 0;
    }
  }

  /** @return the order of two property values for sorting, unset values first */
  static int compareForSort(Object pLeft, Object pRight)
  {
    if (pLeft == null || pRight == null)
      return pLeft == null ? (pRight == null ? 0 : -1) : 1;
    Object left = normalize(pLeft);
    Object right = normalize(pRight);
    if (left.getClass() == right.getClass() && left instanceof Comparable)
      return ((Comparable)left).compareTo(right);
    return left.toString().compareTo(right.toString());
  }

  private static Object normalize(Object pValue)
  {
    if (pValue instanceof RepositoryItem)
      return ((RepositoryItem)pValue).getRepositoryId();
    if (pValue instanceof Date)
      return (double)((Date)pValue).getTime();
    if (pValue instanceof Number)
      return ((Number)pValue).doubleValue();
    return pValue;
  }
}
