// Stand-in for the host platform: the engine request that deletes a document set.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that deletes a document set. The code only creates it and sends it.
 */
public class DeleteDocset extends SearchEngineRequest {
}
