// Stand-in for the host platform: the transaction manager (local transactions, one per thread).
package atg.dtm;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * A JTA TransactionManager for local transactions: each thread has at most one current
 * transaction, which keeps its status.
 */
public class TransactionManagerImpl implements TransactionManager {

  final ThreadLocal<LocalTransaction> mCurrent = new ThreadLocal<LocalTransaction>();

  public void begin() throws NotSupportedException, SystemException {
    if (mCurrent.get() != null) {
      throw new NotSupportedException("The thread already has a transaction");
    }
    mCurrent.set(new LocalTransaction());
  }

  public void commit() throws RollbackException, HeuristicMixedException,
      HeuristicRollbackException, SecurityException, IllegalStateException, SystemException {
    LocalTransaction tx = current();
    mCurrent.remove();
    tx.commit();
  }

  public void rollback() throws IllegalStateException, SecurityException, SystemException {
    LocalTransaction tx = current();
    mCurrent.remove();
    tx.rollback();
  }

  public void setRollbackOnly() throws IllegalStateException, SystemException {
    current().setRollbackOnly();
  }

  public int getStatus() throws SystemException {
    LocalTransaction tx = mCurrent.get();
    return tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
  }

  public Transaction getTransaction() throws SystemException {
    return mCurrent.get();
  }

  /** Transactions here never time out. */
  public void setTransactionTimeout(int pSeconds) throws SystemException {
  }

  /** Detaches the thread's transaction and returns it (null if none). */
  public Transaction suspend() throws SystemException {
    LocalTransaction tx = mCurrent.get();
    mCurrent.remove();
    return tx;
  }

  public void resume(Transaction pTransaction)
      throws InvalidTransactionException, IllegalStateException, SystemException {
    if (mCurrent.get() != null) {
      throw new IllegalStateException("The thread already has a transaction");
    }
    if (pTransaction != null && !(pTransaction instanceof LocalTransaction)) {
      throw new InvalidTransactionException(String.valueOf(pTransaction));
    }
    mCurrent.set((LocalTransaction) pTransaction);
  }

  LocalTransaction current() {
    LocalTransaction tx = mCurrent.get();
    if (tx == null) {
      throw new IllegalStateException("The thread has no transaction");
    }
    return tx;
  }

  /**
   * One local transaction. Nothing takes part in it: the repositories store changes at once.
   */
  static class LocalTransaction implements Transaction {

    int mStatus = Status.STATUS_ACTIVE;

    public synchronized void commit() throws RollbackException {
      checkActive();
      boolean markedRollback = mStatus == Status.STATUS_MARKED_ROLLBACK;
      mStatus = markedRollback ? Status.STATUS_ROLLEDBACK : Status.STATUS_COMMITTED;
      if (markedRollback) {
        throw new RollbackException(this + " was marked for rollback");
      }
    }

    public synchronized void rollback() {
      checkActive();
      mStatus = Status.STATUS_ROLLEDBACK;
    }

    void checkActive() {
      if (mStatus == Status.STATUS_COMMITTED || mStatus == Status.STATUS_ROLLEDBACK) {
        throw new IllegalStateException(this + " has completed");
      }
    }

    public synchronized void setRollbackOnly() {
      checkActive();
      mStatus = Status.STATUS_MARKED_ROLLBACK;
    }

    public synchronized int getStatus() {
      return mStatus;
    }

    /**
     * In this stub, registering a Synchronization, enlisting an XAResource or delisting one always
     * throws SystemException; a full JTA transaction, such as the platform's, accepts
     * synchronizations and calls them before and after completion, and enlists resources in its
     * commit.
     */
    public void registerSynchronization(Synchronization pSync) throws SystemException {
      throw new SystemException("Nothing takes part in a local transaction");
    }

    public boolean enlistResource(XAResource pResource) throws SystemException {
      throw new SystemException("Nothing takes part in a local transaction");
    }

    public boolean delistResource(XAResource pResource, int pFlag) throws SystemException {
      throw new SystemException("Nothing takes part in a local transaction");
    }
  }
}
