// Stand-in for the host platform: an XML file could not be found or read.
package atg.xml;

/**
 * The XML file could not be found or read.
 */
public class XMLFileException extends Exception {

  public XMLFileException(String pMessage) {
    super(pMessage);
  }
}
