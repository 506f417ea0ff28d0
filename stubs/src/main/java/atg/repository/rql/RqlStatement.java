// Stand-in for the host platform: a repository query statement in text form. Only the form the
// start configures is understood: equality comparisons "property = ?n" joined by AND.
package atg.repository.rql;

import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RqlStatement
{
  private static final Pattern COMPARISON = Pattern.compile("(\\w+)\\s*=\\s*\\?(\\d+)");

  private final String mText;
  private final String[] mComparisons;

  private RqlStatement(String pText) throws RepositoryException
  {
    mText = pText;
    mComparisons = pText.trim().split("(?i)\\s+AND\\s+");
    for (String comparison : mComparisons) {
      if (!COMPARISON.matcher(comparison).matches())
        throw new RepositoryException("Cannot parse \"" + comparison + "\" in statement: " + pText);
    }
  }

  public static RqlStatement parseRqlStatement(String pText) throws RepositoryException
  {
    return new RqlStatement(pText);
  }

  /** @return the items of the view that satisfy the statement with these parameters */
  public RepositoryItem[] executeQuery(RepositoryView pView, Object[] pParameters) throws RepositoryException
  {
    QueryBuilder builder = pView.getQueryBuilder();
    Query[] terms = new Query[mComparisons.length];
    for (int i = 0; i < terms.length; i++) {
      Matcher m = COMPARISON.matcher(mComparisons[i]);
      m.matches();
      int index = Integer.parseInt(m.group(2));
      if (pParameters == null || index >= pParameters.length)
        throw new RepositoryException("No parameter ?" + index + " for statement: " + mText);
      terms[i] = builder.createComparisonQuery(builder.createPropertyQueryExpression(m.group(1)),
        builder.createConstantQueryExpression(pParameters[index]), QueryBuilder.EQUALS);
    }
    return pView.executeQuery(builder.createAndQuery(terms));
  }

  public String toString()
  {
    return mText;
  }
}
