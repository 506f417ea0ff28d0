// Stand-in for the host platform: the start. Builds the host, registers and starts the
// components, and serves their admin pages.
package host;

import atg.adapter.gsa.GSARepository;
import atg.adapter.version.VersionRepository;
import atg.dtm.TransactionManagerImpl;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.MemoryRepository;
import atg.repository.MemoryRepositoryLoader;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.Repository;
import atg.repository.RepositoryView;
import atg.repository.rql.RqlStatement;
import atg.repository.search.indexing.AssetVersionPropertyAccessor;
import atg.repository.search.indexing.BulkLoaderImpl;
import atg.repository.search.indexing.DevLinePropertyAccessor;
import atg.repository.search.indexing.ConfigAndRepositoryPersister;
import atg.repository.search.indexing.ConfigStatePersister;
import atg.repository.search.indexing.IncrementalItemQueue;
import atg.repository.search.indexing.IncrementalLoaderImpl;
import atg.repository.search.indexing.IndexingOutputConfig;
import atg.repository.search.indexing.IndexingPeriodicService;
import atg.repository.search.indexing.LoaderImpl;
import atg.repository.search.indexing.MultiConfigLoader;
import atg.repository.search.indexing.PropertyAccessorImpl;
import atg.repository.search.indexing.RepositoryDocumentSubmitterSessionService;
import atg.repository.search.indexing.RepositoryItemChangedProcessor;
import atg.repository.search.indexing.VariantProducer;
import atg.repository.search.indexing.VersionedIndexingOutputConfig;
import atg.repository.search.indexing.formatter.PropertyFormatterImpl;
import atg.repository.search.indexing.producer.LocaleVariantProducer;
import atg.repository.search.indexing.submitter.FileDocumentSubmitter;
import atg.repository.search.indexing.submitter.LiveDocumentSubmitter;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitter;
import atg.search.multisite.SiteIndexInfoService;
import atg.search.routing.RecordingSearchClient;
import atg.search.util.SearchFileTyper;
import atg.nucleus.ServiceMap;
import atg.repository.search.indexing.config.SearchUpdateAdapter;
import atg.repository.search.indexing.config.SearchUpdateCollector;
import atg.repository.search.indexing.config.SearchUpdateXMLGenerator;
import atg.search.adapter.customization.CustomizationAdapterRegistry;
import atg.search.adapter.customization.CustomizationDataAdapterProxy;
import atg.search.adapter.customization.RemoteCustomizationInvokerService;
import atg.search.adapter.loader.RemoteAcquireSessionService;
import atg.search.core.RemoteSynchronizationInvokerService;
import atg.searchadmin.core.RecordingSynchronizationInvoker;
import atg.searchadmin.util.ExtensionSearchFileTyper;
import atg.server.rmi.RmiServer;
import atg.service.dynamo.Configuration;
import atg.service.lockmanager.ClientLockManager;
import atg.service.scheduler.PeriodicSchedule;
import atg.service.scheduler.Scheduler;
import atg.versionmanager.Branch;
import atg.versionmanager.VersionManager;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.Workspace;
import atg.versionmanager.exceptions.VersionException;
import atg.xml.XMLFile;
import atg.xml.jaxb.JaxbInvoker;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.TransactionManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The start: startHost builds the Nucleus with its components and starts them; main also serves
 * each component's admin page at http://localhost:PORT/nucleus/&lt;component path&gt;.
 * Settings: port (admin pages, default 8080), rmiPort (RMI registry, default 1099).
 */
public class Start {

  /**
   * Creates the global Nucleus, registers the components of every area under their paths with
   * their properties set, starts them (doStartService, then the post-startup actions) and
   * returns the Nucleus.
   */
  public static Nucleus startHost(Properties pSettings) {
    Nucleus n = new Nucleus();
    registerHostServices(n, pSettings);
    registerRepositories(n, pSettings);
    registerIndexing(n, pSettings);
    registerBulkLoading(n, pSettings);
    registerIncrementalLoading(n, pSettings);
    registerVersionedIndexing(n, pSettings);
    registerRemoteIndexing(n, pSettings);
    registerSearchAdapters(n, pSettings);
    n.startComponents();
    return n;
  }

