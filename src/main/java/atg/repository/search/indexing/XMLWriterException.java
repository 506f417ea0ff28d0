package atg.repository.search.indexing;

/**
 * Exception thrown by the XMLWriter when the XML being written would not be well formed,
 * for example when a tag is closed that was never opened.
 */
public class XMLWriterException extends Exception {

  public static String CLASS_VERSION = "$Id$";

  public XMLWriterException(String pMessage) { super(pMessage); }
  public XMLWriterException(Throwable pCause) { super(pCause); }
  public XMLWriterException(String pMessage, Throwable pCause) { super(pMessage, pCause); }

}// end of XMLWriterException
