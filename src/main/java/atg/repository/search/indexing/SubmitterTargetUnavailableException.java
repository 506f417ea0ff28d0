package atg.repository.search.indexing;

/** Class SubmitterTargetUnavailableException is thrown to indicate that the target of a
 * submission is not available to receive submissions for indexing.
 *
 * In practice, this could mean that the target is shut down, or is otherwise unavailable.
 */
public class SubmitterTargetUnavailableException
    extends IndexingException
{
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/SubmitterTargetUnavailableException.java#2 $$Change: 651448 $";

    /**
     * Constructs a SubmitterTargetUnavailableException with the specified cause.
     *
     * @param pCause the cause.
     */
    public SubmitterTargetUnavailableException(Throwable pCause) {
        // As a subclass of IndexingException it is caught by any handler for IndexingException, so
        // a handler wanting to treat an unavailable target differently must catch it first.
        super(pCause);
    }

    /**
     * Constructs a SubmitterTargetUnavailableException with the specified detail message.
     *
     * @param pMsg the detail message.
     */
    public SubmitterTargetUnavailableException(String pMsg) {
        super(pMsg);
    }

    /**
     * Constructs a SubmitterTargetUnavailableException with the specified detail message and cause.
     *
     * @param pMsg the detail message.
     * @param pCause the cause.
     */
    public SubmitterTargetUnavailableException(String pMsg, Throwable pCause) {
        super(pMsg, pCause);
    }

}
