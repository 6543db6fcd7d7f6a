/*
 * Shows an object's int colour field as the button's background; a click opens a colour chooser,
 * writes the chosen ARGB value back, records the edit with the main panel and repaints the button
 * through restore.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class ColorBox extends JButton implements Restorable {
	Object obj;
	Field field;
	MainPanel mp;
	
	public ColorBox(Object obj, String field) {
		super("...");
		this.obj=obj;
		this.field=EditUtils.getField(obj.getClass(), field);
		if (this.field!=null)
			restore();
		else
			System.out.println("no such field "+field+" in "+obj.getClass().getName());

		addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				showColorChooser();
			}
		});
	}
	
	void showColorChooser(){
		Color c=JColorChooser.showDialog(this, Main.nls("ColorChooser"), getBackground());
		// The chooser returns null on cancel, which leaves the field untouched.
		if (c!=null){
			MainPanel mp=MainPanel.getMain(this);
			EditorStep step=new EditorStep(mp,obj,field);
			try {
				field.setInt(obj, c.getRGB());
				if (step.remember()) 
					mp.addEdit(step);
				mp.onBigBang();
				restore();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void restore() {
		try {
			int color=field.getInt(obj);
			Color c=new Color(color, true);
			setBackground(c);
			// Text colour follows the mean of red, green and blue: (100,120,140) averages 120,
			// below 150, so the text turns white; alpha is ignored.
			if ((c.getRed()+c.getBlue()+c.getGreen())/3<150)
				setForeground(Color.white);
			else
				setForeground(Color.black);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
