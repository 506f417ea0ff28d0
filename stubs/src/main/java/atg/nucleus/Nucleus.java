// Stand-in for the host platform: the component container (registry by absolute path, start/stop).
package atg.nucleus;

import atg.naming.NameResolver;
import atg.naming.NameUnresolver;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the components by absolute path, starts them in the order they were added, then runs
 * the post-startup actions they registered. The last Nucleus created is the global one.
 */
public class Nucleus extends GenericService implements NameUnresolver {

  static volatile Nucleus sGlobalNucleus;

  final Map<String, Object> mComponents = new LinkedHashMap<String, Object>();
  final List<PostStartupAction> mPostStartupActions = new ArrayList<PostStartupAction>();

  /** Creates a Nucleus and makes it the global one. */
  public Nucleus() {
    setAbsoluteName("/");
    sGlobalNucleus = this;
  }

  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }

  public Nucleus getNucleus() {
    return this;
  }

  /**
   * Registers a component under an absolute path ("/a/b/Name"). A GenericService learns its
   * name and its Nucleus. Returns the component.
   */
  public synchronized <T> T addComponent(String pPath, T pComponent) {
    if (pPath == null || !pPath.startsWith("/") || pPath.endsWith("/")) {
      throw new IllegalArgumentException("not an absolute component path: " + pPath);
    }
    if (pComponent instanceof GenericService) {
      ((GenericService) pComponent).setAbsoluteName(pPath);
      ((GenericService) pComponent).setNucleus(this);
    }
    mComponents.put(pPath, pComponent);
    return pComponent;
  }

  /** Returns the component registered under the absolute path, or null. */
  public synchronized Object resolveName(String pName) {
    return pName == null ? null : mComponents.get(pName);
  }

  /** Returns the path the component is registered under, or null. */
  public synchronized String unresolveName(Object pComponent) {
    for (Map.Entry<String, Object> entry : mComponents.entrySet()) {
      if (entry.getValue() == pComponent) {
        return entry.getKey();
      }
    }
    return null;
  }

  public NameUnresolver getNameUnresolver() {
    return this;
  }

  /** The registered paths, in the order the components were added. */
  public synchronized List<String> getComponentPaths() {
    return new ArrayList<String>(mComponents.keySet());
  }

  /** Queues an action to run once the components being started are all started. */
  public synchronized void addPostStartupAction(PostStartupAction pAction) {
    mPostStartupActions.add(pAction);
  }

  /**
   * Starts every registered component that is not running (marks it running, then
   * doStartService, in the order they were added), then runs the queued post-startup actions. A
   * component that fails to start is logged and stays stopped.
   */
  public void startComponents() {
    for (Object component : getComponents()) {
      if (component instanceof GenericService && !((GenericService) component).isRunning()) {
        GenericService service = (GenericService) component;
        try {
          service.setRunning(true);
          service.doStartService();
        }
        catch (Exception e) {
          service.setRunning(false);
          logError("Unable to start " + service.getAbsoluteName(), e);
        }
      }
    }
    List<PostStartupAction> actions;
    synchronized (this) {
      actions = new ArrayList<PostStartupAction>(mPostStartupActions);
      mPostStartupActions.clear();
    }
    for (PostStartupAction action : actions) {
      try {
        action.performAction();
      }
      catch (RuntimeException e) {
        logError("Post-startup action failed: " + action, e);
      }
    }
    setRunning(true);
  }

  /** Stops the running components in reverse order (doStopService). */
  public void stopComponents() {
    List<Object> components = getComponents();
    for (int i = components.size() - 1; i >= 0; i--) {
      Object component = components.get(i);
      if (component instanceof GenericService && ((GenericService) component).isRunning()) {
        GenericService service = (GenericService) component;
        service.setRunning(false);
        try {
          service.doStopService();
        }
        catch (Exception e) {
          logError("Unable to stop " + service.getAbsoluteName(), e);
        }
      }
    }
    setRunning(false);
  }

  synchronized List<Object> getComponents() {
    return new ArrayList<Object>(mComponents.values());
  }
}