  /** The data file of that name in the setting "dataDir" (default stubs/data). */
  static File dataFile(Properties pSettings, String pName) {
    return new File(pSettings.getProperty("dataDir", "stubs/data"), pName);
  }

  /** Returns the integer setting, or the default if it is not set. */
  static int intSetting(Properties pSettings, String pName, int pDefault) {
    String value = pSettings.getProperty(pName);
    return value == null || value.trim().isEmpty() ? pDefault : Integer.parseInt(value.trim());
  }

  //-------------------------------------
  // Host services: transactions, scheduler, locks, configuration, RMI

  private static void registerHostServices(Nucleus n, Properties pSettings) {
    int rmiPort = intSetting(pSettings, "rmiPort", Registry.REGISTRY_PORT);

    TransactionManagerImpl tm = n.addComponent("/atg/dynamo/transaction/TransactionManager",
                                               new TransactionManagerImpl());

    Scheduler scheduler = n.addComponent("/atg/dynamo/service/Scheduler", new Scheduler());
    scheduler.setTransactionManager(tm);

    n.addComponent("/atg/dynamo/service/ClientLockManager", new ClientLockManager());

    Configuration configuration = n.addComponent("/atg/dynamo/Configuration", new Configuration());
    configuration.setRmiPort(rmiPort);

    RmiServer rmiServer = n.addComponent("/atg/dynamo/server/RmiServer", new RmiServer());
    rmiServer.setPort(rmiPort);
  }

  //-------------------------------------
  // Repositories

  /**
   * Loads the example catalog and the indexing state repository from the data files in the
   * setting "dataDir" (default stubs/data).
   */
  private static void registerRepositories(Nucleus n, Properties pSettings) {
    loadRepository(n, "/example/ProductCatalog", new MemoryRepository(), dataFile(pSettings, "catalog.xml"));
    GSARepository state = new GSARepository();
    state.setTransactionManager((TransactionManager) n.resolveName("/atg/dynamo/transaction/TransactionManager"));
    state.setLockManager((ClientLockManager) n.resolveName("/atg/dynamo/service/ClientLockManager"));
    loadRepository(n, "/atg/search/repository/IndexingStateRepository", state,
                   dataFile(pSettings, "indexing-state.xml"));
  }

  /**
   * Registers the repository under the path, fills it from the data file and logs each item
   * descriptor with its item count (sub-types included).
   */
  static <R extends MemoryRepository> R loadRepository(Nucleus n, String pPath, R pRepository, File pDataFile) {
    n.addComponent(pPath, pRepository);
    try {
      MemoryRepositoryLoader.load(pRepository, pDataFile);
      for (String name : pRepository.getItemDescriptorNames()) {
        RepositoryView view = pRepository.getView(name);
        int count = view.executeCountQuery(view.getQueryBuilder().createUnconstrainedQuery());
        pRepository.logInfo("item descriptor " + name + ": " + count + " items");
      }
    } catch (RepositoryException e) {
      throw new IllegalStateException("Cannot load repository " + pPath + " from " + pDataFile, e);
    }
    return pRepository;
  }

  //-------------------------------------
  // Indexing

