package atg.repository.search.indexing;

import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * This is the Loader Admin Servlet. It displays a report on the loader. 
 *
 */
public class LoaderAdminServlet extends ServiceAdminServlet {
  //-------------------------------------
  /** class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/LoaderAdminServlet.java#2 $$Change: 651448 $";
    
  //-------------------------------------
  //
  // Constructors
  //
  //-------------------------------------

  /**
   * Instantiates a new <code>LoaderAdminServlet</code> with the specified servicee and owner.
   * 
   * @param pService the loader implementation to service
   * @param pOwner the owner of this servlet
   */
  public LoaderAdminServlet(Object pService, Nucleus pOwner) {
    super(pService, pOwner);
  } // constructor()

  //-------------------------------------
  //
  // Methods
  //
  //-------------------------------------
  
  /**
   * Writes the administration header, body, and footer elements to 
   * the output stream. If a 'cancelContext' parameter is present, the
   * loader is asked to cancel that active context first.
   * 
   * @param pRequest the request to service
   * @param pResponse the response object to send response data to
   * @param pOut the output stream to write the response to
   * @exception ServletException if an error occurs
   * @exception IOException if an I/O error occurs
   */
  protected void printAdmin(HttpServletRequest pRequest,
			    HttpServletResponse pResponse,
			    ServletOutputStream pOut)
    throws ServletException, IOException
  {
    // Here we'll check for a cancel, and then call to print status.
    String strCancelPath = pRequest.getParameter("cancelContext");
    // mService is cast without a check, so this servlet only works when the service given to the
    // constructor is a LoaderImpl; any other service type fails here on every admin request.
    LoaderImpl loader = (LoaderImpl)mService;
    if(strCancelPath != null)
    {
      // The cancel runs before the statuses are read, so the table below shows whatever state the
      // loader reports for that context after the cancel call.
      loader.cancelActiveContext(strCancelPath);
    } // if()
   
    ContextStatus[] contextStatuses = loader.getActiveContextStatuses();
    // The base class passes no additional data; subclasses that override the status or action
    // printing can pass their own object through here.
    printAdminStatuses(pRequest, pResponse, pOut, contextStatuses, null);

  } // printAdmin()

  /**
   * Prints the administration statuses given the array of 
   * <code>ContextStatus</code> objects.  It prints a table in HTML of the 
   * statuses.
   * 
   * @param pRequest the request to service
   * @param pResponse the response object to send response data to
   * @param pOut the output stream to write the response to
   * @param pContextStatuses an array of context statuses
   * @param pAdditionalData this parameter is not used by the base class
   * @exception ServletException if an error occurs
   * @exception IOException if an I/O error occurs
   */
  protected void printAdminStatuses(HttpServletRequest pRequest,
			        HttpServletResponse pResponse,
				 ServletOutputStream pOut,
				 ContextStatus[] pContextStatuses,
				 Object pAdditionalData)
    throws ServletException, IOException
  {
    // The service URL is worked out once and used as the base of every row's cancel link.
    String strServiceURL = formatServiceName(pRequest.getPathInfo(), pRequest);
  
    // Display the active updates table
    pOut.println("<h1>Active Updates</h1>");
    pOut.println("<table border>");
    pOut.println("  <tr>");
    pOut.println("    <th>Output Configuration Path</th>");
    pOut.println("    <th>Content ID</th>");
    pOut.println("    <th>Last activity persisteed time</th>");
    pOut.println("    <th>Successes</th>");
    pOut.println("    <th>Failures</th>");
    pOut.println("    <th>Status</th>");
    pOut.println("    <th>Action</th>");
    pOut.println("  </tr>");
    // An empty status array prints only the header row.
    for(int i = 0; i < pContextStatuses.length; i++)
    {
      ContextStatus status = pContextStatuses[i];
      // Row classes alternate starting with "even", so rows 0, 2 and 4 are "even" and rows 1 and 3
      // are "odd".
      String tableRowClass = (i % 2 == 0) ? "even" : "odd";
      pOut.println("  <tr class=\"" + tableRowClass + "\">");
      pOut.println("    <td>" +  status.getIndexingOutputConfigurationPath()  + "</td>");
      pOut.println("    <td>" +  status.getIndexInfo().getContentId()  + "</td>");
      // The persisted time is read as milliseconds since the epoch, so a value of 0 shows as the
      // epoch itself.
      pOut.println("    <td>" +  new Date(status.getLastActivityPersistedTime())  + "</td>");
      pOut.println("    <td>" +  status.getNumSuccesses()  + "</td>");
      pOut.println("    <td>" +  status.getNumFailures() + "</td>");
      pOut.println("    <td>" + status.getStatus() + "</td>");
      // This uses print rather than println so that the action markup lands inside this same cell.
      pOut.print("     <td>"); 
      generateActionContent(pOut, strServiceURL, status, pAdditionalData);
      pOut.println("</td>"); // end the action cell table def
      pOut.println("  </tr>"); // end the data row
    } // for()
    pOut.println("</table>");
  } // printAdminStatuses()
  
