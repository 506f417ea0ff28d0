// Stand-in for the host platform: the base class of components (name, life cycle, logging).
package atg.nucleus;

import atg.naming.NameContextElement;
import atg.naming.NameResolver;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingFormatter;
import java.util.Date;
import javax.servlet.Servlet;

/**
 * A component: it has an absolute name given by the Nucleus it is registered in, is started
 * and stopped by that Nucleus, and logs to standard output.
 */
public class GenericService implements NameContextElement, NameResolver, ApplicationLogging {

  String mAbsoluteName;
  Nucleus mNucleus;
  volatile boolean mRunning;
  Servlet mAdminServlet;

  boolean mLoggingError = true;
  boolean mLoggingWarning = true;
  boolean mLoggingInfo = true;
  boolean mLoggingDebug;
  boolean mLoggingTrace;

  //-------------------------------------
  // Name and container

  public String getAbsoluteName() {
    return mAbsoluteName;
  }

  /** Set by the Nucleus when the component is registered. */
  public void setAbsoluteName(String pAbsoluteName) {
    mAbsoluteName = pAbsoluteName;
  }

  /** The last part of the absolute name, or null before the component is named. */
  public String getName() {
    if (mAbsoluteName == null) {
      return null;
    }
    return mAbsoluteName.substring(mAbsoluteName.lastIndexOf('/') + 1);
  }

  public Nucleus getNucleus() {
    return mNucleus != null ? mNucleus : Nucleus.getGlobalNucleus();
  }

  void setNucleus(Nucleus pNucleus) {
    mNucleus = pNucleus;
  }

  /** Resolves an absolute component name through this component's Nucleus. */
  public Object resolveName(String pName) {
    Nucleus nucleus = getNucleus();
    return nucleus == null ? null : nucleus.resolveName(pName);
  }

  //-------------------------------------
  // Life cycle

  public boolean isRunning() {
    return mRunning;
  }

  void setRunning(boolean pRunning) {
    mRunning = pRunning;
  }

  /** Called by the Nucleus when the component starts. */
  public void doStartService() throws ServiceException {
  }

  /** Called by the Nucleus when the component stops. */
  public void doStopService() throws ServiceException {
  }

  /** Creates the servlet that renders this component's admin page. */
  protected Servlet createAdminServlet() {
    return new ServiceAdminServlet(this, getNucleus());
  }

  /** Returns the admin page servlet, created once by createAdminServlet. */
  public synchronized Servlet getAdminServlet() {
    if (mAdminServlet == null) {
      mAdminServlet = createAdminServlet();
    }
    return mAdminServlet;
  }

  //-------------------------------------
  // Logging switches

  public boolean isLoggingError() { return mLoggingError; }
  public boolean isLoggingWarning() { return mLoggingWarning; }
  public boolean isLoggingInfo() { return mLoggingInfo; }
  public boolean isLoggingDebug() { return mLoggingDebug; }
  public boolean isLoggingTrace() { return mLoggingTrace; }

  //-------------------------------------
  // Logging

  /** Writes one log line, and the stack trace if there is a throwable, to standard output. */
  void log(String pLevel, String pMessage, Throwable pThrowable) {
    synchronized (System.out) {
      System.out.println("**** " + pLevel + "\t" + new Date() + "\t" + mAbsoluteName + "\t"
                         + (pMessage != null ? pMessage : String.valueOf(pThrowable)));
      if (pThrowable != null) {
        pThrowable.printStackTrace(System.out);
      }
    }
  }

  public void logError(String pMessage) { log("Error", pMessage, null); }
  public void logError(Throwable pThrowable) { log("Error", null, pThrowable); }
  public void logError(String pMessage, Throwable pThrowable) { log("Error", pMessage, pThrowable); }
  public void logWarning(String pMessage) { log("Warning", pMessage, null); }
  public void logWarning(Throwable pThrowable) { log("Warning", null, pThrowable); }
  public void logWarning(String pMessage, Throwable pThrowable) { log("Warning", pMessage, pThrowable); }
  public void logInfo(String pMessage) { log("Info", pMessage, null); }
  public void logInfo(Throwable pThrowable) { log("Info", null, pThrowable); }
  public void logInfo(String pMessage, Throwable pThrowable) { log("Info", pMessage, pThrowable); }
  public void logDebug(String pMessage) { log("Debug", pMessage, null); }
  public void logDebug(Throwable pThrowable) { log("Debug", null, pThrowable); }
  public void logDebug(String pMessage, Throwable pThrowable) { log("Debug", pMessage, pThrowable); }
  public void logTrace(String pMessage) { log("Trace", pMessage, null); }

  /** The vlog methods format their arguments only when the level is on. */
  public void vlogError(String pPattern, Object... pArgs) {
    if (isLoggingError()) logError(LoggingFormatter.formatMessage(pPattern, pArgs));
  }
  public void vlogError(Throwable pThrowable, String pPattern, Object... pArgs) {
    if (isLoggingError()) logError(LoggingFormatter.formatMessage(pPattern, pArgs), pThrowable);
  }
  public void vlogWarning(String pPattern, Object... pArgs) {
    if (isLoggingWarning()) logWarning(LoggingFormatter.formatMessage(pPattern, pArgs));
  }
  public void vlogInfo(String pPattern, Object... pArgs) {
    if (isLoggingInfo()) logInfo(LoggingFormatter.formatMessage(pPattern, pArgs));
  }
  public void vlogDebug(String pPattern, Object... pArgs) {
    if (isLoggingDebug()) logDebug(LoggingFormatter.formatMessage(pPattern, pArgs));
  }

  public String toString() {
    return getClass().getName() + (mAbsoluteName != null ? "[" + mAbsoluteName + "]" : "");
  }
}
