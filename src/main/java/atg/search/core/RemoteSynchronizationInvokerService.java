/*
 * Server-side RMI object that forwards each call of RemoteSynchronizationInvoker to a local
 * SynchronizationInvoker set through setLocalSynchronizationInvoker, adding no logic of its own.
 * It also serves as a client helper: the static getRemoteInvoker builds an rmi URL from a host and
 * port and looks the invoker up in the registry. The instance overload does the same from the host
 * and port properties. The local invoker must be set before any call arrives, otherwise the
 * delegating methods throw NullPointerException.
 */
package atg.search.core;

import atg.core.util.StringUtils;
import atg.nucleus.GenericRMIService;
import atg.search.SearchAdminException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

public class RemoteSynchronizationInvokerService extends GenericRMIService
  implements RemoteSynchronizationInvoker
{
  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/core/RemoteSynchronizationInvokerService.java#2 $$Change: 651448 $";
  /**
   * Host and port are read only by the no-argument getRemoteInvoker, where a port of 0 counts as
   * unset.
   */
  int mPort;
  String mHost;
  SynchronizationInvoker mLocalSynchronizationInvoker;

  public void setPort(int pPort)
  {
    this.mPort = pPort;
  }

  public int getPort()
  {
    return this.mPort;
  }

  public void setHost(String pHost)
  {
    this.mHost = pHost;
  }

  public String getHost()
  {
    return this.mHost;
  }

  public void setLocalSynchronizationInvoker(SynchronizationInvoker pLocalSynchronizationInvoker)
  {
    this.mLocalSynchronizationInvoker = pLocalSynchronizationInvoker;
  }

  public SynchronizationInvoker getLocalSynchronizationInvoker()
  {
    return this.mLocalSynchronizationInvoker;
  }

  public RemoteSynchronizationInvokerService()
    throws RemoteException
  {
  }

  public String executeSynchronizationBySyncTaskDefId(String pSyncTaskDefId)
    throws SearchAdminException, RemoteException
  {
    return getLocalSynchronizationInvoker().executeSynchronizationBySyncTaskDefId(pSyncTaskDefId);
  }

  public String executeBasicSynchronization(String pProjectName, String pSyncTaskDescription, String pType, String[] pTargetEnvironmentNames)
    throws SearchAdminException, RemoteException
  {
    return getLocalSynchronizationInvoker().executeBasicSynchronization(pProjectName, pSyncTaskDescription, pType, pTargetEnvironmentNames);
  }

  public static RemoteSynchronizationInvoker getRemoteInvoker(String pHost, int pPort)
    throws SearchAdminException, RemoteException
  {
    String strRMI = new StringBuilder().append("rmi://").append(pHost).append(":").append(pPort).append(
      "/atg/searchadmin/core/RemoteSynchronizationInvoker").toString();
    try
    {
      // The cast assumes the object bound at that name implements RemoteSynchronizationInvoker; if
      // it does not, a ClassCastException escapes uncaught.
      return (RemoteSynchronizationInvoker)Naming.lookup(strRMI);
    }
    catch (NotBoundException e)
    {
      // All three lookup failures are wrapped in SearchAdminException with the URL as message, so
      // no RemoteException leaves this method directly.
      throw new SearchAdminException(strRMI, e);
    }
    catch (MalformedURLException e)
    {
      throw new SearchAdminException(strRMI, e);
    }
    catch (RemoteException e)
    {
      throw new SearchAdminException(strRMI, e);
    }
  }

  public RemoteSynchronizationInvoker getRemoteInvoker()
    throws SearchAdminException, RemoteException
  {
    // A blank host or a port of 0 returns null without any lookup, so callers must check for null
    // before use.
    if ((!StringUtils.isBlank(getHost())) && (getPort() != 0)) {
      return getRemoteInvoker(getHost(), getPort());
    }
    return null;
  }

 
@Override
public void executeIndexingJobsFor(String pCATargetName, String pIndexingType, 
		Map pAffectedItemTypes,
		Set<String> pBulkIndexingOutputConfigurationPaths,
		Set<String> pIncrementalIndexingOutputConfigurationPaths,
		Set<String> pAncillaryOutputConfigurationPaths)
		throws SearchAdminException, RemoteException {
	// Forwards all six arguments unchanged; the raw Map is passed on to a parameter typed
	// Map<String, String>.
	getLocalSynchronizationInvoker().executeIndexingJobsFor(pCATargetName,
			pIndexingType, pAffectedItemTypes,
			pBulkIndexingOutputConfigurationPaths,
			pIncrementalIndexingOutputConfigurationPaths,
			pAncillaryOutputConfigurationPaths);
}

}
