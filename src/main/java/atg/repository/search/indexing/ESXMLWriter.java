package atg.repository.search.indexing;

import atg.core.util.StringUtils;
import atg.repository.search.indexing.specifier.OutputProperty;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.indexing.specifier.SecurityConstraints;

import java.io.FileWriter;
import java.io.IOException;

/**
 * This is the ES XMLWriter. This extends the base XMLWriter to handle
 * appropriate setup for creation of ES xml data files.
 */

public class ESXMLWriter extends XMLWriter {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ESXMLWriter.java#2 $$Change: 651448 $";

  // -------------------------------------
  // Member Variables.
  // -------------------------------------

  /**
   * Literal used to construct the name of the CSS class for meta information.
   */
  protected static final String PRIMUS_COLON = "atg:";

  /**
   * Literal used to construct the name of the CSS class for text information.
   */
  protected static final String PRIMUS_ROLE_COLON = "atg:role:";

  /**
   * The default encoding used if the encoding is not set using {@link #setEncoding(String)}.
   */
  protected static final String DEFAULT_ENCODING = "UTF-8";

  /**
   * The ES XMLWriter uses the encoding that is set using this method.
   * @see XMLWriter
   */
  private String mEncoding = null;

  /**
   * uniq div ID.
   */
  private int mId = 0;

  // -------------------------------------
  // Public Constants.
  // -------------------------------------

  /**
   * Tag used to wrap (in order to exclude from indexing) a portion of the XML document.
   */
  public static final String AE_NOINDEX = "ae_noindex";

  /**
   * Starting and ending name (without open and close tag delimiters) for div.
   */
  public static final String DIV = "div";

  /**
   * Starting and ending name (without open and close tag delimiters) for meta.
   */
  public static final String META = "meta";

  // -------------------------------------
  // Public Operations.
  // -------------------------------------

  /**
   * Catalog the character encoding used by the resulting XML.
   * @param pEncoding Encoding used, which will be appended to the XML output.
   */
  @Override
  public void setEncoding(String pEncoding) {
    mEncoding = pEncoding;
  }

  /**
   * Return the specified character encoding.
   * @return character encoding to be used for writing the XML.
   */
  @Override
  public String getEncoding() {
    // A null or empty encoding falls back to UTF-8, so setEncoding("") has the same effect as
    // never calling it.
    return (StringUtils.isEmpty(mEncoding)) ? DEFAULT_ENCODING : mEncoding;
  }

  /**
   * Hands out div ids in sequence "0", "1", "2" and so on. The counter goes back to zero only in
   * reset(), so ids are unique within one document only if reset() is called between documents.
   */
  protected String getNextId() {
    int nextId = mId;
    ++mId;
    return (Integer.toString(nextId));
  }

  /**
   * Reset the XMLWriter
   */
  @Override
  public void reset() {
    super.reset();
    // Runs after super.reset() so the next document numbers its divs from "0" again.
    mId = 0;
  }


  /** 
   * ES xml documents should start with an <HTML> tag. 
   * 
   * Write the start HTML tag '&lt;html&gt;'. 
   * Note that the XML document should also have a corresponding end HTML tag.
   * 
   * @throws XMLWriterException if there is an issue constructing the XML document.
   * 
   * @throws IOException if there is an issue accessing the destination.
   */
  public void writeHtml() throws XMLWriterException, IOException {
    writeOpenTag("html");
  }


