/*
 * Each test starts its own host with an incremental update interval of 0, installs a
 * RAMDocumentSubmitter on the versioned output configuration, and reads documents back from the
 * submit actions recorded there, keyed by their developmentLine meta and repository id. A check-in
 * pushes a development line onto WorkingContext (none for the main branch), updates the product's
 * description and pops the line again. Tests wait until the incremental item queue holds the
 * expected changes before processing them. Asset versions are read through the version manager on
 * the same pushed line, for comparison with the documents' assetVersion meta. After each test, all
 * host components are stopped.
 */
package atg.repository.search.indexing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static atg.repository.search.indexing.JobSupport.actions;
import static atg.repository.search.indexing.JobSupport.queued;
import static atg.repository.search.indexing.JobSupport.startHost;
import static atg.repository.search.indexing.JobSupport.waitFor;

import atg.adapter.version.VersionRepository;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepositoryItem;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitter;
import atg.repository.search.indexing.submitter.actions.SubmitDocumentAction;
import atg.search.index.IndexInfo;
import atg.service.asset.AssetUtils;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.Workspace;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Indexing of versioned repositories through the start's wiring: the bulk load per development
 * line, the line and asset version values in the documents, incremental indexing of check-ins on
 * their lines, the unversioned configuration fed by main-branch check-ins; then the workspace rule.
 * The documents go to a recording submitter put on the output configurations.
 */
public class VersionedIndexingJobTest {

  /**
   * Nucleus path of the configuration that indexes the versioned catalog per development line.
   */
  static final String VERSIONED_PATH = "/example/search/VersionedProductCatalogOutputConfig";
  /**
   * Nucleus path of the unversioned configuration over the released catalog.
   */
  static final String RELEASED_PATH = "/example/search/ReleasedProductCatalogOutputConfig";

  /**
   * An instance field, so each test gets its own document directory.
   */
  @TempDir
  Path mTempDir;
  Nucleus mNucleus;
  VersionedIndexingOutputConfig mVersioned;
  VersionRepository mRepository;
  VersionManager mVersionManager;
  /**
   * Created anew with each test instance, so recorded actions never carry over between tests.
   */
  RAMDocumentSubmitter mSubmitter = new RAMDocumentSubmitter();

  @BeforeEach
  void start() {
    // A fresh host per test, so workspaces, check-ins and queued changes from one test never reach
    // another; settings go in as name, value pairs.
    mNucleus = startHost("rmiPort", "12004", "documentDir", mTempDir.toString(), "incrementalUpdateSeconds", "0");
    mVersioned = (VersionedIndexingOutputConfig) mNucleus.resolveName(VERSIONED_PATH);
    // Installed before any job runs, so all of that configuration's documents are recorded.
    mVersioned.setDocumentSubmitter(mSubmitter);
    mRepository = (VersionRepository) mNucleus.resolveName("/example/VersionedProductCatalog");
    mVersionManager = mRepository.getVersionManager();
  }

  @AfterEach
  void stop() {
    // The host is null if start failed before assigning it, and then there is nothing to stop.
    if (mNucleus != null)
      mNucleus.stopComponents();
  }

  //-------------------------------------
  // Jobs

  @Test
  void bulkLoadIndexesEachLineAsItSeesTheItems() throws Exception {
    assertTrue(mVersioned.bulkLoad().isSuccessful());

    // the branch whole, the workspace with its own (changed) product only
    assertEquals(Arrays.asList("main:prod1", "main:prod2", "main:prod3", "ws1:prod1"), documentKeys());
    // main keeps the original description while ws1 sees its own change.
    assertTrue(document("main", "prod1").contains(">A two-person tent of waxed canvas.<"));
    assertTrue(document("ws1", "prod1").contains(">A two-person tent of waxed canvas, now with a porch.<"));
    assertTrue(document("ws1", "prod1").contains("content=\"GREEN\""));
  }

