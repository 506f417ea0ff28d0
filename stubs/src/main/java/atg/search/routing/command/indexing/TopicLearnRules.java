// Stand-in for the host platform: the engine request that sets the rules topics are learned by.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that sets the rules topics are learned by. The code only creates it and sends it.
 */
public class TopicLearnRules extends SearchEngineRequest {
}
