// Stand-in for the host platform: the engine request that reports the index partitions.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that reports the index partitions. The code only creates it and sends it.
 */
public class MemMapInfo extends SearchEngineRequest {
}
