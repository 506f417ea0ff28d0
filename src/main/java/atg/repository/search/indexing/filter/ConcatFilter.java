package atg.repository.search.indexing.filter;

import atg.repository.search.indexing.PropertyValuesFilter;
import atg.repository.search.indexing.ValueAndSecurity;
import atg.repository.search.indexing.specifier.SecurityConstraints;

/**
 *  <p>The ConcatFilter does a join of the values passed
 *  using a space as a delimiter.  It also sets the 
 *  security constraints and scheme to those of the first Value.
 *
 */
public class ConcatFilter
  implements PropertyValuesFilter
{
  //-------------------------------------
  // Class version string

  /** CLASS_VERSION */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/filter/ConcatFilter.java#2 $$Change: 651448 $";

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
   * Return a single ValueAndSecurity with the complete set of
   * text values.  The security constraints are taken from the
   * first entry in this array.
   */
  public ValueAndSecurity[] filter(String pPropertyName, ValueAndSecurity[] pValues)
  {
    StringBuffer strbufResult = new StringBuffer();
    SecurityConstraints security = null;
    String strScheme = null;

    // A null or empty input still yields one entry, with an empty string value and null security
    // and scheme, so the result is never an empty array.
    if (pValues != null)
    {
      for (int i = 0; i < pValues.length; i++)
      {
        if (i != 0)
        {
          strbufResult.append(" ");
        }
        else
        {
          // Security and scheme come only from the first entry; those of later entries are
          // dropped.
          security = pValues[0].getSecurityConstraints();
          strScheme = pValues[0].getScheme();
        }
        // Values are joined with single spaces, so "a" and "b" give "a b"; a null value appends
        // "null".
        strbufResult.append(pValues[i].getValue());
      }
    }


    return new ValueAndSecurity[] { new ValueAndSecurity(strbufResult.toString(), security, strScheme) };
  }
}
