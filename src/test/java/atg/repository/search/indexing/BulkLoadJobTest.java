/*
 * Starts a full host through Start.startHost for each test, resolves its components from Nucleus
 * and drives bulk loads of the product and SKU output configurations. Output is checked either as
 * files written into a temporary document directory or as the sessions of RAM submitters, whose
 * SubmitDocumentAction contents are parsed for their $url meta tag. Config state items from
 * ConfigStatePersister are read and edited directly to stand for claims by another server. Loads
 * that must be caught mid-run go to a cached executor and are paced with latches and stack
 * inspection; stop shuts the executor down and stops the host after every test.
 */
package atg.repository.search.indexing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static atg.repository.search.indexing.JobSupport.base;
import static atg.repository.search.indexing.JobSupport.blockingSubmitter;
import static atg.repository.search.indexing.JobSupport.fetch;
import static atg.repository.search.indexing.JobSupport.serve;
import static atg.repository.search.indexing.JobSupport.waitFor;

import atg.nucleus.Nucleus;
import atg.repository.MutableRepositoryItem;
import atg.repository.search.indexing.JobSupport.HookedSubmitter;
import atg.repository.search.indexing.submitter.ConsoleDocumentSubmitter;
import atg.repository.search.indexing.submitter.NullDocumentSubmitter;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitter;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitterSession;
import atg.repository.search.indexing.submitter.actions.SubmitDocumentAction;
import atg.search.index.IndexInfo;
import host.Start;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bulk loading jobs through the start's wiring: a bulk load into the file submitter (and the
 * other submitters), item threads, retries and the scheduled load, the multi-configuration load and
 * the loader admin page with its cancel link; then the rules they rest on.
 */
public class BulkLoadJobTest {

  static final String PRODUCTS = "/example/search/ProductCatalogOutputConfig";
  static final String SKUS = "/example/search/SkuCatalogOutputConfig";
  static final String CID = IndexInfo.LEGACY_CONTENT_ID;
  static final int PRODUCT_DOCUMENTS = 20; // 10 products (2 of them books) in 2 locales
  /**
   * Captures the content of the meta tag named atg:string:$url; the dollar is escaped because it
   * would otherwise match end of input.
   */
  static final Pattern URL = Pattern.compile("name=\"atg:string:\\$url\" content=\"([^\"]*)\"");

  /**
   * JUnit makes a new directory for each test, so documents from one test never reach another.
   */
  @TempDir
  Path mTempDir;
  Nucleus mNucleus;
  /**
   * Cached pool, so loads that block on latches never wait for a free thread; shutdownNow in stop
   * interrupts any still running.
   */
  ExecutorService mExecutor = Executors.newCachedThreadPool();
  /**
   * Assigned by the retry task itself, so the test interrupts and inspects exactly the thread
   * running bulkLoadWithRetry.
   */
  Thread mRetryThread;

  /**
   * Starts the host with rmiPort 12002, a temporary documentDir, no periodic incremental loads
   * and the given settings.
   */
  Nucleus start(String... pSettings) {
    Properties settings = new Properties();
    settings.setProperty("rmiPort", "12002");
    settings.setProperty("documentDir", documentDir().getPath());
    settings.setProperty("incrementalUpdateSeconds", "0"); // no incremental loads in between
    // Read as name/value pairs: start("bulkScheduleSeconds", "1") sets one property, and later
    // pairs override the defaults above; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < pSettings.length; i += 2)
      settings.setProperty(pSettings[i], pSettings[i + 1]);
    // Held in a field so stop can shut the host down even when the test fails.
    mNucleus = Start.startHost(settings);
    return mNucleus;
  }

  @AfterEach
  void stop() {
    mExecutor.shutdownNow();
    // Null when start was never reached.
    if (mNucleus != null)
      mNucleus.stopComponents();
  }

  File documentDir() {
    return mTempDir.resolve("documents").toFile();
  }