  /**
   * The output configuration of the example catalog (definition file
   * product-catalog-definition.xml in "dataDir", one document per product and locale, written
   * into the setting "documentDir", default target/documents), with its loaders, the indexing
   * state persisters and the services it uses.
   */
  private static void registerIndexing(Nucleus n, Properties pSettings) {
    TransactionManager tm = (TransactionManager) n.resolveName("/atg/dynamo/transaction/TransactionManager");
    GSARepository state = (GSARepository) n.resolveName("/atg/search/repository/IndexingStateRepository");

    ConfigStatePersister persister = n.addComponent("/atg/search/repository/ConfigStatePersister",
                                                    new ConfigStatePersister());
    persister.setRepository(state);
    persister.setItemDescriptorName("configState");
    persister.setRefreshCurrentGenerationMsecs(100);
    persister.setTimeOutMsecs(5000);
    persister.setSessionIdAddress(InetAddress.getLoopbackAddress());
    persister.setSessionIdPort(intSetting(pSettings, "rmiPort", Registry.REGISTRY_PORT));

    ConfigAndRepositoryPersister carp = n.addComponent("/atg/search/repository/ConfigAndRepositoryPersister",
                                                       new ConfigAndRepositoryPersister());
    carp.setRepository(state);
    carp.setItemDescriptorName("configAndRepository");
    carp.setTransactionManager(tm);
    try {
      carp.setConfigAndRepositorySearchStatement(RqlStatement.parseRqlStatement(
          "configPath = ?0 AND contentId = ?1 AND repositoryPath = ?2"));
      carp.setConfigAndContentIdSearchStatement(RqlStatement.parseRqlStatement(
          "configPath = ?0 AND contentId = ?1"));
    } catch (RepositoryException e) {
      throw new IllegalStateException(e);
    }

    IncrementalItemQueue queue = n.addComponent("/atg/search/repository/IncrementalItemQueue",
                                                new IncrementalItemQueue());
    queue.setRepository(state);
    queue.setItemDescriptorName("incrementalItemQueue");
    queue.setTransactionManager(tm);
    queue.setConfigStatePersister(persister);
    queue.setConfigAndRepositoryPersister(carp);

    BulkLoaderImpl bulkLoader = n.addComponent("/atg/search/repository/BulkLoader", new BulkLoaderImpl());
    IncrementalLoaderImpl incrementalLoader = n.addComponent("/atg/search/repository/IncrementalLoader",
                                                             new IncrementalLoaderImpl());
    for (LoaderImpl loader : new LoaderImpl[] { bulkLoader, incrementalLoader }) {
      loader.setTransactionManager(tm);
      loader.setConfigStatePersister(persister);
      loader.setIncrementalItemQueue(queue);
    }
    bulkLoader.setJaxbUnmarshaller(new JaxbInvoker());

    n.addComponent("/atg/search/repository/DefaultPropertyAccessor", new PropertyAccessorImpl());

    SiteIndexInfoService sites = n.addComponent("/atg/search/multisite/SiteIndexInfoService",
                                                new SiteIndexInfoService());
    sites.setSiteIds(new String[] { "storeSiteUS", "storeSiteFR" });

    File documentDir = new File(pSettings.getProperty("documentDir", "target/documents"));
    documentDir.mkdirs();
    FileDocumentSubmitter submitter = n.addComponent("/atg/search/repository/FileDocumentSubmitter",
                                                     new FileDocumentSubmitter());
    submitter.setBaseDirectory(documentDir);

    n.addComponent("/example/search/PropertyFormatter", new PropertyFormatterImpl());
    LocaleVariantProducer locales = n.addComponent("/example/search/LocaleVariantProducer",
                                                   new LocaleVariantProducer());
    locales.setLocales(new Locale[] { Locale.US, Locale.FRANCE });

    IndexingOutputConfig ioc;
    try {
      ioc = n.addComponent("/example/search/ProductCatalogOutputConfig", new IndexingOutputConfig());
    } catch (RemoteException e) {
      throw new IllegalStateException(e);
    }
    ioc.setDefinitionFile(new XMLFile(dataFile(pSettings, "product-catalog-definition.xml").getPath()));
    ioc.setRepository((Repository) n.resolveName("/example/ProductCatalog"));
    ioc.setBulkLoader(bulkLoader);
    ioc.setIncrementalLoader(incrementalLoader);
    ioc.setSiteIndexInfoService(sites);
    ioc.setDocumentSubmitter(submitter);
    ioc.setVariantProducers(new VariantProducer[] { locales });
  }

  //-------------------------------------
  // Bulk loading: schedules, multi-config loads

