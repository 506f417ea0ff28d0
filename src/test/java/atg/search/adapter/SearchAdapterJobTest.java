/*
 * Starts one host for the class on its own RMI port and drives the search adapter layer through
 * it. Loader commands are fed straight to a RecordingAcquireSession, which keeps the engine
 * requests, commands and errors it receives. The remote tests register such a session with the
 * remote acquire session service and reach it through an AcquireSessionProxy over RMI, or ask the
 * customization data adapter proxy for auxiliary data batches and load each one into a session.
 * The last test calls the remote synchronization invoker and compares the calls recorded by the
 * local invoker component. Components added at /test paths stay in the shared host until teardown.
 */
package atg.search.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.nucleus.Nucleus;
import atg.search.adapter.content.ContentItem;
import atg.search.adapter.content.ContentSourceReference;
import atg.search.adapter.customization.CustomizationDataAdapterProxy;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSessionProxy;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.RemoteAcquireSession;
import atg.search.adapter.loader.RemoteAcquireSessionService;
import atg.search.adapter.loader.command.AddContentItem;
import atg.search.adapter.loader.command.BaseLoaderCommand;
import atg.search.adapter.loader.command.ClearQueryRules;
import atg.search.adapter.loader.command.DeleteContentItemById;
import atg.search.adapter.loader.command.DeleteContentItemsByProperty;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.adapter.loader.command.LoadAuxiliaryData;
import atg.search.adapter.loader.command.UpdateContentItem;
import atg.search.core.RemoteSynchronizationInvoker;
import atg.search.core.RemoteSynchronizationInvokerService;
import atg.search.core.SynchronizationInvoker;
import atg.search.routing.RecordingAcquireSession;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;
import atg.search.routing.command.indexing.DeleteDocument;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.command.indexing.IndexDocument;
import atg.search.routing.command.indexing.QueryRuleLoad;
import atg.search.routing.command.indexing.UpdateDocument;
import atg.search.routing.utils.Language;
import atg.searchadmin.core.RecordingSynchronizationInvoker;
import host.Start;

import java.io.File;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The search adapter jobs through the start's wiring: loader commands into an engine acquire
 * session, the remote acquire session, customization data over RMI, and the remote
 * synchronization invoker.
 */
public class SearchAdapterJobTest {

  /**
   * The same port also tells the remote proxies and the remote invoker where to find this host.
   */
  static final int RMI_PORT = 12006;
  /**
   * The example proxy whose remote adapter serves the product catalog's auxiliary data.
   */
  static final String PROXY_PATH = "/atg/search/adapter/ProductCatalogAdapterProxy";

  @TempDir
  static Path sTempDir;
  static Nucleus sNucleus;

  @BeforeAll
  static void startHost() {
    // The host settings are given as properties: the RMI port and a documents directory under the
    // class's temporary directory.
    Properties settings = new Properties();
    settings.setProperty("rmiPort", String.valueOf(RMI_PORT));
    settings.setProperty("documentDir", sTempDir.resolve("documents").toString());
    sNucleus = Start.startHost(settings);
  }

  @AfterAll
  static void stopHost() {
    // Stops the host, including the components added under /test during the tests.
    sNucleus.stopComponents();
  }

  /** A content item as a content adapter would supply it; commands carry it over RMI. */
  static class Item implements ContentItem, Serializable {
    /**
     * mContent is null for an item backed by a file, and mFile is null for an item given as text.
     */
    String mId, mContent, mRelativePath, mBaseWebsiteUrl;
    File mFile;
    String mDocTitle, mDocUrl, mWebsiteUrl;
    DocType mDocType;

    Item(String pId, String pContent, File pFile, String pRelativePath, String pBaseWebsiteUrl) {
      mId = pId; mContent = pContent; mFile = pFile; mRelativePath = pRelativePath; mBaseWebsiteUrl = pBaseWebsiteUrl;
    }
    public String getId() { return mId; }
    public long getSize() { return mContent.length(); }
    public String getContentAsString() { return mContent; }
    public Reader getContentAsReader() { return new StringReader(mContent); }
    public File getFile() { return mFile; }
    public String getDocTitle() { return mDocTitle; }
    public void setDocTitle(String pDocTitle) { mDocTitle = pDocTitle; }
    public DocType getDocType() { return mDocType; }
    public void setDocType(DocType pDocType) { mDocType = pDocType; }
    public void setDocUrl(String pDocUrl) { mDocUrl = pDocUrl; }
    public String getDocUrl() { return mDocUrl; }
    public void setWebsiteUrl(String pWebsiteUrl) { mWebsiteUrl = pWebsiteUrl; }
    public String getWebsiteUrl() { return mWebsiteUrl; }
    /**
     * Derived from the id, so item t1 gives hash-t1.
     */
    public String getIndexingHashString() { return "hash-" + mId; }
    public String getRelativePath() { return mRelativePath; }
    public String getBaseWebsiteUrl() { return mBaseWebsiteUrl; }
    public Language getLanguage() { return null; }
  }

