/*
 * Panel for editing one animator. Its titled border names the animator's class, and a control
 * looked up by that class fills in the fields and supplies the painter tools.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.editor.animator.AnimatorEdit;

import javax.swing.border.TitledBorder;

public class AnimationEditorPanel extends ContentEditor<Animator> {

	AnimatorEdit<Animator> control;

	public AnimationEditorPanel(Animator animator) {
		setBorder(new TitledBorder(Main.nls("Animator."+animator.getClassName())));
		this.control = AnimatorEdit.Factory.getControl(animator.getClass());
		// If no control exists for the class, the panel keeps only its border and falls back to
		// the base painter adapters.
		if (control != null) {
			control.fillControls(this,animator,1);
			restore();
		}
	}

	@Override
	public void restore() {
		super.restore();
		if (control != null) {
			control.restore();
		}
	}

	@Override
	public PainterAdapter[] getPainterAdapter() {
		if (control != null) {
			return control.getPainterAdapter();
		} else {
			return super.getPainterAdapter();
		}
	}
}
