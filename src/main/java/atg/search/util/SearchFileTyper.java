package atg.search.util;

import atg.search.routing.command.indexing.DocType;

/**
 * This interface declares methods to define the document type of the given file path/name.
 */
public interface SearchFileTyper {

  /**
   * Default Nucleus component path for a SearchFileTyper implementation; constants in an interface
   * are implicitly public static final.
   */
  public static final String DEFAULT_SEARCH_FILE_TYPER_NUCLEUS_PATH = "/atg/searchadmin/util/SearchFileTyper";
  
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/util/SearchFileTyper.java#2 $$Change: 651448 $";

  
  /**
   * Gets the document type for a given file path/name
   * 
   * @param pFilePath the file path/name
   * @return DocType
   */
  public DocType getSearchDocumentType(String pFilePath);

}
