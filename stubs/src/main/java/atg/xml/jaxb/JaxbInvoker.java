// Stand-in for the host platform: unmarshals XML with the JAXB 1.0 runtime.
package atg.xml.jaxb;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Unmarshals XML into the classes of a JAXB binding package, keeping one JAXBContext per
 * package.
 */
public class JaxbInvoker {

  final Map<String, JAXBContext> mContexts = new ConcurrentHashMap<String, JAXBContext>();

  /** Reads the stream into the object tree of the binding package pContextPath. */
  public Object unmarshalObject(String pContextPath, InputStream pInput) throws JAXBException {
    JAXBContext context = mContexts.get(pContextPath);
    if (context == null) {
      context = JAXBContext.newInstance(pContextPath, JaxbInvoker.class.getClassLoader());
      mContexts.put(pContextPath, context);
    }
    return context.createUnmarshaller().unmarshal(pInput);
  }
}
