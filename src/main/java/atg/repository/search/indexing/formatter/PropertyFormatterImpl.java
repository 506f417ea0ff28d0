/*
 * Converts property values into the strings written to the index. formatText and formatMeta both
 * hand their arguments to format, so the two differ only in the property type passed along. For
 * integer and date types, format turns a Date into whole seconds since the epoch and any Number
 * into a long; every other value, and every value given to formatText (which passes the unknown
 * type), is written with toString. A null value always becomes the empty string.
 */
package atg.repository.search.indexing.formatter;

import atg.repository.search.indexing.PropertyFormatter;
import atg.repository.search.indexing.specifier.OutputProperty;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;

import java.util.Date;

public class PropertyFormatterImpl
  implements PropertyFormatter
{
  //-------------------------------------
  // Class version string

  /** CLASS_VERSION */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/formatter/PropertyFormatterImpl.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Methods
  //-------------------------------------

  protected String format(String pPropertyName,
                          String pOutputPropertyName,
                          PropertyTypeEnum pType,
                          Object pValue)
  {
    if (pValue == null)
      return "";

    if (pType == OutputProperty.PROP_TYPE_INTEGER ||
      pType == OutputProperty.PROP_TYPE_DATE)
    {
      // A Date is converted under the integer type as well as the date type; integer division
      // truncates, so 1,500 ms becomes "1".
      if (pValue instanceof Date)
      {
        // dates are written as seconds since the epoch
        pValue = new Long( ((Date)pValue).getTime() / 1000L );
      }
      else if (pValue instanceof Number)
      {
        // longValue drops any fraction, so a Double of 3.9 is written as "3".
        pValue = new Long( ((Number)pValue).longValue() );
      }
    }

    return pValue.toString();

  }

  public String formatText(String pPropertyName,
                            String pOutputPropertyName,
                            Object pValue)
  {
    return format(pPropertyName, pOutputPropertyName, OutputProperty.PROP_TYPE_UNKNOWN, pValue);
  }



  public String formatMeta(String pPropertyName,
                            String pOutputPropertyName,
                            PropertyTypeEnum pType,
                            Object pValue)
  {
    // call the same method, but add the output type as a parameter.
    return format(pPropertyName, pOutputPropertyName, pType, pValue);
  }

}
