// Stand-in for the host platform: the server's own settings.
package atg.service.dynamo;

import atg.nucleus.GenericService;
import java.rmi.registry.Registry;

/**
 * The server's settings that components read.
 */
public class Configuration extends GenericService {

  int mRmiPort = Registry.REGISTRY_PORT;

  /** The port of this server's RMI registry. */
  public int getRmiPort() {
    return mRmiPort;
  }

  public void setRmiPort(int pRmiPort) {
    mRmiPort = pRmiPort;
  }
}
