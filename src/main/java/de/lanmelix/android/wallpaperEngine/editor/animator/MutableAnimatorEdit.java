/*
 * Adds a name text field and a type combo box bound to the animator's properties, and returns the
 * next free line. restore does nothing, and getPainterAdapter returns null, so this editor offers
 * no drawing tools.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.ComboBox;
import de.lanmelix.android.wallpaperEngine.editor.PainterAdapter;
import de.lanmelix.android.wallpaperEngine.editor.TextField;

import javax.swing.JTextField;

public class MutableAnimatorEdit<T extends Animator> implements AnimatorEdit<T> {

  JTextField duration;

  @Override
  public int fillControls(AnimationEditorPanel editor, final T animator, int line) {
    ComboBox type = new ComboBox(animator, "type").enums(Animator.Type.RUNNING, false);
    editor.add("Animator.name", new TextField(animator, "name", null), line++);
    editor.add("Animator.type", type, line++);
    return line;
  }

  @Override
  public void restore() {
  }

  @Override
  public PainterAdapter[] getPainterAdapter() {
    return null;
  }

}
