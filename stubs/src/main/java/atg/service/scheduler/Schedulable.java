// Stand-in for the host platform: a target of scheduled jobs.
package atg.service.scheduler;

/**
 * Called by the Scheduler each time a job it owns is due.
 */
public interface Schedulable {
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob);
}
