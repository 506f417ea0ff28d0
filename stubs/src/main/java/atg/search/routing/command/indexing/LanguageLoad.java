// Stand-in for the host platform: the engine request that loads a language configuration.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads a language configuration. The code only creates it and sends it.
 */
public class LanguageLoad extends SearchEngineRequest {
}
