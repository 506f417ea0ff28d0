// Stand-in for the host platform: HTML to plain text, through the JDK's HTML parser.
package atg.sgmlparser.parsers;

import java.io.IOException;
import java.io.StringReader;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Converts HTML to its text with javax.swing.text.html.parser: tags are dropped, entities
 * decoded, and the text of script and style elements left out. Block elements end a line,
 * unless the converter is set up for minimal output, where all white space becomes one space.
 */
public class HtmlToTextConverter {

  boolean mMinimal;

  /** Sets up minimal output: the text on one line, white space collapsed. */
  public void initializeForMinimalisim() {
    mMinimal = true;
  }

  public String htmlToText(String pHtml) throws HtmlToTextConverterError {
    final StringBuilder sb = new StringBuilder();
    HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
      int mSkip;

      public void handleText(char[] pData, int pPos) {
        if (mSkip == 0) {
          sb.append(pData);
        }
      }

      public void handleStartTag(HTML.Tag pTag, MutableAttributeSet pAttributes, int pPos) {
        if (pTag == HTML.Tag.SCRIPT || pTag == HTML.Tag.STYLE) {
          mSkip++;
        }
        breakLine(pTag);
      }

      public void handleEndTag(HTML.Tag pTag, int pPos) {
        if ((pTag == HTML.Tag.SCRIPT || pTag == HTML.Tag.STYLE) && mSkip > 0) {
          mSkip--;
        }
        breakLine(pTag);
      }

      public void handleSimpleTag(HTML.Tag pTag, MutableAttributeSet pAttributes, int pPos) {
        breakLine(pTag);
      }

      void breakLine(HTML.Tag pTag) {
        if (pTag.breaksFlow() && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
          sb.append('\n');
        }
      }
    };
    try {
      new ParserDelegator().parse(new StringReader(pHtml), callback, true);
    }
    catch (IOException e) {
      throw new HtmlToTextConverterError("Unable to parse HTML", e);
    }
    String text = sb.toString();
    if (mMinimal) {
      return text.replaceAll("\\s+", " ").trim();
    }
    return text.replaceAll("[ \\t]*\\n[ \\t]*", "\n").trim();
  }
}
