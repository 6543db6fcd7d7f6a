/*
 * Adds one combo box that sets the animator's visible property to true or false, with its labels
 * looked up under the "Visible." prefix.
 */
package de.lanmelix.android.wallpaperEngine.editor.animator;

import de.lanmelix.android.wallpaperEngine.animator.Visible;
import de.lanmelix.android.wallpaperEngine.editor.AnimationEditorPanel;
import de.lanmelix.android.wallpaperEngine.editor.ComboBox;

public class VisibleEditor extends BasicAnimatorEdit<Visible> {

	public int fillControls( AnimationEditorPanel editor, Visible animator, int line ) {
		line = super.fillControls( editor, animator, line );
		ComboBox b = new ComboBox( animator, "visible" ).values( true, false ).nlsPrefix( "Visible." );
		editor.add( "Visible.visible", b, line++ );
		return line;
	}
}
