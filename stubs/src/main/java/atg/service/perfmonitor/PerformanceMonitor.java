// Stand-in for the host platform: the performance monitor (nested timed operations per thread).
package atg.service.perfmonitor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps a stack of started operations per thread and checks that they end in order. When
 * enabled, each ended operation and its time in milliseconds is written to standard output.
 */
public class PerformanceMonitor {

  static volatile boolean sEnabled;

  static final ThreadLocal<Deque<Object[]>> sStack = ThreadLocal.withInitial(ArrayDeque::new);

  public static boolean isEnabled() {
    return sEnabled;
  }

  public static void startOperation(String pOperation) {
    startOperation(pOperation, null);
  }

  public static void startOperation(String pOperation, String pParameter) {
    if (sEnabled) {
      sStack.get().push(new Object[] { pOperation, pParameter, Long.valueOf(System.nanoTime()) });
    }
  }

  /** Ends the innermost operation, whatever it is. */
  public static void endOperation() {
    Object[] op = sStack.get().poll();
    if (op != null) {
      report(op);
    }
  }

  /** Ends the innermost operation, which must have the given name. */
  public static void endOperation(String pOperation) throws PerfStackMismatchException {
    Object[] op = sStack.get().peek();
    if (op == null) {
      return;
    }
    if (!op[0].equals(pOperation)) {
      throw new PerfStackMismatchException("Ending " + pOperation + " but " + op[0] + " was started last");
    }
    endOperation();
  }

  /** Ends the operation with the given name and parameter, and any started inside it. */
  public static void endOperation(String pOperation, String pParameter) {
    Deque<Object[]> stack = sStack.get();
    for (Object[] op : stack) {
      if (op[0].equals(pOperation) && (pParameter == null ? op[1] == null : pParameter.equals(op[1]))) {
        Object[] ended;
        do {
          ended = stack.pop();
          report(ended);
        } while (ended != op);
        return;
      }
    }
  }

  static void report(Object[] pOperation) {
    long millis = (System.nanoTime() - (Long) pOperation[2]) / 1000000L;
    System.out.println("**** Perf\t" + pOperation[0] + (pOperation[1] != null ? " " + pOperation[1] : "")
                       + "\t" + millis + " msec");
  }
}
