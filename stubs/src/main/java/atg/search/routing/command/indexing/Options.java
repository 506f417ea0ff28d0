// Stand-in for the host platform: the engine's text processing options (the code only names the type).
package atg.search.routing.command.indexing;

import java.io.Serializable;

/**
 * Text processing options. The loader commands only carry them.
 */
public class Options implements Serializable {
}
