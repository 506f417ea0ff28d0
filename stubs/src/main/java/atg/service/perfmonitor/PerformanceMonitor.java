// Stand-in for the host platform: the performance monitor, switched off as the host ships it.
package atg.service.perfmonitor;

/**
 * The performance monitor while it is off: operations are neither timed nor checked for order.
 */
public class PerformanceMonitor {

  public static boolean isEnabled() {
    return false;
  }

  public static void startOperation(String pOperation) {
  }

  public static void startOperation(String pOperation, String pParameter) {
  }

  public static void endOperation() {
  }

  public static void endOperation(String pOperation) throws PerfStackMismatchException {
  }

  public static void endOperation(String pOperation, String pParameter) {
  }
}
