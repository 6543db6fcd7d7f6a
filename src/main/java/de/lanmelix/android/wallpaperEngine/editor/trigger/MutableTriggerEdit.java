/*
 * Builds the editor rows shared by every trigger type. fillControls adds a name text field, a
 * consume choice defaulting to true, and an EffectSelection combo box, in that order. The combo
 * box lists a "none" entry followed by one entry per effect name from the TriggerFactory. It
 * writes the chosen effect into the trigger through store and records an undoable EditorStep on
 * the MainPanel. restore resynchronises the selection from the trigger with the listener detached,
 * so no edit is recorded.
 */
package de.lanmelix.android.wallpaperEngine.editor.trigger;

import de.lanmelix.android.wallpaperEngine.editor.ComboBox;
import de.lanmelix.android.wallpaperEngine.editor.EditorStep;
import de.lanmelix.android.wallpaperEngine.editor.Main;
import de.lanmelix.android.wallpaperEngine.editor.MainPanel;
import de.lanmelix.android.wallpaperEngine.editor.PainterAdapter;
import de.lanmelix.android.wallpaperEngine.editor.Restorable;
import de.lanmelix.android.wallpaperEngine.editor.TextField;
import de.lanmelix.android.wallpaperEngine.editor.TriggerEditorPanel;
import de.lanmelix.android.wallpaperEngine.trigger.Effect;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * General editor for triggers.
 */
public class MutableTriggerEdit<T extends Trigger> implements TriggerEdit<T>{

  /**
   * EffectFactory Selecting Items.
   * @see MutableTriggerEdit.EffectSelection
   */
  static class EffectItem
  {
    /** technical name of EffectFactory, if null none is selected. */
    String name;
    /** user readable name of EffectFactory. */
    String toString;
    /**
     * Constructor.
     * @param name Technical name of EffectFactory, if null none is selected.
     */
    EffectItem(String name)
    {
      this.name = name;
      toString = Main.nls("Effect."+(name == null? "none" : name));
    }
    public String toString() {return toString;}
  }

  /**
   * Popup for effectFactory selection.
   *
   * @see MutableTriggerEdit.EffectItem
   */
  class EffectSelection extends JComboBox implements Restorable, ActionListener
  {
    T trigger;

    public EffectSelection(T trigger)
    {
      super();
      this.trigger = trigger;
      // Index 0 always holds the null-name entry, so restore searches matches from index 1 and
      // falls back to 0.
      addItem(new EffectItem(null));
      for (String s: TriggerFactory.getFactory().getEffectNames())
      {
        addItem(new EffectItem(s));
      }
      addActionListener(ac);
    }
    /* (non-Javadoc)
     * @see de.lanmelix.android.wallpaperEngine.editor.Restorable#restore()
     */
    public void restore()
    {
      // The listener is detached before selecting so that setSelectedIndex does not fire store and
      // record an edit; every exit path adds it back.
      removeActionListener(ac);
      Effect effect = trigger.getEffect();
      if (effect != null)
      {
        // A current effect whose type name matches no entry leaves the selection at index 0, the
        // none entry.
        String name = TriggerFactory.getClassType(effect.getClass());
        for (int i=1; i < getItemCount(); i++)
        {
          EffectItem it = (EffectItem)getItemAt(i);
          if (name.equals(it.name))
          {
            setSelectedIndex(i);
            addActionListener(ac);
            return;
          }
        }
      }
      else setSelectedIndex(0);
      setSelectedIndex(0);
      addActionListener(ac);
    }
    /**
     * ActionListener for submitted values, store them.
     */
    ActionListener ac = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        store();
      }
    };
    void store()
    {
      MainPanel mp = MainPanel.getMain(this);
      // The step is created before setEffect and added to the main panel only when remember
      // returns true; onBigBang runs in either case.
      EditorStep step = new EditorStep(mp, trigger, "effect");
      EffectItem it = (EffectItem)getSelectedItem();
      if (it.name == null) trigger.setEffect(null);
      else trigger.setEffect(TriggerFactory.getFactory().createEffect(it.name));
      if (step.remember()) mp.addEdit(step);
      mp.onBigBang();
    }

  }

  /**
   * Rows go on consecutive lines starting at line; starting at 5 they fill 5, 6 and 7, and 8 is
   * returned.
   */
  public int fillControls(TriggerEditorPanel editor,T trigger, int line)
  {
    editor.add("Trigger.name", new TextField(trigger,
        "name", null), line++);
    editor.add("Trigger.consume", new ComboBox(trigger,
        "consume").values(true, false).defaultValue(true), line++);
    editor.add("Trigger.effect", new EffectSelection(trigger), line++);
    return line;
  }

  public void restore()
  {
  }
  /**
   * No painter adapters are offered; callers receive null, not an empty array.
   */
  public PainterAdapter[] getPainterAdapter()
  {
    return null;
  }

}
