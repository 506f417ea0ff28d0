/*
 * Starts one host for the whole class, takes the example product catalog output configuration from
 * it, and builds a second configuration from a test definition file that shares the example's
 * repository, bulk loader and site index info service. Tests either ask a configuration for an
 * item's documents, render its admin page through a proxied request into a byte-collecting stream,
 * or run the bulk loader's test-document generation into a recording submitter that keeps each
 * document's URL, hash and content. Both configurations are static and shared by every test, so
 * tests only read from them. Teardown stops the test configuration before the host's components.
 */
package atg.repository.search.indexing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.filter.DoubleFilter;
import atg.xml.XMLFile;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test-document generation from the output configuration's admin page, through the start's
 * wiring, and the rules the documents rest on: filters, formatting, translations, prefixes and
 * suffixes by locale, secured properties, locale variants, the document URL and hash.
 */
public class TestDocumentJobTest {

  /**
   * RMI port handed to the host's settings.
   */
  static final int RMI_PORT = 12001;
  /**
   * Nucleus path of the example configuration; its absolute name also serves as the admin
   * request's path info.
   */
  static final String CONFIG_PATH = "/example/search/ProductCatalogOutputConfig";

  /**
   * Static, so JUnit makes one directory for the whole class; the host writes its documents to a
   * subdirectory of it.
   */
  @TempDir
  static Path sTempDir;
  static Nucleus sNucleus;
  /** The started example configuration. */
  static IndexingOutputConfig sConfig;
  /** A configuration of the test definition file, with the example's loader and repository. */
  static IndexingOutputConfig sTestConfig;

  @BeforeAll
  static void startHost() throws Exception {
    // The settings go in as name, value pairs.
    sNucleus = JobSupport.startHost("rmiPort", String.valueOf(RMI_PORT), "documentDir", sTempDir.resolve("documents").toString());
    sConfig = (IndexingOutputConfig) sNucleus.resolveName(CONFIG_PATH);

    // Added before the test configuration starts, so the component already exists when that
    // configuration is started at the end of this method.
    sNucleus.addComponent("/test/search/DoubleFilter", new DoubleFilter());
    // addComponent hands back the registered component, typed as the configuration.
    sTestConfig = sNucleus.addComponent("/test/search/TestDocumentOutputConfig", new IndexingOutputConfig());
    // The definition file is read as a classpath resource.
    sTestConfig.setDefinitionFile(new XMLFile("atg/repository/search/indexing/test-document-definition.xml"));
    // Sharing the example's repository and loader lets the same items, such as prod1 and book2,
    // resolve under both configurations.
    sTestConfig.setRepository(sConfig.getRepository());
    sTestConfig.setBulkLoader(sConfig.getBulkLoader());
    sTestConfig.setSiteIndexInfoService(sConfig.getSiteIndexInfoService());
    // Started by hand because it was added after the host started; it is stopped by hand in
    // stopHost for the same reason.
    sTestConfig.doStartService();
  }

  @AfterAll
  static void stopHost() throws Exception {
    // Stopped before stopComponents, undoing the manual start in startHost.
    sTestConfig.doStopService();
    sNucleus.stopComponents();
  }

  //-------------------------------------
  // The job

  @Test
  void adminPageGeneratesTheDocumentsOfAProduct() throws Exception {
    // With an item id, the page embeds the generated documents as escaped text.
    String page = adminPage(sConfig, "prod1");
    // Two escaped html tags mean two documents, one per locale variant (en and fr, as checked in
    // localeVariantsTranslatePrefixAndSuffix).
    assertEquals(2, count(page, "&lt;html&gt;"), page);
    assertTrue(page.contains("&lt;title&gt;Oxford shirt&lt;/title&gt;"), page);
    // The item id form field is still rendered alongside the documents.
    assertTrue(page.contains("name=\"itemId\""), page);
    // The example configuration yields no validation messages, unlike the test configuration.
    assertFalse(page.contains("Validation Messages"), page);

    // A blank id produces no pre block, that is, no document is printed.
    assertFalse(adminPage(sConfig, " ").contains("<pre>"));
    // An id with no matching item reports it by name and prints no document.
    String unknown = adminPage(sConfig, "nosuch");
    assertTrue(unknown.contains("No item found for ID: nosuch"), unknown);
    assertFalse(unknown.contains("&lt;html&gt;"), unknown);
  }

