// Stand-in for the host platform: the start. Builds the host, registers and starts the
// components, and serves their admin pages.
package host;

import atg.adapter.gsa.GSARepository;
import atg.dtm.TransactionManagerImpl;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.MemoryRepository;
import atg.repository.MemoryRepositoryLoader;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;
import atg.server.rmi.RmiServer;
import atg.service.dynamo.Configuration;
import atg.service.lockmanager.ClientLockManager;
import atg.service.scheduler.Scheduler;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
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

  /** Returns the integer setting, or the default if it is not set. */
  static int intSetting(Properties pSettings, String pName, int pDefault) {
    String value = pSettings.getProperty(pName);
    return value == null || value.trim().isEmpty() ? pDefault : Integer.parseInt(value.trim());
  }

  //-------------------------------------
  // Host services: transactions, scheduler, locks, configuration, RMI

  private static void registerHostServices(Nucleus n, Properties pSettings) {
    int rmiPort = intSetting(pSettings, "rmiPort", 1099);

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
    File dataDir = new File(pSettings.getProperty("dataDir", "stubs/data"));
    loadRepository(n, "/example/ProductCatalog", new MemoryRepository(), new File(dataDir, "catalog.xml"));
    GSARepository state = new GSARepository();
    state.setTransactionManager((TransactionManager) n.resolveName("/atg/dynamo/transaction/TransactionManager"));
    state.setLockManager((ClientLockManager) n.resolveName("/atg/dynamo/service/ClientLockManager"));
    loadRepository(n, "/atg/search/repository/IndexingStateRepository", state,
                   new File(dataDir, "indexing-state.xml"));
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

  private static void registerIndexing(Nucleus n, Properties pSettings) {
  }

  //-------------------------------------
  // Bulk loading: schedules, multi-config loads

  private static void registerBulkLoading(Nucleus n, Properties pSettings) {
  }

  //-------------------------------------
  // Incremental loading: periodic service, shadow monitoring

  private static void registerIncrementalLoading(Nucleus n, Properties pSettings) {
  }

  //-------------------------------------
  // Versioned repository indexing

  private static void registerVersionedIndexing(Nucleus n, Properties pSettings) {
  }

  //-------------------------------------
  // Remote indexing (RMI) and live submission

  private static void registerRemoteIndexing(Nucleus n, Properties pSettings) {
  }

  //-------------------------------------
  // Search adapters: acquire sessions, customization adapters, synchronization

  private static void registerSearchAdapters(Nucleus n, Properties pSettings) {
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
