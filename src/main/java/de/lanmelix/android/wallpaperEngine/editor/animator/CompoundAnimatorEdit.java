/*
 * Editor for Compound animators that adds only the inherited MutableAnimatorEdit controls, then a
 * glue row, and returns the row after it.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Compound;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;

public class CompoundAnimatorEdit extends MutableAnimatorEdit<Compound> {
	@Override
	public int fillControls(AnimationEditorPanel editor, Compound animator, int line) {
		line = super.fillControls(editor, animator, line);

		editor.addGlue(line++);
		return line;
	}
}