  /**
   * Every command built by fromSource uses this source, whose docset prefix /docs leads the docset
   * paths of the requests.
   */
  static final ContentSourceReference SOURCE = new ContentSourceReference() {
    public String getId() { return "docs"; }
    public String getDocsetPrefix(Boolean pObjAsPrimitiveFlag) { return "/docs"; }
  };

  /**
   * Sets the source and returns the same command, so it can be built inline.
   */
  static <T extends BaseLoaderCommand> T fromSource(T pCommand) {
    pCommand.setContentSource(SOURCE);
    return pCommand;
  }

  @Test
  public void loaderCommandsBuildTheirEngineRequests() throws Exception {
    // The upper-case extension still ends up typed as html.
    File file = sTempDir.resolve("a.HTML").toFile();
    Files.write(file.toPath(), "<html>a</html>".getBytes("UTF-8"));
    // A file-backed item: relative path guides/a.HTML under base website URL /site.
    Item fileItem = new Item("a", null, file, "guides/a.HTML", "/site");
    Item textItem = new Item("t1", "plain text", null, null, null);

    // The condition is added to the command's own engine request before it is processed.
    DeleteContentItemsByProperty byProperty = fromSource(new DeleteContentItemsByProperty());
    byProperty.getSpecificSearchEngineRequest().getConditionalDeletes().add("brand=Acme");
    // This control command gets no content source and sends no engine request.
    FinishCustomizationType finish = new FinishCustomizationType();
    finish.setCustomizationType(CustomizationType.AUXILIARY_DATA);

    RecordingAcquireSession session = new RecordingAcquireSession();
    List<BaseLoaderCommand> commands = Arrays.asList(fromSource(new AddContentItem(fileItem)),
      fromSource(new UpdateContentItem(textItem)), fromSource(new DeleteContentItemById(textItem)),
      byProperty, fromSource(new ClearQueryRules()), finish);
    // Each command must finish as EDone; the command name identifies which one failed.
    for (BaseLoaderCommand command : commands) {
      LoaderCommandResponse response = session.processCommand(command);
      assertEquals(LoaderCommandResponseCode.EDone, response.getResponseCode(), command.getCommandName());
    }
    // Six commands yield five requests, since the finish command sends none.
    assertEquals(5, session.getRequests().size(), "the control command sends no request");

    IndexDocument add = (IndexDocument) session.getRequests().get(0);
    assertEquals(new DocType("html"), add.getDocType(), "typed by the start's SearchFileTyper");
    // Base URL, a slash and the relative path: /site + / + guides/a.HTML.
    assertEquals("/site/guides/a.HTML", add.getWebsiteUrl());
    // The item description is the website URL with a leading ^.
    assertEquals("^/site/guides/a.HTML", add.getItemDescription());
    // Docset prefix plus the directory of the relative path: /docs + /guides.
    assertEquals("/docs/guides", add.getDocsetPath());
    assertEquals(file.getAbsolutePath(), add.getDocUrl());
    // The checksum is the file's lastModified cast to int, which keeps its low 32 bits.
    assertEquals((int) file.lastModified(), add.getChecksum().intValue());
    assertNull(add.getDocContents(), "a file's content is not read in unless streaming");

    UpdateDocument update = (UpdateDocument) session.getRequests().get(1);
    // For text content the checksum is the CRC32 of its UTF-8 bytes, cast to int.
    CRC32 crc = new CRC32();
    crc.update("plain text".getBytes("UTF-8"));
    assertEquals("plain text", update.getDocContents());
    assertEquals((int) crc.getValue(), update.getChecksum().intValue());
    // The string for the hash comes from getIndexingHashString.
    assertEquals("hash-t1", update.getStringForHash());

    DeleteDocument delete = (DeleteDocument) session.getRequests().get(2);
    // With no file, the delete targets the item's id, here t1.
    assertEquals("t1", delete.getWebsiteUrl(), "an item without a file is deleted by its id");
    // Delete by property goes out as an UpdateDocument with the delete flag set and the conditions
    // copied over.
    UpdateDocument deleteByProperty = (UpdateDocument) session.getRequests().get(3);
    assertEquals(Boolean.TRUE, deleteByProperty.getDelete());
    assertEquals(Collections.singletonList("brand=Acme"), deleteByProperty.getConditionalDeletes());
    // ClearQueryRules becomes a QueryRuleLoad with clear set.
    assertEquals(Boolean.TRUE, ((QueryRuleLoad) session.getRequests().get(4)).getClear());
  }

