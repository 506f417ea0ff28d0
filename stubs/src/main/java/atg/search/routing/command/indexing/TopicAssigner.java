// Stand-in for the host platform: the engine request that assigns topics.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that assigns topics. The code only creates it and sends it.
 */
public class TopicAssigner extends SearchEngineRequest {
}
