/*
 * Checked exception declared by the batch push indexer methods, with constructors for a message, a
 * cause, or both, each handing its arguments straight to Exception.
 */
package atg.search.bpi;

public class BatchPushIndexerException extends Exception {

    //-------------------------------------
    // Class Constants
    //-------------------------------------
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/bpi/atg/search/bpi/BatchPushIndexerException.java#2 $$Change: 651448 $";

    public BatchPushIndexerException(String pMessage) {
        super(pMessage);
    }

    /**
     * As in Exception, wrapping only a cause makes the message the cause's toString, or null for a
     * null cause.
     */
    public BatchPushIndexerException(Throwable pCause) {
        super(pCause);
    }

    public BatchPushIndexerException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }
}
