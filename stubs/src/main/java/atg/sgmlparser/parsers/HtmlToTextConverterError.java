// Stand-in for the host platform: HTML could not be converted to text.
package atg.sgmlparser.parsers;

/**
 * The HTML could not be parsed.
 */
public class HtmlToTextConverterError extends Error {

  public HtmlToTextConverterError(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
