/*
 * RMI-exported counterpart of SynchronizationInvoker: it extends Remote and declares the same
 * three operations with RemoteException added. A client obtained through a registry lookup can use
 * it to start a synchronization by task definition id, or by project with a type and target
 * environments. It can also run indexing jobs for a target.
 */
package atg.search.core;

import atg.search.SearchAdminException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

public abstract interface RemoteSynchronizationInvoker extends Remote
{
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/core/RemoteSynchronizationInvoker.java#2 $$Change: 651448 $";

  public abstract String executeSynchronizationBySyncTaskDefId(String pSyncTaskDefId)
    throws SearchAdminException, RemoteException;

  public abstract String executeBasicSynchronization(String pProjectName, String pSyncTaskDescription, String pType, String[] pTargetEnvironmentNames)
    throws SearchAdminException, RemoteException;

  /**
   * Affected item types arrive here as a raw Map, while SynchronizationInvoker declares
   * Map<String, String>.
   */
  public abstract void executeIndexingJobsFor(String pCATargetName, String pIndexingType, Map pAffectedItemTypes, Set<String> pBulkIndexingOutputConfigurationPaths, Set<String> pIncrementalIndexingOutputConfigurationPaths, Set<String> pAncillaryOutputConfigurationPaths)
	throws SearchAdminException, RemoteException;
}
