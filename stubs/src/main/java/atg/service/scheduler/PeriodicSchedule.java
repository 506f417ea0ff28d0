// Stand-in for the host platform: a schedule that repeats at a fixed period.
package atg.service.scheduler;

/**
 * Due every period milliseconds, the first time one period after the job is added; a run
 * that took longer than the period is followed by the next one at once.
 */
public class PeriodicSchedule implements Schedule {

  long mPeriod;


  public PeriodicSchedule(long pPeriodMillis) {
    mPeriod = pPeriodMillis;
  }

  public long getNextJobTime(long pLastJobTime, long pCurrentTime) {
    if (mPeriod <= 0) {
      return -1;
    }
    if (pLastJobTime < 0) {
      return pCurrentTime + mPeriod;
    }
    return Math.max(pLastJobTime + mPeriod, pCurrentTime);
  }

  public String toString() {
    return "every " + mPeriod + " msec";
  }
}
