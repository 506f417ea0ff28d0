package atg.repository.search.indexing;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;

/**
 * Writes well formed XML to a Writer.  The writer keeps the stack of open
 * tags, so closing a tag needs no name, and closing more tags than were
 * opened is reported as an XMLWriterException.  Attribute values and text
 * are escaped.  With pretty printing on, each tag starts on a new, indented
 * line, while text stays on the line of its tag.
 */
public class XMLWriter {

  public static String CLASS_VERSION = "$Id$";

  // -------------------------------------
  // Member Variables.
  // -------------------------------------

  /**
   * The destination of the XML.
   */
  private Writer mWriter;

  /**
   * Whether tags are put on indented lines.
   */
  private boolean mPrettyPrint = false;

  /**
   * The character encoding of the XML.
   */
  private String mEncoding;

  /**
   * The names of the open tags, innermost last.
   */
  private LinkedList<String> mOpenTags = new LinkedList<String>();

  /**
   * The name of a tag whose start has been written but not yet closed by '&gt;'.
   */
  private String mTagBeingOpened;

  /**
   * Whether the innermost open tag holds tags, which puts its close tag on a line of its own.
   */
  private boolean mHasChildTags;

  /**
   * Whether anything was written since the last reset.
   */
  private boolean mStarted;

  // -------------------------------------
  // Properties.
  // -------------------------------------

  /**
   * Set the Writer that receives the XML.
   */
  public void setWriter(Writer pWriter) {
    mWriter = pWriter;
  }

  /**
   * Set whether tags are put on indented lines.
   */
  public void setPrettyPrint(boolean pPrettyPrint) {
    mPrettyPrint = pPrettyPrint;
  }

  /**
   * Set the character encoding of the XML.
   */
  public void setEncoding(String pEncoding) {
    mEncoding = pEncoding;
  }

  /**
   * Get the character encoding of the XML.
   */
  public String getEncoding() {
    return mEncoding;
  }

  // -------------------------------------
  // Public Operations.
  // -------------------------------------

  /**
   * Forget all open tags, so a new document can be written.
   */
  public void reset() {
    mOpenTags.clear();
    mTagBeingOpened = null;
    mHasChildTags = false;
    mStarted = false;
  }

  /**
   * Write a complete open tag '&lt;pTag&gt;'.
   */
  public void writeOpenTag(String pTag) throws XMLWriterException, IOException {
    writeOpenTagOpen(pTag);
    writeOpenTagClose();
  }

  /**
   * Write the start of an open tag '&lt;pTag', to be followed by attributes
   * and one of the writeOpenTagClose methods.
   */
  public void writeOpenTagOpen(String pTag) throws XMLWriterException, IOException {
    if (mTagBeingOpened != null) {
      throw new XMLWriterException("Tag " + mTagBeingOpened + " is not closed before tag " + pTag);
    }
    if (mPrettyPrint && mStarted) {
      writeNewLine(mOpenTags.size());
    }
    mStarted = true;
    mHasChildTags = true;
    mTagBeingOpened = pTag;
    mWriter.write("<" + pTag);
  }

  /**
   * Write an attribute of the tag being opened; a null value is written as empty.
   */
  public void writeTagAttribute(String pName, String pValue) throws XMLWriterException, IOException {
    if (mTagBeingOpened == null) {
      throw new XMLWriterException("No tag is being opened for attribute " + pName);
    }
    mWriter.write(" " + pName + "=\"" + escape(pValue) + "\"");
  }

  /**
   * Write an attribute of the tag being opened, only if its value is not null.
   */
  public void writeTagAttributeCond(String pName, String pValue) throws XMLWriterException, IOException {
    if (pValue != null) {
      writeTagAttribute(pName, pValue);
    }
  }

  /**
   * End the tag being opened with '&gt;'; the tag stays open.
   */
  public void writeOpenTagClose() throws XMLWriterException, IOException {
    writeOpenTagClose(false);
  }

  /**
   * End the tag being opened; an empty tag ends with '/&gt;' and is
   * complete, any other ends with '&gt;' and stays open.
   */
  public void writeOpenTagClose(boolean pEmpty) throws XMLWriterException, IOException {
    if (mTagBeingOpened == null) {
      throw new XMLWriterException("No tag is being opened");
    }
    if (pEmpty) {
      mWriter.write("/>");
    } else {
      mWriter.write(">");
      mOpenTags.addLast(mTagBeingOpened);
      mHasChildTags = false;
    }
    mTagBeingOpened = null;
  }

  /**
   * Close the innermost open tag.
   * @throws XMLWriterException if no tag is open
   */
  public void writeCloseTag() throws XMLWriterException, IOException {
    if (mTagBeingOpened != null) {
      throw new XMLWriterException("Tag " + mTagBeingOpened + " is not closed");
    }
    if (mOpenTags.isEmpty()) {
      throw new XMLWriterException("No open tag to close");
    }
    String tag = mOpenTags.removeLast();
    if (mPrettyPrint && mHasChildTags) {
      writeNewLine(mOpenTags.size());
    }
    mWriter.write("</" + tag + ">");
    // the enclosing tag now holds this one
    mHasChildTags = true;
  }

  /**
   * Write escaped text into the innermost open tag.
   */
  public void writeCData(String pText) throws XMLWriterException, IOException {
    if (mTagBeingOpened != null) {
      throw new XMLWriterException("Tag " + mTagBeingOpened + " is not closed before text");
    }
    mStarted = true;
    mWriter.write(escape(pText));
  }

  /**
   * Write a tag holding only text, e.g. '&lt;title&gt;pText&lt;/title&gt;'.
   */
  public void writeShortTag(String pTag, String pText) throws XMLWriterException, IOException {
    writeOpenTag(pTag);
    writeCData(pText);
    writeCloseTag();
  }

  /**
   * Close all open tags, then flush and close the Writer.
   */
  public void close() throws XMLWriterException, IOException {
    while (!mOpenTags.isEmpty()) {
      writeCloseTag();
    }
    if (mPrettyPrint && mStarted) {
      mWriter.write(System.lineSeparator());
    }
    mWriter.flush();
    mWriter.close();
  }

  // -------------------------------------
  // Helpers.
  // -------------------------------------

  /**
   * Start a new line indented by two spaces per level.
   */
  protected void writeNewLine(int pLevel) throws IOException {
    StringBuilder sb = new StringBuilder(System.lineSeparator());
    for (int i = 0; i < pLevel; i++) {
      sb.append("  ");
    }
    mWriter.write(sb.toString());
  }

  /**
   * Escape the characters that XML does not allow in text and attribute values.
   */
  public static String escape(String pText) {
    if (pText == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(pText.length());
    for (int i = 0; i < pText.length(); i++) {
      char c = pText.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

} // end of XMLWriter
