// Stand-in for the host platform: a transaction could not be begun or ended.
package atg.dtm;

/**
 * A transaction demarcation failed.
 */
public class TransactionDemarcationException extends Exception {

  public TransactionDemarcationException(String pMessage) {
    super(pMessage);
  }

  public TransactionDemarcationException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
