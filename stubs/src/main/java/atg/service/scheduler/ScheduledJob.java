// Stand-in for the host platform: a job the Scheduler runs on a Schedule.
package atg.service.scheduler;

/**
 * A named job: which Schedulable to call, and when.
 */
public class ScheduledJob {

  String mJobName;
  String mJobDescription;
  String mSourceName;
  Schedule mSchedule;
  Schedulable mSchedulable;
  int mThreadMethod;
  boolean mTransactional;
  int mJobId = -1;

  public ScheduledJob(String pJobName, String pJobDescription, String pSourceName,
                      Schedule pSchedule, Schedulable pSchedulable, int pThreadMethod,
                      boolean pTransactional) {
    mJobName = pJobName;
    mJobDescription = pJobDescription;
    mSourceName = pSourceName;
    mSchedule = pSchedule;
    mSchedulable = pSchedulable;
    mThreadMethod = pThreadMethod;
    mTransactional = pTransactional;
  }

  public String toString() {
    return "ScheduledJob[" + mJobId + " " + mJobName + " of " + mSourceName + ", " + mSchedule + "]";
  }
}
