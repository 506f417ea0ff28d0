/*
 * Checks incremental indexing end to end on a started host: repository edits are captured into the
 * item queue under the output configuration's path and a content id, and processing that queue
 * turns them into submits and deletes. Each test calls start first, which fills the component
 * fields and swaps in the recording submitter. Most tests then poll the queue with waitFor until
 * the expected changes arrive, process them, and read back the submitted ids, contents and deleted
 * URLs from the submitter's ended sessions. The helpers render queued changes as
 * "descriptor:id:changeType" strings.
 */
package atg.repository.search.indexing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static atg.repository.search.indexing.JobSupport.actions;
import static atg.repository.search.indexing.JobSupport.base;
import static atg.repository.search.indexing.JobSupport.blockingSubmitter;
import static atg.repository.search.indexing.JobSupport.fetch;
import static atg.repository.search.indexing.JobSupport.queued;
import static atg.repository.search.indexing.JobSupport.serve;
import static atg.repository.search.indexing.JobSupport.startHost;
import static atg.repository.search.indexing.JobSupport.waitFor;

import atg.nucleus.Nucleus;
import atg.repository.ItemDescriptorImpl;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.PropertiesChangedEvent;
import atg.repository.PropertiesChangedListener;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitter;
import atg.repository.search.indexing.submitter.actions.DeleteDocumentAction;
import atg.repository.search.indexing.submitter.actions.SubmitDocumentAction;
import atg.search.index.IndexInfo;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Incremental indexing through the start's wiring: change capture into the item queue, processing
 * the queue (on demand and by the periodic service), shadow repository monitoring, the incremental
 * loader's admin page with cancel, and switching off the recording of changes; then the queue's
 * rules. The documents go to a recording submitter put on the example output configuration.
 */
public class IncrementalJobTest {

  /**
   * The configuration path is also the key under which the item queue files every change, so the
   * queue queries below pass it together with a content id.
   */
  static final String IOC_PATH = "/example/search/ProductCatalogOutputConfig";
  static final String CATALOG_PATH = "/example/ProductCatalog";
  static final String CONTENT_ID = IndexInfo.LEGACY_CONTENT_ID;

  @TempDir
  Path mTempDir;
  Nucleus mNucleus;
  IndexingOutputConfig mConfig;
  IncrementalLoaderImpl mLoader;
  IncrementalItemQueue mQueue;
  MutableRepository mCatalog;
  /**
   * JUnit Jupiter makes a new test instance for each test, so each test starts with an empty
   * recording submitter.
   */
  RAMDocumentSubmitter mSubmitter = new RAMDocumentSubmitter();

  /** Starts the host; the periodic service only indexes if incrementalUpdateSeconds is positive. */
  void start(int pIncrementalUpdateSeconds) {
    // Settings go in as name/value pairs; the document directory is the per-test temporary
    // directory.
    mNucleus = startHost("rmiPort", "12003", "documentDir", mTempDir.toString(),
                         "incrementalUpdateSeconds", String.valueOf(pIncrementalUpdateSeconds), "incrementalScanMsecs", "200");
    mConfig = (IndexingOutputConfig) mNucleus.resolveName(IOC_PATH);
    // Swapped in after the host starts, so every later load on this configuration records its
    // actions in memory for the helpers below to read.
    mConfig.setDocumentSubmitter(mSubmitter);
    mLoader = (IncrementalLoaderImpl) mNucleus.resolveName("/atg/search/repository/IncrementalLoader");
    mQueue = (IncrementalItemQueue) mNucleus.resolveName("/atg/search/repository/IncrementalItemQueue");
    mCatalog = (MutableRepository) mNucleus.resolveName(CATALOG_PATH);
  }

  @AfterEach
  void stop() {
    // Null when start was never reached, so there is nothing to stop.
    if (mNucleus != null)
      mNucleus.stopComponents();
  }

  //-------------------------------------
  // Jobs