  /**
   * Create a document header containing a Content-Type meta tag with the encoding.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeHead() throws XMLWriterException, IOException {
    writeOpenTag("head");
    // The charset comes from getEncoding(), for example "text/html; charset=UTF-8" when no
    // encoding was set. The head tag stays open, so the caller must close it with writeCloseTag.
    writeMeta(null, "text/html; charset=" + getEncoding(), null, "Content-Type");
  }

  /**
   * Create a body tag that will be used to provide a placing for the text data.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeBody() throws XMLWriterException, IOException {
      writeOpenTag("body");
  }

  /**
   * Create an open html body tag.
   * @param pLanguage The language used in the content.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeBody(String pLanguage)
    throws XMLWriterException, IOException {
    writeOpenTagOpen("body");
    // The language attribute is left out entirely when no language is given.
    if (pLanguage != null) {
      writeTagAttribute("language", pLanguage);
    }
    writeOpenTagClose();
  }

  /**
   * Create a meta document tag.
   * @param pContent The content used in the content.
   * @param pHttpEquiv The HttpEquiv used in the content.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeContentMeta(String pContent, String pHttpEquiv)
    throws XMLWriterException, IOException {
    writeOpenTagOpen(META);
    // This calls the unconditional attribute writer for both attributes, unlike writeMeta, which
    // uses the conditional variant.
    writeTagAttribute("content", pContent);
    writeTagAttribute("http-equiv", pHttpEquiv);
    // Passes true, and no writeCloseTag follows for the meta tag, unlike the body and div tags.
    writeOpenTagClose(true);
  }

  /**
   * Create a meta document tag.
   * @param pName The name used in the &lt;meta&gt; tag.
   * @param pContent The content used in the content.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeMeta(String pName, String pContent)
    throws XMLWriterException, IOException {
    writeMeta(pName, pContent, null, null);
  }

  /**
   * Write a valid meta tag.
   * @param pName the name of the property
   * @param pContent the value of the property
   * @param pScheme the scheme of the property
   * @param pHttpEquiv specialized meta tag.
   * @throws XMLWriterException if there is an xml writing exception
   * @throws IOException if there is an io exception
   */
  public void writeMeta(String pName, String pContent, String pScheme,
                        String pHttpEquiv)
 throws XMLWriterException, IOException {
    writeOpenTagOpen(META);
    // Every attribute goes through writeTagAttributeCond. writeHead relies on this when it passes
    // a null name and a null scheme.
    writeTagAttributeCond("name", pName);
    writeTagAttributeCond("content", pContent);
    writeTagAttributeCond("scheme", pScheme);
    writeTagAttributeCond("http-equiv", pHttpEquiv);
    writeOpenTagClose(true);
  }

  /**
   * Write an opening tag carrying the view access groups of the security constraints.
   *
   * @param pTagName Name of the tag to open.
   * @param pSecurityConstraints The information relevant to the tag.
   * @return true if the tag contained the appropriate security constraints
   * @throws XMLWriterException A problem occurred while attempting to write the XML.
   * @throws IOException A catastropic problem occured trying to write a meta tag.
   */
  public boolean writeSecurityTagOpen(String pTagName,
                      SecurityConstraints pSecurityConstraints)
    throws IOException, XMLWriterException {
    // When the constraints or their groups are null, nothing is written and false is returned.
    // Callers must call writeCloseTag only after a true result, or the tags will not balance.
    if ((pSecurityConstraints != null) && (pSecurityConstraints.getGroups() != null)) {
      writeOpenTagOpen(pTagName);
      String[] groups = pSecurityConstraints.getGroups();
      String groupList = null;
      // Joins the groups with commas, with no leading comma. For example, {"trolls", "goblins"}
      // gives the class "atg:view_access:trolls,goblins".
      for (int ii = 0; ii < groups.length; ++ii) {
        if (groupList == null) {
          groupList = groups[ii];
        } else {
          groupList += "," + groups[ii];
        }
      }
      writeTagAttribute("class", "atg:view_access:" + groupList);
      writeOpenTagClose();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Write a valid meta tag.
   * @param pMetaProperty The Metaproperty to be handled.
   * @param pPropertyValue The object to be written into the meta.
   * @param pSecurityConstraints security to be associated with the meta tag
   * @param pScheme the scheme of the property
   * @throws XMLWriterException if there is an xml writing exception
   * @throws IOException if there is an io exception
   */
  public void writeMetaProperty(OutputProperty pMetaProperty,
                                String pPropertyValue,
                                SecurityConstraints pSecurityConstraints, String pScheme)
  throws IOException, XMLWriterException {
    // When security applies, the meta tag is nested inside a secured meta element, which is closed
    // after it below.
    boolean hasSecurity = writeSecurityTagOpen(META, pSecurityConstraints);

    StringBuilder sb = new StringBuilder();

    // Create the type string, which indicates the kind of property this is.

    String propertyTypeName = OutputProperty.getStringFromPropertyType(pMetaProperty.getPropertyType());

    // The name is built as "atg:" + flags + ":" + output name, with the flags always in the order
    // type, collection, docset, index. For example, collection and docset set on output name
    // "price" gives "atg:collection,docset:price".
    if (pMetaProperty.getShouldWritePropertyType()) {
      sb.append(propertyTypeName);
    }

    if (pMetaProperty.isStoreAsCollection()) {
      // A comma is added only when something already precedes it, so the list never starts with a
      // comma.
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append("collection");
    }

    if (pMetaProperty.isStoreAsDocset()) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append("docset");
    }

    if (pMetaProperty.isStoreAsMetaIndex()) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append("index");
    }

    // The colon is appended even when no flag is set, which gives a name such as "atg::price".
    sb.append(":");
    sb.append(pMetaProperty.getMetaOutputName());

    writeMeta(PRIMUS_COLON + sb.toString(), pPropertyValue, pScheme, null);

    if (hasSecurity) {
      writeCloseTag();
    }
  }