  /**
   * The bulk loads of the example catalog: the scheduled bulk load of its output configuration
   * (every "bulkScheduleSeconds", default 600, skipped while the last full index is younger than
   * 10 minutes), claims that make a load of a configuration claimed elsewhere wait (retried for
   * "bulkLoadWithRetryMinutes", default 1), a second output configuration for the SKUs, and the
   * MultiConfigLoader that loads both in one session of a RAMDocumentSubmitter.
   */
  private static void registerBulkLoading(Nucleus n, Properties pSettings) {
    IndexingOutputConfig products = (IndexingOutputConfig) n.resolveName("/example/search/ProductCatalogOutputConfig");
    products.setBulkScheduler((Scheduler) n.resolveName("/atg/dynamo/service/Scheduler"));
    products.setBulkSchedule(new PeriodicSchedule(intSetting(pSettings, "bulkScheduleSeconds", 600) * 1000L));
    products.setBulkLoadWithRetryMinutes(intSetting(pSettings, "bulkLoadWithRetryMinutes", 1));
    products.setUseConfigurationClaims(true);

    IndexingOutputConfig skus = addOutputConfig(n, "/example/search/SkuCatalogOutputConfig", IndexingOutputConfig::new,
        new XMLFile(dataFile(pSettings, "sku-catalog-definition.xml").getPath()), products);
    skus.setRepository(products.getRepository());
    skus.setUseConfigurationClaims(true);

    MultiConfigLoader multi = n.addComponent("/atg/search/repository/MultiConfigLoader", new MultiConfigLoader());
    multi.setIndexingOutputConfigs(new IndexingOutputConfig[] { products, skus });
    multi.setDocumentSubmitter(n.addComponent("/atg/search/repository/RAMDocumentSubmitter", new RAMDocumentSubmitter()));
  }

  //-------------------------------------
  // Incremental loading: periodic service, shadow monitoring

  /**
   * Incremental loading of the example output configuration: the changes of the items its
   * definition uses are queued (invalidation events skipped), and the periodic service starts an
   * incremental load of the queued changes every "incrementalScanMsecs" (default 1000) once
   * "incrementalUpdateSeconds" (default 2; 0 turns periodic loads off) have passed since the last
   * load. More than "maxIncrementalChanges" (default 100) queued changes make a bulk load instead.
   * A shadow copy of the catalog, /example/ProductCatalogShadow, is monitored too: its changes are
   * queued for the catalog.
   */
  private static void registerIncrementalLoading(Nucleus n, Properties pSettings) {
    IncrementalLoaderImpl loader = (IncrementalLoaderImpl) n.resolveName("/atg/search/repository/IncrementalLoader");
    IncrementalItemQueue queue = (IncrementalItemQueue) n.resolveName("/atg/search/repository/IncrementalItemQueue");
    queue.setRecheckQueueSizeMillis(0);

    IndexingPeriodicService periodic = n.addComponent("/atg/search/repository/IndexingPeriodicService",
                                                      new IndexingPeriodicService());
    periodic.setIncrementalLoader(loader);
    periodic.setConfigStatePersister(loader.getConfigStatePersister());
    periodic.setScheduler((Scheduler) n.resolveName("/atg/dynamo/service/Scheduler"));
    periodic.setSchedule(new PeriodicSchedule(intSetting(pSettings, "incrementalScanMsecs", 1000)));
    loader.setIndexingPeriodicService(periodic);

    RepositoryItemChangedProcessor processor = n.addComponent(
        "/atg/search/repository/RepositoryItemChangedProcessor", new RepositoryItemChangedProcessor());
    final IndexingOutputConfig ioc = (IndexingOutputConfig) n.resolveName("/example/search/ProductCatalogOutputConfig");
    ioc.setConfigRepositoryItemChangedProcessor(processor);
    ioc.setEnableIncrementalLoading(true);
    ioc.setAutoCreateInitialQueues(true);
    ioc.setIncrementalUpdateSeconds(intSetting(pSettings, "incrementalUpdateSeconds", 2));
    ioc.setMaxIncrementalChanges(intSetting(pSettings, "maxIncrementalChanges", 100));

    final Map<Repository, Repository> shadows = new HashMap<Repository, Repository>();
    shadows.put((Repository) n.resolveName("/example/ProductCatalog"),
                loadRepository(n, "/example/ProductCatalogShadow", new MemoryRepository(),
                               dataFile(pSettings, "catalog.xml")));
    n.addPostStartupAction(() -> ioc.setMonitorShadowRepositories(true, shadows));
  }

  //-------------------------------------
  // Versioned repository indexing