  IndexingOutputConfig config(String pPath) {
    // A path bound to anything else throws ClassCastException here.
    return (IndexingOutputConfig) mNucleus.resolveName(pPath);
  }

  ConfigStatePersister persister() {
    return (ConfigStatePersister) mNucleus.resolveName("/atg/search/repository/ConfigStatePersister");
  }

  /** The config state of the configuration's legacy content, created if missing. */
  MutableRepositoryItem state(String pPath) throws Exception {
    // The true argument creates the state when missing; the item is then fetched for update by the
    // encoded key of path and content id.
    persister().getItemForConfig(pPath, CID, true);
    return persister().getRepository().getItemForUpdate(persister().encodeKey(pPath, CID), "configState");
  }

  /** Makes another server hold the configuration's claim, last active at the given time. */
  void claimByOtherServer(String pPath, long pLastActivity) throws Exception {
    MutableRepositoryItem state = state(pPath);
    state.setPropertyValue("uniqueServerId", "otherhost:1099");
    // Setting claimedGeneration to the current generation plus a foreign server id makes the claim
    // look live; lastActivity decides whether it has timed out.
    state.setPropertyValue("claimedGeneration", state.getPropertyValue("generation"));
    state.setPropertyValue("lastActivity", new Date(pLastActivity));
  }

  /** Sorted contents of the files written into the document directory; empties it. */
  List<String> takeFiles() throws Exception {
    List<String> contents = new ArrayList<String>();
    // listFiles gives null when the directory does not exist, so callers expect it to be present.
    for (File file : documentDir().listFiles()) {
      contents.add(Files.readString(file.toPath()));
      file.delete();
    }
    // Sorting makes two loads comparable whatever the file names or the thread order.
    Collections.sort(contents);
    return contents;
  }

  /** Sorted $url of each document submitted in the session. */
  static List<String> urls(Object pSession) {
    List<String> urls = new ArrayList<String>();
    // Only submissions count; delete actions in the session are ignored.
    for (Object action : ((RAMDocumentSubmitterSession) pSession).getActionsByType(SubmitDocumentAction.class))
      urls.add(url(((SubmitDocumentAction) action).getContent()));
    Collections.sort(urls);
    return urls;
  }

  static String url(String pDocument) {
    Matcher m = URL.matcher(pDocument);
    // The document text is the failure message, so a document without a URL tag shows what was
    // sent.
    assertTrue(m.find(), pDocument);
    return m.group(1);
  }

  /** Records the successes and failures of the load's context before its session ends. */
  static class Counts implements IndexingSynchronization {
    /**
     * -1 shows beforeSessionEnd was never called.
     */
    int mSuccesses = -1;
    int mFailures = -1;

    public void afterSessionStart(Context pContext) {
    }

    public void beforeSessionEnd(Context pContext) {
      mSuccesses = pContext.getNumSuccesses();
      mFailures = pContext.getNumFailures();
    }
  }

  //-------------------------------------
  // Jobs
  //-------------------------------------

  @Test
  void bulkLoadWritesEveryProductAndReleasesItsGeneration() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    IncrementalItemQueue queue = (IncrementalItemQueue) mNucleus.resolveName("/atg/search/repository/IncrementalItemQueue");
    // Queued before the load, so it falls into generation 0, the one the load then claims.
    queue.queueChange(new ConfigRepositoryItemChanged(PRODUCTS, "/example/ProductCatalog", "product", "prod1", 0), CID);

    BulkLoaderResults results = ioc.bulkLoad();

    assertTrue(results.isSuccessful());
    // A fresh state gives generation 0 to the first claim; the load leaves generation at 1 and
    // releases the claim.
    assertEquals(0, results.getGeneration());
    List<String> files = takeFiles();
    assertEquals(PRODUCT_DOCUMENTS, files.size());
    assertTrue(files.stream().anyMatch(f -> url(f).equals("atgrep:/ProductCatalog/book/book2?locale=fr_FR")));
    MutableRepositoryItem state = state(PRODUCTS);
    assertEquals(ConfigStatePersister.NULL_STRING, state.getPropertyValue("uniqueServerId"));
    assertNull(state.getPropertyValue("claimedGeneration"));
    assertEquals(1, state.getPropertyValue("generation"));
    assertEquals(1, state.getPropertyValue("nextIncrementalGeneration"));
    assertNotNull(state.getPropertyValue("lastFullIndex"));