  /**
   * Write text content to the document using a div block.
   * @param pTextProperty The text property being written.
   * @param pCData The text of the document or portion of document.
   * @param pSecurityConstraints security to be associated with text section.
   * @throws XMLWriterException if there is an xml writing exception
   * @throws IOException if there is an i/o exception.
   */
  public void writeTextProperty(OutputProperty pTextProperty,
                                String pCData,
                                SecurityConstraints pSecurityConstraints)
 throws XMLWriterException, IOException {
    // The outer div's class is "atg:role:" + output name, for example "atg:role:symptom", and its
    // id comes from getNextId.
    writeDivOpen(PRIMUS_ROLE_COLON + pTextProperty.getOutputName(), getNextId());
    // The security div sits inside the role div, so the two closes below must run innermost first.
    boolean hasSecurity = writeSecurityTagOpen(DIV, pSecurityConstraints);

    writeCData(pCData);
    // This closes the security div only when one was opened. The next close ends the role div.
    if (hasSecurity) {
      writeCloseTag();
    }
    writeCloseTag();
  }

  /**
   * Write a title to the XML document.
   * @param pTitle Text of the title.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeTitle(String pTitle)
    throws XMLWriterException, IOException {
    writeShortTag("title", pTitle);
  }

  /**
   * Write an open div tag.
   * @param pClass Classname for the div.
   * @param pId Id for the div.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeDivOpen(String pClass, String pId)
    throws XMLWriterException, IOException {
    writeOpenTagOpen(DIV);
    // The class and id attributes are each written conditionally. The one-argument overload passes
    // a null id.
    writeTagAttributeCond("class", pClass);
    writeTagAttributeCond("id", pId);
    writeOpenTagClose();
  }

  /**
   * Write an open div tag.
   * @param pClass Classname for the div.
   * @throws XMLWriterException if there is an XML related issue in calling this method.
   * @throws IOException if there is an IO problem calling this method.
   */
  public void writeDivOpen(String pClass)
    throws XMLWriterException, IOException {
    writeDivOpen(pClass, null);
  }

  // -------------------------------------
  // Main method.
  // -------------------------------------

