package atg.repository.search.indexing.submitter;

import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.DocumentSubmitterSession;

import java.util.Map;

/**
 * A DocumentSubmitterSession that writes all documents that are submitted to the console.
 *
 */
public class ConsoleDocumentSubmitterSession
  implements DocumentSubmitterSession
{


  //-------------------------------------
  // Static variables
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/ConsoleDocumentSubmitterSession.java#2 $$Change: 651448 $";


  /**
   * Constructor
   */
  public ConsoleDocumentSubmitterSession() {
  }

  //-------------------------------------
  // Public methods
  //-------------------------------------

  /**
   * Submit a document to the indexing engine.
   *
   * @param pContext
   *          special context object for this indexing session
   * @param pContent
   *          the content of the document
   */
  public void submitDocument(Context pContext, String pContent) {
    System.out.println("-----------------------------------");
    // pContext must not be null. A null context throws NullPointerException after the first
    // separator line has already printed.
    System.out.println("Submitting URL=" + pContext.getCurrentURL());
    System.out.println("--");
    // The content is printed exactly as given, and a null content prints the text "null".
    System.out.println(pContent);
    System.out.println("-----------------------------------");
  }

  /**
   * Delete a single document from the indexing engine.
   *
   * @param pDocumentURL
   *          This must be allocated from Context.getCurrentURL or Hierarchy.getChildURL
   * @param pIndexingHashString
   *          this can be a blank string or any other user defined data that can be parsed from the url and used to
   *          determine when the document is deleted.
   */
  public void deleteDocument(String pDocumentURL, String pIndexingHashString) {
    // Nothing is deleted anywhere; the request is only printed. Null arguments print as "null".
    System.out.println("Deleting document URL=" + pDocumentURL + ", indexingHashString=" + pIndexingHashString);
  }

  /**
   * Delete a series of documents from the indexing engine that match a given property to a given value.
   *
   * @param pPropertyName
   * @param pValue
   */
  public void deleteDocumentByProperty(String pPropertyName, String pValue) {
    System.out.println("Deleting documents with property " + pPropertyName + "=" + pValue);
  }

  /**
   * Delete a series of documents from the indexing engine that match all the properties of a given map to their
   * corresponding values.
   *
   * @param pMapOfPropertyValues
   *          Map<String=>String> mapping property name to property value. All properties in this map must currently
   *          match for this document to be deleted.
   */
  public void deleteDocumentByProperties(Map pMapOfPropertyValues) {
    // The map is printed with its own toString, so the order of entries follows the map
    // implementation.
    System.out.println("Deleting documents with properties " + pMapOfPropertyValues);
  }

  /** 
   *This submits a refinement config, which is only printed in the console submitter
   */
  public void submitRefinementConfig(String pRefinementXML) {
    // The whole XML string goes to standard out, so large refinement configs produce large console
    // output.
    System.out.println("Submitting refinement XML " + pRefinementXML);
  }

  /**
   * This deletes a refinement config, which is only printed in the console submitter.
   */
  public void deleteRefinementConfig(String pName) {
    System.out.println("Deleting refinement XML " + pName);
  }
}