  @Test
  void propertyTheItemTypeLacksIsAValidationWarning() throws Exception {
    // A null id makes getParameter answer null, so the page shows the configuration without
    // documents.
    String page = adminPage(sTestConfig, null);
    assertTrue(page.contains("<h1>Validation Messages</h1>"), page);
    // Each message is an array of severity then text; the last one mentioning material wins, and
    // if none does, reading warning[0] throws a NullPointerException.
    String[] warning = null;
    for (String[] message : sTestConfig.getValidationMessages()) {
      if (message[1].contains("material"))
        warning = message;
    }
    assertEquals("warning", warning[0]);
    // The message text appears unchanged inside its own table cell.
    assertTrue(page.contains("<td>" + warning[1] + "</td>"), page);
  }

  //-------------------------------------
  // The rules of the documents

  @Test
  void localeVariantsTranslatePrefixAndSuffix() {
    // One document per locale variant, en first and fr second.
    List<String> docs = sConfig.generateTestDocument("prod1");
    assertEquals(2, docs.size());
    String en = docs.get(0);
    String fr = docs.get(1);

    assertTrue(en.contains("<body language=\"en\">"), en);
    assertTrue(fr.contains("<body language=\"fr\">"), fr);
    // The id attribute numbers the role divs; localizedDescription is div 2 in both locales.
    assertTrue(en.contains("role:localizedDescription\" id=\"2\">A classic shirt in soft Oxford cotton.<"), en);
    assertTrue(fr.contains("role:localizedDescription\" id=\"2\">Une chemise classique en coton Oxford doux.<"), fr);

    // the default translation, and one per locale where the locale has its own
    assertEquals(2, count(en, "<meta name=\"atg:enum:childSKUs.color\" content=\"Red\"/>"), en);
    // Counts are for whole meta lines, so a Red inside another value would not be counted.
    assertEquals(1, count(en, "<meta name=\"atg:enum:childSKUs.color\" content=\"BLUE\"/>"), en);
    assertEquals(2, count(fr, "<meta name=\"atg:enum:childSKUs.color\" content=\"Rouge\"/>"), fr);
    assertEquals(1, count(fr, "<meta name=\"atg:enum:childSKUs.color\" content=\"Bleu\"/>"), fr);
    // a prefix of the locale replaces the default one; a suffix of the locale adds to it
    assertTrue(en.contains("content=\"Size L\""), en);
    assertTrue(fr.contains("content=\"Taille L\""), fr);
    // The price 39.9 keeps the default $ prefix in both locales; fr adds its own suffix after it,
    // giving $39.9 EUR.
    assertTrue(en.contains("<meta name=\"atg:float:price\" content=\"$39.9\"/>"), en);
    assertTrue(fr.contains("<meta name=\"atg:float:price\" content=\"$39.9 EUR\"/>"), fr);
  }