  public static void main(String[] pArgs)
 throws XMLWriterException, IOException {
    String filename = "es-xmlwritertest-good.xml";
    System.out.println("creating file: " + filename);
    FileWriter fw = new FileWriter(filename);
    ESXMLWriter xw = new ESXMLWriter();

    // The array length is the integer value of PROP_TYPE_TEXT, and each index is turned into a
    // type with getEnumFromInt.
    OutputProperty[] metas = new OutputProperty[OutputProperty.PROP_TYPE_TEXT
                                                    .getIntValue()];
    for (int ii = 0; ii < metas.length; ++ii) {
      OutputProperty op = new OutputProperty();

      op.setPropertyType(PropertyTypeEnum.getEnumFromInt(ii));
      op.setPropertyName("property" + ii);
      // Only even indexes get a subtype name and security constraints.
      if ((ii % 2) == 0) {
        op.setSubtypeName("subproperty" + (ii * 2));
      }
      metas[ii] = op;
      if ((ii % 2) == 0) {
        SecurityConstraints sc = new SecurityConstraints(new String[] { "barbers", "tailors",
                              "candlestickmakers" });
        op.setSecurityConstraints(sc);
      }
    }

    OutputProperty[] text = new OutputProperty[10];
    for (int ii = 0; ii < text.length; ++ii) {
      text[ii] = new OutputProperty();
    }

    text[0] = new OutputProperty();
    text[0].setOutputName("symptom");
    text[1] = new OutputProperty();
    text[1].setOutputName("symptom");
    text[2] = new OutputProperty();
    text[2].setOutputName("symptom");
    text[3] = new OutputProperty();
    text[3].setOutputName("symptom");

    text[4] = new OutputProperty();
    text[4].setOutputName("fix");
    SecurityConstraints sc = new SecurityConstraints(new String[] { "trolls", "goblins" });
    text[4].setSecurityConstraints(sc);
    text[5] = new OutputProperty();
    text[5].setOutputName("fix");
    text[6] = new OutputProperty();
    text[6].setOutputName("fix");
    sc = new SecurityConstraints(new String[] { "animal", "vegatable", "mineral" });
    text[6].setSecurityConstraints(sc);

    text[7] = new OutputProperty();
    text[7].setOutputName("note");
    sc = new SecurityConstraints(new String[] { "flora" });
    text[7].setSecurityConstraints(sc);
    text[8] = new OutputProperty();
    text[8].setOutputName("note");
    sc = new SecurityConstraints(new String[] { "fauna" });
    text[8].setSecurityConstraints(sc);
    text[9] = new OutputProperty();
    text[9].setOutputName("note");

    // Only XMLWriterException is caught here. An IOException leaves main.
    try {
      xw.setWriter(fw);
      xw.setPrettyPrint(true);
      xw.writeHtml();
      xw.writeHead();
      xw.writeTitle("HandyPC does not appear to operate");
      xw.writeMetaProperty(metas[0], "eserver", metas[0].getSecurityConstraints(), null);
      xw.writeMetaProperty(metas[1], "traindb6", metas[1].getSecurityConstraints(), null);
      xw.writeMetaProperty(metas[2], "877dc854-1316-11d5-b376-00b0d02a60e2", metas[2].getSecurityConstraints(), null);
      xw.writeMetaProperty(metas[3], "2", metas[3].getSecurityConstraints(), null);
      // This div opens inside the still open head. The two closes after the author meta end the
      // div and then the head.
      xw.writeDivOpen("atg:view_access:Everyone");
      xw.writeMeta(PRIMUS_COLON + "enum:author", "Market2user", "Author=Market2user", null);
      xw.writeCloseTag();
      xw.writeCloseTag();
      xw.writeBody();
      xw.writeTextProperty(text[0], "text \"property\" <0>", text[0].getSecurityConstraints());
      xw.writeTextProperty(text[1], "text \"property\" <1>", text[1].getSecurityConstraints());
      xw.writeTextProperty(text[2], "text \"property\" <2>", text[2].getSecurityConstraints());
      // Text properties 3 to 6 are wrapped in AE_NOINDEX to keep them out of indexing, and the
      // close after property 6 ends that wrapper.
      xw.writeOpenTag(AE_NOINDEX);
      xw.writeTextProperty(text[3], "text \"property\" <3>", text[3].getSecurityConstraints());
      xw.writeTextProperty(text[4], "text \"property\" <4>", text[4].getSecurityConstraints());
      xw.writeTextProperty(text[5], "text \"property\" <5>", text[5].getSecurityConstraints());
      xw.writeTextProperty(text[6], "text \"property\" <6>", text[6].getSecurityConstraints());
      xw.writeCloseTag();
      xw.writeTextProperty(text[7], "text \"property\" <7>", text[7].getSecurityConstraints());
      xw.writeTextProperty(text[8], "text \"property\" <8>", text[8].getSecurityConstraints());
      xw.writeTextProperty(text[9], "text \"property\" <9>", text[9].getSecurityConstraints());
      xw.close();
    } catch (XMLWriterException xwe) {
      xwe.printStackTrace();
    } finally {
      fw.close();
    }

    try {
      filename = "es-xmlwritertest-bad.xml";
      System.out.println("creating file: " + filename);
      fw = new FileWriter(filename);
      xw.setWriter(fw);
      xw.setPrettyPrint(true);
      // reset() restarts the div ids at "0" for the second file.
      xw.reset();

      xw.writeHtml();
      xw.writeHead();
      xw.writeTitle("HandyPC does not appear to operate");
      // The scheme "/foo/bar" becomes this meta tag's scheme attribute.
      xw.writeMetaProperty(metas[0], "eserver", metas[0].getSecurityConstraints(), "/foo/bar");
      xw.writeMetaProperty(metas[1], "traindb6", metas[1].getSecurityConstraints(), null);
      xw.writeMetaProperty(metas[2], "877dc854-1316-11d5-b376-00b0d02a60e2", metas[3].getSecurityConstraints(), null);
      xw.writeMetaProperty(metas[3], "2", metas[3].getSecurityConstraints(), null);
      xw.writeDivOpen("atg:view_access:Everyone");
      xw.writeMeta(PRIMUS_COLON + "enum:author", "Market2user", "Author=Market2user", null);
      xw.writeCloseTag();
      xw.writeCloseTag();
      xw.writeBody();
      xw.writeTextProperty(text[0], "text \"property\" <0>", text[0].getSecurityConstraints());
      xw.writeTextProperty(text[1], "text \"property\" <1>", text[1].getSecurityConstraints());
      xw.writeTextProperty(text[2], "text \"property\" <2>", text[2].getSecurityConstraints());
      xw.writeOpenTag(AE_NOINDEX);
      xw.writeTextProperty(text[3], "text \"property\" <3>", text[3].getSecurityConstraints());
      xw.writeTextProperty(text[4], "text \"property\" <4>", text[4].getSecurityConstraints());
      xw.writeTextProperty(text[5], "text \"property\" <5>", text[5].getSecurityConstraints());
      xw.writeTextProperty(text[6], "text \"property\" <6>", text[6].getSecurityConstraints());
      xw.writeCloseTag();
      xw.writeTextProperty(text[7], "text \"property\" <7>", text[7].getSecurityConstraints());
      xw.writeTextProperty(text[8], "text \"property\" <8>", text[8].getSecurityConstraints());
      xw.writeTextProperty(text[9], "text \"property\" <9>", text[9].getSecurityConstraints());
      xw.writeCloseTag();
      xw.writeCloseTag();
      xw.writeCloseTag();
      xw.close();
    } catch (XMLWriterException xwe) {
      // Unlike the first block, only the exception's string form is printed, not its stack trace.
      System.out.println(xwe);
    } finally {
      fw.close();
    }
  }

} // end of ESXMLWriter
