// Stand-in for the host platform: the RMI server (a java.rmi registry on localhost).
package atg.server.rmi;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a java.rmi registry on localhost at the configured port and binds remote components in
 * it under their absolute path without the leading '/', so that rmi://localhost:PORT/a/b/Name
 * finds the component /a/b/Name. The exported services are bound when the server starts.
 */
public class RmiServer extends GenericService {

  /** Server sockets of this JVM's remote objects and registries listen on localhost only. */
  static final RMIServerSocketFactory sLocalSocketFactory = new RMIServerSocketFactory() {
    public ServerSocket createServerSocket(int pPort) throws IOException {
      return new ServerSocket(pPort, 50, InetAddress.getLoopbackAddress());
    }
  };

  /** Registries created in this JVM, by port. */
  static final Map<Integer, Registry> sRegistries = new HashMap<Integer, Registry>();

  static {
    if (System.getProperty("java.rmi.server.hostname") == null) {
      System.setProperty("java.rmi.server.hostname", "localhost");
    }
  }

  int mPort = Registry.REGISTRY_PORT;
  Registry mRegistry;
  final List<Object> mExportedServices = new ArrayList<Object>();
  final Map<String, Remote> mBound = new HashMap<String, Remote>();

  /** The socket factory remote objects are exported with, so that they listen on localhost. */
  public static RMIServerSocketFactory getLocalSocketFactory() {
    return sLocalSocketFactory;
  }

  public int getPort() { return mPort; }
  public void setPort(int pPort) { mPort = pPort; }

  public String getHostName() {
    return "localhost";
  }

  public synchronized Object[] getExportedServices() {
    return mExportedServices.toArray();
  }

  /** Adds a component to the services this server exports. */
  public synchronized void addExportedService(Object pService) {
    if (!mExportedServices.contains(pService)) {
      mExportedServices.add(pService);
    }
  }

  /** True if a remote object is bound under the component path. */
  public synchronized boolean isComponentPathBound(String pPath) {
    if (mRegistry == null) {
      return false;
    }
    try {
      return Arrays.asList(mRegistry.list()).contains(registryName(pPath));
    }
    catch (RemoteException e) {
      return false;
    }
  }

  /**
   * Exports the component (unless it exported itself) and binds it under its path. Logs and
   * returns false if that fails or the server is not running.
   */
  public synchronized boolean exportService(Object pService) {
    String path = pService instanceof GenericService ? ((GenericService) pService).getAbsoluteName()
                                                     : getNucleus().unresolveName(pService);
    if (mRegistry == null || path == null || !(pService instanceof Remote)) {
      logError("Cannot export " + pService + (mRegistry == null ? ": server not running" : ""));
      return false;
    }
    try {
      Remote stub;
      try {
        stub = RemoteObject.toStub((Remote) pService);
      }
      catch (NoSuchObjectException e) {
        stub = UnicastRemoteObject.exportObject((Remote) pService, 0, null, sLocalSocketFactory);
      }
      mRegistry.rebind(registryName(path), stub);
      mBound.put(registryName(path), (Remote) pService);
      if (isLoggingInfo()) {
        logInfo("Bound " + path + " at rmi://" + getHostName() + ":" + mPort + path);
      }
      return true;
    }
    catch (RemoteException e) {
      logError("Cannot export " + path, e);
      return false;
    }
  }

  static String registryName(String pPath) {
    return pPath.startsWith("/") ? pPath.substring(1) : pPath;
  }

  /** Creates (or, in the same JVM, reuses) the registry and binds the exported services. */
  public void doStartService() throws ServiceException {
    synchronized (sRegistries) {
      mRegistry = sRegistries.get(mPort);
      if (mRegistry == null) {
        try {
          mRegistry = LocateRegistry.createRegistry(mPort, null, sLocalSocketFactory);
        }
        catch (RemoteException e) {
          throw new ServiceException("Cannot create RMI registry on port " + mPort, e);
        }
        sRegistries.put(mPort, mRegistry);
      }
    }
    for (Object service : getExportedServices()) {
      exportService(service);
    }
  }

  /** Unbinds and unexports what this server bound. */
  public synchronized void doStopService() throws ServiceException {
    for (Map.Entry<String, Remote> entry : mBound.entrySet()) {
      try {
        mRegistry.unbind(entry.getKey());
        UnicastRemoteObject.unexportObject(entry.getValue(), true);
      }
      catch (RemoteException | NotBoundException e) {
        logWarning("Cannot unbind " + entry.getKey() + ": " + e);
      }
    }
    mBound.clear();
    mRegistry = null;
  }
}
