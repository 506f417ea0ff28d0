// Stand-in for the host platform: the per-thread stack of development lines that reads of a
// versioned repository follow.
package atg.versionmanager;

import java.util.ArrayDeque;
import java.util.Deque;

public class WorkingContext
{
  /** Each thread has its own stack; the top is the current line. */
  private static final ThreadLocal<Deque<DevelopmentLine>> sLines =
    ThreadLocal.withInitial(ArrayDeque::new);

  public static void pushDevelopmentLine(DevelopmentLine pLine)
  {
    sLines.get().push(pLine);
  }

  /** @return the line popped, or null when the stack is empty */
  public static DevelopmentLine popDevelopmentLine()
  {
    return sLines.get().poll();
  }

  /** @return the line on top of the stack, or null when none is pushed */
  public static DevelopmentLine getCurrentDevelopmentLine()
  {
    return sLines.get().peek();
  }
}
