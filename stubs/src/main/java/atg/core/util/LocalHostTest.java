// Stand-in for the host platform: tells whether a host name is this machine.
package atg.core.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Checks whether a host name denotes this machine.
 */
public class LocalHostTest {

  /**
   * True if any address of the host is a loopback address or belongs to a network interface of
   * this machine. The name is resolved once; pTimeoutSeconds is not needed for that.
   */
  public boolean isLocalHost(String pHostName, int pTimeoutSeconds) throws UnknownHostException {
    for (InetAddress address : InetAddress.getAllByName(pHostName)) {
      try {
        if (address.isLoopbackAddress() || address.isAnyLocalAddress()
            || NetworkInterface.getByInetAddress(address) != null) {
          return true;
        }
      }
      catch (SocketException e) {
        // not a local interface
      }
    }
    return false;
  }
}
