// Stand-in for the host platform: the engine request that loads stop words.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads stop words. The code only creates it and sends it.
 */
public class StopWordLoad extends SearchEngineRequest {
}