  @Test
  void documentsCarryTheLineAndTheAssetVersion() throws Exception {
    assertTrue(mVersioned.bulkLoad().isSuccessful());

    // Keys have the form line:id and are split at the first colon.
    for (String key : documentKeys()) {
      String line = key.substring(0, key.indexOf(':'));
      String content = document(line, key.substring(key.indexOf(':') + 1));
      // The main line is a branch; every other line here is a workspace.
      assertEquals("main".equals(line) ? "Branch" : "Workspace", meta(content, "developmentLineType"));
      // The meta must match the version read through the version manager on the same line.
      assertEquals(String.valueOf(version(line, key.substring(key.indexOf(':') + 1))), meta(content, "assetVersion"));
    }
    // The ws1 change makes a newer version of prod1 than the one on main.
    assertTrue(version("ws1", "prod1") > version("main", "prod1"));
  }

  @Test
  void checkInsAreQueuedAndRegeneratedOnTheirLines() throws Exception {
    // The prod2 change is made in workspace ws1.
    checkIn(mRepository, mVersionManager.getLineByID("ws1"), "prod2", "Filled with duck down.");
    // A null line means the change goes to the main branch.
    checkIn(mRepository, null, "prod3", "A folding stove for gas and wood.");
    // Changes reach the queue asynchronously, so the test polls until both are there.
    waitFor(() -> changes(VERSIONED_PATH).size() == 2);
    // Compared as sets, since the queue order of the two changes is not fixed.
    assertEquals(new TreeSet<>(Arrays.asList("prod2@ws1", "prod3@main")), new TreeSet<>(changes(VERSIONED_PATH)));

    assertTrue(mVersioned.processQueuedIncrementalUpdates().isSuccessful());

    // Only the two changed items are submitted, each on its own line.
    assertEquals(Arrays.asList("main:prod3", "ws1:prod2"), documentKeys());
    assertTrue(document("ws1", "prod2").contains(">Filled with duck down.<"));
    assertEquals(String.valueOf(version("ws1", "prod2")), meta(document("ws1", "prod2"), "assetVersion"));
    assertTrue(document("main", "prod3").contains(">A folding stove for gas and wood.<"));
  }

  @Test
  void unversionedConfigIsFedByMainBranchCheckInsOnly() throws Exception {
    IndexingOutputConfig released = (IndexingOutputConfig) mNucleus.resolveName(RELEASED_PATH);
    released.setDocumentSubmitter(mSubmitter);
    VersionRepository repository = (VersionRepository) mNucleus.resolveName("/example/ReleasedProductCatalog");
    VersionManager vm = repository.getVersionManager();
    // The draft workspace is created on the spot, so the prod1 change stays off the main branch.
    checkIn(repository, new Workspace(vm, "draft", vm.getMainBranch()), "prod1", "Not released yet.");
    checkIn(repository, null, "prod2", "Filled with duck down.");
    waitFor(() -> changes(RELEASED_PATH).size() == 1); // queued in order: the draft change was dropped
    // The unversioned configuration's queued changes carry the NO_DEV_LINE marker instead of a
    // line id.
    assertEquals(Arrays.asList("prod2@" + ConfigRepositoryItemChanged.NO_DEV_LINE), changes(RELEASED_PATH));

    assertTrue(released.processQueuedIncrementalUpdates().isSuccessful());
    // actions() filters the recorded actions down to submit actions.
    List<SubmitDocumentAction> actions = actions(mSubmitter, SubmitDocumentAction.class);
    assertEquals(1, actions.size());
    assertEquals("prod2", actions.get(0).getContext().getDocumentRepositoryId());
    assertTrue(actions.get(0).getContent().contains(">Filled with duck down.<"));
  }

  //-------------------------------------
  // The workspace rule

