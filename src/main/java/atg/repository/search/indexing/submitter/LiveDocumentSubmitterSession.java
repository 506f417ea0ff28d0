package atg.repository.search.indexing.submitter;

import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingConstants;
import atg.repository.search.indexing.IndexingException;
import atg.search.routing.command.indexing.DeleteItem;
import atg.search.routing.command.indexing.InsertItem;
import atg.service.perfmonitor.PerformanceMonitor;

import java.util.Map;

/*
 * Submitter session for indexing into live search.  E.g., we simply send
 * an insert or delete request each time we get a document or delete 
 * request
 *
 */
public class LiveDocumentSubmitterSession implements DocumentSubmitterSession {

    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/LiveDocumentSubmitterSession.java#2 $$Change: 651448 $";

    // property:LiveDocumentSubmitter
    private LiveDocumentSubmitter mLiveDocumentSubmitter;

    public LiveDocumentSubmitter getLiveDocumentSubmitter() {
        return mLiveDocumentSubmitter;
    }

    public LiveDocumentSubmitterSession(LiveDocumentSubmitter pLiveDocumentSubmitter) {
        mLiveDocumentSubmitter = pLiveDocumentSubmitter;
    }

    //-----------------------------------
    // DocumentSubmitter implementation
    //-----------------------------------
    /**
     * Submit a document to indexing.
     */
    public void submitDocument(Context pContext, String pContent) throws IndexingException {

        // The component name is read before the try so the finally block ends the monitor
        // operation under the same name it was started with, even when the send fails.
        String componentName = getLiveDocumentSubmitter().getAbsoluteName();
        String PERF_PARAM = "submitDocument";
        try {
            PerformanceMonitor.startOperation(componentName,PERF_PARAM);

            // The full document body goes into the debug log, so this string is built only when
            // debug logging is on.
            if(getLiveDocumentSubmitter().isLoggingDebug()) {
                StringBuilder b = new StringBuilder();
                b.append("-----------------------------------").append("\n").append("Submitting URL=" + pContext.getCurrentURL()).append("\n--\n").append(pContent).append("\n-----------------------------------");

                getLiveDocumentSubmitter().logDebug(b.toString());
            }

            InsertItem indexingRequest = new InsertItem();
            indexingRequest.setDocContents(pContent);
            // The item id is the context's current URL. deleteDocument uses the URL as the item id
            // too, so a delete for the same URL targets the item this insert created.
            indexingRequest.setItemId(pContext.getCurrentURL());

            String bulkEnvName = getLiveDocumentSubmitter().getBulkSearchEnvironmentName();
            // The request is flagged as an update only when no bulk environment name is
            // configured. When a bulk environment is used, the update flag is false.
            indexingRequest.setUpdate(bulkEnvName == null);

            // If bulk-search-environment-name property is set on the LiveDocumentSubmitter
            // then use that.  otherwise, use the search-environment-name
            
            String envName = bulkEnvName != null ? getLiveDocumentSubmitter().getBulkSearchEnvironmentName() : getLiveDocumentSubmitter().getSearchEnvironmentName();

            // Any exception from the search client, checked or runtime, is rethrown as an
            // IndexingException naming the URL. The finally block still ends the monitor
            // operation.
            try {
                getLiveDocumentSubmitter().getSearchClient().index(indexingRequest,envName, getLiveDocumentSubmitter().getLogicalPartitionName());
            }
            catch (Exception e) {
                throw new IndexingException("Exception submitting item "+pContext.getCurrentURL(),e);
            }
        }
        finally {
            PerformanceMonitor.endOperation(componentName,PERF_PARAM);
        }
    }

    
    /**
     * Delete a document from indexing
     */
    public void deleteDocument(String pDocumentURL, String pIndexingHashString) throws IndexingException {
        String componentName = getLiveDocumentSubmitter().getAbsoluteName();
        String PERF_PARAM = "deleteDocument";
        try {
            PerformanceMonitor.startOperation(componentName,PERF_PARAM);

            if(getLiveDocumentSubmitter().isLoggingDebug()) {
                getLiveDocumentSubmitter().logDebug("Deleting document URL=" + pDocumentURL);
            }
            DeleteItem indexingRequest = new DeleteItem();
            indexingRequest.setItemId(pDocumentURL);

            // The environment is chosen the same way as in submitDocument: the bulk name when it
            // is set, otherwise the search environment name.
            String envName = (getLiveDocumentSubmitter().getBulkSearchEnvironmentName() != null ? getLiveDocumentSubmitter().getBulkSearchEnvironmentName() : getLiveDocumentSubmitter().getSearchEnvironmentName());

            try {
                getLiveDocumentSubmitter().getSearchClient().index(indexingRequest, envName, getLiveDocumentSubmitter().getLogicalPartitionName());
            }
            catch (Exception e) {
                throw new IndexingException("Exception deleting item "+pDocumentURL,e);
            }
        }
        finally {
            PerformanceMonitor.endOperation(componentName,PERF_PARAM);
        }
    }

    
    /**
     * Delete the document associated with the given property of the doc
     *
     * Only supported for the "$baseUrl" and "$url" properties.
     */
    public void deleteDocumentByProperty(String pPropertyName, String pValue) throws IndexingException {
        // no direct support for this - but if "$baseUrl" or "$url" is set as the prop name,
        // then we can do a deleteDocument

        if((pPropertyName == null) || (!IndexingConstants.BASE_URL_OUTPUT_PROPERTY_NAME.equals(pPropertyName) && !IndexingConstants.URL_OUTPUT_PROPERTY_NAME.equals(pPropertyName))) {
            // A null property name or any name other than "$baseUrl" or "$url" only logs a
            // warning. Nothing is deleted and no exception is thrown.
            if(getLiveDocumentSubmitter().isLoggingWarning()) {
                getLiveDocumentSubmitter().logWarning("LiveDoumentSubmitter.deleteDcoumentByProperty isn't supported.  " + "Trying to delete items with property "+pPropertyName+"="+pValue);
            }
        }
        else {
            // The property value is used directly as the document URL, and no hash string is
            // passed.
            deleteDocument(pValue,null);
        }
    }

    /**
     * Delete the document associated with the given properties of the doc
     *
     * this is not supported.
     */
    public void deleteDocumentByProperties(Map pProperties) throws IndexingException {

        // no direct support for this; only a warning is logged.

        if(getLiveDocumentSubmitter().isLoggingWarning()) {
            // Nothing is deleted whatever the map holds, and the caller gets no exception.
            getLiveDocumentSubmitter().logWarning("LiveDoumentSubmitter.deleteDcoumentByProperty isn't supported.  " + "Trying to delete items matchinng properties: " + pProperties);
        }
    }

    /**
     * submitRefinementConfig
     *
     * this is a no-op for Live Search; only a warning is logged.
     *
     */
    public void submitRefinementConfig(String pRefinementXML) throws IndexingException {
        // The refinement XML is never sent to the search client.
        if(getLiveDocumentSubmitter().isLoggingWarning()) {
            getLiveDocumentSubmitter().logWarning("LiveDoumentSubmitter.submitRefineConfig isn't supported - " + "this is a no-op for refinement XML: " + pRefinementXML);
        }
    }

    /**
     * deleteRefinementConfig
     *
     * this is a no-op for Live Search; only a warning is logged.
     */
    public void deleteRefinementConfig(String pName) throws IndexingException {
        if(getLiveDocumentSubmitter().isLoggingWarning()) {
            getLiveDocumentSubmitter().logWarning("LiveDoumentSubmitter.deleteRefineConfig isn't supported - " + "this is a no-op for refinement name: " + pName);
        }
    }
  
}
