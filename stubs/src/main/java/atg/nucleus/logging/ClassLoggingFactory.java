// Stand-in for the host platform: hands out loggers named after a class.
package atg.nucleus.logging;

import atg.nucleus.GenericService;

/**
 * Creates loggers for classes that are not components. The logger writes like a component
 * named after the class.
 */
public class ClassLoggingFactory {

  static final ClassLoggingFactory sFactory = new ClassLoggingFactory();

  public static ClassLoggingFactory getFactory() {
    return sFactory;
  }

  /** Returns a logger whose messages carry the class name. */
  public ApplicationLogging getLoggerForClass(Class pClass) {
    GenericService logger = new GenericService();
    logger.setAbsoluteName(pClass.getName());
    return logger;
  }
}
