/*
 * Declares the remote interface for pushing documents, metadata, text, titles, summaries and
 * refinement settings into a search index in batches. Apart from startBPIJob, the two taxonomy
 * methods and the host and port accessors, each method takes an int job id first. Each job-scoped
 * method returns an int and reports failure through RemoteException or BatchPushIndexerException.
 * startBPIJob takes only a name, and endBPIJob and cancelBPIJob both take the job id.
 */
package atg.search.bpi;

import java.rmi.RemoteException;
import java.util.Map;

public interface BatchPushIndexer {
    public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/bpi/atg/search/bpi/BatchPushIndexer.java#2 $$Change: 651448 $";

    public int startBPIJob(String pName) throws RemoteException, BatchPushIndexerException;

    public int refineConfigLoad(int pJobId, String pRefineConfig)
            throws RemoteException, BatchPushIndexerException;

    public int deleteRefineConfig(int pJobId, String pRefineConfig)
            throws RemoteException, BatchPushIndexerException;

    public int setBPITemplate(int pJobId, String pTemplate)
            throws RemoteException, BatchPushIndexerException;

    /**
     * The document type is passed as an int and the modification time as a long, while the
     * metadata and text methods below take their type as a String.
     */
    public int updateDocument(int pJobId, String pDocumentId, String pContent, int pType, long pLastModified)
            throws RemoteException, BatchPushIndexerException;

    public int deleteDocument(int pJobId, String pDocumentId)
            throws RemoteException, BatchPushIndexerException;

    /**
     * This overload adds a qualifier string next to the document id; the two-argument form has no
     * qualifier.
     */
    public int deleteDocument(int pJobId, String pDocumentId, String pQualifier)
            throws RemoteException, BatchPushIndexerException;

    /**
     * The raw Map gives no compile-time key or value types, so any entries type-check here.
     */
    public int deleteDocumentByProperties(int pJobId, Map pProperties)
            throws RemoteException, BatchPushIndexerException;

    /**
     * Both add and update take a name, value and type, while deleteMeta needs only the name.
     */
    public int addMeta(int pJobId, String pDocumentId, String pName, String pValue, String pType)
            throws RemoteException, BatchPushIndexerException;

    public int updateMeta(int pJobId, String pDocumentId, String pName, String pValue, String pType)
            throws RemoteException, BatchPushIndexerException;

    public int deleteMeta(int pJobId, String pDocumentId, String pName) throws RemoteException, BatchPushIndexerException;

    /**
     * These mirror the metadata trio: add and update carry name, text and type, and delete needs
     * only the name.
     */
    public int addText(int pJobId, String pDocumentId, String pName, String pText, String pType)
            throws RemoteException, BatchPushIndexerException;

    public int updateText(int pJobId, String pDocumentId, String pName, String pText, String pType)
            throws RemoteException, BatchPushIndexerException;

    public int deleteText(int pJobId, String pDocumentId, String pName) throws RemoteException, BatchPushIndexerException;

    public int endBPIJob(int pJobId) throws RemoteException, BatchPushIndexerException;

    public int cancelBPIJob(int pJobId) throws RemoteException, BatchPushIndexerException;

    /**
     * importTaxonomy and deleteTaxonomy are keyed by name, not job id, and declare no checked
     * exceptions. Implementations can therefore signal failure only through the int result or
     * unchecked exceptions.
     */
    public int importTaxonomy(String pName, String pTaxonomy);

    public int deleteTaxonomy(String pName);

    public int updateSummary(int pJobId, String pDocumentId, String pSummary) throws RemoteException, BatchPushIndexerException;

    public int updateTitle(int pJobId, String pDocumentId, String pTitle) throws RemoteException, BatchPushIndexerException;

    public String getHost();

    public void setHost(String pHost);

    public int getPort();

    public void setPort(int pPort);
}
