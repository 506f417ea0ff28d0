package atg.repository.search.indexing.filter;

import atg.repository.search.indexing.PropertyValuesFilter;
import atg.repository.search.indexing.ValueAndSecurity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  <p>The UniqueFilter returns a set of unique property
 *  values.  The first instance of a non-unique value is
 *  returned, the remainder are omitted.
 *
 */
public class UniqueFilter
  implements PropertyValuesFilter
{
  //-------------------------------------
  // Class version string

  /** CLASS_VERSION */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/filter/UniqueFilter.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Methods
  //-------------------------------------


  /** Apply this filter after the Formatter has been called.
   */
  public boolean applyAfterFormatting()
  {
    return true;
  }

  /**
   * Return a modified array, where a ValueAndSecurity
   * that occurs two or more times is replaced with only
   * the first instance.  The order of ValueAndSecurity instances
   * are otherwise unchanged.
   */
  public ValueAndSecurity[] filter(String pPropertyName, ValueAndSecurity[] pValues)
  {
    // Fewer than two entries cannot hold duplicates, so the input is returned as is.
    if (pValues == null || pValues.length < 2)
      return pValues;

    Map mapUnique = new LinkedHashMap();

    // elements are added if they are not already in the map.
    // having a Map with the keys composed of values and the elements composed of ValueAndSecurity elements
    // keeps the first matching instance.
    for (int i = 0; i < pValues.length; i ++)
    {
      // Duplicates are judged by value equality alone. A later entry with an equal value but other
      // security constraints is dropped along with its constraints. LinkedHashMap keeps the
      // first-seen order.
      if (!mapUnique.containsKey(pValues[i].getValue()))
        mapUnique.put(pValues[i].getValue(), pValues[i]);
    }
    return (ValueAndSecurity[]) mapUnique.values().toArray(ValueAndSecurity.EMPTY_ARRAY);
  }
}
