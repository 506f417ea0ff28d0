// Stand-in for the host platform: registry of the editors that show values to people.
package atg.beans;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a value class to the property editor that shows its values to people.
 */
public class LocalePropertyEditorManager {

  static final Map<Class, Class> sEditors = new ConcurrentHashMap<Class, Class>();

  public static void registerEditor(Class pTargetClass, Class pEditorClass) {
    sEditors.put(pTargetClass, pEditorClass);
  }
}