  @Test
  public void deleteByPropertyWithoutConditionsFails() {
    RecordingAcquireSession session = new RecordingAcquireSession();
    // Without any condition the command fails before a request is built, and the session records
    // the error.
    LoaderCommandResponse response = session.processCommand(fromSource(new DeleteContentItemsByProperty()));
    assertEquals(LoaderCommandResponseCode.EFailed, response.getResponseCode());
    assertTrue(session.getRequests().isEmpty());
    assertTrue(session.getErrors().get(0) instanceof AdapterException);
  }

  @Test
  public void acquireSessionIsDrivenOverRmi() throws Exception {
    // The service registered at the proxy class's default local path.
    RemoteAcquireSessionService service =
      (RemoteAcquireSessionService) sNucleus.resolveName(CustomizationDataAdapterProxy.DEFAULT_LOCAL_REMOTE_ACQUIRE_SESSION_SERVICE_PATH);
    RecordingAcquireSession session = new RecordingAcquireSession();
    session.setProjectId("project1");
    // The returned id ties the proxy and the later deregistration to this session.
    String id = service.registerAcquireSession(session);
    try {
      // The service publishes the RMI name under which the remote session can be looked up.
      RemoteAcquireSession remote = (RemoteAcquireSession) Naming.lookup(service.getRmiLocation());
      AcquireSessionProxy proxy = new AcquireSessionProxy(remote, id, service);

      // The project id is read back through the remote call.
      assertEquals("project1", proxy.getProjectId());
      proxy.setAttribute("batch", "0");
      // An attribute set through the proxy arrives on the local session object.
      assertEquals("0", session.getAttribute("batch"));
      LoadAuxiliaryData command = new LoadAuxiliaryData();
      command.getSpecificSearchEngineRequest().setData("<searchUpdate/>");
      LoaderCommandResponse response = proxy.processCommand(command);
      assertEquals(LoaderCommandResponseCode.EDone, response.getResponseCode());
      // Request number 1 because this is the first request the session has seen.
      assertEquals(1, response.getSearchEngineCommandResponse().getRequestNumber());
      assertEquals("<searchUpdate/>", ((AuxiliaryDataLoad) session.getRequests().get(0)).getData());
      // The status set through notify reads back through the proxy.
      proxy.notify(AcquireSessionStatus.EDone);
      assertEquals(AcquireSessionStatus.EDone, proxy.getStatus());
    }
    finally {
      // Deregistered in finally, so the session is removed even when an assertion fails.
      service.deregisterAcquireSession(id);
    }
    // After deregistration the service no longer knows the id.
    assertNull(service.getAcquireSessionById(id));
  }

  @Test
  public void customizationBatchesAreLoadedOverRmi() throws Exception {
    CustomizationDataAdapterProxy proxy = (CustomizationDataAdapterProxy) sNucleus.resolveName(PROXY_PATH);
    assertEquals("Product Catalog Search Update Adapter", proxy.getDisplayName());
    // The ids are batch start offsets: 10 products in batches of 4 start at 0, 4 and 8, the last
    // batch holding 2.
    List ids = proxy.enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType.AUXILIARY_DATA, "project1");
    assertEquals(Arrays.asList("0", "4", "8"), ids, "10 products in batches of 4");

