// Stand-in for the host platform: the lock manager (local read/write locks by name).
package atg.service.lockmanager;

import atg.nucleus.GenericService;
import java.util.HashMap;
import java.util.Map;

/**
 * Read and write locks by name, held by threads and re-entrant per thread. A write lock excludes
 * every other holder; read locks are shared. There is no global lock server, so the acquire
 * methods return false (the lock is local).
 */
public class ClientLockManager extends GenericService {

  /** The holders of one named lock. */
  static class Lock {
    Thread mWriter;
    int mWriteCount;
    final Map<Thread, Integer> mReaders = new HashMap<Thread, Integer>();

    boolean otherReaders(Thread pThread) {
      return mReaders.size() > (mReaders.containsKey(pThread) ? 1 : 0);
    }
  }

  final Map<Object, Lock> mLocks = new HashMap<Object, Lock>();

  /**
   * This stub always returns false and has no setter, unlike the host's lock manager, where
   * useLockServer is a configurable property that routes write locks through a global lock server.
   */
  public boolean getUseLockServer() {
    return false;
  }

  public synchronized boolean acquireWriteLock(Object pName, Thread pThread) throws DeadlockException {
    Lock lock;
    while (((lock = lock(pName)).mWriter != null && lock.mWriter != pThread) || lock.otherReaders(pThread)) {
      if (lock.mReaders.containsKey(pThread) && lock.otherReaders(pThread)) {
        throw new DeadlockException(pThread.getName() + " holds a read lock on " + pName
                                    + " that other readers share, so it cannot take the write lock");
      }
      waitForRelease();
    }
    lock.mWriter = pThread;
    lock.mWriteCount++;
    return false;
  }

  public synchronized boolean acquireReadLock(Object pName, Thread pThread) throws DeadlockException {
    Lock lock;
    while ((lock = lock(pName)).mWriter != null && lock.mWriter != pThread) {
      waitForRelease();
    }
    lock.mReaders.merge(pThread, 1, Integer::sum);
    return false;
  }

  public synchronized void releaseWriteLock(Object pName, Thread pThread) throws LockManagerException {
    Lock lock = mLocks.get(pName);
    if (lock == null || lock.mWriter != pThread) {
      throw new LockManagerException(pThread.getName() + " holds no write lock on " + pName);
    }
    if (--lock.mWriteCount == 0) {
      lock.mWriter = null;
    }
    released(pName, lock);
  }

  public synchronized void releaseReadLock(Object pName, Thread pThread) throws LockManagerException {
    Lock lock = mLocks.get(pName);
    Integer count = lock == null ? null : lock.mReaders.get(pThread);
    if (count == null) {
      throw new LockManagerException(pThread.getName() + " holds no read lock on " + pName);
    }
    if (count == 1) {
      lock.mReaders.remove(pThread);
    }
    else {
      lock.mReaders.put(pThread, count - 1);
    }
    released(pName, lock);
  }

  public synchronized boolean hasWriteLock(Object pName, Thread pThread) {
    Lock lock = mLocks.get(pName);
    return lock != null && lock.mWriter == pThread;
  }

  public synchronized boolean hasReadLock(Object pName, Thread pThread) {
    Lock lock = mLocks.get(pName);
    return lock != null && lock.mReaders.containsKey(pThread);
  }

  Lock lock(Object pName) {
    return mLocks.computeIfAbsent(pName, k -> new Lock());
  }

  void released(Object pName, Lock pLock) {
    if (pLock.mWriter == null && pLock.mReaders.isEmpty()) {
      mLocks.remove(pName);
    }
    notifyAll();
  }

  void waitForRelease() throws DeadlockException {
    try {
      wait();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new DeadlockException("Interrupted while waiting for a lock");
    }
  }
}
