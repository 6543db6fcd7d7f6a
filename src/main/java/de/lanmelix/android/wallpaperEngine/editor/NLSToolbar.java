/*
 * Swing toolbar with rollover off; each button made through add(Action) is passed to
 * ActionIcon.configure before it is returned.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar without rollover and buttons using ActionIcons.
 */
public class NLSToolbar extends JToolBar {
	public NLSToolbar() {
		setRollover(false);
	}
	
	public JButton add(Action action) {
		JButton button = super.add(action);
		ActionIcon.configure(button);
		return button;
	}
}
