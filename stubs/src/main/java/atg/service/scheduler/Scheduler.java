// Stand-in for the host platform: runs scheduled jobs when their Schedule says they are due.
package atg.service.scheduler;

import atg.dtm.TransactionDemarcation;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import javax.transaction.TransactionManager;

/**
 * Runs each added job on a pool of daemon threads whenever its Schedule says it is due; a job
 * never overlaps itself. Transactional jobs run in a transaction of the transactionManager.
 */
public class Scheduler extends GenericService {

  int mThreadCount = 4;
  TransactionManager mTransactionManager;

  ScheduledExecutorService mExecutor;
  int mNextJobId = 1;
  final Map<Integer, ScheduledJob> mJobs = new HashMap<Integer, ScheduledJob>();
  final Map<Integer, ScheduledFuture<?>> mFutures = new HashMap<Integer, ScheduledFuture<?>>();

  public void setTransactionManager(TransactionManager pTransactionManager) { mTransactionManager = pTransactionManager; }

  /** Adds the job and returns its id. */
  public synchronized int addScheduledJob(ScheduledJob pJob) {
    if (pJob.mSchedule == null || pJob.mSchedulable == null) {
      throw new IllegalArgumentException("A job needs a schedule and a schedulable: " + pJob);
    }
    pJob.mJobId = mNextJobId++;
    mJobs.put(pJob.mJobId, pJob);
    scheduleNext(pJob, -1);
    if (isLoggingDebug()) {
      logDebug("added " + pJob);
    }
    return pJob.mJobId;
  }

  /** Removes the job; a run in progress finishes. */
  public synchronized void removeScheduledJob(int pJobId) {
    mJobs.remove(pJobId);
    ScheduledFuture<?> future = mFutures.remove(pJobId);
    if (future != null) {
      future.cancel(false);
    }
  }

  synchronized void scheduleNext(ScheduledJob pJob, long pLastJobTime) {
    if (mJobs.get(pJob.mJobId) != pJob) {
      return;
    }
    long now = System.currentTimeMillis();
    long next = pJob.mSchedule.getNextJobTime(pLastJobTime, now);
    if (next < 0) {
      mJobs.remove(pJob.mJobId);
      mFutures.remove(pJob.mJobId);
      return;
    }
    if (mExecutor == null) {
      mExecutor = Executors.newScheduledThreadPool(mThreadCount, r -> {
        Thread t = new Thread(r, "Scheduler");
        t.setDaemon(true);
        return t;
      });
    }
    mFutures.put(pJob.mJobId, mExecutor.schedule(() -> runJob(pJob, next),
                                                 Math.max(0, next - now), TimeUnit.MILLISECONDS));
  }

  /**
   * Every job runs on this stub's one executor pool, whatever thread method its ScheduledJob was
   * given. The host's Scheduler chooses the thread by that method: its own scheduler thread, a
   * reused thread or a new thread for each run.
   */
  void runJob(ScheduledJob pJob, long pJobTime) {
    synchronized (this) {
      if (mJobs.get(pJob.mJobId) != pJob) {
        return;
      }
    }
    try {
      if (pJob.mTransactional && mTransactionManager != null) {
        TransactionDemarcation td = new TransactionDemarcation();
        td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
        try {
          pJob.mSchedulable.performScheduledTask(this, pJob);
        }
        finally {
          td.end();
        }
      }
      else {
        pJob.mSchedulable.performScheduledTask(this, pJob);
      }
    }
    catch (Throwable t) {
      logError("Scheduled job failed: " + pJob, t);
    }
    finally {
      scheduleNext(pJob, pJobTime);
    }
  }

  public synchronized void doStopService() throws ServiceException {
    if (mExecutor != null) {
      mExecutor.shutdownNow();
      mExecutor = null;
    }
    mJobs.clear();
    mFutures.clear();
  }
}