  /**
   * Indexing of versioned repositories. /example/VersionedProductCatalog (data
   * versioned-catalog.xml, checked in on the main branch "main") has a workspace "ws1" in which
   * the description of prod1 is changed. /example/search/VersionedProductCatalogOutputConfig
   * (definition versioned-catalog-definition.xml) indexes it per development line: a bulk load
   * makes one pass per line, the branch whole and a workspace with its own products only, and
   * each document carries the line's id and type and the product's asset version on the line. A
   * check-in on a line is queued with the line and regenerated on it. The unversioned
   * /example/search/ReleasedProductCatalogOutputConfig (definition released-catalog-definition.xml)
   * indexes a second versioned repository with the same data, /example/ReleasedProductCatalog,
   * as its main branch has it: only the check-ins on the main branch are queued for it. Both
   * submit to the FileDocumentSubmitter and load incrementally like the example catalog.
   */
  private static void registerVersionedIndexing(Nucleus n, Properties pSettings) {
    File versionedData = dataFile(pSettings, "versioned-catalog.xml");
    IndexingOutputConfig products = (IndexingOutputConfig) n.resolveName("/example/search/ProductCatalogOutputConfig");
    n.addComponent("/atg/search/repository/DevLinePropertyAccessor", new DevLinePropertyAccessor());
    n.addComponent("/atg/search/repository/AssetVersionPropertyAccessor", new AssetVersionPropertyAccessor());
    IndexingOutputConfig[] configs = new IndexingOutputConfig[2];
    try {
      VersionRepository versioned = loadVersionedRepository(n, "/example/VersionedProductCatalog", versionedData);
      VersionManager vm = versioned.getVersionManager();
      WorkingContext.pushDevelopmentLine(new Workspace(vm, "ws1", vm.getMainBranch()));
      try {
        MutableRepositoryItem item = versioned.getItemForUpdate("prod1", "product");
        item.setPropertyValue("description", "A two-person tent of waxed canvas, now with a porch.");
        versioned.updateItem(item);
      } finally {
        WorkingContext.popDevelopmentLine();
      }
      configs[0] = addOutputConfig(n, "/example/search/VersionedProductCatalogOutputConfig",
          VersionedIndexingOutputConfig::new, new XMLFile(dataFile(pSettings, "versioned-catalog-definition.xml").getPath()),
          products);
      configs[0].setRepository(versioned);
      configs[1] = addOutputConfig(n, "/example/search/ReleasedProductCatalogOutputConfig", IndexingOutputConfig::new,
          new XMLFile(dataFile(pSettings, "released-catalog-definition.xml").getPath()), products);
      configs[1].setRepository(loadVersionedRepository(n, "/example/ReleasedProductCatalog", versionedData));
    } catch (RepositoryException | VersionException e) {
      throw new IllegalStateException("Cannot build the versioned example", e);
    }
    for (IndexingOutputConfig ioc : configs) {
      ioc.setIncrementalLoader(products.getIncrementalLoader());
      ioc.setConfigRepositoryItemChangedProcessor(products.getConfigRepositoryItemChangedProcessor());
      ioc.setEnableIncrementalLoading(true);
      ioc.setAutoCreateInitialQueues(true);
      ioc.setIncrementalUpdateSeconds(products.getIncrementalUpdateSeconds());
    }
  }

  /** A versioned repository with a main branch "main", filled from the data file. */
  static VersionRepository loadVersionedRepository(Nucleus n, String pPath, File pDataFile) throws VersionException {
    VersionRepository repository = new VersionRepository();
    repository.setVersionManager(new VersionManager());
    new Branch(repository.getVersionManager(), "main", null);
    return loadRepository(n, pPath, repository, pDataFile);
  }