  @Test
  void changesAreQueuedPerItemAndContentId() throws Exception {
    start(0);
    // A second content set added with the ADD adjustment gets its own queue, and the edits below
    // must show up under both content ids.
    IndexInfo second = new IndexInfo();
    second.getContentSetMap().put("second", "second");
    second.setIncrementalStateAdjustment(IndexInfo.IncrementalStateAdjustment.ADD);
    mConfig.createInitialIncrementalQueues(second);

    ItemDescriptorImpl products = (ItemDescriptorImpl) mCatalog.getItemDescriptor("product");
    // A cache invalidation sent straight to the descriptor's listeners must not be queued: prod2
    // is absent from the expected set.
    for (PropertiesChangedListener listener : products.getPropertiesChangedListeners()) // a cache invalidation
      listener.propertiesChanged(new PropertiesChangedEvent(mCatalog, "prod2", "product", PropertiesChangedEvent.CACHE_INVALIDATE, null));
    setValue("product", "prod1", "description", "Now in linen.");
    mCatalog.removeItem("prod6", "product");
    MutableRepositoryItem added = mCatalog.createItem("prod9", "product");
    added.setPropertyValue("displayName", "Hiking poles");
    mCatalog.addItem(added);
    setValue("sku", "sku2001", "color", "BLACK");

    for (String contentId : new String[] { CONTENT_ID, "second" }) {
      waitFor(() -> changes(contentId).size() == 4);
      // The expected strings end in 0 for the updates, 1 for the removal and 2 for the addition.
      assertEquals(new HashSet<>(Arrays.asList("product:prod1:0", "product:prod6:1", "product:prod9:2", "sku:sku2001:0")),
                   new HashSet<>(changes(contentId)));
    }
  }

  @Test
  void processingRegeneratesChangedAndDeletesRemovedDocuments() throws Exception {
    start(0);
    setValue("product", "prod1", "description", "Now in linen.");
    setValue("sku", "sku2001", "color", "BLACK");
    mCatalog.removeItem("prod3", "product");
    waitFor(() -> changes(CONTENT_ID).size() == 4); // sku3001 of prod3 is queued too

    LoaderResults results = mConfig.processQueuedIncrementalUpdates();

    assertTrue(results instanceof IncrementalLoaderResults && results.isSuccessful());
    // Two documents per product. The sku2001 change comes back as documents of product prod2, and
    // the removed prod3 yields no submits.
    assertEquals(Arrays.asList("prod1", "prod1", "prod2", "prod2"), submittedIds());
    assertTrue(submitted("prod1").get(0).contains("Now in linen."));
    assertEquals(Arrays.asList("atgrep:/ProductCatalog/product/prod3"), deletedUrls());
    assertEquals(1, nextIncrementalGeneration());
    // Processing advances the next generation but leaves the changes queued; only the successful
    // cleanup below removes them.
    assertEquals(4, changes(CONTENT_ID).size());

    mConfig.postIndexingCleanup(true, results);
    assertEquals(0, changes(CONTENT_ID).size());
  }

  @Test
  void periodicServiceProcessesTheQueue() throws Exception {
    // A positive interval turns on the periodic service, so no explicit processing call is made
    // here.
    start(1);
    setValue("product", "prod1", "description", "Now in linen.");

    // Both conditions are needed: the generation moves when processing starts, but the submitted
    // ids are only readable once the session has ended.
    waitFor(() -> nextIncrementalGeneration() == 1 && mSubmitter.getEndedSessions().size() == 1);
    assertEquals(Arrays.asList("prod1", "prod1"), submittedIds());
    assertEquals(0, changes(CONTENT_ID).size());
  }

  @Test
  void shadowRepositoryChangesAreQueuedForTheCatalog() throws Exception {
    start(0);
    assertTrue(mConfig.isMonitorShadowRepositories());
    MutableRepository shadow = (MutableRepository) mNucleus.resolveName("/example/ProductCatalogShadow");
    MutableRepositoryItem item = shadow.getItemForUpdate("prod4", "product");
    item.setPropertyValue("description", "Changed in the shadow.");
    waitFor(() -> changes(CONTENT_ID).size() == 1);

    // The change made in the shadow repository is recorded under the catalog's path.
    ConfigRepositoryItemChanged change = mQueue.getChangesForConfigAndGeneration(IOC_PATH, CONTENT_ID, 0)[0];
    assertEquals(CATALOG_PATH, change.getRepositoryPath());
    mConfig.processQueuedIncrementalUpdates();
    assertEquals(Arrays.asList("prod4", "prod4"), submittedIds());
    // The document is rebuilt from the catalog item, which still holds its old description, not
    // the text set in the shadow.
    assertTrue(submitted("prod4").get(0).contains("A warm scarf of merino wool."));
  }

