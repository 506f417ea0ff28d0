// Stand-in for the host platform: a logger that forwards to another logger and formats messages.
package atg.nucleus.logging;

import atg.beans.DynamicBeans;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Forwards every logging call to the ApplicationLogging it was created with.
 * Also holds the message formatter used by the vlog methods of components.
 */
public class LoggingFormatter implements ApplicationLogging {

  /** Placeholders: {0} or, with a bean property path, {1.contentId}. */
  static final Pattern sPlaceholder = Pattern.compile("\\{(\\d+)((?:\\.[A-Za-z_$][\\w$]*)*)\\}");

  ApplicationLogging mLogging;

  public LoggingFormatter(ApplicationLogging pLogging) {
    mLogging = pLogging;
  }

  /**
   * Replaces each placeholder {N} with argument N and each {N.a.b} with the property path
   * a.b of argument N. Placeholders without an argument are left as they are.
   */
  public static String formatMessage(String pPattern, Object... pArgs) {
    if (pPattern == null || pArgs == null || pArgs.length == 0) {
      return pPattern;
    }
    Matcher m = sPlaceholder.matcher(pPattern);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      int index = Integer.parseInt(m.group(1));
      String replacement = m.group();
      if (index < pArgs.length) {
        Object value = pArgs[index];
        if (m.group(2).length() > 0 && value != null) {
          try {
            value = DynamicBeans.getSubPropertyValue(value, m.group(2).substring(1));
          }
          catch (Exception e) {
            value = value + m.group(2) + "(" + e + ")";
          }
        }
        replacement = String.valueOf(value);
      }
      m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  public boolean isLoggingError() { return mLogging.isLoggingError(); }
  public boolean isLoggingWarning() { return mLogging.isLoggingWarning(); }
  public boolean isLoggingInfo() { return mLogging.isLoggingInfo(); }
  public boolean isLoggingDebug() { return mLogging.isLoggingDebug(); }

  public void logError(String pMessage) { mLogging.logError(pMessage); }
  public void logError(Throwable pThrowable) { mLogging.logError(pThrowable); }
  public void logError(String pMessage, Throwable pThrowable) { mLogging.logError(pMessage, pThrowable); }

  public void logWarning(String pMessage) { mLogging.logWarning(pMessage); }
  public void logWarning(Throwable pThrowable) { mLogging.logWarning(pThrowable); }
  public void logWarning(String pMessage, Throwable pThrowable) { mLogging.logWarning(pMessage, pThrowable); }

  public void logInfo(String pMessage) { mLogging.logInfo(pMessage); }
  public void logInfo(Throwable pThrowable) { mLogging.logInfo(pThrowable); }
  public void logInfo(String pMessage, Throwable pThrowable) { mLogging.logInfo(pMessage, pThrowable); }

  public void logDebug(String pMessage) { mLogging.logDebug(pMessage); }
  public void logDebug(Throwable pThrowable) { mLogging.logDebug(pThrowable); }
  public void logDebug(String pMessage, Throwable pThrowable) { mLogging.logDebug(pMessage, pThrowable); }
}
