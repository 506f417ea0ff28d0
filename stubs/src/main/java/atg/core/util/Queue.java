// Stand-in for the host platform: a first-in first-out queue whose get() waits for an element.
package atg.core.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread-safe queue; get() blocks until an element is there.
 */
public class Queue {

  final BlockingQueue<Object> mElements = new LinkedBlockingQueue<Object>();

  public void put(Object pElement) {
    mElements.add(pElement);
  }

  /** Waits for and removes the first element; returns null if the thread is interrupted. */
  public Object get() {
    try {
      return mElements.take();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
  }

  public boolean isEmpty() {
    return mElements.isEmpty();
  }
}
