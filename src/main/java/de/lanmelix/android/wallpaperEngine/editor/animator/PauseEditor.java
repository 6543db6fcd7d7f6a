/*
 * Replaces the base class's time controls with a pause-type combo box and a duration field, then
 * adds a glue row and returns the next free line.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Pause;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.ComboBox;

public class PauseEditor extends TimeAnimatorEditor<Pause> {

  @Override
  protected int fillTimeControls(AnimationEditorPanel editor, Pause animator, int line) {
    editor.add("Pause.pauseType", new ComboBox(animator, "pauseType").enums(Pause.PauseType.NEXT_MINUTE, true), line++);
    editor.add("Time.duration", new Duration(animator), line++);
    editor.addGlue(line++);
    return line;
  }

}
