/*
 * Renders the admin page for a service that is itself an IndexingOutputConfig: a form that
 * generates a test document for an entered item ID, and a table of the configuration's validation
 * messages. The constructor casts the service once, and printAdmin reads the itemId request
 * parameter and generates output before writing any HTML. The form and any generated output appear
 * only when the configuration has a top-level output item specifier, while validation messages are
 * listed regardless.
 */
package atg.repository.search.indexing;

import atg.core.util.StringUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  *
  * An admin servlet to be used by a service that has an IndexingOutputConfig
  * as a property.
  * This service admin servlet prints a test document generation form and
  * any validation messages of the configuration.
  *
  */

public class IndexingOutputConfigAdminServlet extends ServiceAdminServlet {
  
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IndexingOutputConfigAdminServlet.java#2 $" + 
    "$Change: 651448 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  private IndexingOutputConfig mOutputConfig;


  //-------------------------------------
  // constructors
  //-------------------------------------

  public IndexingOutputConfigAdminServlet(Object pService, Nucleus pNucleus) { 
    super(pService, pNucleus); 
    // The cast throws ClassCastException at construction if the service is not an
    // IndexingOutputConfig, so printAdmin can assume the field is set.
    mOutputConfig = (IndexingOutputConfig) pService;
  }


  //-------------------------------------
  // property: IndexingOutputConfig
  //-------------------------------------
  protected IndexingOutputConfig getIndexingOutputConfig() {
    return mOutputConfig;
  }


  //-------------------------------------
  // printAdmin()
  //-------------------------------------
  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut) throws ServletException, IOException {

    /** 
     * print a form that lets the admin type in a repository ID and generate 
     * the document for that ID.
     */

    // check for generate request parameter
    List<String> output = null;
    String itemId = pRequest.getParameter("itemId");
    // A missing or blank itemId leaves output null, so a first visit shows only the form and no
    // generation is attempted.
    if (!StringUtils.isBlank(itemId)) {
        output = getIndexingOutputConfig().generateTestDocument(itemId);
    }
    
    StringBuilder sb = new StringBuilder(formatServiceName(pRequest.getPathInfo(), pRequest));

    OutputItemSpecifier topLevel = 
      getIndexingOutputConfig().getOutputItemSpecifier();
     
    if (topLevel != null) {
      OutputItemSpecifier docLevel = topLevel.getDocumentLevelOutputItemSpecifier();

      pOut.println("<h1>Test Document Generation</h1>");
      
      pOut.println("<form method=\"POST\" " +
                   "action=\"" + formatServiceName(pRequest.getPathInfo(), pRequest) + "\">");

      // specifier object generating the document
	  if (topLevel != docLevel) {
  	      // The two specifiers are compared by reference; when they differ, the entered ID names a
  	      // top-level item and documents are built from its sub-items of the document-level type.
  	      pOut.println("Enter a repository ID for top-level item type <strong>");
	      pOut.println(topLevel.getItemDescriptorName());
  	      pOut.println("</strong> ");
          pOut.println("to generate an XHTML document or documents for first sub-item found ");
          pOut.println("that is of repository item type <strong>");
          pOut.println(docLevel.getItemDescriptorName());
          pOut.println("</strong><br />");
	  } else {
	      pOut.println("Generate XHTML document or documents for repository item type <strong>");
          pOut.println(docLevel.getItemDescriptorName());
          pOut.println("</strong><br />");
		}

          
      // text field is the top-level item descriptor
      pOut.println("<br /><strong>");
      // The input is labelled with the top-level type even when documents come from sub-items,
      // because generateTestDocument receives that top-level ID.
      pOut.println(topLevel.getItemDescriptorName());
      pOut.println("</strong> ID: &nbsp;");
      pOut.println("  <input type=\"text\" size=\"30\" name=\"itemId\"></input> ");
      pOut.println("  <input type=\"submit\" size=\"30\" value=\"Generate\"></input> ");
      pOut.println("</form>");

      // print document if found
      if (output != null) {
        pOut.println("<pre>");
        for (String line : output) {
          pOut.println("<p>");
          // Each generated line is escaped so its XHTML shows as text inside the pre block, for
          // example "<p>" becomes "&lt;p&gt;".
          pOut.println(line.replaceAll(">", "&gt;").replaceAll("<", "&lt;"));
          pOut.println("</p>");
        }
        pOut.println("</pre>");
      }
    }

    // Each String[] becomes one table row with its cells written in array order under the Type and
    // Message headers.
    List<String[]> messages = getIndexingOutputConfig().getValidationMessages();
    if (messages.size() > 0) {
      pOut.println("<h1>Validation Messages</h1>");
      pOut.println("<table border>");
      pOut.println("  <tr><th>Type</th><th>Message</th></tr>");
      int rowIndex = 0;
      for (String[] message : messages) {
        // The row class alternates by position, so the rows at index 0, 1, 2 get even, odd, even.
        pOut.println("  <tr class=\"" + ((rowIndex % 2 == 0) ? "even" : "odd") + "\">");
        for (String cell : message) {
          pOut.println("    <td>" + cell + "</td>");
        }
        pOut.println("  </tr>");
        rowIndex++;
      }
      pOut.println("</table>");
      pOut.println("<br /><br />");
    }    
    
  }
}
