package atg.search.client;

/**
 * Checked exception for failures reported by a SearchClientService, such as an unknown
 * environment or a bulk indexing step that cannot be done.
 */
public class SearchClientException extends Exception {

  public static final String CLASS_VERSION = "$Id$";

  public SearchClientException(String pMessage) {
    super(pMessage);
  }
}
