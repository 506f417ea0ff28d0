// Stand-in for the host platform: the transaction manager (local transactions, one per thread).
package atg.dtm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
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
 * transaction; resources take part by registering a Synchronization, which hears
 * beforeCompletion before a commit and afterCompletion with the outcome.
 */
public class TransactionManagerImpl implements TransactionManager {

  static final AtomicLong sNextId = new AtomicLong(1);

  final ThreadLocal<LocalTransaction> mCurrent = new ThreadLocal<LocalTransaction>();
  int mTransactionTimeout;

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

  public void setTransactionTimeout(int pSeconds) throws SystemException {
    mTransactionTimeout = pSeconds;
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
   * One local transaction and its synchronizations.
   */
  static class LocalTransaction implements Transaction {

    final long mId = sNextId.getAndIncrement();
    final List<Synchronization> mSynchronizations = new ArrayList<Synchronization>();
    int mStatus = Status.STATUS_ACTIVE;

    public synchronized void commit() throws RollbackException {
      checkActive();
      if (mStatus == Status.STATUS_MARKED_ROLLBACK) {
        rollback();
        throw new RollbackException(this + " was marked for rollback");
      }
      mStatus = Status.STATUS_PREPARING;
      try {
        for (Synchronization sync : new ArrayList<Synchronization>(mSynchronizations)) {
          sync.beforeCompletion();
        }
      }
      catch (RuntimeException e) {
        rollback();
        RollbackException re = new RollbackException(this + " rolled back: " + e);
        re.initCause(e);
        throw re;
      }
      complete(Status.STATUS_COMMITTED);
    }

    public synchronized void rollback() {
      checkActive();
      complete(Status.STATUS_ROLLEDBACK);
    }

    void complete(int pStatus) {
      mStatus = pStatus;
      for (Synchronization sync : mSynchronizations) {
        sync.afterCompletion(pStatus);
      }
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

    public synchronized void registerSynchronization(Synchronization pSync) throws RollbackException {
      checkActive();
      if (mStatus == Status.STATUS_MARKED_ROLLBACK) {
        throw new RollbackException(this + " is marked for rollback");
      }
      mSynchronizations.add(pSync);
    }

    public boolean enlistResource(XAResource pResource) throws SystemException {
      throw new SystemException("XA resources are not supported; register a Synchronization");
    }

    public boolean delistResource(XAResource pResource, int pFlag) throws SystemException {
      throw new SystemException("XA resources are not supported; register a Synchronization");
    }

    public String toString() {
      return "LocalTransaction-" + mId;
    }
  }
}
