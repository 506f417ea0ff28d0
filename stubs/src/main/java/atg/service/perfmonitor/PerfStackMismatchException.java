// Stand-in for the host platform: an operation ended that is not the one last started.
package atg.service.perfmonitor;

/**
 * The operation ended is not the innermost one started on the thread.
 */
public class PerfStackMismatchException extends Exception {
}
