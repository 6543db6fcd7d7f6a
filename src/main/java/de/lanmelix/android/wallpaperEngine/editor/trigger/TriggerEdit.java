package de.lanmelix.android.wallpaperEngine.editor.trigger;

import de.lanmelix.android.wallpaperEngine.editor.PainterAdapter;
import de.lanmelix.android.wallpaperEngine.editor.Restorable;
import de.lanmelix.android.wallpaperEngine.editor.TriggerEditorPanel;
import de.lanmelix.android.wallpaperEngine.trigger.Click;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;

import java.util.HashMap;
import java.util.Map;

/**
 * The interface for all trigger controls in the trigger edit panel.
 */
public interface TriggerEdit<T extends  Trigger>
    extends Restorable
{
  /**
   * Controller adds their controls for the extended T Trigger.
   * @param editor The panel to get editline.
   * @param trigger The trigger to change.
   * @param line The first free line.
   * @return Next free line.
   */
  public int fillControls(TriggerEditorPanel editor,T trigger, int line);

  /**
   * Return an array of painter adapter providing additional visual helper for
   * the editor.
   */
  public PainterAdapter[] getPainterAdapter();

  /**
   * The Factory class that records assignments of controller classes to Edited Trigger classes.
   */
  final static class Factory
  {
    /**
     * Filled once by the static initializer; only Click has an editor.
     */
    static Map<Class<? extends Trigger>, TriggerEdit<? extends Trigger>> typeMap;

    /**
     * Create static class instances of all registered triggers.
     * @return The map from trigger class to its control.
     */
    static Map<Class<? extends Trigger>, TriggerEdit<? extends Trigger>> createMap()
    {
      Map<Class<? extends Trigger>, TriggerEdit<? extends Trigger>> map
          = new HashMap<Class<? extends Trigger>, TriggerEdit<? extends Trigger>>();
      // One editor instance serves every Click trigger, so it must not hold per-trigger state.
      map.put(Click.class, new  ClickEditor());
      return map;
    }

    static
    {
      typeMap = createMap();
    }
    /**
     * Get the control for that class, or null.
     * @param type The class of the trigger.
     * @return A control or null.
     */
    @SuppressWarnings("unchecked")
    public static TriggerEdit<Trigger> getControl(Class<? extends Trigger> type)
    {
      // The lookup uses the exact class, so a subclass of a registered trigger gets null. The cast
      // is unchecked; the caller must pass a trigger of the mapped class.
      return (TriggerEdit<Trigger>)typeMap.get(type);
    }
  }

}
