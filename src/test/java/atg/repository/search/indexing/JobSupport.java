package atg.repository.search.indexing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.nucleus.Nucleus;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitter;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitterSession;
import host.Start;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/** What the indexing job tests share: the start, waiting, recording submitters, the queue, admin pages. */
class JobSupport {

  /** Starts the host with the settings, given as name, value, name, value... */
  static Nucleus startHost(String... pSettings) {
    Properties settings = new Properties();
    for (int i = 0; i < pSettings.length; i += 2)
      settings.setProperty(pSettings[i], pSettings[i + 1]);
    return Start.startHost(settings);
  }

  interface Check {
    boolean test() throws Exception;
  }

  static void waitFor(Check pCheck) throws Exception {
    waitFor("timed out", pCheck);
  }

  /** Waits up to 10 seconds for the check to pass; fails with the message if it does not. */
  static void waitFor(String pMessage, Check pCheck) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!pCheck.test()) {
      assertTrue(System.currentTimeMillis() < end, pMessage);
      Thread.sleep(20);
    }
  }

  /** A RAM submitter whose sessions call the hook before recording each document. */
  static class HookedSubmitter extends RAMDocumentSubmitter {
    final Consumer<Context> mHook;

    HookedSubmitter(Consumer<Context> pHook) {
      mHook = pHook;
    }

    public DocumentSubmitterSession beginSession(String pMode) {
      return new RAMDocumentSubmitterSession(pMode) {
        public void submitDocument(Context pContext, String pContent) {
          mHook.accept(pContext);
          super.submitDocument(pContext, pContent);
        }
      };
    }
  }

  /** A submitter that counts down pSubmitted at each document, then waits (up to 10 s) for pProceed. */
  static HookedSubmitter blockingSubmitter(CountDownLatch pSubmitted, CountDownLatch pProceed) {
    return new HookedSubmitter(c -> {
      pSubmitted.countDown();
      try {
        pProceed.await(10, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
  }

  /** The actions of the type in the submitter's ended sessions, in order. */
  static <T> List<T> actions(RAMDocumentSubmitter pSubmitter, Class<T> pType) {
    List<T> result = new ArrayList<>();
    for (Object session : pSubmitter.getEndedSessions())
      result.addAll(((RAMDocumentSubmitterSession) session).getActionsByType(pType));
    return result;
  }

  /** The queued changes of the configuration and content id, generation by generation. */
  static List<ConfigRepositoryItemChanged> queued(IncrementalItemQueue pQueue, String pConfigPath, String pContentId)
      throws IndexingException {
    List<ConfigRepositoryItemChanged> result = new ArrayList<>();
    for (int g = 0; g <= pQueue.getCurrentGeneration(pConfigPath, pContentId); g++)
      result.addAll(Arrays.asList(pQueue.getChangesForConfigAndGeneration(pConfigPath, pContentId, g)));
    return result;
  }

  /** Serves the servlet at the path on a free localhost port. */
  static Server serve(Servlet pServlet, String pPath) throws Exception {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(pServlet), pPath);
    server.setHandler(context);
    server.start();
    return server;
  }

  static String base(Server pServer) {
    return "http://localhost:" + ((ServerConnector) pServer.getConnectors()[0]).getLocalPort();
  }

  /** The page at the URL (status 200), its line ends as "\n". */
  static String fetch(String pUrl) throws Exception {
    HttpResponse<String> response = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI.create(pUrl)).build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(200, response.statusCode());
    return response.body().replace("\r", "");
  }
}
