// Stand-in for the host platform: a job run by a ThreadDispatcher.
package atg.common.util;

/**
 * One unit of work for a ThreadDispatcher.
 */
public abstract class ThreadDispatcherJob {

  /** What invoke() threw, if it threw. */
  Throwable mUncaught;

  public abstract void invoke();

  /** The failure of the job, reported by the dispatcher's processResults. */
  public Throwable getThrowable() {
    return mUncaught;
  }
}
