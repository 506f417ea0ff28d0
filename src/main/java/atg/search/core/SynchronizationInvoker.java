/*
 * Local interface that RemoteSynchronizationInvokerService delegates each remote call to; it
 * declares the same three operations as the remote interface, without RemoteException.
 */
package atg.search.core;

import atg.search.SearchAdminException;

import java.util.Map;
import java.util.Set;

public abstract interface SynchronizationInvoker {
	public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/core/SynchronizationInvoker.java#2 $$Change: 651448 $";
	/**
	 * executeBasicSynchronization takes its type as a plain String, so nothing ties an argument to
	 * these three values.
	 */
	public static final String SYNC_TYPE_FULL = "full";
	public static final String SYNC_TYPE_INCREMENTAL = "incremental";
	public static final String SYNC_TYPE_POST_INDEX_CUSTOMIZATIONS = "postIndexCustomizationsOnly";

	public abstract String executeSynchronizationBySyncTaskDefId(String pSyncTaskDefId) throws SearchAdminException;

	public abstract String executeBasicSynchronization(String pProjectName, String pSyncTaskDescription, String pType,
			String[] pTargetEnvironmentNames) throws SearchAdminException;
	/**
	 * Unlike the remote interface, this types the affected item map as String to String. The three
	 * Sets take output configuration paths for bulk, incremental and ancillary indexing.
	 */
	public abstract void executeIndexingJobsFor(String caTargetName,
			String indexingType,
			Map<String, String> affectedItemTypes,
			Set<String> bulkIndexingOutputConfigurationPaths,
			Set<String> incrementalIndexingOutputConfigurationPaths,
			Set<String> pAncillaryOutputConfigurationPaths)
			throws SearchAdminException;
}
