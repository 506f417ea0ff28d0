/*
 * Supplies a document submitter whose sessions accept every indexing call, send nothing anywhere,
 * and at most write one debug log line per call. beginSession hands out a new inner session
 * object, while endSession and cancelSession only log the session they receive. Because the
 * session is a non-static inner class, its isLoggingDebug and logDebug calls go to the enclosing
 * submitter, so that one component's debug setting controls output for all of its sessions.
 */
package atg.repository.search.indexing.submitter;

import atg.nucleus.GenericService;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.DocumentSubmitter;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;

import java.util.Map;

/*
 * Null Document Submitter
 * <p>
 * This component implements a no-op document submitter,
 * for testing, etc.
 *
 */
public class NullDocumentSubmitter extends GenericService implements DocumentSubmitter {

    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/NullDocumentSubmitter.java#2 $$Change: 651448 $";

    /**
     * Create a new DocumentSubmitterSession
     */
    public DocumentSubmitterSession beginSession(String pIndexingMode) throws IndexingException {
        if(isLoggingDebug())
            logDebug("beginSession("+pIndexingMode+")");
        // No session is recorded, so end and cancel calls need no matching begin and accept any
        // session object without checking it.
        return new NullDocumentSubmitterSession();
    }

    /**
     * End a DocumentSubmitterSession; only logs the call.
     */
    public void endSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
        if(isLoggingDebug())
            logDebug("endSession("+pSubmitterSession+")");
    }

    /**
     * Cancel a DocumentSubmitterSession; only logs the call.
     */
    public void cancelSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
        if(isLoggingDebug())
            logDebug("cancelSession("+pSubmitterSession+")");
    }

    class NullDocumentSubmitterSession implements DocumentSubmitterSession {
        public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/NullDocumentSubmitter.java#2 $$Change: 651448 $";

        public void submitDocument(Context pContext, String pContent) throws IndexingException {
            if(isLoggingDebug()) {
                String strBeginning = pContent;
                // Only the first 50 characters are logged: a 120-character document prints as 50
                // characters plus "...", 53 in all, while one of exactly 50 characters prints
                // whole. pContent is read only inside this debug branch, so with debug logging off
                // the content is never touched.
                if(pContent.length() > 50) {
                    strBeginning = pContent.substring(0,50) + "...";
                }
                logDebug("submitDocument("+pContext+", "+strBeginning+")");
            }
        }
        /**
         * A null URL or hash string prints as the text null through string concatenation and
         * causes no error.
         */
        public void deleteDocument(String pDocumentURL, String pIndexingHashString) throws IndexingException {
            if(isLoggingDebug()) {
                logDebug("deleteDocument("+pDocumentURL+", "+pIndexingHashString+")");
            }
        }
        public void deleteDocumentByProperty(String pPropertyName, String pValue) throws IndexingException {
            if(isLoggingDebug()) {
                logDebug("deleteDocumentByProperty("+pPropertyName+", "+pValue+")");
            }
        }
        public void deleteDocumentByProperties(Map pProperties) throws IndexingException {
            if(isLoggingDebug()) {
                logDebug("deleteDocumentByProperties("+pProperties+")");
            }
        }
        public void submitRefinementConfig(String pRefinementXML) {
            if(isLoggingDebug()) {
                logDebug("submitRefinementConfig("+pRefinementXML+")");
            }
        }
        public void deleteRefinementConfig(String pName) throws IndexingException {
            if(isLoggingDebug()) {
                logDebug("deleteRefinementConfig("+pName+")");
            }
        }
    }
}
