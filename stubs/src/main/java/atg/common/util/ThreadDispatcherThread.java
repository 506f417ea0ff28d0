// Stand-in for the host platform: a worker thread of a ThreadDispatcher.
package atg.common.util;

/**
 * Runs queued jobs of its dispatcher until the queue is empty, then ends.
 */
public class ThreadDispatcherThread extends Thread {

  final ThreadDispatcher mDispatcher;

  public ThreadDispatcherThread(ThreadDispatcher pDispatcher) {
    super("ThreadDispatcherThread");
    setDaemon(true);
    mDispatcher = pDispatcher;
  }

  public void run() {
    ThreadDispatcherJob job;
    while ((job = mDispatcher.nextJob()) != null) {
      mDispatcher.runJob(job);
    }
  }
}
