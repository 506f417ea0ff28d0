// Stand-in for the host platform: the engine request that compacts the FAQ data.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that compacts the FAQ data. The code only creates it and sends it.
 */
public class FAQCompact extends SearchEngineRequest {
}
