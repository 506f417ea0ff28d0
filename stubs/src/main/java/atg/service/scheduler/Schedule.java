// Stand-in for the host platform: when a scheduled job is due.
package atg.service.scheduler;

/**
 * Tells when a job is next due.
 */
public interface Schedule {

  /**
   * Returns the time (milliseconds since the epoch) the job is next due, given the time it was
   * last due (-1 before the first run) and the current time; -1 for never again.
   */
  public long getNextJobTime(long pLastJobTime, long pCurrentTime);
}
