// Stand-in for the host platform: a repository query statement in text form. Only the simple
// form is understood: comparisons "path op operand" joined by AND and OR (AND binds tighter),
// where path is a property path such as a.b, op is one of = != < <= > >=, and operand is a
// parameter ?n, a "quoted" text or a number; or ALL for every item.
package atg.repository.rql;

import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RqlStatement
{
  private static final Pattern COMPARISON =
    Pattern.compile("([\\w.]+)\\s*(=|!=|<=|>=|<|>)\\s*(\\?\\d+|\"[^\"]*\"|-?\\d+(?:\\.\\d+)?)");
  private static final String[] OPERATORS = { "=", "!=", "<", "<=", ">=", ">" };
  private static final int[] OPERATOR_CODES = { QueryBuilder.EQUALS, QueryBuilder.NOT_EQUALS,
    QueryBuilder.LESS_THAN, QueryBuilder.LESS_THAN_OR_EQUALS, QueryBuilder.GREATER_THAN_OR_EQUALS,
    QueryBuilder.GREATER_THAN };

  private final String mText;
  /** The OR of the ANDs of the comparisons, each held as its path, operator and operand. */
  private final List<List<String[]>> mAlternatives = new ArrayList<>();

  private RqlStatement(String pText)
  {
    mText = pText;
  }

  public static RqlStatement parseRqlStatement(String pText) throws RepositoryException
  {
    RqlStatement result = new RqlStatement(pText);
    if (pText.trim().equalsIgnoreCase("ALL"))
      return result;
    for (String alternative : pText.trim().split("(?i)\\s+OR\\s+")) {
      List<String[]> comparisons = new ArrayList<>();
      for (String comparison : alternative.split("(?i)\\s+AND\\s+")) {
        Matcher m = COMPARISON.matcher(comparison.trim());
        if (!m.matches())
          throw new RepositoryException("Cannot parse \"" + comparison + "\" in statement: " + pText);
        comparisons.add(new String[] { m.group(1), m.group(2), m.group(3) });
      }
      result.mAlternatives.add(comparisons);
    }
    return result;
  }

  /** @return the items of the view that satisfy the statement with these parameters */
  public RepositoryItem[] executeQuery(RepositoryView pView, Object[] pParameters) throws RepositoryException
  {
    return pView.executeQuery(createQuery(pView.getQueryBuilder(), pParameters));
  }

  private Query createQuery(QueryBuilder pBuilder, Object[] pParameters) throws RepositoryException
  {
    if (mAlternatives.isEmpty())
      return pBuilder.createUnconstrainedQuery();
    Query[] alternatives = new Query[mAlternatives.size()];
    for (int i = 0; i < alternatives.length; i++) {
      List<String[]> comparisons = mAlternatives.get(i);
      Query[] terms = new Query[comparisons.size()];
      for (int j = 0; j < terms.length; j++) {
        String[] comparison = comparisons.get(j);
        QueryExpression property = null;
        for (String name : comparison[0].split("\\."))
          property = property == null ? pBuilder.createPropertyQueryExpression(name) :
            pBuilder.createPropertyQueryExpression(property, name);
        terms[j] = pBuilder.createComparisonQuery(property,
          pBuilder.createConstantQueryExpression(operand(comparison[2], pParameters)),
          OPERATOR_CODES[List.of(OPERATORS).indexOf(comparison[1])]);
      }
      alternatives[i] = terms.length == 1 ? terms[0] : pBuilder.createAndQuery(terms);
    }
    return alternatives.length == 1 ? alternatives[0] : pBuilder.createOrQuery(alternatives);
  }

  private Object operand(String pOperand, Object[] pParameters) throws RepositoryException
  {
    if (pOperand.startsWith("?")) {
      int index = Integer.parseInt(pOperand.substring(1));
      if (pParameters == null || index >= pParameters.length)
        throw new RepositoryException("No parameter " + pOperand + " for statement: " + mText);
      return pParameters[index];
    }
    if (pOperand.startsWith("\""))
      return pOperand.substring(1, pOperand.length() - 1);
    return pOperand.contains(".") ? (Object)Double.valueOf(pOperand) : (Object)Long.valueOf(pOperand);
  }

  public String toString()
  {
    return mText;
  }
}
