// Stand-in for the host platform: a lock could not be acquired or released.
package atg.service.lockmanager;

/**
 * A lock operation failed.
 */
public class LockManagerException extends Exception {

  public LockManagerException(String pMessage) {
    super(pMessage);
  }
}