    // a change of the next generation stays queued; those of the loaded one are deleted
    Thread.sleep(200); // the queue's cached generation is refreshed after refreshCurrentGenerationMsecs
    queue.queueChange(new ConfigRepositoryItemChanged(PRODUCTS, "/example/ProductCatalog", "product", "prod2", 0), CID);
    // Counts prod1 (generation 0) and prod2 (generation 1): 2 changes over the range 0 to 1.
    assertEquals(2, queue.getNumChangesForConfigAndGenerationRange(PRODUCTS, CID, 0, 1));
    // Cleanup after a successful load deletes the changes of generation 0 only, so prod2 stays for
    // the next incremental load.
    ioc.postIndexingCleanup(true, results);
    assertEquals(0, queue.getNumChangesForConfigAndGeneration(PRODUCTS, CID, 0));
    assertEquals(1, queue.getNumChangesForConfigAndGeneration(PRODUCTS, CID, 1));
  }

  @Test
  void consoleNullAndRamSubmittersWorkWhenConfigured() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    // Set to 0 so each of the three loads runs instead of being skipped because the previous full
    // index is recent.
    ioc.setBulkScheduleConsiderIndexedMinutes(0);

    ioc.setDocumentSubmitter(new NullDocumentSubmitter());
    assertTrue(ioc.bulkLoad().isSuccessful());

    ioc.setDocumentSubmitter(new ConsoleDocumentSubmitter());
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    try {
      assertTrue(ioc.bulkLoad().isSuccessful());
    } finally {
      System.setOut(out);
    }
    // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
    // occurrences: 20 documents give 21 pieces.
    assertEquals(PRODUCT_DOCUMENTS, printed.toString(StandardCharsets.UTF_8).split("Submitting URL=", -1).length - 1);

    RAMDocumentSubmitter ram = new RAMDocumentSubmitter();
    ioc.setDocumentSubmitter(ram);
    assertTrue(ioc.bulkLoad().isSuccessful());
    assertEquals(1, ram.getEndedSessions().size());
    assertEquals(PRODUCT_DOCUMENTS, urls(ram.getEndedSessions().get(0)).size());
    // None of the three submitters writes into the document directory.
    assertEquals(0, documentDir().list().length);
  }

  @Test
  void itemThreadsAndInlineProcessingGiveTheSameDocuments() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    assertEquals(10, ioc.getMaxNumberProcessItemThreads());
    assertTrue(ioc.bulkLoad().isSuccessful());
    List<String> threaded = takeFiles();

    ioc.setMaxNumberProcessItemThreads(1);
    assertTrue(ioc.bulkLoad().isSuccessful());
    // Same sorted contents with 10 item threads and with 1.
    assertEquals(threaded, takeFiles());
    assertEquals(PRODUCT_DOCUMENTS, threaded.size());
  }

  @Test
  void aFailingItemCountsAsAFailureWithAndWithoutThreads() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    Counts counts = new Counts();
    ioc.setIndexingSynchronizations(new IndexingSynchronization[] { counts });
    HookedSubmitter submitter = new HookedSubmitter(c -> {
      // The hook runs for every document; both locale documents of prod3 throw.
      if ("prod3".equals(c.getDocumentRepositoryId()))
        throw new IllegalStateException("cannot submit prod3");
    });
    ioc.setDocumentSubmitter(submitter);
    for (int threads : new int[] { 10, 1 }) {
      ioc.setMaxNumberProcessItemThreads(threads);
      BulkLoaderResults results = ioc.bulkLoad();
      // one failure is more than maxFailuresAllowedForCommitting (0): the session is not committed
      assertFalse(results.isSuccessful(), "threads " + threads);
      // Counted per item, not per document: of 10 products, prod3 is 1 failure and the other 9 are
      // successes. Counts holds the values of the latest load only.
      assertEquals(1, counts.mFailures, "threads " + threads);
      assertEquals(9, counts.mSuccesses, "threads " + threads);
    }
    assertEquals(2, submitter.getCanceledSessions().size());
    // Both runs submitted the same documents before their sessions were canceled.
    assertEquals(urls(submitter.getCanceledSessions().get(0)), urls(submitter.getCanceledSessions().get(1)));
    assertEquals(0, submitter.getEndedSessions().size());
  }

  @Test
  void aFailureInTheLastRunningJobIsNotLost() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    // prod8 has the highest id, so its job is the last one dispatched; it is still running when
    // all items have been dispatched
    HookedSubmitter submitter = new HookedSubmitter(c -> {
      if ("prod8".equals(c.getDocumentRepositoryId())) {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
        }
        throw new AssertionError("prod8 failed");
      }
    });
    ioc.setDocumentSubmitter(submitter);
    for (int threads : new int[] { 10, 1 }) {
      ioc.setMaxNumberProcessItemThreads(threads);
      // AssertionError is an Error, not an Exception, so Throwable is expected; the load is
      // expected to propagate it whether the item ran in a worker thread or inline.
      assertThrows(Throwable.class, ioc::bulkLoad, "threads " + threads);
      // After the failure no full index is recorded and the claim is released, in both rounds.
      assertNull(state(PRODUCTS).getPropertyValue("lastFullIndex"));
      assertNull(state(PRODUCTS).getPropertyValue("claimedGeneration"));
    }
    assertEquals(0, submitter.getEndedSessions().size());
    assertEquals(2, submitter.getCanceledSessions().size());
  }

  @Test
  void bulkLoadWithRetryWaitsForTheClaimOfAnotherServer() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    // The default retry window of one minute bounds the waiting below.
    assertEquals(1, ioc.getBulkLoadWithRetryMinutes());

    // the other server releases its claim while this one waits: the retry loads
    claimByOtherServer(PRODUCTS, System.currentTimeMillis());
    // Returns only once the retry thread sleeps, so the release below happens while it waits.
    Future<BulkLoaderResults> retried = retryInThread();
    state(PRODUCTS).setPropertyValue("uniqueServerId", ConfigStatePersister.NULL_STRING);
    // Wakes the thread from its sleep so it retries at once instead of after its interval.
    mRetryThread.interrupt();
    BulkLoaderResults results = retried.get(10, TimeUnit.SECONDS);
    assertTrue(results.isSuccessful());
    assertEquals(PRODUCT_DOCUMENTS, takeFiles().size());

    // a full index younger than bulkScheduleConsiderIndexedMinutes makes it unnecessary
    results = ioc.bulkLoadWithRetry();
    // The load just done is recent, so no claim is taken and no file is written.
    assertTrue(results.isBulkLoadUnnecessary());
    assertEquals(0, documentDir().list().length);
  }

  /**
   * Runs bulkLoadWithRetry of the products in a thread and returns once it sleeps before its
   * next attempt.
   */
  Future<BulkLoaderResults> retryInThread() throws Exception {
    // The latch ensures mRetryThread is assigned before waitFor inspects it.
    CountDownLatch started = new CountDownLatch(1);
    Future<BulkLoaderResults> future = mExecutor.submit(() -> {
      mRetryThread = Thread.currentThread();
      started.countDown();
      return config(PRODUCTS).bulkLoadWithRetry();
    });
    started.await();
    // Polls until the thread's stack shows it sleeping inside bulkLoadWithRetry.
    waitFor("no retry", () -> sleepsBeforeRetry(mRetryThread));
    return future;
  }

  static boolean sleepsBeforeRetry(Thread pThread) {
    StackTraceElement[] stack = pThread.getStackTrace();
    // The top frame must be a method whose name starts with sleep, and
    // BulkLoaderImpl.bulkLoadWithRetry must appear lower down, so a sleep elsewhere does not
    // count.
    return stack.length > 1 && stack[0].getMethodName().startsWith("sleep")
        && Arrays.stream(stack).anyMatch(e -> e.getClassName().equals(BulkLoaderImpl.class.getName())
                                             && e.getMethodName().equals("bulkLoadWithRetry"));
  }

  @Test
  void theScheduledBulkLoadRunsOnceWhileTheFullIndexIsRecent() throws Exception {
    start("bulkScheduleSeconds", "1");
    waitFor("no scheduled bulk load", () -> state(PRODUCTS).getPropertyValue("lastFullIndex") != null);
    // After the first scheduled load, later runs find a recent full index: generation stays 1 and
    // only 20 files exist.
    Thread.sleep(2500); // two more scheduled runs
    assertEquals(1, state(PRODUCTS).getPropertyValue("generation"));
    assertEquals(PRODUCT_DOCUMENTS, takeFiles().size());
  }

  @Test
  void multiConfigLoaderLoadsBothConfigsInOneSessionAndCancelsItOnAFailure() throws Exception {
    start();
    MultiConfigLoader multi = (MultiConfigLoader) mNucleus.resolveName("/atg/search/repository/MultiConfigLoader");
    // The cast expects the wiring to give the multi loader a RAM submitter.
    RAMDocumentSubmitter ram = (RAMDocumentSubmitter) multi.getDocumentSubmitter();

    assertTrue(multi.bulkLoad());
    assertEquals(1, ram.getEndedSessions().size());
    List<String> urls = urls(ram.getEndedSessions().get(0));
    // 20 product documents plus 10 SKU documents in the one ended session.
    assertEquals(PRODUCT_DOCUMENTS + 10, urls.size());
    assertTrue(urls.contains("atgrep:/ProductCatalog/sku/sku6001"));
    assertNotNull(state(SKUS).getPropertyValue("lastFullIndex"));

    // a session that could not be ended is no success
    multi.setDocumentSubmitter(new RAMDocumentSubmitter() {
      public void endSession(DocumentSubmitterSession pSession) throws IndexingException {
        throw new IndexingException("commit failed");
      }
    });
    assertFalse(multi.bulkLoad());
    multi.setDocumentSubmitter(ram);

    // With the SKU configuration claimed elsewhere, the shared session is canceled after the
    // products were submitted: ended sessions stay at 1 and the canceled one holds 20 documents.
    claimByOtherServer(SKUS, System.currentTimeMillis());
    assertFalse(multi.bulkLoad());
    assertEquals(1, ram.getEndedSessions().size());
    assertEquals(1, ram.getCanceledSessions().size());
    assertEquals(PRODUCT_DOCUMENTS, urls(ram.getCanceledSessions().get(0)).size());
  }

  @Test
  void theLoaderAdminPageListsTheRunningLoadAndItsCancelLinkStopsIt() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    CountDownLatch submitted = new CountDownLatch(1);
    CountDownLatch proceed = new CountDownLatch(1);
    HookedSubmitter submitter = blockingSubmitter(submitted, proceed);
    ioc.setDocumentSubmitter(submitter);
    ioc.setMaxNumberProcessItemThreads(2); // the queued items of a canceled load are skipped
    BulkLoaderImpl loader = (BulkLoaderImpl) mNucleus.resolveName("/atg/search/repository/BulkLoader");
    Server server = serve(loader.getAdminServlet(), "/nucleus/atg/search/repository/BulkLoader");
    try {
      // The cast picks the Callable overload of submit, so the Future carries the load's results.
      Future<BulkLoaderResults> load = mExecutor.submit((Callable<BulkLoaderResults>) ioc::bulkLoad);
      // Waits until the blocking submitter reports the first document, so the load is listed as
      // running.
      assertTrue(submitted.await(10, TimeUnit.SECONDS));
      String base = base(server);
      String page = fetch(base + "/nucleus/atg/search/repository/BulkLoader");
      assertTrue(page.contains("<td>" + PRODUCTS + "</td>"), page);
      assertTrue(page.contains("<td>running</td>"), page);
      // Captures the href of the Cancel link, which carries a cancelContext parameter.
      Matcher cancel = Pattern.compile("<a href=\"([^\"]*cancelContext=[^\"]*)\">Cancel</a>").matcher(page);
      assertTrue(cancel.find(), page);

      // Fetching the link requests the cancel; the submitter is still blocked, so the page shows
      // canceling.
      page = fetch(base + cancel.group(1));
      assertTrue(page.contains("<td>canceling</td>"), page);
      proceed.countDown();
      BulkLoaderResults results = load.get(10, TimeUnit.SECONDS);
      assertFalse(results.isSuccessful());
      assertEquals(1, submitter.getCanceledSessions().size());
      // Canceled before all 20 documents were submitted.
      assertTrue(urls(submitter.getCanceledSessions().get(0)).size() < PRODUCT_DOCUMENTS);
      MutableRepositoryItem state = state(PRODUCTS);
      assertEquals(ConfigStatePersister.NULL_STRING, state.getPropertyValue("uniqueServerId"));
      assertNull(state.getPropertyValue("lastFullIndex"));
      // nextIncrementalGeneration stays 0 because no full index completed.
      assertEquals(0, state.getPropertyValue("nextIncrementalGeneration"));
      // A finished load disappears from the page.
      assertFalse(fetch(base + "/nucleus/atg/search/repository/BulkLoader").contains(PRODUCTS));
    } finally {
      // Counting down again releases the submitter if an assertion failed first; a count already
      // at zero is unaffected.
      proceed.countDown();
      server.stop();
    }
  }

  //-------------------------------------
  // Rules
  //-------------------------------------

  @Test
  void generationClaimsAreHeldReleasedAndTakenOverWhenTimedOut() throws Exception {
    start();
    ConfigStatePersister csp = persister();
    String ours = csp.getUniqueServerId();

    // A claim active right now blocks this server with ConfigurationClaimedIndexingException.
    claimByOtherServer(PRODUCTS, System.currentTimeMillis());
    assertThrows(ConfigurationClaimedIndexingException.class,
                 () -> csp.claimAndIncrementGeneration(PRODUCTS, CID, false, true, null));

    // Last activity 1000 ms past the timeout lets this server take the claim over; it claims
    // generation 0 and generation moves to 1.
    claimByOtherServer(PRODUCTS, System.currentTimeMillis() - csp.getTimeOutMsecs() - 1000);
    assertEquals(0, csp.claimAndIncrementGeneration(PRODUCTS, CID, false, true, null));
    MutableRepositoryItem state = state(PRODUCTS);
    assertEquals(ours, state.getPropertyValue("uniqueServerId"));
    assertEquals(0, state.getPropertyValue("claimedGeneration"));
    assertEquals(1, state.getPropertyValue("generation"));
    // with claims, this server's own claim is not taken twice
    assertThrows(ConfigurationClaimedIndexingException.class,
                 () -> csp.claimAndIncrementGeneration(PRODUCTS, CID, false, true, null));

    // With false, the claim is released but no full index is recorded and
    // nextIncrementalGeneration stays 0.
    csp.completedFullIndex(PRODUCTS, CID, 0, false, true);
    assertEquals(ConfigStatePersister.NULL_STRING, state.getPropertyValue("uniqueServerId"));
    assertNull(state.getPropertyValue("claimedGeneration"));
    assertEquals(0, state.getPropertyValue("nextIncrementalGeneration"));
    assertNull(state.getPropertyValue("lastFullIndex"));

    // The next claim gets generation 1; completing it with true sets nextIncrementalGeneration and
    // generation to 2 and records lastFullIndex.
    assertEquals(1, csp.claimAndIncrementGeneration(PRODUCTS, CID, false, true, null));
    csp.completedFullIndex(PRODUCTS, CID, 1, true, true);
    assertEquals(2, state.getPropertyValue("nextIncrementalGeneration"));
    assertEquals(2, state.getPropertyValue("generation"));
    assertNotNull(state.getPropertyValue("lastFullIndex"));
  }

  @Test
  void bulkLoadWithRetryEndsAtTheDeadlineOrWhenAnotherServerLoadedMeanwhile() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    claimByOtherServer(PRODUCTS, System.currentTimeMillis());
    Future<BulkLoaderResults> retried = retryInThread();
    // A full index recorded by another server while this one waits makes its next attempt report
    // the load as unnecessary.
    state(PRODUCTS).setPropertyValue("lastFullIndex", new Date());
    mRetryThread.interrupt();
    assertTrue(retried.get(10, TimeUnit.SECONDS).isBulkLoadUnnecessary());

    // With no recency window and no retry window, the live foreign claim fails at once and nothing
    // is written.
    ioc.setBulkScheduleConsiderIndexedMinutes(0);
    ioc.setBulkLoadWithRetryMinutes(0);
    assertThrows(ConfigurationClaimedIndexingException.class, ioc::bulkLoadWithRetry);
    assertEquals(0, documentDir().list().length);
  }

  @Test
  void pagesByIdLoadEveryItemOnce() throws Exception {
    start();
    BulkLoaderImpl loader = (BulkLoaderImpl) mNucleus.resolveName("/atg/search/repository/BulkLoader");
    // Pages of 3 split the 10 products into 3, 3, 3 and 1.
    loader.setPagedQuerySize(3);
    IndexingOutputConfig ioc = config(PRODUCTS);
    RAMDocumentSubmitter ram = new RAMDocumentSubmitter();
    ioc.setDocumentSubmitter(ram);
    ioc.setMaxNumberProcessItemThreads(1);
    assertTrue(ioc.bulkLoad().isSuccessful());
    List<String> urls = urls(ram.getEndedSessions().get(0));
    assertEquals(PRODUCT_DOCUMENTS, urls.size());
    // Distinct count equal to size shows no item was loaded twice across page boundaries.
    assertEquals(PRODUCT_DOCUMENTS, urls.stream().distinct().count());
    assertTrue(urls.contains("atgrep:/ProductCatalog/product/prod8?locale=fr_FR"));
  }

  @Test
  void cancelBulkLoadStopsTheRunningLoadOnly() throws Exception {
    start();
    IndexingOutputConfig ioc = config(PRODUCTS);
    // Nothing is running, so there is nothing to cancel.
    assertFalse(ioc.cancelBulkLoad());
    CountDownLatch submitted = new CountDownLatch(1);
    CountDownLatch proceed = new CountDownLatch(1);
    HookedSubmitter submitter = blockingSubmitter(submitted, proceed);
    ioc.setDocumentSubmitter(submitter);
    ioc.setMaxNumberProcessItemThreads(1);
    Future<BulkLoaderResults> load = mExecutor.submit((Callable<BulkLoaderResults>) ioc::bulkLoad);
    assertTrue(submitted.await(10, TimeUnit.SECONDS));
    // Cancel is per configuration: the SKU configuration has no running load.
    assertFalse(config(SKUS).cancelBulkLoad());
    assertTrue(ioc.cancelBulkLoad());
    proceed.countDown();
    assertFalse(load.get(10, TimeUnit.SECONDS).isSuccessful());
    // the item being processed finishes its documents, no further item is loaded
    assertEquals(2, urls(submitter.getCanceledSessions().get(0)).size());
    assertNull(state(PRODUCTS).getPropertyValue("lastFullIndex"));
  }
}
