// Stand-in for the host platform: an action run once all components are started.
package atg.nucleus;

/**
 * Run by the Nucleus after it has started its components.
 */
public interface PostStartupAction {
  public void performAction();
}
