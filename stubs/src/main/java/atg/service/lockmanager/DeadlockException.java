// Stand-in for the host platform: acquiring a lock would deadlock.
package atg.service.lockmanager;

/**
 * Waiting for the lock would never end.
 */
public class DeadlockException extends LockManagerException {

  public DeadlockException(String pMessage) {
    super(pMessage);
  }
}
