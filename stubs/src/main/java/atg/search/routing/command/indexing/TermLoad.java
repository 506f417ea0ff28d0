// Stand-in for the host platform: the engine request that loads term weights.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads term weights. The code only creates it and sends it.
 */
public class TermLoad extends SearchEngineRequest {
}
