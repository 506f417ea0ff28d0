/*
 * RMI remote interface for driving indexing on another server. Callers start a bulk load or a pass
 * over queued incremental updates for a submitter, session and index, and get LoaderResults back.
 * Either kind of run can be cancelled. Cleanup takes a success flag together with the results.
 */
package atg.repository.search.indexing;

import atg.search.index.IndexInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteIndexingOutputConfig extends Remote {
	public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/RemoteIndexingOutputConfig.java#2 $$Change: 651448 $";

	LoaderResults bulkLoad(String pSubmitterId, String pSessionId, String pMonitorSessionId, IndexInfo pIndexInfo) throws RemoteException, IndexingException;
	LoaderResults processQueuedIncrementalUpdates(String pSubmitterId, String pSessionId, String pMonitorSessionId, IndexInfo pIndexInfo) throws RemoteException, IndexingException;
	void postIndexingCleanup(boolean pSuccess, LoaderResults pResults) throws RemoteException, IndexingException;
	boolean cancelBulkLoad() throws RemoteException;
	boolean cancelIncrementalUpdate() throws RemoteException;
}
