// Stand-in for the host platform: an engine request whose content may still sit in a local file.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

import java.io.IOException;

/**
 * A request that may name its content by a local file. Before the request leaves this JVM,
 * internalize reads the file into the request so the content travels with it.
 */
public abstract class IndexingRequestWithFileContent extends SearchEngineRequest {

  public abstract void internalize() throws IOException;
}
