/*
 * Lets the user type or pick a target screen width and height, keeping the last committed size in
 * org. Enter in either text field, focus loss, or a choice from the popup of named sizes commits
 * the value and calls performSizeChange. That hook does nothing here and is meant to be
 * overridden. setScreenSize updates org and the fields without calling the hook, and the popup
 * menu is built on first use.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Edit screen size as part of the editor
 */
public class ScreenSizeEditor extends JPanel 
	implements FocusListener, ActionListener {

	/**
	 * Last committed size; getScreenSize hands out a clone, so callers cannot change it through
	 * the returned object.
	 */
	Dimension org = new Dimension(480, 800);
	JTextField width = new JTextField(""+ org.width, 5);
	JTextField height = new JTextField(""+ org.height, 5);
	
	JPopupMenu menu;
	
	public ScreenSizeEditor() {
		super();
		
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		width.addActionListener(this);
		width.addFocusListener(this);
		height.addActionListener(this);
		height.addFocusListener(this);
		
		// Capping the maximum at the preferred size stops BoxLayout from stretching the fields
		// across the panel.
		width.setMaximumSize(width.getPreferredSize());
		height.setMaximumSize(height.getPreferredSize());
		
		add(width);
		add(new JLabel("X"));
		add(height);
		
		JButton b = new JButton(defaultSizeSelect);
		b.setRolloverEnabled(true);
		add(b);
		add(Box.createHorizontalGlue());
	}
	
	public Dimension getScreenSize() {
		return (Dimension) org.clone();
	}
	
	AbstractAction defaultSizeSelect = new NLSAction("ScreenSize.selectPredef") {
		@Override
		public void actionPerformed(ActionEvent e) {
			showPreDefMenu((Component) e.getSource());
		}
	};
	
	void showPreDefMenu(Component c) {
		// the menu of predefined sizes is built on first use
		if (menu==null) {
			Size[] sz = {
					new Size("QVGA", 240, 320), 
					new Size("WQVGA400", 240, 400), 
					new Size("WQVGA432", 240, 432), 
					
					new Size("HVGA", 320, 480), 
					
					new Size("WVGA800", 480, 800), 
					new Size("WVGA854", 480, 854), 
					
					new Size("XVGA", 1024, 480), 
					
					};		
			
			menu = new JPopupMenu();
			for (Size s : sz) {
				menu.add(s);
			}
		}
		// Aligns the popup's right edge with the button's right edge, just below it: x is the
		// button width minus the menu's preferred width.
		menu.show(c, c.getWidth()-menu.getPreferredSize().width, c.getHeight());
	}
	
	public void setScreenSize(int width, int height) {
		org = new Dimension(width, height);
		this.width.setText(""+ width);
		this.height.setText(""+ height);
	}

	@Override
	public void focusGained(FocusEvent e) {		
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Passes null so that a commit happens only when the parsed size differs from org.
		actionPerformed(null);	
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			int w = Integer.parseInt(width.getText());
			int h = Integer.parseInt(height.getText());
			// A non-null event means Enter, which always commits; focus loss commits only on
			// change. Non-numeric text throws and is swallowed, which leaves org unchanged and
			// calls no hook.
			if (e!=null || org.width!=w || org.height!=h) {
				org = new Dimension(w, h);
				performSizeChange(w, h);
			}
		} catch (Exception e1) {			
		}
	}

	protected void performSizeChange(int width, int height) {		
	}
	
	class Size extends AbstractAction {

		int width;
		int height;
		public Size(String name, int width, int height) {
			// Menu label such as "HVGA (320x480)".
			super(name +" ("+ width +"x"+ height +")");
			this.width = width;
			this.height = height;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			onMenuSize(width, height);
		}
		
	}
	
	void onMenuSize(int width, int height) {
		this.width.setText(""+ width);
		this.height.setText(""+ height);
		org = new Dimension(width, height);
		performSizeChange(width, height);		
	}
}
