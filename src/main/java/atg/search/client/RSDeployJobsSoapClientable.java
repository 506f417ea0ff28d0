/*
 * Client interface for deploy jobs addressed by an int id, targeted through the host and port
 * setters. getRSJobXml returns a job as a String. waitForStatus takes a job id and a status string
 * and returns a String; the second overload adds a StatusCallback.
 */
package atg.search.client;

import java.rmi.RemoteException;

public abstract interface RSDeployJobsSoapClientable
{
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/bpi/atg/search/client/RSDeployJobsSoapClientable.java#2 $$Change: 651448 $";

  public abstract void setHost(String pHost);

  public abstract void setPort(int pPort);

  public abstract String getRSJobXml(int pJobId)
    throws RemoteException;

  public abstract String waitForStatus(int pJobId, String pStatus)
    throws Exception;

  public abstract String waitForStatus(int pJobId, String pStatus, StatusCallback pCallback)
    throws Exception;

  /**
   * The callback receives the job id and a status string, and may throw any Exception, matching
   * the broad throws clause of waitForStatus.
   */
  public static abstract interface StatusCallback
  {
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/bpi/atg/search/client/RSDeployJobsSoapClientable.java#2 $$Change: 651448 $";

    public abstract void nonFinalStatusUpdate(int pJobId, String pStatus)
      throws Exception;
  }
}
