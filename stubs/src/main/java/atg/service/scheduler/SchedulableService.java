// Stand-in for the host platform: a component that schedules itself with a Scheduler.
package atg.service.scheduler;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

/**
 * A component that adds a job for itself to its scheduler when it starts, and removes it when
 * it stops.
 */
public abstract class SchedulableService extends GenericService implements Schedulable {

  Scheduler mScheduler;
  Schedule mSchedule;
  int mJobId = -1;

  public void setScheduler(Scheduler pScheduler) { mScheduler = pScheduler; }
  public void setSchedule(Schedule pSchedule) { mSchedule = pSchedule; }

  public void doStartService() throws ServiceException {
    startScheduledJob();
  }

  public void doStopService() throws ServiceException {
    stopScheduledJob();
  }

  /** Adds this service's job, once, if a scheduler and a schedule are set. */
  public synchronized void startScheduledJob() {
    if (mScheduler != null && mSchedule != null && mJobId == -1) {
      mJobId = mScheduler.addScheduledJob(new ScheduledJob(getName(), null, getAbsoluteName(),
                                                           mSchedule, this, 1, false));
    }
  }

  /** Removes this service's job, if it was added. */
  public synchronized void stopScheduledJob() {
    if (mScheduler != null && mJobId != -1) {
      mScheduler.removeScheduledJob(mJobId);
      mJobId = -1;
    }
  }
}
