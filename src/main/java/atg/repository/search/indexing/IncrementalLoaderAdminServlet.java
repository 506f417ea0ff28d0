package atg.repository.search.indexing;

import atg.nucleus.Nucleus;
import atg.repository.ItemDescriptorImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * On going administration for a given incremental indexer.
 * <p/>
 * The IncrementalLoaderAdminServlet is used to control and display information for a given
 * incremental loader.
 *
 * @see IncrementalLoader
 * @see IncrementalLoaderImpl
 */
public class IncrementalLoaderAdminServlet
  extends LoaderAdminServlet {

  public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IncrementalLoaderAdminServlet.java#2 $$Change: 651448 $";

  // --------------------------------------------
  // Constructors and initializers
  // --------------------------------------------

  /**
   * <p/>
   * Manages a servlet configured to allow control and view of the current configuration of an
   * incremental index operation and process modifications made to the database contents.
   * <p/>
   * @param pService the incremental loader component being serviced.
   *
   * @param pNucleus the Nucleus the component belongs to.
   */
  public IncrementalLoaderAdminServlet(Object pService, Nucleus pNucleus) {
    super(pService, pNucleus);
  }

  // --------------------------------------------
  // Customer Overrides
  // --------------------------------------------

  /**
   * Print the admin page, followed by a table of statistics for the monitored item descriptors.
   */
  @Override
  protected void printAdmin(HttpServletRequest pRequest,
                            HttpServletResponse pResponse,
                            ServletOutputStream pOut)
    throws ServletException, IOException {

    // The base admin page is printed first, and the statistics table is appended after it.
    super.printAdmin(pRequest, pResponse, pOut);

    // Assumes the serviced component is an IncrementalLoaderImpl. Any other service type throws
    // ClassCastException here.
    IncrementalLoaderImpl il = (IncrementalLoaderImpl)mService;

    HashMap monitored = il.getMonitoredItemDescriptors();

    pOut.println("<h1>Monitored ItemDescriptor Statistics</h1>");
    pOut.println("<table border>");
    pOut.println("  <tr>");
    pOut.println("    <th>Repository</th>");
    pOut.println("    <th>Item Descriptor</th>");
    pOut.println("    <th>Inserts</th>");
    pOut.println("    <th>Updates</th>");
    pOut.println("    <th>Deletes</th>");
    pOut.println("  </tr>");

    int rowCounter = 0;

    // Rows follow the key order of the monitored map, which for a HashMap is not fixed. Counts are
    // looked up per descriptor through getMonitorInfoFor.
    for (Iterator ii = monitored.keySet().iterator(); ii.hasNext();) {
      ItemDescriptorImpl idi = (ItemDescriptorImpl)ii.next();
      MonitorInfo mi = il.getMonitorInfoFor(idi);

      // The first row is "even" and rows then alternate, so rows 0, 1, 2 get even, odd, even.
      String tableRowClass = (((rowCounter++) % 2) == 0) ? "even" : "odd";
      pOut.println("  <tr class=\"" + tableRowClass + "\">");
      pOut.println("    <td>" + idi.getRepository().getRepositoryName() + "</td>");
      pOut.println("    <td>" + idi.getItemDescriptorName() + "</td>");
      pOut.println("    <td>" + mi.getInsertCount() + "</td>");
      pOut.println("    <td>" + mi.getUpdateCount() + "</td>");
      pOut.println("    <td>" + mi.getDeleteCount() + "</td>");
      pOut.println("  </tr>");
    }

    pOut.println("</table>");
  }
} // end of IncrementalLoaderAdminServlet
