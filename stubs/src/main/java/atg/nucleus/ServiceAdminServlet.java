// Stand-in for the host platform: renders a component's admin page.
package atg.nucleus;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The admin page of one component: a header with the component path, the result of a method
 * called through ?invokeMethod=NAME, the page body from printAdmin, and links that call the
 * component's public methods without parameters.
 */
public class ServiceAdminServlet extends HttpServlet {

  protected Object mService;
  protected Nucleus mNucleus;

  public ServiceAdminServlet(Object pService, Nucleus pNucleus) {
    mService = pService;
    mNucleus = pNucleus;
  }

  protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
      throws ServletException, IOException {
    pResponse.setContentType("text/html; charset=UTF-8");
    ServletOutputStream out = pResponse.getOutputStream();
    String path = mNucleus != null ? mNucleus.unresolveName(mService) : null;
    if (path == null) {
      path = pRequest.getPathInfo();
    }
    out.println("<html><head><title>" + escape(path) + "</title></head><body>");
    out.println("<h1>Component " + escape(path) + "</h1>");
    out.println("<p>Class " + escape(mService.getClass().getName()) + "</p>");
    String methodName = pRequest.getParameter("invokeMethod");
    if (methodName != null) {
      out.println("<h2>Invoked " + escape(methodName) + "()</h2><pre>" + escape(invoke(methodName)) + "</pre>");
    }
    printAdmin(pRequest, pResponse, out);
    out.println("<h2>Methods</h2><ul>");
    String url = formatServiceName(pRequest.getPathInfo(), pRequest);
    for (String name : getInvokableMethods().keySet()) {
      out.println("<li><a href=\"" + escape(url) + "?invokeMethod=" + name + "\">" + name + "()</a></li>");
    }
    out.println("</ul></body></html>");
  }

  /** The page body; the plain page shows whether a component is running. */
  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse,
                            ServletOutputStream pOut) throws ServletException, IOException {
    if (mService instanceof GenericService) {
      pOut.println("<p>Running: " + ((GenericService) mService).isRunning() + "</p>");
    }
  }

  /** Returns the URL of the page for the given path info: the page's own URL. */
  protected String formatServiceName(String pPathInfo, HttpServletRequest pRequest) {
    return pRequest.getContextPath() + pRequest.getServletPath() + (pPathInfo == null ? "" : pPathInfo);
  }

  /** Public methods without parameters, except those of Object, by name. */
  Map<String, Method> getInvokableMethods() {
    Map<String, Method> methods = new TreeMap<String, Method>();
    for (Method m : mService.getClass().getMethods()) {
      if (m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class
          && !Modifier.isStatic(m.getModifiers())) {
        methods.put(m.getName(), m);
      }
    }
    return methods;
  }

  /** Calls the named method and describes what it returned or threw. */
  String invoke(String pMethodName) {
    Method m = getInvokableMethods().get(pMethodName);
    if (m == null) {
      return "No public method " + pMethodName + "() without parameters";
    }
    try {
      m.setAccessible(true);
      Object result = m.invoke(mService);
      if (m.getReturnType() == void.class) {
        return "Done";
      }
      return "Returned: " + (result instanceof Object[] ? Arrays.deepToString((Object[]) result) : String.valueOf(result));
    }
    catch (InvocationTargetException e) {
      return "Threw: " + e.getCause();
    }
    catch (Exception e) {
      return "Could not call: " + e;
    }
  }

  static String escape(String pText) {
    if (pText == null) {
      return "";
    }
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
