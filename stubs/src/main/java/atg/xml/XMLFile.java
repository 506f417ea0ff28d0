// Stand-in for the host platform: an XML file named by a path, as configured on a component.
package atg.xml;

import atg.vfs.VirtualFile;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An XML file named by a path: a file on disk, or else a class path resource (a leading '/' is
 * ignored for the class path).
 */
public class XMLFile {

  /**
   * How the file is read.
   */
  public static class XMLFileOptions {
    boolean mUseClassLoaderURL;

    /** If true, a path that is no file on disk is looked up on the class path. */
    public void setUseClassLoaderURL(boolean pUseClassLoaderURL) {
      mUseClassLoaderURL = pUseClassLoaderURL;
    }
  }

  final String mPath;

  public XMLFile(String pPath) {
    mPath = pPath;
  }

  /** The file the path names, or no file if it cannot be found. */
  public VirtualFile[] getSourceFiles() {
    URL url = find(true);
    return url == null ? new VirtualFile[0] : new VirtualFile[] { new VirtualFile(url) };
  }

  public InputStream getAsStream(XMLFileOptions pOptions) throws IOException, XMLFileException {
    URL url = find(pOptions != null && pOptions.mUseClassLoaderURL);
    if (url == null) {
      throw new XMLFileException("XML file not found: " + mPath);
    }
    return url.openStream();
  }

  URL find(boolean pUseClassPath) {
    try {
      File file = new File(mPath);
      if (file.isFile()) {
        return file.toURI().toURL();
      }
    }
    catch (IOException e) {
      return null;
    }
    if (!pUseClassPath) {
      return null;
    }
    String name = mPath.startsWith("/") ? mPath.substring(1) : mPath;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    URL url = loader != null ? loader.getResource(name) : null;
    return url != null ? url : XMLFile.class.getClassLoader().getResource(name);
  }

  public String toString() {
    return mPath;
  }
}
