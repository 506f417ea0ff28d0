// Stand-in for the host platform: a live search engine reached through SearchClientService. It
// records the calls it is sent and holds the documents of each environment.
package atg.search.routing;

import atg.search.client.SearchClientException;
import atg.search.client.SearchClientService;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.indexing.DeleteItem;
import atg.search.routing.command.indexing.InsertItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds the indexed documents (item id to contents) of each environment. InsertItem puts a
 * document, DeleteItem removes it. A bulk indexing of an environment fills the separate
 * environment "NAME-bulk", whose documents replace NAME's when it is finished. While indexing is
 * suspended, isLiveIndexingSupported answers false and index requests are refused.
 */
public class RecordingSearchClient implements SearchClientService {

  private volatile boolean mIndexingSuspended;
  private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
  private final Map<String, Map<String, String>> mDocuments = new HashMap<String, Map<String, String>>();

  public void setIndexingSuspended(boolean pIndexingSuspended) { mIndexingSuspended = pIndexingSuspended; }

  /** Every call taken, in order, as "method(arguments)". */
  public List<String> getCalls() { return mCalls; }

  /** A copy of the documents (item id to contents) of the environment, in insertion order. */
  public synchronized Map<String, String> getDocuments(String pEnvironmentName) {
    return new LinkedHashMap<String, String>(documents(pEnvironmentName));
  }

  /** The ids of the documents of each environment, by environment name. */
  public synchronized Map<String, Set<String>> getIndexedItemIds() {
    Map<String, Set<String>> ids = new TreeMap<String, Set<String>>();
    for (Map.Entry<String, Map<String, String>> entry : mDocuments.entrySet()) {
      ids.put(entry.getKey(), new TreeSet<String>(entry.getValue().keySet()));
    }
    return ids;
  }

  public boolean isLiveIndexingSupported(String pEnvironmentName) {
    mCalls.add("isLiveIndexingSupported(" + pEnvironmentName + ")");
    return !mIndexingSuspended;
  }

  public synchronized String prepareBulkIndexing(String pEnvironmentName) {
    mCalls.add("prepareBulkIndexing(" + pEnvironmentName + ")");
    String bulkName = pEnvironmentName + "-bulk";
    mDocuments.put(bulkName, new LinkedHashMap<String, String>());
    return bulkName;
  }

  public synchronized void finishBulkIndexing(String pEnvironmentName) throws SearchClientException {
    mCalls.add("finishBulkIndexing(" + pEnvironmentName + ")");
    Map<String, String> bulk = mDocuments.remove(pEnvironmentName + "-bulk");
    if (bulk == null)
      throw new SearchClientException("No bulk indexing prepared for " + pEnvironmentName);
    mDocuments.put(pEnvironmentName, bulk);
  }

  public synchronized void cancelBulkIndexing(String pEnvironmentName) throws SearchClientException {
    mCalls.add("cancelBulkIndexing(" + pEnvironmentName + ")");
    if (mDocuments.remove(pEnvironmentName + "-bulk") == null)
      throw new SearchClientException("No bulk indexing prepared for " + pEnvironmentName);
  }

  public synchronized void index(SearchEngineRequest pRequest, String pEnvironmentName, String pLogicalPartitionName)
    throws SearchClientException {
    mCalls.add("index(" + pRequest + ", " + pEnvironmentName + ", " + pLogicalPartitionName + ")");
    if (mIndexingSuspended)
      throw new SearchClientException("Indexing on " + pEnvironmentName + " is suspended");
    if (pRequest instanceof InsertItem) {
      InsertItem insert = (InsertItem) pRequest;
      documents(pEnvironmentName).put(insert.getItemId(), insert.getDocContents());
    }
    else if (pRequest instanceof DeleteItem) {
      documents(pEnvironmentName).remove(((DeleteItem) pRequest).getItemId());
    }
    else {
      throw new SearchClientException("Not an indexing request: " + pRequest);
    }
  }

  private Map<String, String> documents(String pEnvironmentName) {
    return mDocuments.computeIfAbsent(pEnvironmentName, k -> new LinkedHashMap<String, String>());
  }
}
