/*
 * Shows the editing controls for one trigger. The border title comes from the message key
 * "Trigger." plus the trigger's class type, and the controls come from the TriggerEdit factory for
 * that class.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.editor.trigger.TriggerEdit;
import de.lanmelix.android.wallpaperEngine.trigger.Trigger;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerFactory;

import javax.swing.border.TitledBorder;

/**
 * Trigger Edit Panel for a single Trigger
 */
public class TriggerEditorPanel extends ContentEditor<Animator> {

	TriggerEdit<Trigger> control;
	
	@SuppressWarnings("unchecked")
	public TriggerEditorPanel(Trigger trigger) {
	
		String s = TriggerFactory.getClassType(trigger.getClass());
		setBorder(new TitledBorder(Main.nls("Trigger."+ s)));
		
		control = TriggerEdit.Factory.getControl(trigger.getClass());
		// With no control for the trigger class, the panel keeps only its border and the inherited
		// painter adapters.
		if (control!=null) {
			control.fillControls(this, trigger, 1);
			restore();	
		}
	}

	public void restore() {
		super.restore();
		if (control!=null) {
			control.restore();
		}
	}
	
	@Override
	public PainterAdapter[] getPainterAdapter() {
		if (control!=null) {
			return control.getPainterAdapter();
		}
		return super.getPainterAdapter();
	}
	
}
