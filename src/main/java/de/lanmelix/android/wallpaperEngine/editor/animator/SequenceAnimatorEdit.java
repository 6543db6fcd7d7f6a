/*
 * Shows the mutable-animator controls for a sequence and closes them with a glue row; the returned
 * value is the next free layout line.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Sequence;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;

public class SequenceAnimatorEdit extends MutableAnimatorEdit<Sequence> {
	
	@Override
	public int fillControls( AnimationEditorPanel editor, Sequence animator, int line ) {
		line = super.fillControls( editor, animator, line );
		editor.addGlue( line++ );
		return line;
	}
}
