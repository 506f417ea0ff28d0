package atg.repository.search.indexing;

import java.util.Map;

/**
 * A session of document submitter operations between the incremental indexer and
 * the underlying search engine.
 */
public interface DocumentSubmitterSession
{
  /**
   * Submitted documents are named by a URL tag that must be unique in the collection, but deletes
   * name them by repository path and item id or by property values. The property forms can remove
   * many documents at once. Refinement configurations are handled apart from item documents:
   * submitted as one whole string and deleted by definition name.
   */
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DocumentSubmitterSession.java#2 $$Change: 651448 $";

  /**
   * Adds an updated document to the index.
   * The <i>pURLTag</i> parameter must uniquely identify a document within the index.
   *
   * @param pContext indexing context of the document
   * @param pURLTag unique identifier of the document in the collection
   * @exception IndexingException if there is an error during the index operation
   */
  public void submitDocument (Context pContext, String pURLTag)
      throws IndexingException;

  /**
   * Deletes a document from the index.
   *
   * @param pRepositoryPath URL context of the document
   * @param pItemId item id of the document in the repository
   * @exception IndexingException if there is an error during the index operation
   */
  public void deleteDocument (String pRepositoryPath, String pItemId)
      throws IndexingException;

  /**
   * Deletes a document from the index or a group of documents from the index by the specified property.
   * @exception IndexingException if there is an error during the index operation
   */
  public void deleteDocumentByProperty(String pPropertyName, String pPropertyValue)
      throws IndexingException;

  /**
   * Deletes a group of documents from the index by the specified property.
   * @exception IndexingException if there is an error during the index operation
   */
  public void deleteDocumentByProperties(Map pPropertyNameValueMap)
      throws IndexingException;

  /**
   * Adds an updated refinement configuration document to the index.
   * Content of the document is stored as a String in <i>pRefinementConfig</i>.
   *
   * @param pRefinementConfig string representation of refinement configuration document
   * @exception IndexingException if there is an error during the index operation
   */
  void submitRefinementConfig (String pRefinementConfig)
      throws IndexingException;

/**
   * Deletes a specified refinemnt definition
   *
   * @param pRefinementDefName name of the refinement definition
   * @exception IndexingException if there is an error during the index operation
   */
  public void deleteRefinementConfig (String pRefinementDefName)
      throws IndexingException;

}
