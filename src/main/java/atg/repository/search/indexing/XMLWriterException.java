package atg.repository.search.indexing;

/**
 * Exception thrown by the XMLWriter when the XML being written would not be well formed,
 * for example when a tag is closed that was never opened.
 */
public class XMLWriterException extends Exception {

  public static String CLASS_VERSION = "$Id$";

  public XMLWriterException(String pMessage) { super(pMessage); }

}// end of XMLWriterException