  @Test
  void adminPageShowsStatisticsAndCancelsTheActiveUpdate() throws Exception {
    start(0);
    setValue("product", "prod1", "description", "Now in linen.");
    setValue("product", "prod2", "description", "Now waterproof.");
    mCatalog.removeItem("prod6", "product");
    waitFor(() -> changes(CONTENT_ID).size() == 3);
    CountDownLatch submitting = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    // Each document submit counts down submitting, then blocks for up to 10 seconds on release,
    // holding the update mid-run while the admin page is read.
    RAMDocumentSubmitter blocking = blockingSubmitter(submitting, release);
    mConfig.setDocumentSubmitter(blocking);
    List<LoaderResults> results = new ArrayList<>();
    // Runs on its own thread because the blocking submitter would otherwise stall the test. The
    // exception is rethrown unchecked since the lambda cannot throw it.
    Thread update = new Thread(() -> {
      try {
        results.add(mConfig.processQueuedIncrementalUpdates());
      } catch (IndexingException e) {
        throw new IllegalStateException(e);
      }
    });
    update.start();
    // Once the first document is being submitted, the update is known to be active and cancelable.
    assertTrue(submitting.await(10, TimeUnit.SECONDS));

    Server server = serve(mLoader.getAdminServlet(), "/nucleus/atg/search/repository/IncrementalLoader");
    try {
      String page = fetch(base(server) + "/nucleus/atg/search/repository/IncrementalLoader");
      assertTrue(page.contains("<td>ProductCatalog</td>\n    <td>product</td>\n    <td>0</td>\n    <td>2</td>\n    <td>1</td>"), page);
      // The config path is URL-encoded into the cancelContext parameter. The page must offer this
      // exact link while the update runs.
      String cancel = "/nucleus/atg/search/repository/IncrementalLoader?cancelContext=%2Fexample%2Fsearch%2FProductCatalogOutputConfig";
      assertTrue(page.contains("<td>" + IOC_PATH + "</td>") && page.contains("<td>running</td>") && page.contains(cancel), page);

      page = fetch(base(server) + cancel);
      // After the cancel the page shows the canceling state and no longer offers the Cancel link.
      assertTrue(page.contains("<td>canceling</td>") && !page.contains(">Cancel</a>"), page);
    } finally {
      server.stop();
      // Released only after the server stops, so the blocked submit resumes and the update thread
      // can notice the cancel. The join is bounded so a stuck thread cannot hang the test.
      release.countDown();
      update.join(10000);
    }

    // A canceled update reports failure, cancels rather than ends its session, keeps the
    // generation at 0 and leaves all three changes queued. With nothing running, a further cancel
    // returns false.
    assertFalse(results.get(0).isSuccessful());
    assertEquals(1, blocking.getCanceledSessions().size());
    assertEquals(0, nextIncrementalGeneration());
    assertEquals(3, changes(CONTENT_ID).size());
    assertFalse(mConfig.cancelIncrementalUpdate());
  }

  @Test
  void changesAreNotQueuedWhileRecordingIsOff() throws Exception {
    start(0);
    // The edit to prod1 falls in the window where recording is off, so only prod2 is expected.
    mLoader.setRecordChangeEvents(false);
    setValue("product", "prod1", "description", "Not recorded.");
    mLoader.setRecordChangeEvents(true);
    setValue("product", "prod2", "description", "Recorded.");

    waitFor(() -> changes(CONTENT_ID).size() == 1);
    assertEquals(Arrays.asList("product:prod2:0"), changes(CONTENT_ID));
  }

  //-------------------------------------
  // Rules

  @Test
  void generationRollsOverAfterMaxChangesPerGeneration() throws Exception {
    start(0);
    // With a limit of 2, the asserts below expect generation 0 to hold three changes before the
    // fourth opens generation 1.
    mConfig.setMaxIncrementalChangesPerGeneration(2);
    for (String id : new String[] { "prod1", "prod2", "prod4", "prod5" }) {
      setValue("product", id, "brand", "Outlet");
    }
    waitFor(() -> changes(CONTENT_ID).size() == 4);
    assertEquals(3, mQueue.getNumChangesForConfigAndGeneration(IOC_PATH, CONTENT_ID, 0));
    assertEquals(1, mQueue.getNumChangesForConfigAndGeneration(IOC_PATH, CONTENT_ID, 1));

    LoaderResults results = mConfig.processQueuedIncrementalUpdates();

    // One processing call covers both generations: eight documents for four products, and the next
    // generation becomes 2.
    assertEquals(new HashSet<>(Arrays.asList(0, 1)), ((IncrementalLoaderResults) results).getGenerations());
    assertEquals(8, submittedIds().size());
    assertEquals(2, nextIncrementalGeneration());
    mConfig.postIndexingCleanup(true, results);
    assertEquals(0, changes(CONTENT_ID).size());
  }

