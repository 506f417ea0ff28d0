// Stand-in for the host platform: the engine request that loads preferred answers.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that loads preferred answers. The code only creates it and sends it.
 */
public class PrefAnswerLoad extends SearchEngineRequest {
}
