package atg.repository.search.indexing.filter;

import atg.repository.search.indexing.PropertyValuesFilter;
import atg.repository.search.indexing.ValueAndSecurity;
import atg.sgmlparser.parsers.HtmlToTextConverter;
import atg.sgmlparser.parsers.HtmlToTextConverterError;

import java.util.LinkedList;
import java.util.List;

/**
 *
 *  <p>
 *  The HTML Filter uses the {@link atg.sgmlparser.parsers.HtmlToTextConverter} to
 *  remove HTML markup from values.
 *  </p>
 *
 * <P>
 * <B>Properties</B>
 * </P>
 *<P>
 *  <TABLE BORDER="1">
 *    <TR>
 *       <TH>Property</TH>
 *        <TH>Description</TH>
 *        <TR>
 *        <TD>UseProblematicInput</TD>
 *           <TD> If true, a value that cannot be converted is kept unchanged </TD>
 *      </TR>
 *  </TABLE>
 *
 */
public class HtmlFilter
  implements PropertyValuesFilter
{
  //-------------------------------------
  // Class version string

  /** CLASS_VERSION */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/filter/HtmlFilter.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Properties
  //-------------------------------------
   private boolean mUseProblematicInput = false;


  /**
   * Set the UseProblematicInput property.
   * If set to true, then if the HTML to text converter
   * fails on an input, it returns the input as the result.
   * Default value is false.
   */
  public void setUseProblematicInput(boolean pUse)
  {
    mUseProblematicInput = pUse;
  }


  /**
   * Get the UseProblematicInput property.
   */
  public boolean isUseProblematicInput()
  {
    return mUseProblematicInput;
  }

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
   * Return a modified set of ValueAndSecurities, where the
   * HTML has been removed.
   * @param pValueAndSecurities - a text property value and security constraints
   * @return the filtered text property value and security constraints
   */
  public ValueAndSecurity[] filter(String pPropertyName, ValueAndSecurity[] pValueAndSecurities)
  {
    if (pValueAndSecurities == null || pValueAndSecurities.length == 0)
      return pValueAndSecurities;

    List<ValueAndSecurity> res = new LinkedList<ValueAndSecurity>();
    // A new converter is built on every call, so no converter state carries over between calls.
    HtmlToTextConverter converter = new HtmlToTextConverter();

    // The converter is set up once here and reused for every value in this call.
    converter.initializeForMinimalisim();

    for (ValueAndSecurity vas: pValueAndSecurities)
    {
      // Entries with a null value are dropped, so the result can be shorter than the input, or
      // empty.
      if(vas.getValue() != null)
      {
        try
        {
          // The converted text keeps the entry's own security constraints and scheme; the value is
          // converted through toString().
          res.add(new ValueAndSecurity(converter.htmlToText(vas.getValue().toString()), vas.getSecurityConstraints(), vas.getScheme()) );
        }
        catch(HtmlToTextConverterError error)
        {
          // On a conversion error the original entry is kept only when UseProblematicInput is
          // true; otherwise it is dropped without a log.
          if(isUseProblematicInput())
            res.add(vas);
        }
      }
    }

    // Surviving entries keep their input order.
    return res.toArray(new ValueAndSecurity[res.size()]);
  }
}
