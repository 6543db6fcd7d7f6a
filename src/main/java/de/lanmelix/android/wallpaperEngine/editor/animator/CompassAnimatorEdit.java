/*
 * Editor for Compass animators that reuses BasicAnimatorEdit unchanged, including its painter
 * adapters and, for sprites animators, the target picker.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Compass;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;

public class CompassAnimatorEdit extends BasicAnimatorEdit<Compass> {
	@Override
	public int fillControls(AnimationEditorPanel editor, Compass animator, int line) {
		line = super.fillControls(editor, animator, line);
		
		return line;
	}
}
