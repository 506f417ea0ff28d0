// Stand-in for the host platform: the engine request that normalizes the FAQ data.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that normalizes the FAQ data. The code only creates it and sends it.
 */
public class FAQNormalize extends SearchEngineRequest {
}
