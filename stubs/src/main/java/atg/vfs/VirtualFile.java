// Stand-in for the host platform: a file found in the configuration or class path.
package atg.vfs;

import java.net.URL;

/**
 * A file reached through a URL (a file on disk or a class path resource).
 */
public class VirtualFile {

  final URL mURL;

  public VirtualFile(URL pURL) {
    mURL = pURL;
  }

  public String toString() {
    return mURL.toString();
  }
}
