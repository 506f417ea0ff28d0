// Stand-in for the host platform: a job the Scheduler runs on a Schedule.
package atg.service.scheduler;

/**
 * A named job: which Schedulable to call, and when. The scheduler's threads run every job, so
 * the thread method is not kept; nor is the description.
 */
public class ScheduledJob {

  String mJobName;
  String mSourceName;
  Schedule mSchedule;
  Schedulable mSchedulable;
  boolean mTransactional;
  int mJobId = -1;

  public ScheduledJob(String pJobName, String pJobDescription, String pSourceName,
                      Schedule pSchedule, Schedulable pSchedulable, int pThreadMethod,
                      boolean pTransactional) {
    mJobName = pJobName;
    mSourceName = pSourceName;
    mSchedule = pSchedule;
    mSchedulable = pSchedulable;
    mTransactional = pTransactional;
  }

  public String toString() {
    return "ScheduledJob[" + mJobId + " " + mJobName + " of " + mSourceName + ", " + mSchedule + "]";
  }
}
