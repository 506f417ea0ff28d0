// Stand-in for the host platform: the engine request that converts a document to text.
package atg.search.routing.command.indexing;

import atg.search.routing.command.SearchEngineRequest;

/**
 * The engine request that converts a document to text. The code only creates it and sends it.
 */
public class ConvertText extends SearchEngineRequest {
}