  /** Registers an output configuration of the definition with the bulk loader, sites and submitter of pLike. */
  private static <C extends IndexingOutputConfig> C addOutputConfig(Nucleus n, String pPath, Callable<C> pNew,
                                                                    XMLFile pDefinitionFile, IndexingOutputConfig pLike) {
    try {
      C ioc = n.addComponent(pPath, pNew.call());
      ioc.setDefinitionFile(pDefinitionFile);
      ioc.setBulkLoader(pLike.getBulkLoader());
      ioc.setSiteIndexInfoService(pLike.getSiteIndexInfoService());
      ioc.setDocumentSubmitter(pLike.getDocumentSubmitter());
      return ioc;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  //-------------------------------------
  // Remote indexing (RMI) and live submission

  /**
   * The remote path of a search-admin program: the RepositoryDocumentSubmitterSessionService,
   * bound on the RmiServer, which a remote load's documents go back through to the submitter and
   * session the program registered on it (the output configurations export themselves after
   * startup). Live submission: the search engine stand-in, a LiveDocumentSubmitter over it
   * (environment "live", partition "products") and a second output configuration of the example
   * catalog (one document per product, no locale variants) that submits to it and monitors the
   * catalog for incremental loads.
   */
  private static void registerRemoteIndexing(Nucleus n, Properties pSettings) {
    RmiServer rmiServer = (RmiServer) n.resolveName("/atg/dynamo/server/RmiServer");
    IndexingOutputConfig products = (IndexingOutputConfig) n.resolveName("/example/search/ProductCatalogOutputConfig");
    try {
      rmiServer.addExportedService(n.addComponent("/atg/search/repository/RepositoryDocumentSubmitterSessionService",
                                                  new RepositoryDocumentSubmitterSessionService()));
    } catch (RemoteException e) {
      throw new IllegalStateException(e);
    }
    IndexingOutputConfig live = addOutputConfig(n, "/example/search/LiveProductCatalogOutputConfig",
                                                IndexingOutputConfig::new, products.getDefinitionFile(), products);

    RecordingSearchClient searchClient = n.addComponent("/atg/search/client/SearchClientService",
                                                        new RecordingSearchClient());
    LiveDocumentSubmitter submitter = n.addComponent("/atg/search/repository/LiveDocumentSubmitter",
                                                     new LiveDocumentSubmitter());
    submitter.setSearchClient(searchClient);
    submitter.setSearchEnvironmentName("live");
    submitter.setLogicalPartitionName("products");
    submitter.setSleepIntervalMSecs(100);
    submitter.setMaxWaitTimeMSecs(1000);

    live.setRepository(products.getRepository());
    live.setIncrementalLoader(products.getIncrementalLoader());
    live.setDocumentSubmitter(submitter);
    live.setEnableIncrementalLoading(true);
  }

  //-------------------------------------
  // Search adapters: acquire sessions, customization adapters, synchronization

  private static void registerSearchAdapters(Nucleus n, Properties pSettings) {
    RmiServer rmiServer = (RmiServer) n.resolveName("/atg/dynamo/server/RmiServer");
    try {
      rmiServer.addExportedService(n.addComponent(CustomizationDataAdapterProxy.DEFAULT_LOCAL_REMOTE_ACQUIRE_SESSION_SERVICE_PATH,
                                                  new RemoteAcquireSessionService()));
      rmiServer.addExportedService(n.addComponent(CustomizationDataAdapterProxy.REMOTE_INVOKER_PATH,
                                                  new RemoteCustomizationInvokerService()));

      RecordingSynchronizationInvoker syncInvoker = n.addComponent("/atg/searchadmin/core/SynchronizationInvoker",
                                                                   new RecordingSynchronizationInvoker());
      RemoteSynchronizationInvokerService sync = n.addComponent("/atg/searchadmin/core/RemoteSynchronizationInvoker",
                                                                new RemoteSynchronizationInvokerService());
      sync.setLocalSynchronizationInvoker(syncInvoker);
      sync.setHost(rmiServer.getHostName());
      sync.setPort(rmiServer.getPort());
      rmiServer.addExportedService(sync);
    }
    catch (RemoteException e) {
      throw new IllegalStateException("Cannot export the search adapter services", e);
    }
    n.addComponent(SearchFileTyper.DEFAULT_SEARCH_FILE_TYPER_NUCLEUS_PATH, new ExtensionSearchFileTyper());

    // The configuring application's part: the catalog's products as auxiliary data, in batches.
    PropertySearchUpdateCollector collector = n.addComponent("/example/search/ProductSearchUpdateCollector",
                                                             new PropertySearchUpdateCollector());
    collector.setPropertyNames(new String[] { "displayName", "price", "onSale" });
    String adapterPath = "/example/search/ProductCatalogSearchUpdateAdapter";
    SearchUpdateAdapter adapter = n.addComponent(adapterPath, new SearchUpdateAdapter());
    adapter.setIndexedRepository((Repository) n.resolveName("/example/ProductCatalog"));
    adapter.setIndexedItemDescriptorName("product");
    adapter.setIndexedIdPropertyName("id");
    adapter.setBatchSize(intSetting(pSettings, "searchUpdateBatchSize", 4));
    adapter.setTransactionManager((TransactionManager) n.resolveName("/atg/dynamo/transaction/TransactionManager"));
    adapter.setXMLGenerator(new SearchUpdateXMLGenerator());
    adapter.setCollectors(new SearchUpdateCollector[] { collector });
    adapter.setDisplayName("Product Catalog Search Update Adapter");

    CustomizationAdapterRegistry registry = n.addComponent("/atg/search/adapter/CustomizationAdapterRegistry",
                                                           new CustomizationAdapterRegistry());
    ServiceMap names = new ServiceMap();
    names.put(adapter.getDisplayName(), adapterPath);
    registry.setNameToNucleusPath(names);

    // The search administration's side: a proxy of the adapter, reached over RMI. In this one JVM
    // the "remote" host is this one, so the check for a circular reference is switched off.
    CustomizationDataAdapterProxy proxy = n.addComponent("/atg/search/adapter/ProductCatalogAdapterProxy",
                                                         new CustomizationDataAdapterProxy());
    proxy.setRemoteHost(rmiServer.getHostName());
    proxy.setRemotePort(rmiServer.getPort());
    proxy.setRemoteCustomizationDataAdapterNucleusPath(adapterPath);
    proxy.isCircularHostReferenceTestEnabled(false);
  }

  //-------------------------------------
  // Admin pages

  /**
   * Starts the host and serves the admin pages on localhost at the setting "port" until the
   * process is stopped.
   */
  public static void main(String[] pArgs) throws Exception {
    Nucleus n = startHost(System.getProperties());
    Runtime.getRuntime().addShutdownHook(new Thread(n::stopComponents));

    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    connector.setPort(intSetting(System.getProperties(), "port", 8080));
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    ServletHolder holder = new ServletHolder(new AdminPages(n));
    context.addServlet(holder, "/nucleus/*");
    context.addServlet(holder, "/");
    server.setHandler(context);
    server.start();
    System.out.println("Admin pages at http://localhost:" + connector.getLocalPort() + "/nucleus/");
    server.join();
  }

  /**
   * The index of the components at / and /nucleus/, each component's admin servlet at
   * /nucleus/&lt;path&gt;, and 404 for anything else.
   */
  static class AdminPages extends HttpServlet {

    final Nucleus mNucleus;
    final Map<Object, Servlet> mServlets = new HashMap<Object, Servlet>();

    AdminPages(Nucleus pNucleus) {
      mNucleus = pNucleus;
    }

    protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
        throws ServletException, IOException {
      boolean nucleusPath = "/nucleus".equals(pRequest.getServletPath());
      String path = nucleusPath ? pRequest.getPathInfo() : pRequest.getServletPath();
      if (path == null || "/".equals(path)) {
        printIndex(pResponse);
        return;
      }
      Object component = nucleusPath ? mNucleus.resolveName(path) : null;
      if (component == null) {
        pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, "No component " + path);
        return;
      }
      adminServlet(component).service(pRequest, pResponse);
    }

    synchronized Servlet adminServlet(Object pComponent) throws ServletException {
      Servlet servlet = mServlets.get(pComponent);
      if (servlet == null) {
        servlet = pComponent instanceof GenericService ? ((GenericService) pComponent).getAdminServlet()
                                                       : new ServiceAdminServlet(pComponent, mNucleus);
        servlet.init(getServletConfig());
        mServlets.put(pComponent, servlet);
      }
      return servlet;
    }

    void printIndex(HttpServletResponse pResponse) throws IOException {
      pResponse.setContentType("text/html; charset=UTF-8");
      ServletOutputStream out = pResponse.getOutputStream();
      out.println("<html><head><title>Components</title></head><body><h1>Components</h1><ul>");
      for (String path : mNucleus.getComponentPaths()) {
        out.println("<li><a href=\"/nucleus" + path + "\">" + path + "</a></li>");
      }
      out.println("</ul></body></html>");
    }
  }
}
