/*
 * Editor offering a combo box of animator type names, where each selection rebuilds the editing
 * rows. Nested control classes define the rows for each animator type, such as a duration field
 * for time-based animators.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.animator.AnimationFactory;
import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.animator.TimeAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class AnimatorEditor extends ContentEditor<Animator> {

	JComboBox type = new JComboBox(AnimationFactory.getFactory().getNames());
	
	abstract class AnimatorControl<T extends Animator> {
		T data;

		public abstract int fillControls(int line);

		public abstract void setAnimator(T anim);
	}
	
	class TimeControl<T extends TimeAnimator> extends AnimatorControl<T> {

		JTextField duration = new JTextField();
		
		@Override
		public int fillControls(int line) {
			// The row goes at the given line, and the returned value is the next free line, so
			// several controls can be stacked one after another.
			add("AnimatorEdit.duration", duration, line++);
			return line;
		}

		@Override
		public void setAnimator(T anim) {
			duration.setText(""+anim.getDuration());
		}
	}
	
	AnimatorControl<Animator> control;
	
	public AnimatorEditor(Animator animator) {
		type.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateType();
			}
		});
		// The listener is registered first, so selecting the animator's current type name here
		// already runs updateType.
		type.setSelectedItem(animator.getClassName());
	}

	void updateType() {
		clearEdit();
		int line = 1;
		add("Animator.Type", type, line++);
		addGlue(line);
	}
}