    RecordingAcquireSession session = new RecordingAcquireSession();
    for (Object id : ids) {
      CustomizationItem item = proxy.getCustomizationItem(CustomizationType.AUXILIARY_DATA, (String) id);
      // Each batch is fetched by id and loaded into the same session.
      assertEquals(AcquireSessionStatus.EDone, item.acquireCustomizations(session));
    }
    // One auxiliary data request per batch.
    assertEquals(3, session.getRequests().size());
    // The second command is the batch with id 4; it names the remote adapter's Nucleus path.
    LoadAuxiliaryData command = (LoadAuxiliaryData) session.getCommands().get(1);
    assertEquals("4", command.getCustomizationId());
    assertEquals("/example/search/ProductCatalogSearchUpdateAdapter", command.getCustomizationAdapterId());
    String xml = ((AuxiliaryDataLoad) session.getRequests().get(1)).getData();
    assertTrue(xml.contains("<searchUpdate batch=\"4\">"), xml);
    // The batch XML holds prod3 but neither prod2 nor prod7.
    assertTrue(xml.contains("<item id=\"prod3\">\n    <property name=\"displayName\">"), xml);
    assertFalse(xml.contains("\"prod2\"") || xml.contains("\"prod7\""), "only the batch's items: " + xml);
  }

  @Test
  public void unknownBatchIdFailsTheAcquire() throws Exception {
    CustomizationDataAdapterProxy proxy = (CustomizationDataAdapterProxy) sNucleus.resolveName(PROXY_PATH);
    // An id that is no batch id still yields an item; the failure comes only when it is acquired.
    CustomizationItem item = proxy.getCustomizationItem(CustomizationType.AUXILIARY_DATA, "abc");
    RecordingAcquireSession session = new RecordingAcquireSession();
    AdapterException e = assertThrows(AdapterException.class, () -> item.acquireCustomizations(session));
    // The adapter's failure arrives as the cause, and no command reaches the session.
    assertEquals("Unknown id: abc", e.getCause().getMessage());
    assertTrue(session.getCommands().isEmpty());
  }

  @Test
  public void disabledOrMisconfiguredProxyCallsNothing() throws Exception {
    // No remote port is set, so after start the proxy is disabled: its display name reports that,
    // enumeration is empty and item lookups throw.
    CustomizationDataAdapterProxy noPort = sNucleus.addComponent("/test/NoPortProxy", new CustomizationDataAdapterProxy());
    noPort.setRemoteHost("localhost");
    noPort.setRemoteCustomizationDataAdapterNucleusPath("/example/search/ProductCatalogSearchUpdateAdapter");
    noPort.doStartService();
    assertFalse(noPort.isEnabled());
    assertEquals("Disabled /test/NoPortProxy", noPort.getDisplayName());
    assertTrue(noPort.enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType.AUXILIARY_DATA, null).isEmpty());
    assertThrows(CustomizationItemNotFoundException.class,
                 () -> noPort.getCustomizationItem(CustomizationType.AUXILIARY_DATA, "0"));

    // This proxy has a port but a path with no adapter behind it, so it starts enabled and fails
    // only when called.
    CustomizationDataAdapterProxy noAdapter = sNucleus.addComponent("/test/NoAdapterProxy", new CustomizationDataAdapterProxy());
    noAdapter.setRemoteHost("localhost");
    noAdapter.setRemotePort(RMI_PORT);
    noAdapter.setRemoteCustomizationDataAdapterNucleusPath("/example/search/NoSuchAdapter");
    // The check is turned off because localhost and RMI_PORT point back at this same host.
    noAdapter.isCircularHostReferenceTestEnabled(false);
    noAdapter.doStartService();
    assertTrue(noAdapter.isEnabled());
    // The display name call fails with a RuntimeException whose cause names the missing adapter
    // path.
    RuntimeException e = assertThrows(RuntimeException.class, noAdapter::getDisplayName);
    // String.valueOf turns a null message into the text null, so contains never throws.
    assertTrue(String.valueOf(e.getCause().getMessage()).contains("No customization data adapter at /example/search/NoSuchAdapter"));
    assertThrows(CustomizationItemNotFoundException.class,
                 () -> noAdapter.getCustomizationItem(CustomizationType.AUXILIARY_DATA, "0"));
  }

  @Test
  public void synchronizationIsInvokedOverRmi() throws Exception {
    // The local invoker component records each call as text, which is how the remote calls are
    // checked.
    RecordingSynchronizationInvoker local =
      (RecordingSynchronizationInvoker) sNucleus.resolveName("/atg/searchadmin/core/SynchronizationInvoker");
    // Looks the remote invoker up by host and port, so both calls go over RMI to this host.
    RemoteSynchronizationInvoker invoker = RemoteSynchronizationInvokerService.getRemoteInvoker("localhost", RMI_PORT);
    String syncId = invoker.executeBasicSynchronization("project1", "nightly", SynchronizationInvoker.SYNC_TYPE_FULL, new String[] { "production" });
    invoker.executeIndexingJobsFor("production", "incremental", Collections.singletonMap("product", "ProductCatalog"),
      new HashSet<String>(), Collections.singleton("/example/search/ProductCatalogOutputConfig"), new HashSet<String>());
    // sync-1 is the id the recording invoker gives its first synchronization.
    assertEquals("sync-1", syncId);
    // Each call is recorded with its arguments: the map shows as {product=ProductCatalog} and the
    // empty sets as [].
    assertEquals(Arrays.asList("executeBasicSynchronization(project1, nightly, full, [production])",
      "executeIndexingJobsFor(production, incremental, {product=ProductCatalog}, [], "
        + "[/example/search/ProductCatalogOutputConfig], [])"), local.getCalls());
  }
}
