package atg.repository.search.indexing;

import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.service.dynamo.LangLicense;

import java.util.ResourceBundle;

import javax.transaction.TransactionManager;

/** TransactionUtil supports wrapping a code block of transactional indexing operations
 * within a transaction.
 *
 */
public class TransactionUtil
{
    public static String CLASS_VERSION =
        "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/TransactionUtil.java#2 $$Change: 651448 $";


    /** Class IndexingTransactionAction serves as a base class for defining a code block
     * to run within a transaction to appropriately setting up 
     * this is just a convenience
     * class to aid code reuse.
     *
     */
    public abstract static class IndexingTransactionAction { 

        /** Returns one of the TransactionDemarcation constants indicating what type of transaction demarcation
         * should be used when starting a transaction prior to calling doInTransaction().
         *
         * By default, this returns 3.
         */ 
        protected int getTransactionBeginAttribute() {
            // The value is handed unchanged to TransactionDemarcation.begin; subclasses override
            // this to pick another demarcation mode.
            return 3 ;
        }


        /** Method doInTransaction is called to invoke the transactional processing of the code block.
         *
         *
         * @return an linkable-upward-value, if appropriate
         * @throws IndexingException
         */
        protected abstract Object doInTransaction()
            throws IndexingException ;

        /** Perform the transactional action.
         *
         * If the appropriate transaction is already in progress (based on hte getTransactionBeginAttribute() return value),
         * the doInTransaction() method is called immediately.
         *
         * If the appropriate transaction is not active already, a transaction is started and then
         * doInTransaction() called.   Transaction demarcation will then be committed at the end, unless
         * an exception is thrown, in which case the transaction will be rolled back.
         *
         * If an exception is seen, then an IndexingException will be thrown, which will either
         * contain the exception or will be a wrapper for an exception seen by the code inside the
         * transaction boundaries.
         
         * @param pTM TransactionManager to be used for any transaction demarcation
         * @return any value returned by doInTransaction()
         * @throws IndexingException wrapper exception, or exception thrown within doInTransaction()
         */
        public Object doWithTransaction (final TransactionManager pTM)
            throws IndexingException
        {
            // Set only after doInTransaction returns normally; the finally block reads it to
            // choose between commit and rollback and to decide whether an end failure is reported.
            boolean bCompleted = false ;
            final TransactionDemarcation td = new TransactionDemarcation() ;

            Object objResult = null ;
            try {
                // Only failures from begin are wrapped here; an IndexingException or unchecked
                // exception from doInTransaction propagates as thrown.
                td.begin(pTM, getTransactionBeginAttribute()) ;

                // run the code block
                objResult = doInTransaction() ;
                
                bCompleted = true ;
                return objResult ;
            }
            catch (TransactionDemarcationException tde) {
                throw new IndexingException (ResourceUtils.getMsgResource ("transactionBeginFailed",
                                                                           MY_RESOURCE_NAME,
                                                                           sResourceBundle),
                                             tde) ;
            }
            finally {
                // A transaction joined from the caller is never rolled back here; its outcome is
                // left to whoever began it.
                try {
                    // roll back only if this method created the transaction and
                    // the code block did not complete
                    td.end(td.isTransactionCreated() && ! bCompleted) ;
                }
                catch (final TransactionDemarcationException tdr) {
                    // After a successful block an end failure is thrown, replacing the pending
                    // return value; after a failed block it is dropped so the original exception
                    // reaches the caller.
                    if (bCompleted) {
                        throw new IndexingException (ResourceUtils.getMsgResource ("transactionEndFailed",
                                                                                   MY_RESOURCE_NAME,
                                                                                   sResourceBundle),
                                                     tdr) ;
                    }
                    // if !bCompleted then an exception is currently being thrown ...
                    // we let it go on and ignore any transaction teardown exception
                }
            }
        }
            
    }


    /////////////////////////////////////////////////////////////////////////////////
    // MEMBER VARIABLES
    /////////////////////////////////////////////////////////////////////////////////

    static final String MY_RESOURCE_NAME = "atg.repository.search.indexing.Resources" ;
    /**
     * Loaded once when the class initializes, in the licensed default locale; it supplies the
     * transactionBeginFailed and transactionEndFailed messages.
     */
    static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
                                                                     LangLicense.getLicensedDefault());

}
