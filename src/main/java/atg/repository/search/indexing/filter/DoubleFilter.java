package atg.repository.search.indexing.filter;

import atg.repository.search.indexing.PropertyValuesFilter;
import atg.repository.search.indexing.ValueAndSecurity;

/**
 *  <p>The DoubleFilter returns a list of twice as many
 *  values.  All entries are duplicated.
 *
 */
public class DoubleFilter
  implements PropertyValuesFilter
{
  //-------------------------------------
  // Class version string

  /** CLASS_VERSION */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/filter/DoubleFilter.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Methods
  //-------------------------------------

  /** Apply this filter before the Formatter has been called.
   */
  public boolean applyAfterFormatting()
  {
    return false;
  }


  public ValueAndSecurity[] filter(String pPropertyName, ValueAndSecurity[] pValues)
  {
    // A null or empty input is passed back unchanged rather than copied.
    if (pValues == null || pValues.length == 0)
      return pValues;

    // Each entry lands at 2i and as a copy at 2i+1, so [a, b] becomes [a, a, b, b] and later
    // formatting or a prefix changes each value once.
    ValueAndSecurity[] result = new ValueAndSecurity[pValues.length * 2];
    int idxResult = 0;
    for (int i = 0; i < pValues.length; i++)
    {
      // add two of each of the entries.
      result[idxResult++] = pValues[i];
      result[idxResult++] = new ValueAndSecurity(pValues[i].getValue(), pValues[i].getSecurityConstraints(), pValues[i].getScheme());
    }

    return result;
  }
}
