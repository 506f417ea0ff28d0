package atg.repository.search.indexing.config;

import atg.repository.search.indexing.XMLWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

/**
 *  Writes the search update XML of one batch from the flat list of SearchUpdateOutputProperty
 * objects the collectors returned for it:
 * <pre>
 * &lt;searchUpdate batch="0"&gt;
 *   &lt;item id="prod0"&gt;
 *     &lt;property name="price"&gt;10.0&lt;/property&gt;
 *   &lt;/item&gt;
 * &lt;/searchUpdate&gt;
 * </pre>
 * Consecutive properties of the same item id form one item element. The bytes are written in
 * the platform default charset, which SearchUpdateAdapter decodes them with.
 */
public class SearchUpdateXMLGenerator
{
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id$";

  /**
   * This method writes the XML for the batch pId to pOut. The stream is flushed, not closed.
   * @param pId The id of the batch
   * @param pOutputProperties The list of SearchUpdateOutputProperty objects
   * @param pOut The stream to write to
   * @throws SearchUpdateException if the XML cannot be written
   */
  public void generateXMLForProperties(String pId, List pOutputProperties, OutputStream pOut)
    throws SearchUpdateException
  {
    Charset charset = Charset.defaultCharset();
    try {
      Writer out = new OutputStreamWriter(pOut, charset);
      out.write("<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?>\n");
      out.write("<searchUpdate batch=\"" + XMLWriter.escape(pId) + "\">\n");
      String itemId = null;
      Iterator it = pOutputProperties.iterator();
      while (it.hasNext()) {
        SearchUpdateOutputProperty property = (SearchUpdateOutputProperty)it.next();
        if (itemId == null || !itemId.equals(property.getItemId())) {
          if (itemId != null)
            out.write("  </item>\n");
          itemId = String.valueOf(property.getItemId());
          out.write("  <item id=\"" + XMLWriter.escape(itemId) + "\">\n");
        }
        out.write("    <property name=\"" + XMLWriter.escape(property.getName()) + "\"");
        if (property.getValue() == null)
          out.write("/>\n");
        else
          out.write(">" + XMLWriter.escape(String.valueOf(property.getValue())) + "</property>\n");
      }
      if (itemId != null)
        out.write("  </item>\n");
      out.write("</searchUpdate>\n");
      out.flush();
    } catch (IOException e) {
      throw new SearchUpdateException("Failed to write XML for batch " + pId, e);
    }
  }
}
