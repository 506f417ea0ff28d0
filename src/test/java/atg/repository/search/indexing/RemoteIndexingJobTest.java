/*
 * Exercises the output configuration from a search-admin program's side. It is looked up over RMI,
 * and the program registers its own submitter and session with the session service so that the
 * indexing server calls back into them. Each test gets a fresh host on a port chosen once per
 * class, with periodic loads off. register, submitted, changePrices and cancel let the tests start
 * remote bulk and incremental loads, count the documents that reach the caller's session, and
 * cancel from inside a submit. The live tests instead drive a recording search client and check
 * its call log and stored documents, including waits while indexing is suspended.
 */
package atg.repository.search.indexing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static atg.repository.search.indexing.JobSupport.startHost;

import atg.nucleus.Nucleus;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitter;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitterSession;
import atg.repository.search.indexing.submitter.actions.SubmitDocumentAction;
import atg.search.index.IndexInfo;
import atg.search.routing.RecordingSearchClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.Naming;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The remote jobs of a search-admin program over RMI (bulk and incremental loads whose documents
 * come back to the program's submitter, cleanup, cancels) and live submission to the search
 * engine, through the start's wiring; then the error paths of both.
 */
public class RemoteIndexingJobTest {

  /**
   * Chosen once when the class loads, so every test's host and RMI lookup use the same port.
   */
  static final int RMI_PORT = freePort();
  static final String RMI = "rmi://localhost:" + RMI_PORT;
  static final String PRODUCTS = "/example/search/ProductCatalogOutputConfig";
  static final String LIVE = "/example/search/LiveProductCatalogOutputConfig";
  static final int PRODUCT_DOCUMENTS = 20; // 10 products (2 of them books) in 2 locales
  static final int PRODUCTS_COUNT = 10; // the live configuration has no locale variants
  static final String PROD1 = "atgrep:/ProductCatalog/product/prod1";

  @TempDir
  Path mTempDir;
  Nucleus mNucleus;

  @BeforeEach
  void start() {
    mNucleus = startHost("rmiPort", String.valueOf(RMI_PORT), "documentDir", mTempDir.toString(),
                         "incrementalUpdateSeconds", "0"); // no periodic incremental loads
  }

  @AfterEach
  void stop() {
    mNucleus.stopComponents();
  }

  /**
   * A port free now. Not a fixed one: while another run of this class holds that port, this host
   * could not open its registry and the lookups would reach the other run's components.
   */
  static int freePort() {
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return socket.getLocalPort();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  //-------------------------------------
  // The search-admin program's side: its own session service, which the indexing server calls
  // back, and the output configuration looked up over RMI.

  RepositoryDocumentSubmitterSessionService service() {
    return (RepositoryDocumentSubmitterSessionService)
      mNucleus.resolveName("/atg/search/repository/RepositoryDocumentSubmitterSessionService");
  }

  static RemoteIndexingOutputConfig lookup(String pPath) throws Exception {
    // Paths begin with "/", so the result is the registry URL followed by the component path.
    return (RemoteIndexingOutputConfig) Naming.lookup(RMI + pPath);
  }

  /** Registers the submitter and a session it began under the ids; returns the session. */
  RAMDocumentSubmitterSession register(RAMDocumentSubmitter pSubmitter, String pSessionId) throws Exception {
    // The session is begun in Full mode on the caller's submitter before either is registered. The
    // submitter is always registered under "searchAdmin", the name each load passes back.
    RAMDocumentSubmitterSession session = (RAMDocumentSubmitterSession) pSubmitter.beginSession("Full");
    service().addSubmitter("searchAdmin", pSubmitter);
    service().addSession(pSessionId, session);
    return session;
  }

  static int submitted(RAMDocumentSubmitterSession pSession) {
    // Counts only submit actions, not deletes.
    return pSession.getActionsByType(SubmitDocumentAction.class).size();
  }

  //-------------------------------------
  // Jobs
  //-------------------------------------

  @Test
  void remoteBulkLoadSubmitsToTheCallersSessionAndALaterLocalLoadToTheFileSubmitter() throws Exception {
    RAMDocumentSubmitter submitter = new RAMDocumentSubmitter();
    RAMDocumentSubmitterSession session = register(submitter, "job1");

    RemoteIndexingOutputConfig remote = lookup(PRODUCTS);
    // Passes the submitter name, session id and the service's RMI location, so the server submits
    // each document back into the registered session.
    LoaderResults results = remote.bulkLoad("searchAdmin", "job1", service().getRmiLocation(),
                                            new IndexInfo().createLegacyInstance());
    remote.postIndexingCleanup(true, results);

    assertTrue(results.isSuccessful());
    assertEquals(PRODUCT_DOCUMENTS, submitted(session));
    // The load plus cleanup ends exactly the caller's session, and no other.
    assertEquals(Collections.singletonList(session), submitter.getEndedSessions());

    // the remote entry point run on this thread, then a local load on the same thread
    IndexingOutputConfig ioc = (IndexingOutputConfig) mNucleus.resolveName(PRODUCTS);
    RAMDocumentSubmitterSession session2 = register(submitter, "job2");
    ioc.bulkLoad("searchAdmin", "job2", service().getRmiLocation(), new IndexInfo().createLegacyInstance());
    assertEquals(PRODUCT_DOCUMENTS, submitted(session2));
    // Called without caller ids, the load goes to the configuration's own submitter: session2's
    // count stays at 20 and the document directory gains one file per document.
    ioc.bulkLoad();
    assertEquals(PRODUCT_DOCUMENTS, submitted(session2));
    assertEquals(PRODUCT_DOCUMENTS, mTempDir.toFile().list().length);
  }

  @Test
  void remoteIncrementalLoadSubmitsTheChangedItems() throws Exception {
    RAMDocumentSubmitter submitter = new RAMDocumentSubmitter();
    RemoteIndexingOutputConfig remote = lookup(PRODUCTS);
    register(submitter, "full");
    remote.bulkLoad("searchAdmin", "full", service().getRmiLocation(), new IndexInfo().createLegacyInstance());

    changePrices("prod1");

    RAMDocumentSubmitterSession session = register(submitter, "incremental");
    LoaderResults results = remote.processQueuedIncrementalUpdates("searchAdmin", "incremental",
                                                                    service().getRmiLocation(),
                                                                    new IndexInfo().createLegacyInstance());
    remote.postIndexingCleanup(true, results);
    assertTrue(results.isSuccessful(), String.valueOf(results));
    // Only prod1 changed, so its two documents are submitted.
    assertEquals(2, submitted(session));
    assertTrue(submitter.getEndedSessions().contains(session));
  }

  @Test
  void cancelOverRmiCancelsTheRunningLoadAndTheCallersSession() throws Exception {
    RemoteIndexingOutputConfig remote = lookup(PRODUCTS);
    // With no load running, both cancels return false.
    assertFalse(remote.cancelBulkLoad());
    assertFalse(remote.cancelIncrementalUpdate());

    // the caller cancels while its session takes the first document
    boolean[] canceled = new boolean[2];
    RAMDocumentSubmitter submitter = new RAMDocumentSubmitter();
    service().addSubmitter("searchAdmin", submitter);
    service().addSession("bulk", new RAMDocumentSubmitterSession("Full") {
      public void submitDocument(Context pContext, String pContent) {
        super.submitDocument(pContext, pContent);
        canceled[0] |= cancel(true);
      }
    });
    LoaderResults bulk = remote.bulkLoad("searchAdmin", "bulk", service().getRmiLocation(),
                                         new IndexInfo().createLegacyInstance());
    assertTrue(canceled[0]);
    assertFalse(bulk.isSuccessful());
    // The canceled session is recorded as canceled and never as ended.
    assertEquals(1, submitter.getCanceledSessions().size());
    assertEquals(0, submitter.getEndedSessions().size());

    // A completed and cleaned-up bulk load first, so the later incremental run starts from an
    // indexed state.
    register(submitter, "full");
    remote.postIndexingCleanup(true, remote.bulkLoad("searchAdmin", "full", service().getRmiLocation(),
                                                     new IndexInfo().createLegacyInstance()));
    changePrices("prod1", "prod2", "prod3");
    service().addSession("incremental", new RAMDocumentSubmitterSession("Incremental") {
      public void submitDocument(Context pContext, String pContent) {
        super.submitDocument(pContext, pContent);
        canceled[1] |= cancel(false);
      }
    });
    LoaderResults incremental = remote.processQueuedIncrementalUpdates("searchAdmin", "incremental",
                                                                       service().getRmiLocation(),
                                                                       new IndexInfo().createLegacyInstance());
    assertTrue(canceled[1]);
    assertFalse(incremental.isSuccessful(), String.valueOf(incremental));
    // Two in all: the canceled bulk session and the canceled incremental one.
    assertEquals(2, submitter.getCanceledSessions().size());
  }

  /** The caller's cancel of the running bulk or incremental load, over RMI. */
  static boolean cancel(boolean pBulk) {
    try {
      RemoteIndexingOutputConfig remote = lookup(PRODUCTS);
      // Looks the configuration up afresh and is called from within submitDocument, so the cancel
      // reaches the load that is running on the server.
      return pBulk ? remote.cancelBulkLoad() : remote.cancelIncrementalUpdate();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Changes the price of each product and waits until the changes are queued. */
  void changePrices(String... pIds) throws Exception {
    MutableRepository catalog = (MutableRepository) mNucleus.resolveName("/example/ProductCatalog");
    for (String id : pIds) {
      MutableRepositoryItem item = catalog.getItemForUpdate(id, "product");
      item.setPropertyValue("price", Double.valueOf(9.5));
      catalog.updateItem(item);
    }
    // A fixed pause for the changes to be queued; nothing here polls the queue.
    Thread.sleep(300);
  }

  @Test
  void liveSubmissionFillsABulkEnvironmentThenUpdatesTheLiveOne() throws Exception {
    IndexingOutputConfig ioc = (IndexingOutputConfig) mNucleus.resolveName(LIVE);
    RecordingSearchClient engine = engine();

    assertTrue(ioc.bulkLoad().isSuccessful());
    List<String> calls = engine.getCalls();
    // The bulk sequence is a support check, then prepare, one index call per product, then finish:
    // 10 + 3 calls.
    assertEquals("isLiveIndexingSupported(live)", calls.get(0));
    assertEquals("prepareBulkIndexing(live)", calls.get(1));
    assertEquals("finishBulkIndexing(live)", calls.get(calls.size() - 1));
    assertEquals(PRODUCTS_COUNT + 3, calls.size());
    // Bulk documents are indexed as inserts with Update=false into the separate live-bulk
    // environment, yet afterwards they are read back under live.
    assertTrue(calls.get(2).matches("(?s)index\\(InsertItem\\[.*Update=false\\], live-bulk, products\\)"), calls.get(2));
    Map<String, String> documents = engine.getDocuments("live");
    assertEquals(PRODUCTS_COUNT, documents.size());
    assertTrue(documents.get(PROD1).contains("content=\"$39.9\""), documents.get(PROD1));

    ((MutableRepository) mNucleus.resolveName("/example/ProductCatalog")).removeItem("prod2", "product");
    changePrices("prod1");
    calls.clear();
    LoaderResults results = ioc.processQueuedIncrementalUpdates();
    ioc.postIndexingCleanup(true, results);

    assertTrue(results.isSuccessful());
    // The incremental run updates prod1 and deletes prod2 directly in the live environment, with
    // no Bulk call, leaving 9 documents there.
    assertTrue(calls.stream().anyMatch(c -> c.matches("(?s)index\\(InsertItem\\[ItemId=" + PROD1 + ",.*Update=true\\], live, products\\)")));
    assertTrue(calls.contains("index(DeleteItem[ItemId=atgrep:/ProductCatalog/product/prod2], live, products)"));
    assertFalse(calls.stream().anyMatch(c -> c.contains("Bulk")));
    documents = engine.getDocuments("live");
    assertEquals(PRODUCTS_COUNT - 1, documents.size());
    assertTrue(documents.get(PROD1).contains("content=\"$9.5\""));
  }

  //-------------------------------------
  // Error paths
  //-------------------------------------

  @Test
  void aSessionIdUnknownToTheServiceFailsEachDocumentAndCancelsTheLoad() throws Exception {
    RAMDocumentSubmitter submitter = new RAMDocumentSubmitter();
    // The session is registered as job1, but the load asks for job2.
    RAMDocumentSubmitterSession session = register(submitter, "job1");

    LoaderResults results = lookup(PRODUCTS).bulkLoad("searchAdmin", "job2", service().getRmiLocation(),
                                                      new IndexInfo().createLegacyInstance());
    assertFalse(results.isSuccessful());
    assertEquals(0, submitted(session));
    assertEquals(0, submitter.getEndedSessions().size());
    // No document reaches job1's session. The single canceled entry is null because no session was
    // found under job2.
    assertEquals(Collections.singletonList(null), submitter.getCanceledSessions());
  }

  @Test
  void liveLoadWaitsWhileIndexingIsSuspendedAndGivesUpWhenTheWaitRunsOut() throws Exception {
    IndexingOutputConfig ioc = (IndexingOutputConfig) mNucleus.resolveName(LIVE);
    RecordingSearchClient engine = engine();
    engine.setIndexingSuspended(true);

    // The one-second wait runs out, and the load throws after eleven support checks without
    // indexing anything.
    IndexingException e = assertThrows(IndexingException.class, ioc::bulkLoad);
    assertTrue(e.getMessage().contains("Waited 1 seconds but indexing on envrionement live is still suspended."
                                       + "  Cancelling Full indexing job"), e.getMessage());
    assertEquals(Collections.nCopies(11, "isLiveIndexingSupported(live)"), engine.getCalls());
    assertTrue(engine.getDocuments("live").isEmpty());

    // resumed during the wait: the load goes on
    engine.getCalls().clear();
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    // Indexing resumes after 250 ms, within the wait, so the load continues and prepare follows
    // the last support check.
    executor.schedule(() -> engine.setIndexingSuspended(false), 250, TimeUnit.MILLISECONDS);
    assertTrue(ioc.bulkLoad().isSuccessful());
    executor.shutdown();
    assertEquals("prepareBulkIndexing(live)", engine.getCalls().get(engine.getCalls().lastIndexOf("isLiveIndexingSupported(live)") + 1));
    assertEquals(PRODUCTS_COUNT, engine.getDocuments("live").size());

    // interrupted during the wait (a shutdown): the load gives up without waiting on
    engine.setIndexingSuspended(true);
    engine.getCalls().clear();
    executor = Executors.newSingleThreadScheduledExecutor();
    // Interrupts the test thread itself during the wait, and the load throws before the full wait.
    executor.schedule(Thread.currentThread()::interrupt, 250, TimeUnit.MILLISECONDS);
    assertThrows(IndexingException.class, ioc::bulkLoad);
    executor.shutdown();
    // Thread.interrupted both checks the flag and clears it, so the thread is not left interrupted
    // for the teardown.
    assertTrue(Thread.interrupted());
    // Fewer checks than the full wait's eleven show the load gave up early.
    assertTrue(engine.getCalls().size() < 11, engine.getCalls().toString());
  }

  RecordingSearchClient engine() {
    // The search client wired into the host is the recording one, whose calls and documents the
    // live tests inspect.
    return (RecordingSearchClient) mNucleus.resolveName("/atg/search/client/SearchClientService");
  }
}
