// Stand-in for the host platform: the search administration's file typer
// (/atg/searchadmin/util/SearchFileTyper). It types a file by its name's extension.
package atg.searchadmin.util;

import atg.search.routing.command.indexing.DocType;
import atg.search.util.SearchFileTyper;

/**
 * Gives the document type named after the lower-cased extension of the file name ("a/b.HTML"
 * gives "html"), or "text" for a name without an extension.
 */
public class ExtensionSearchFileTyper implements SearchFileTyper {

  public DocType getSearchDocumentType(String pFilePath) {
    String name = pFilePath.substring(Math.max(pFilePath.lastIndexOf('/'), pFilePath.lastIndexOf('\\')) + 1);
    int dot = name.lastIndexOf('.');
    return new DocType(dot < 0 || dot == name.length() - 1 ? "text" : name.substring(dot + 1).toLowerCase());
  }
}