  @Test
  void updateAfterDeleteKeepsTheDelete() throws Exception {
    start(0);
    MutableRepositoryItem item = mCatalog.getItemForUpdate("prod5", "product");
    mCatalog.removeItem("prod5", "product");
    // The update arrives through an item fetched before the removal, after the item is gone.
    item.setPropertyValue("brand", "Outlet"); // a late update through a stale reference
    setValue("product", "prod1", "brand", "Outlet"); // queued after the two above
    waitFor(() -> changes(CONTENT_ID).size() == 2);

    // The delete (type 1) is kept for prod5 and queued ahead of prod1's update; processing deletes
    // prod5's document and submits nothing for it.
    assertEquals(Arrays.asList("product:prod5:1", "product:prod1:0"), changes(CONTENT_ID));
    mConfig.processQueuedIncrementalUpdates();
    assertEquals(Arrays.asList("prod1", "prod1"), submittedIds());
    assertEquals(Arrays.asList("atgrep:/ProductCatalog/product/prod5"), deletedUrls());
  }

  @Test
  void moreChangesThanMaxIncrementalChangesMakeABulkLoad() throws Exception {
    start(0);
    // Two changes do not exceed a limit of 2, so the first processing stays incremental and
    // submits 4 documents.
    mConfig.setMaxIncrementalChanges(2);
    setValue("product", "prod1", "brand", "Outlet");
    setValue("product", "prod2", "brand", "Outlet");
    waitFor(() -> changes(CONTENT_ID).size() == 2);
    assertTrue(mConfig.processQueuedIncrementalUpdates() instanceof IncrementalLoaderResults);
    assertEquals(4, submittedIds().size());
    waitFor(() -> mQueue.getCurrentGeneration(IOC_PATH, CONTENT_ID) == 1); // the claim moved it on

    setValue("product", "prod1", "brand", "Outlet 2");
    setValue("product", "prod2", "brand", "Outlet 2");
    setValue("product", "prod4", "brand", "Outlet 2");
    // The three changes now span generations 1 to 2 and exceed the limit, so processing turns into
    // a bulk load.
    waitFor(() -> mQueue.getNumChangesForConfigAndGenerationRange(IOC_PATH, CONTENT_ID, 1, 2) == 3);
    LoaderResults results = mConfig.processQueuedIncrementalUpdates();

    assertTrue(results instanceof BulkLoaderResults && results.isSuccessful());
    // The first 4 documents plus the bulk load's 20.
    assertEquals(4 + 20, submittedIds().size()); // every product and book, in two locales
  }

  //-------------------------------------
  // Helpers

  void setValue(String pType, String pId, String pName, Object pValue) throws Exception {
    // The item is fetched for update and written back with updateItem, which produces the change
    // event the queue records.
    MutableRepositoryItem item = mCatalog.getItemForUpdate(pId, pType);
    item.setPropertyValue(pName, pValue);
    mCatalog.updateItem(item);
  }

  /** The queued changes of the content id as "descriptor:id:changeType". */
  List<String> changes(String pContentId) throws IndexingException {
    List<String> result = new ArrayList<>();
    // queued walks every generation from 0 to the current one, so the list is ordered by
    // generation.
    for (ConfigRepositoryItemChanged change : queued(mQueue, IOC_PATH, pContentId))
      result.add(change.getItemDescriptorName() + ":" + change.getRepositoryId() + ":" + change.getChangeType());
    return result;
  }

  int nextIncrementalGeneration() throws IndexingException {
    return mQueue.getNextIncrementalGeneration(IOC_PATH, CONTENT_ID);
  }

  /** The repository ids of the submitted documents, in order. */
  List<String> submittedIds() {
    List<String> result = new ArrayList<>();
    // Reads only ended sessions, so documents of a session still open or canceled are not counted.
    for (SubmitDocumentAction action : actions(mSubmitter, SubmitDocumentAction.class))
      result.add(action.getContext().getDocumentRepositoryId());
    return result;
  }

  List<String> submitted(String pId) {
    List<String> result = new ArrayList<>();
    for (SubmitDocumentAction action : actions(mSubmitter, SubmitDocumentAction.class)) {
      if (pId.equals(action.getContext().getDocumentRepositoryId()))
        result.add(action.getContent());
    }
    return result;
  }

  List<String> deletedUrls() {
    List<String> result = new ArrayList<>();
    for (DeleteDocumentAction action : actions(mSubmitter, DeleteDocumentAction.class))
      result.add(action.getDocumentURL());
    return result;
  }
}
