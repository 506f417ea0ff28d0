// Stand-in for the host platform: begins and ends a transaction around a piece of work.
package atg.dtm;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * Marks the bounds of work done with a transaction mode. Mode 1 (NOT_SUPPORTED) suspends the
 * thread's transaction until end(); mode 3 (REQUIRED) joins the thread's transaction or begins
 * one that end() commits (or rolls back). Calling end() again does nothing.
 */
public class TransactionDemarcation {

  public static final int NOT_SUPPORTED = 1;
  public static final int REQUIRED = 3;

  TransactionManager mTransactionManager;
  Transaction mSuspended;
  boolean mTransactionCreated;
  boolean mActive;

  public void begin(TransactionManager pTransactionManager, int pMode)
      throws TransactionDemarcationException {
    if (pTransactionManager == null) {
      throw new TransactionDemarcationException("No transaction manager");
    }
    mTransactionManager = pTransactionManager;
    mSuspended = null;
    mTransactionCreated = false;
    try {
      if (pMode == NOT_SUPPORTED) {
        mSuspended = pTransactionManager.suspend();
      }
      else if (pMode == REQUIRED) {
        if (pTransactionManager.getTransaction() == null) {
          pTransactionManager.begin();
          mTransactionCreated = true;
        }
      }
      else {
        throw new TransactionDemarcationException("Unsupported transaction mode " + pMode);
      }
    }
    catch (TransactionDemarcationException e) {
      throw e;
    }
    catch (Exception e) {
      throw new TransactionDemarcationException("Unable to begin transaction mode " + pMode, e);
    }
    mActive = true;
  }

  /** True if begin() created the transaction, rather than joining one. */
  public boolean isTransactionCreated() {
    return mTransactionCreated;
  }

  public int end() throws TransactionDemarcationException {
    return end(false);
  }

  /**
   * Ends the demarcation: a created transaction is committed, or rolled back if pRollback or if
   * it was marked rollback-only; a joined transaction is marked rollback-only if pRollback; a
   * suspended transaction is resumed. Returns the javax.transaction.Status of the created
   * transaction's end (STATUS_NO_TRANSACTION if none was created).
   */
  public int end(boolean pRollback) throws TransactionDemarcationException {
    if (!mActive) {
      return Status.STATUS_NO_TRANSACTION;
    }
    mActive = false;
    TransactionManager tm = mTransactionManager;
    int status = Status.STATUS_NO_TRANSACTION;
    try {
      if (mTransactionCreated) {
        if (pRollback || tm.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
          tm.rollback();
          status = Status.STATUS_ROLLEDBACK;
        }
        else {
          tm.commit();
          status = Status.STATUS_COMMITTED;
        }
      }
      else if (pRollback && tm.getTransaction() != null) {
        tm.setRollbackOnly();
      }
    }
    catch (Exception e) {
      throw new TransactionDemarcationException("Unable to end transaction", e);
    }
    finally {
      if (mSuspended != null) {
        try {
          tm.resume(mSuspended);
        }
        catch (Exception e) {
          throw new TransactionDemarcationException("Unable to resume suspended transaction", e);
        }
        finally {
          mSuspended = null;
        }
      }
    }
    return status;
  }
}
