// Stand-in for the host platform: the search administration's synchronization invoker. It records
// the synchronizations and indexing jobs it is asked to run.
package atg.searchadmin.core;

import atg.search.SearchAdminException;
import atg.search.core.SynchronizationInvoker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records each request, in order, as "method(arguments)". A synchronization is given the id
 * "sync-N", N counting the requests from 1; a basic synchronization of an unknown type is refused.
 */
public class RecordingSynchronizationInvoker implements SynchronizationInvoker {

  private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());

  /** Every request taken, in order. */
  public List<String> getCalls() { return mCalls; }

  public synchronized String executeSynchronizationBySyncTaskDefId(String pSyncTaskDefId) {
    mCalls.add("executeSynchronizationBySyncTaskDefId(" + pSyncTaskDefId + ")");
    return "sync-" + mCalls.size();
  }

  public synchronized String executeBasicSynchronization(String pProjectName, String pSyncTaskDescription,
      String pType, String[] pTargetEnvironmentNames) throws SearchAdminException {
    if (!SYNC_TYPE_FULL.equals(pType) && !SYNC_TYPE_INCREMENTAL.equals(pType)
        && !SYNC_TYPE_POST_INDEX_CUSTOMIZATIONS.equals(pType))
      throw new SearchAdminException("Unknown synchronization type: " + pType);
    mCalls.add("executeBasicSynchronization(" + pProjectName + ", " + pSyncTaskDescription + ", " + pType
      + ", " + (pTargetEnvironmentNames == null ? null : Arrays.asList(pTargetEnvironmentNames)) + ")");
    return "sync-" + mCalls.size();
  }

  public void executeIndexingJobsFor(String pCaTargetName, String pIndexingType, Map<String, String> pAffectedItemTypes,
      Set<String> pBulkPaths, Set<String> pIncrementalPaths, Set<String> pAncillaryPaths) {
    mCalls.add("executeIndexingJobsFor(" + pCaTargetName + ", " + pIndexingType + ", " + pAffectedItemTypes
      + ", " + pBulkPaths + ", " + pIncrementalPaths + ", " + pAncillaryPaths + ")");
  }
}
