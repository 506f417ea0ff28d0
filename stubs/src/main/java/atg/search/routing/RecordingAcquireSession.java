// Stand-in for the host platform: the search engine side of an acquire session. It takes loader
// commands, records them and the engine requests they build, and answers each with a
// LoaderCommandResponseImpl.
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.LoaderCommandResponseImpl;
import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An acquire session of the engine. Each command is recorded; its final engine request, if it
 * has one (control commands have none), is recorded as sent and answered as done. A command whose
 * request cannot be built is reported through notifyError and answered as failed. Once the status
 * is terminal (done, cancelled, error) commands are aborted and the status no longer changes.
 */
public class RecordingAcquireSession extends GenericService implements AcquireSession {

  private AcquireSessionStatus mStatus = AcquireSessionStatus.ERunning;
  private AcquireSessionMode mMode = AcquireSessionMode.EComplete;
  private String mContentSourceId;
  private String mCustomizationItemInfoId;
  private String mProjectId;
  private String mProjectsCurrentIndexId;
  private String mNewIndexId;
  private String mLastUpdatedIndexIdForContentSource;
  private IndexInfo mIndexInfo = new IndexInfo();
  private final Map<String, Object> mAttributes = Collections.synchronizedMap(new HashMap<String, Object>());
  private final List<LoaderCommand> mCommands = Collections.synchronizedList(new ArrayList<LoaderCommand>());
  private final List<SearchEngineRequest> mRequests = Collections.synchronizedList(new ArrayList<SearchEngineRequest>());
  private final List<Exception> mErrors = Collections.synchronizedList(new ArrayList<Exception>());
  private final List<SynchronizationCallback> mCallbacks = Collections.synchronizedList(new ArrayList<SynchronizationCallback>());

  public synchronized LoaderCommandResponse processCommand(LoaderCommand pCommand) {
    LoaderCommandResponseImpl response = new LoaderCommandResponseImpl(pCommand);
    mCommands.add(pCommand);
    if (isTerminal(mStatus)) {
      response.setResponseCode(LoaderCommandResponseCode.EAborted);
      return response;
    }
    try {
      SearchEngineRequest request = pCommand.getFinalSearchEngineRequest();
      if (request != null) {
        mRequests.add(request);
        response.setSearchEngineCommandResponse(
          new SearchEngineCommandResponse(request.getClass().getSimpleName(), mRequests.size()));
      }
      response.setResponseCode(LoaderCommandResponseCode.EDone);
    }
    catch (AdapterException e) {
      notifyError(e, false, null);
      response.setResponseCode(LoaderCommandResponseCode.EFailed);
    }
    return response;
  }

  public void notifyError(Exception pException, boolean pFatal, String pDocumentUrl) {
    mErrors.add(pException);
    if (isLoggingError())
      logError("Acquire error" + (pDocumentUrl == null ? "" : " for " + pDocumentUrl), pException);
    if (pFatal)
      notify(AcquireSessionStatus.EError);
  }

  public synchronized void notify(AcquireSessionStatus pStatus) {
    if (!isTerminal(mStatus))
      mStatus = pStatus;
  }

  static boolean isTerminal(AcquireSessionStatus pStatus) {
    return pStatus == AcquireSessionStatus.EDone || pStatus == AcquireSessionStatus.ECancelled
      || pStatus == AcquireSessionStatus.EError;
  }

  public synchronized AcquireSessionStatus getStatus() { return mStatus; }

  public AcquireSessionMode getMode() { return mMode; }

  public String getContentSourceId() { return mContentSourceId; }

  public String getCustomizationItemInfoId() { return mCustomizationItemInfoId; }

  public String getProjectId() { return mProjectId; }
  public void setProjectId(String pId) { mProjectId = pId; }

  public String getProjectsCurrentIndexId() { return mProjectsCurrentIndexId; }

  public String getNewIndexId() { return mNewIndexId; }

  public String getLastUpdatedIndexIdForContentSource() { return mLastUpdatedIndexIdForContentSource; }

  public IndexInfo getIndexInfo() { return mIndexInfo; }

  /** Callbacks are only kept; this session runs no synchronization of its own. */
  public void addSynchronizationCallback(SynchronizationCallback pCallback) { mCallbacks.add(pCallback); }

  public void setAttribute(String pKey, Object pValue) { mAttributes.put(pKey, pValue); }
  public Object getAttribute(String pKey) { return mAttributes.get(pKey); }

  /** The commands taken, in order. */
  public List<LoaderCommand> getCommands() { return mCommands; }

  /** The engine requests sent, in order. */
  public List<SearchEngineRequest> getRequests() { return mRequests; }

  /** The errors reported through notifyError, in order. */
  public List<Exception> getErrors() { return mErrors; }
}