  @Test
  void filtersAndFormatters() throws Exception {
    // The first document is the en variant.
    String doc = sConfig.generateTestDocument("prod1").get(0);
    // unique
    assertEquals(1, count(doc, "name=\"atg:string:keywords\" content=\"shirt\""), doc);
    assertEquals(1, count(doc, "name=\"atg:string:keywords\" content=\"cotton\""), doc);
    // html
    assertTrue(doc.contains("role:longDescription\" id=\"1\">A classic shirt in soft Oxford cotton."
                            + " Button-down collar Machine washable<"), doc);
    // a date meta is written as seconds
    Date created = (Date) item("product", "prod1").getPropertyValue("creationDate");
    // getTime is in milliseconds and integer division drops the rest, for example 1700000000999 ms
    // becomes 1700000000.
    assertTrue(doc.contains("<meta name=\"atg:date:creationDate\" content=\"" + created.getTime() / 1000 + "\"/>"),
               doc);

    // The test definition file formats the same product differently, so its document is checked
    // separately.
    String test = sTestConfig.generateTestDocument("prod1").get(0);
    // concat and uniqueword
    assertTrue(test.contains("<meta name=\"atg:string:keywords\" content=\"shirt cotton shirt\"/>"), test);
    // In the body text the repeated shirt is removed, leaving shirt cotton.
    assertTrue(test.contains("role:keywordText\" id=\"0\">shirt cotton<"), test);
    // an integer meta drops the fraction (rating 4.5)
    assertTrue(test.contains("<meta name=\"atg:integer:rating\" content=\"4\"/>"), test);
    // each doubled value takes the prefix once
    assertEquals(2, count(test, "<meta name=\"atg:integer:version\" content=\"v3\"/>"), test);
  }

  @Test
  void composedPropertyTakesItsSourcesByOrder() {
    // order 2 before order 10, and a source without an order last
    String test = sTestConfig.generateTestDocument("prod1").get(0);
    // (?s) lets . span line breaks; the \s* between the three metas requires them to be adjacent
    // and in this order, with nothing else in between.
    assertTrue(test.matches("(?s).*<meta name=\"atg:string:label\" content=\"A classic shirt in soft Oxford cotton.\"/>\\s*"
                            + "<meta name=\"atg:string:label\" content=\"Oxford shirt\"/>\\s*"
                            + "<meta name=\"atg:string:label\" content=\"prod1\"/>.*"), test);
  }

  @Test
  void securedPropertiesCarryTheirGroups() {
    String doc = sConfig.generateTestDocument("prod1").get(0);
    // In the example configuration the secured meta is wrapped in a meta whose class names the
    // single group.
    assertTrue(doc.matches("(?s).*<meta class=\"atg:view_access:merchandisers\">\\s*"
                           + "<meta name=\"atg:string:internalNotes\" content=\"Reorder in spring.\"/>\\s*</meta>.*"), doc);

    String test = sTestConfig.generateTestDocument("prod1").get(0);
    // In the test configuration the property is a role div whose inner div lists both groups,
    // comma-separated.
    assertTrue(test.matches("(?s).*<div class=\"atg:role:internalNotes\" id=\"1\">\\s*"
                            + "<div class=\"atg:view_access:merchandisers,buyers\">Reorder in spring.</div>.*"), test);
    // The prod3 document carries no view_access wrapper anywhere.
    assertFalse(sTestConfig.generateTestDocument("prod3").get(0).contains("view_access"));
  }

  @Test
  void documentUrlAndHash() throws Exception {
    // Runs the bulk loader's generation with this configuration's test index info, so the context
    // values can be read at submission time.
    RecordingSubmitter submitter = submit(sConfig, item("product", "prod1"));
    // The URL has the form atgrep:/repository/item type/id, with one locale query per variant.
    assertEquals(List.of("atgrep:/ProductCatalog/product/prod1?locale=en_US",
                         "atgrep:/ProductCatalog/product/prod1?locale=fr_FR"), submitter.mUrls);
    // Both locale documents carry the same hash.
    assertEquals(List.of("Northfield", "Northfield"), submitter.mHashes);
    // The URL is also written into the document as the $url meta.
    assertTrue(submitter.mContents.get(0).contains(
      "<meta name=\"atg:string:$url\" content=\"atgrep:/ProductCatalog/product/prod1?locale=en_US\"/>"));

    // the URL names the item's own type; the hash joins the output values of all hash properties
    submitter = submit(sTestConfig, item("book", "book2"));
    // The book configuration gives one document whose URL has no locale query.
    assertEquals(List.of("atgrep:/ProductCatalog/book/book2"), submitter.mUrls);
    // Hash values are joined with commas and repeats are kept, hence v1 twice.
    assertEquals(List.of("v1,v1,Seaward Press"), submitter.mHashes);
  }

