/*
 * Adds no controls of its own; fillControls passes editor, animator and line unchanged to
 * BasicAnimatorEdit.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Reset;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;

public class ResetEditor extends BasicAnimatorEdit<Reset> {

  @Override
  public int fillControls(AnimationEditorPanel editor, Reset animator, int line) {
    return super.fillControls(editor, animator, line);
  }
  
}
