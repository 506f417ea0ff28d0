// Stand-in for the host platform: a first-in first-out queue whose get() waits for an element.
package atg.core.util;

import java.util.LinkedList;

/**
 * A thread-safe queue; get() blocks until an element is there.
 */
public class Queue {

  final LinkedList<Object> mElements = new LinkedList<Object>();

  public synchronized void put(Object pElement) {
    mElements.addLast(pElement);
    notifyAll();
  }

  /** Waits for and removes the first element; returns null if the thread is interrupted. */
  public synchronized Object get() {
    while (mElements.isEmpty()) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
    }
    return mElements.removeFirst();
  }

  public synchronized boolean isEmpty() {
    return mElements.isEmpty();
  }
}
