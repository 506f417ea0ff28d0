// Stand-in for the host platform: runs jobs on a pool of up to mMaxThreads threads.
package atg.common.util;

import atg.dtm.TransactionDemarcation;
import atg.nucleus.logging.ApplicationLogging;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import javax.transaction.TransactionManager;

/**
 * Runs dispatched jobs on up to mMaxThreads worker threads (in the caller's thread if
 * mMaxThreads is below 1). Workers are started as jobs arrive and end when the queue is empty.
 * processResults collects the finished jobs and reports the first failure among them.
 */
public abstract class ThreadDispatcher {

  protected int mMaxThreads = 1;

  final ApplicationLogging mLogging;
  final TransactionManager mTransactionManager;
  final boolean mUseTransactions;

  final LinkedList<ThreadDispatcherJob> mQueue = new LinkedList<ThreadDispatcherJob>();
  final List<ThreadDispatcherJob> mFinished = new ArrayList<ThreadDispatcherJob>();
  int mThreads;
  int mUnfinished;

  /**
   * @param pLogging where failures of the dispatcher itself are logged
   * @param pTransactionManager used when pUseTransactions is true
   * @param pUseTransactions if true, each job runs in a transaction of its own
   */
  public ThreadDispatcher(ApplicationLogging pLogging, TransactionManager pTransactionManager,
                          boolean pUseTransactions) {
    mLogging = pLogging;
    mTransactionManager = pTransactionManager;
    mUseTransactions = pUseTransactions;
  }

  /** Queues the job, starting a worker if fewer than mMaxThreads are running. */
  public void dispatchJob(ThreadDispatcherJob pJob) {
    if (mMaxThreads < 1) {
      synchronized (this) {
        mUnfinished++;
      }
      runJob(pJob);
      return;
    }
    synchronized (this) {
      mQueue.addLast(pJob);
      mUnfinished++;
      if (mThreads < mMaxThreads) {
        mThreads++;
        createThread().start();
      }
    }
  }

  /** Creates a worker thread. */
  protected ThreadDispatcherThread createThread() {
    return new ThreadDispatcherThread(this);
  }

  /**
   * Collects the finished jobs, first waiting for all dispatched jobs to finish if
   * pUntilAllDone, and returns the first failure among them (null if none failed).
   */
  public synchronized Throwable processResults(boolean pUntilAllDone) {
    while (pUntilAllDone && mUnfinished > 0) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
    }
    Throwable first = null;
    for (ThreadDispatcherJob job : mFinished) {
      Throwable t = job.getThrowable() != null ? job.getThrowable() : job.mUncaught;
      if (first == null && t != null) {
        first = t;
      }
    }
    mFinished.clear();
    return first;
  }

  /** Logs the numbers of workers, queued, unfinished and uncollected jobs at debug level. */
  public synchronized void printState() {
    if (mLogging != null && mLogging.isLoggingDebug()) {
      mLogging.logDebug(getClass().getName() + ": " + mThreads + " of max " + mMaxThreads
                        + " threads, " + mQueue.size() + " queued, " + mUnfinished
                        + " unfinished, " + mFinished.size() + " finished jobs");
    }
  }

  /** The next queued job; null ends the calling worker. */
  synchronized ThreadDispatcherJob nextJob() {
    if (mQueue.isEmpty()) {
      mThreads--;
      return null;
    }
    return mQueue.removeFirst();
  }

  void runJob(ThreadDispatcherJob pJob) {
    try {
      if (mUseTransactions && mTransactionManager != null) {
        TransactionDemarcation td = new TransactionDemarcation();
        td.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
        try {
          pJob.invoke();
        }
        finally {
          td.end();
        }
      }
      else {
        pJob.invoke();
      }
    }
    catch (Throwable t) {
      pJob.mUncaught = t;
    }
    finally {
      synchronized (this) {
        mFinished.add(pJob);
        mUnfinished--;
        notifyAll();
      }
    }
  }
}
