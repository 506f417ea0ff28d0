package atg.repository.search.indexing;

/**
 * This document submitter session provides a simple mechanism for logging exceptions.
 * This is an optional interface, if the specific document submitter implementation cannot
 * log exceptions programmatically (perhaps because they are being logged to the
 * console), this method just need to do nothing.
 *
 *
 * @see DocumentSubmitterSession
 */

public interface ExceptionLoggingDocumentSubmitterSession extends DocumentSubmitterSession {

  /**
   * Fields declared in an interface are implicitly public static final, so this identifier cannot
   * be reassigned, unlike the static fields of the same name in the classes.
   */
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ExceptionLoggingDocumentSubmitterSession.java#2 $$Change: 651448 $";

  // -------------------------------------
  // Public API.
  // -------------------------------------

  /**
   * Provides a mechanism for the system to report exceptions found while creating indexed
   * documents.
   * @throws IndexingException if there was an error reporting the exception.
   */
  void reportException(String pMessage, Throwable pThrowable) throws IndexingException;


}// end of ExceptionLoggingDocumentSubmitterSession
