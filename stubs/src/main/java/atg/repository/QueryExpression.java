// Stand-in for the host platform: an operand of a query, either a constant or a property path
// such as configAndRepository.configPath.
package atg.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class QueryExpression
{
  private final Object mConstant;
  private final String[] mPath;

  QueryExpression(Object pConstant, String[] pPath)
  {
    mConstant = pConstant;
    mPath = pPath;
  }

  String[] getPath()
  {
    return mPath;
  }

  /**
   * @return the constant, or the values reached from the item along the property path; the
   * elements of multi-valued properties are taken one by one and unset values left out
   */
  List<Object> getValues(RepositoryItem pItem)
  {
    List<Object> values = new ArrayList<>();
    if (mPath == null) {
      addValues(values, mConstant);
      return values;
    }
    values.add(pItem);
    for (String name : mPath) {
      List<Object> next = new ArrayList<>();
      for (Object value : values) {
        if (value instanceof RepositoryItem)
          addValues(next, ((RepositoryItem)value).getPropertyValue(name));
      }
      values = next;
    }
    return values;
  }

  private static void addValues(List<Object> pValues, Object pValue)
  {
    if (pValue instanceof Collection)
      pValues.addAll((Collection)pValue);
    else if (pValue instanceof Map)
      pValues.addAll(((Map)pValue).values());
    else if (pValue instanceof Object[])
      pValues.addAll(Arrays.asList((Object[])pValue));
    else if (pValue != null)
      pValues.add(pValue);
    pValues.removeIf(Objects::isNull);
  }

  public String toString()
  {
    if (mPath != null)
      return String.join(".", mPath);
    return mConstant instanceof String ? "\"" + mConstant + "\"" : String.valueOf(mConstant);
  }
}
