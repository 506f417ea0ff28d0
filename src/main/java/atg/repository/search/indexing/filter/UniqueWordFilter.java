package atg.repository.search.indexing.filter;

import atg.core.util.StringUtils;
import atg.repository.search.indexing.PropertyValuesFilter;
import atg.repository.search.indexing.ValueAndSecurity;

import java.util.LinkedHashSet;
import java.util.regex.Pattern;

/**
 *  <p>The UniqueWordFilter returns a set of Strings.  The Strings values are all lower cased and 
 * broken up using the split regular expression as a delimiter.  Words that occur two or more times are kept only once.
 * </p>
 * 
 * <p><B>Properties</B></P>
 * 
 * <p><TABLE BORDER="1"> <TR> <TH>Property</TH> <TH>Description</TH> </TR>
 *  <TR><TD>SplitRegex</TD>
 *  <TD>The regular expression used to split up the text into words.  The default is blank (" ").</TD>
 *  </TR>
 *  <TR><TD>RegexLimit</TD>
 *  <TD>The regular expression limit passed to &quot;Pattern.split(input,limit)&quot;.  
 *  See the Java API documentation for the split() method for a full description. The default is 0.</TD>
 *  </TR>
 *  </TABLE></p>
 *
 */
public class UniqueWordFilter
  implements PropertyValuesFilter
{
  //-------------------------------------
  // Class version string

  /** CLASS_VERSION */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/filter/UniqueWordFilter.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Constructors
  //-------------------------------------
  
  private String mSplitRegex = " ";
  /**
   * Always set by the constructors through setSplitRegex, so filter() can rely on it.
   */
  private Pattern mRegexPattern;
  private int mRegexLimit = 0;
  
  public UniqueWordFilter()
  {
    this(" ");
  }
  
  public UniqueWordFilter(String pRegex)
  {
    setSplitRegex(pRegex);
  }
  
  //---------------------------------
  /**
   * Sets the regular expression used to match the split delimiter. the
   * string value must be a valid regular expression usable by
   * <code>java.util.regex.Pattern</code>.
   * 
   * @param pRegex
   *          regular expression used to break up the text into words.
   *          The default value is a blank (" ").
   */
  public void setSplitRegex(String pRegex)
  {
    mSplitRegex = pRegex;
    // A blank regex is replaced by a single space before compiling.
    if (StringUtils.isBlank(mSplitRegex))
    {
      mSplitRegex = " ";
    }
    // Pattern.compile throws PatternSyntaxException for an invalid expression.
    this.setPattern(Pattern.compile(mSplitRegex));
  }

  //---------------------------------
  /**
   * Returns the regular expression used to split the text.
   * 
   * @return the regular expression string used to split up the text.
   */
  public String getSplitRegex()
  {
    return mSplitRegex;
  }

  //---------------------------------
  /**
   * Returns the compiled pattern of the regular expression.
   * 
   * @return the java.util.regex.Pattern of the regular expression.
   */
  public Pattern getPattern()
  {
    return mRegexPattern;
  }

  //---------------------------------
  /**
   * Sets the pattern of the regular expression.
   */
  public void setPattern(Pattern pPattern)
  {
    // Setting the pattern directly leaves SplitRegex as it was, so getSplitRegex() can then differ
    // from the pattern in use.
    mRegexPattern = pPattern;
  }
  //-------------------------------------
  // Methods
  //-------------------------------------
  /**
   * Get the regular expression limit parameter, which controls how many times
   * the regular expression is applied to each input string.
   */
  public int getRegexLimit()
  {
    return mRegexLimit;
  }

  /**
   * Sets the limit parameter for the regular expression, which controls how
   * many times the regex is applied to each input.
   */
  public void setLimit(int pLimit)
  {
    // Follows Pattern.split: 0 drops trailing empty strings, a negative value keeps them, and n >
    // 0 yields at most n pieces. With a space and limit 2, "a b c" gives "a" and "b c".
    mRegexLimit = pLimit;
  }

  /**
   * Sets the RegexLimit property; same as setLimit.
   */
  public void setRegexLimit(int pLimit)
  {
    setLimit(pLimit);
  }
  
  /** Apply this filter after the Formatter has been called.
   */
  public boolean applyAfterFormatting()
  {
    return true;
  }

  /** 
   *  Split each of the value strings using the split regular expression.  
   *  Add all of the distinct words to a set in order of occurrence in the string.
   *  Duplicates are automatically thrown away, since it is a <code>Set</code>.
   *  Return a single <code>ValueAndSecurity</code>. Set the security constraints
   *  to those of the first <code>ValueAndSecurity</code> entry.  
   */
  public ValueAndSecurity[] filter(String pPropertyName, ValueAndSecurity[] pValues)
  {
    // Any non-empty input yields exactly one entry.
    if (pValues == null || pValues.length < 1)
      return pValues;

    // We must make sure we maintain insertion order, and only unique instances of each word. 
    // so use a LinkedHashSet.
    LinkedHashSet<String> unique = new LinkedHashSet<String>();

    for (ValueAndSecurity vas: pValues)
    {
      // for each instance in this string, add it as unique.
       for (String word: this.getPattern().split(vas.getValue().toString(), getRegexLimit()))
       {
         // Lowercasing before adding makes uniqueness case-insensitive, so "Red red Blue" gives
         // "red blue". It uses the default locale.
         unique.add(word.toLowerCase());
       }
    }

    // combine the values, separating them by spaces.
    String value = null;
    // The set can be empty, for example when a value holds only delimiters, and then the value
    // stays null.
    if (unique.size() > 0)
    {
      StringBuilder builder = null;

      for (String word: unique)
      {
        if (builder != null)
          builder.append(" ");
        else
          builder = new StringBuilder(unique.size() * 2 - 1);

        builder.append(word);
      }
      value = builder.toString();
    }
    // Security and scheme come from the first entry only.
    return new ValueAndSecurity[] { new ValueAndSecurity(value, pValues[0].getSecurityConstraints(),
        pValues[0].getScheme()) };
  }
}
