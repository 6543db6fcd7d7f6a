/*
 * Editor for Choice animators that adds only the inherited MutableAnimatorEdit controls, then a
 * glue row, and returns the row after it.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Choice;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;

public class ChoiceAnimatorEditor extends MutableAnimatorEdit<Choice> {

	@Override
	public int fillControls(AnimationEditorPanel editor, Choice animator, int line) {
		line = super.fillControls(editor, animator, line);
		editor.addGlue(line++);
		return line;
	}
}
