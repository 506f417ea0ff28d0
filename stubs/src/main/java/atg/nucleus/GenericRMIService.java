// Stand-in for the host platform: a component that is also a remote (RMI) object.
package atg.nucleus;

import atg.server.rmi.RmiServer;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A component exported through java.rmi when it is created, listening on localhost only.
 * The RmiServer binds it in its registry under its path.
 */
public class GenericRMIService extends GenericService implements Remote {

  public GenericRMIService() throws RemoteException {
    UnicastRemoteObject.exportObject(this, 0, null, RmiServer.getLocalSocketFactory());
  }
}