  @Test
  void workspaceWithoutItemsOfTheIndexedTypeIsSkipped() throws Exception {
    // a SKU is indexed only as a product's sub-item: a workspace holding only a SKU is not loaded
    Workspace skuOnly = new Workspace(mVersionManager, "skuOnly", mVersionManager.getMainBranch());
    // The SKU update is made inside the skuOnly workspace, and the line is popped in finally even
    // if the update fails.
    WorkingContext.pushDevelopmentLine(skuOnly);
    try {
      MutableRepositoryItem sku = mRepository.getItemForUpdate("sku21", "sku");
      sku.setPropertyValue("color", "RED");
      mRepository.updateItem(sku);
    } finally {
      WorkingContext.popDevelopmentLine();
    }
    // A second workspace with no changes at all.
    new Workspace(mVersionManager, "empty", mVersionManager.getMainBranch());

    assertTrue(mVersioned.bulkLoad().isSuccessful());
    // The result matches a plain bulk load, so neither new workspace added a document.
    assertEquals(Arrays.asList("main:prod1", "main:prod2", "main:prod3", "ws1:prod1"), documentKeys());
  }

  //-------------------------------------

  /** Checks a new description of the product in on the line (null: the main branch). */
  static void checkIn(VersionRepository pRepository, DevelopmentLine pLine, String pId, String pDescription)
      throws Exception {
    // A line is pushed only when given, and the finally pops only in that case, keeping the
    // WorkingContext stack balanced.
    if (pLine != null)
      WorkingContext.pushDevelopmentLine(pLine);
    try {
      MutableRepositoryItem item = pRepository.getItemForUpdate(pId, "product");
      item.setPropertyValue("description", pDescription);
      pRepository.updateItem(item);
    } finally {
      if (pLine != null)
        WorkingContext.popDevelopmentLine();
    }
  }

  /** The asset version of the product on the line. */
  int version(String pLine, String pId) throws Exception {
    // The line is pushed before the item is read, so the lookup sees that line's state.
    DevelopmentLine line = mVersionManager.getLineByID(pLine);
    WorkingContext.pushDevelopmentLine(line);
    try {
      // The item's version manager URI finds the asset, whose version on this line is returned as
      // an int.
      return line.getAsset(AssetUtils.createVersionManagerURI(mVersionManager, mRepository.getItem(pId, "product")))
          .getVersion(line).getVersion().getVersionAsInt();
    } finally {
      WorkingContext.popDevelopmentLine();
    }
  }

  /** The queued changes of the configuration as "id@developmentLineId". */
  List<String> changes(String pConfigPath) throws IndexingException {
    // The queue is the host's shared component; queued() selects the entries of this configuration
    // with the legacy content id.
    IncrementalItemQueue queue = (IncrementalItemQueue) mNucleus.resolveName("/atg/search/repository/IncrementalItemQueue");
    List<String> result = new ArrayList<>();
    for (ConfigRepositoryItemChanged change : queued(queue, pConfigPath, IndexInfo.LEGACY_CONTENT_ID))
      result.add(change.getRepositoryId() + "@" + change.getDevelopmentLineId());
    return result;
  }

  /** The submitted documents by "developmentLine:repositoryId", sorted. */
  TreeMap<String, String> documents() {
    TreeMap<String, String> result = new TreeMap<>();
    for (SubmitDocumentAction action : actions(mSubmitter, SubmitDocumentAction.class)) {
      String key = meta(action.getContent(), "developmentLine") + ":" + action.getContext().getDocumentRepositoryId();
      // put returns the earlier content for the key, so any non-null result means the same line
      // and id were submitted twice.
      assertEquals(null, result.put(key, action.getContent()), "submitted twice: " + key);
    }
    return result;
  }

  List<String> documentKeys() {
    // TreeMap keys come sorted, line first then id, for example main:prod3 before ws1:prod2.
    return new ArrayList<>(documents().keySet());
  }

  String document(String pLine, String pId) {
    return documents().get(pLine + ":" + pId);
  }

  /** The content of the document's meta property, or null. */
  static String meta(String pContent, String pName) {
    // Any property type may sit between atg: and the name, and the name is quoted literally; for
    // name="atg:string:developmentLine" content="main" the result is main, and only the first
    // match counts.
    Matcher m = Pattern.compile("name=\"atg:[^\"]*:" + Pattern.quote(pName) + "\" content=\"([^\"]*)\"").matcher(pContent);
    return m.find() ? m.group(1) : null;
  }
}
