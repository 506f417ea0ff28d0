package atg.repository.search.indexing;

import atg.repository.search.indexing.specifier.OutputProperty;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>The content of the document being output: its title and the
 * values gathered for each meta and text property, from the document
 * item, its sub-items and its ancestors. The values of a property are
 * summarized, formatted and written when the content is written.
 */
public class OutputDocumentContent
  implements ContextAwareOutputDocumentContent
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id$";

  /**
   * The title of the document.
   */
  String mTitle;

  /**
   * The values of each meta property, in the order the properties were first met.
   */
  Map<OutputProperty, List<ValueAndSecurity>> mMetaValues =
    new LinkedHashMap<OutputProperty, List<ValueAndSecurity>>();

  /**
   * The values of each text property, in the order the properties were first met.
   */
  Map<OutputProperty, List<ValueAndSecurity>> mTextValues =
    new LinkedHashMap<OutputProperty, List<ValueAndSecurity>>();

  //-------------------------------------
  /**
   * <p>Set the title of the document.
   */
  public void setTitle(String pTitle)
    {
    mTitle = pTitle;
    }

  /**
   * <p>Get the title of the document, or null if it has none.
   */
  public String getTitle()
    {
    return mTitle;
    }

  //-------------------------------------
  /**
   * <p>Add values of a property. A property added with no values is still
   * written if summarizing gives it values, as for a composed property.
   */
  public void addValues(OutputProperty pProperty, boolean pIsMeta, List<ValueAndSecurity> pValues)
    {
    Map<OutputProperty, List<ValueAndSecurity>> map = pIsMeta ? mMetaValues : mTextValues;
    List<ValueAndSecurity> values = map.get(pProperty);
    if (values == null)
      {
      values = new ArrayList<ValueAndSecurity>();
      map.put(pProperty, values);
      }
    values.addAll(pValues);
    }

  /**
   * <p>Remove the title and all values, to start a new document.
   */
  public void clear()
    {
    mTitle = null;
    mMetaValues.clear();
    mTextValues.clear();
    }

  //-------------------------------------
  /**
   * <p>Copies the content of another instance, so that each copy can
   * be changed on its own.
   */
  public void copyFrom(OutputDocumentContent pContent)
    {
    mTitle = pContent.mTitle;
    mMetaValues = copyValues(pContent.mMetaValues);
    mTextValues = copyValues(pContent.mTextValues);
    }

  Map<OutputProperty, List<ValueAndSecurity>> copyValues(Map<OutputProperty, List<ValueAndSecurity>> pValues)
    {
    Map<OutputProperty, List<ValueAndSecurity>> result = new LinkedHashMap<OutputProperty, List<ValueAndSecurity>>();
    for (Map.Entry<OutputProperty, List<ValueAndSecurity>> entry : pValues.entrySet())
      result.put(entry.getKey(), new ArrayList<ValueAndSecurity>(entry.getValue()));
    return result;
    }

  //-------------------------------------
  /**
   * <p>Write the document: an html document whose head holds the title
   * and the meta properties and whose body holds the text properties.
   * Each property's values are summarized and formatted first, composed
   * properties after all others, since they take the output values of
   * their sources. The values of the properties used for hashing become
   * the indexing hash value of the context. Suppressed properties are not
   * written.
   */
  public void writeContent(Writer pOut, Context pContext)
    throws IOException, XMLWriterException
    {
    Map<OutputProperty, ValueAndSecurity[]> output = new LinkedHashMap<OutputProperty, ValueAndSecurity[]>();
    summarize(pContext, mMetaValues, false, output);
    summarize(pContext, mTextValues, false, output);
    summarize(pContext, mMetaValues, true, output);
    summarize(pContext, mTextValues, true, output);

    StringBuilder hash = null;
    for (Map.Entry<OutputProperty, ValueAndSecurity[]> entry : output.entrySet())
      {
      if (entry.getKey().isUseForHash())
        {
        for (ValueAndSecurity vas : entry.getValue())
          {
          if (hash == null)
            hash = new StringBuilder();
          else
            hash.append(',');
          hash.append(vas.getValue());
          }
        }
      }
    pContext.setIndexingHashValue(hash == null ? null : hash.toString());

    ESXMLWriter writer = new ESXMLWriter();
    writer.setWriter(pOut);
    writer.setPrettyPrint(pContext.getLoader().isPrettyPrint());
    writer.writeHtml();
    writer.writeHead();
    if (getTitle() != null)
      writer.writeTitle(getTitle());
    for (OutputProperty property : mMetaValues.keySet())
      {
      ValueAndSecurity[] values = output.get(property);
      if (values != null && !property.isSuppress())
        {
        for (ValueAndSecurity vas : values)
          writer.writeMetaProperty(property, String.valueOf(vas.getValue()),
                                   vas.getSecurityConstraints(), vas.getScheme());
        }
      }
    writer.writeCloseTag();

    Locale locale = pContext.getCurrentDocumentLocale();
    writer.writeBody(locale == null ? null : locale.getLanguage());
    for (OutputProperty property : mTextValues.keySet())
      {
      ValueAndSecurity[] values = output.get(property);
      if (values != null && !property.isSuppress())
        {
        for (ValueAndSecurity vas : values)
          writer.writeTextProperty(property, String.valueOf(vas.getValue()), vas.getSecurityConstraints());
        }
      }
    writer.close();

    for (OutputProperty property : output.keySet())
      property.postWriteNotify(mMetaValues.containsKey(property) ?
                               OutputProperty.ProcessNotifyType.META : OutputProperty.ProcessNotifyType.TEXT,
                               pContext);
    }

  /**
   * Summarize and format the values of the composed or the other properties of
   * the map. A property that is not composed and has no values gives no output.
   */
  void summarize(Context pContext, Map<OutputProperty, List<ValueAndSecurity>> pValues,
                 boolean pComposed, Map<OutputProperty, ValueAndSecurity[]> pOutput)
    {
    for (Map.Entry<OutputProperty, List<ValueAndSecurity>> entry : pValues.entrySet())
      {
      OutputProperty property = entry.getKey();
      if (property.isComposedProperty() != pComposed || (!pComposed && entry.getValue().isEmpty()))
        continue;
      ValueAndSecurity[] values = entry.getValue().toArray(ValueAndSecurity.EMPTY_ARRAY);
      pOutput.put(property, property.applySummarizationAndFormatting(property.getPropertyName(), values, pContext));
      }
    }
}