  /**
   * Prints active update html in the admin report. This includes
   * writing a 'cancel' link to the output stream when the active
   * update is currently running.
   * 
   * @param pOut the output stream to write to
   * @param pServiceNameURL the service name URL as a string
   * @param pStatus the current running status of the context
   * @param pAdditionalData not used in base class
   * @exception IOException if an I/O error occurs
   */
  protected void generateActionContent(ServletOutputStream pOut,
      String pServiceNameURL,
      ContextStatus pStatus,
      Object pAdditionalData)
    throws IOException
  {
    // Only RUNNING contexts get a cancel link.
    if(pStatus.getStatus() == ContextStatusEnum.RUNNING)
    {
      StringBuffer strbufURL = new StringBuffer(pServiceNameURL);
        // The link carries the output configuration path under "cancelContext", which is the
        // parameter printAdmin reads. If the path is null, nothing is appended and the link only
        // reloads the page.
        appendParam(strbufURL, "cancelContext", 
            pStatus.getIndexingOutputConfigurationPath());
        pOut.print("<a href=\"" + strbufURL + "\">Cancel</a>");
    } // if()
    else
    {
      // A non-breaking space keeps the empty cell rendered in bordered tables.
      pOut.print("&nbsp;"); // if its not running, we don't display anything
    } // else() 
  } // generateActionContent()
  
  
  /** 
  * This add the '?' or '&' and then returns the modified string buffer
  */
  StringBuffer appendDelim(StringBuffer pBuffer) 
  {
    // The whole buffer is searched for '?'. For example, "/svc" becomes "/svc?" and "/svc?a=1"
    // becomes "/svc?a=1&".
    if (pBuffer.indexOf ("?") == -1)
      pBuffer.append ("?");
    else
      pBuffer.append("&");
      
    return pBuffer;
  } // appendDelim()

  /**
   * This method appends the name-value pair of the first two parameters
   * to the end of the incoming stringbuffer passed as the first parameter.
   * 
   * @param pBuffer the <code>StringBuffer</code> to write the name-value pair into
   * @param pName the name string of the name value pair to append
   * @param pValue the value string of the name-value pair to append
   * @return the <code>StringBuffer</code> passed into as the first parameter
   */
  StringBuffer appendParam (StringBuffer pBuffer, String pName, String pValue) 
  {
    // A null value appends nothing, not even the delimiter. An empty string still appends "name=".
    if (pValue != null) 
    {
      // Only the value is URL-escaped; the name is appended as given.
      appendDelim (pBuffer).append (pName).append ("=").append(URLUtils.escapeUrlString(pValue));
    }
    return pBuffer;
  } // appendParam()

  /**
   * This method gets the parameter out of the request object with
   * the specified name and calls <code>appendParam(StringBuffer, String, String)</code>
   * to append the name-value pair to the end of the incoming
   * <code>StringBuffer</code> passed as the first parameter.
   * 
   * @param pBuffer the <code>StringBuffer</code> to append the name-value pair to
   * @param pRequest the request to get the parameter string from
   * @param pName the name of the parameter to fetch from the servlet object
   * @return the <code>StringBuffer</code> passed in as the first parameter 
   */
  StringBuffer appendParam (StringBuffer pBuffer, HttpServletRequest pRequest, String pName) 
  { 
    // A parameter missing from the request comes back as null, so nothing is appended.
    return appendParam (pBuffer, pName, pRequest.getParameter (pName));
  } // appendParam()
} // LoaderAdminServlet