  //-------------------------------------
  // Helpers

  static RepositoryItem item(String pType, String pId) {
    try {
      // The repository is looked up again on each call rather than cached.
      return ((Repository) sNucleus.resolveName("/example/ProductCatalog")).getItem(pId, pType);
    } catch (Exception e) {
      // Checked lookup failures are rethrown unchecked, so callers need not declare them.
      throw new IllegalStateException(e);
    }
  }

  static int count(String pText, String pPart) {
    int count = 0;
    // The next search starts one character after the last match, so overlapping matches count:
    // "aa" in "aaa" gives 2.
    for (int i = pText.indexOf(pPart); i != -1; i = pText.indexOf(pPart, i + 1))
      count++;
    return count;
  }

  /** Generates the test documents of the item into a recording submitter. */
  static RecordingSubmitter submit(IndexingOutputConfig pConfig, RepositoryItem pItem) throws Exception {
    // A new submitter per call, so results never mix between calls.
    RecordingSubmitter submitter = new RecordingSubmitter();
    ((BulkLoaderImpl) pConfig.getBulkLoader()).generateTestDocument(pConfig, submitter, pItem,
                                                                    pConfig.createTestIndexInfo());
    return submitter;
  }

  /** The admin page of the configuration after a request with the item id (null: none). */
  static String adminPage(IndexingOutputConfig pConfig, String pItemId) throws Exception {
    // The proxy answers only the four methods below; every other request method returns null.
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
      TestDocumentJobTest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
      (proxy, method, args) -> {
        switch (method.getName()) {
          // Only the itemId parameter is answered, with the given id, which may be null.
          case "getParameter": return "itemId".equals(args[0]) ? pItemId : null;
          // The path info is the configuration's absolute name, which the admin servlet receives
          // as the component's path.
          case "getPathInfo": return pConfig.getAbsoluteName();
          case "getContextPath": return "";
          case "getServletPath": return "/nucleus";
          default: return null;
        }
      });
    // Collects everything printAdmin writes, one byte at a time through write(int).
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ServletOutputStream out = new ServletOutputStream() {
      public void write(int pByte) { bytes.write(pByte); }
      public boolean isReady() { return true; }
      public void setWriteListener(WriteListener pListener) { }
    };
    // The response argument is null; the page goes only to the given stream.
    new IndexingOutputConfigAdminServlet(pConfig, sNucleus).printAdmin(request, null, out);
    // ISO-8859-1 maps each byte to exactly one character, so no byte is lost in decoding.
    return bytes.toString(StandardCharsets.ISO_8859_1);
  }

  /** Keeps the URL, hash and content of each document at the time it is submitted. */
  static class RecordingSubmitter implements DocumentSubmitter, DocumentSubmitterSession {
    /**
     * The three lists stay parallel: index i of each describes the same submitted document.
     */
    final List<String> mUrls = new ArrayList<String>();
    final List<String> mHashes = new ArrayList<String>();
    final List<String> mContents = new ArrayList<String>();

    public DocumentSubmitterSession beginSession(String pCollectionID) { return this; }
    public void endSession(DocumentSubmitterSession pSession) { }
    public void cancelSession(DocumentSubmitterSession pSession) { }

    /**
     * Reads the URL and hash from the context during the call, while they still describe this
     * document.
     */
    public void submitDocument(Context pContext, String pContent) {
      mUrls.add(pContext.getCurrentURL());
      mHashes.add(pContext.getIndexingHashValue());
      mContents.add(pContent);
    }
    /**
     * Deletes and refinement calls are accepted and ignored.
     */
    public void deleteDocument(String pRepositoryPath, String pItemId) { }
    public void deleteDocumentByProperty(String pPropertyName, String pPropertyValue) { }
    public void deleteDocumentByProperties(Map pPropertyNameValueMap) { }
    public void submitRefinementConfig(String pRefinementConfig) { }
    public void deleteRefinementConfig(String pRefinementDefName) { }
  }
}
