package atg.repository.search.indexing;

/**
 * <p>Signals that this instance of Index Export has tried to
 * claim an indexing output configuration
 * that has already been claimed by another instance of Index Export.
 */
public class ConfigurationClaimedIndexingException extends IndexingException {
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ConfigurationClaimedIndexingException.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   * <p>Instantiate an exception with a message.
   */
  public ConfigurationClaimedIndexingException(String pMessage) {
    // Message-only form, for a conflict detected directly rather than through another failure.
    super(pMessage);
  }

  /**
   * <p>Instantiate an exception with a Throwable.
   */
  public ConfigurationClaimedIndexingException(Throwable pCause) {
    super(pCause);
  }

  /**
   * <p>Instantiate an exception with a message and a Throwable.
   */
  public ConfigurationClaimedIndexingException(String pMessage, Throwable pCause) {
    // Carries both a description of the claim conflict and the failure that revealed it; both go
    // unchanged to IndexingException.
    super(pMessage, pCause);
  }

}
