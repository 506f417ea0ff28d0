// Stand-in for the host platform: the engine request that sets the categories topics are learned from.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that sets the categories topics are learned from. The code only creates it and sends it.
 */
public class TopicLearnCategories extends SearchEngineRequest {
}
