/*
 * Checked exception for search administration failures, offering the four usual Exception
 * constructors: no arguments, a message, a cause, or both.
 */
package atg.search;

public class SearchAdminException extends Exception {

    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/SearchAdminException.java#2 $$Change: 651448 $";

    public SearchAdminException() {
        super();
    }

    public SearchAdminException(String message) {
        super(message);
    }

    public SearchAdminException(String message, Throwable cause) {
        super(message, cause);
    }

    public SearchAdminException(Throwable cause) {
        super(cause);
    }

}
