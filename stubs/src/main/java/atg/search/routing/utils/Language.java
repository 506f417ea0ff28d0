// Stand-in for the host platform: a language of the engine's text processing (the code only names the type).
package atg.search.routing.utils;

import java.io.Serializable;

/**
 * A language the engine processes text in. Content items only report it.
 */
public class Language implements Serializable {
}
