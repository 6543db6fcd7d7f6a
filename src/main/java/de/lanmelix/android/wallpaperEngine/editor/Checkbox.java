/*
 * Binds a check box to one boolean field by reflection: a click writes the field, hands an
 * EditorStep to the main panel and calls onBigBang, and restore copies the field back into the
 * box.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;

public class Checkbox extends JCheckBox implements Restorable, ActionListener {
	Object obj;
	Field field;
	
	public Checkbox(Object obj, String field) {
		this.obj=obj;
		this.field=EditUtils.getField(obj.getClass(), field);
		// Without a matching field no listener is attached, and store and restore return at once,
		// so the box stays unbound.
		if (this.field!=null)
			addActionListener(this);
		else
			System.out.println("no such field '"+field+"' in "+obj.getClass().getName());
		
}
	@Override
	public void actionPerformed(ActionEvent e) {
		store();
	}

	void store(){
		if (field==null) 
			return;
		try {
			MainPanel mp=MainPanel.getMain(this);
			EditorStep e=new EditorStep(mp,obj,field);
			field.setBoolean(obj, isSelected());
			if (e.remember()) {
				mp.addEdit(e);
			}
			mp.onBigBang();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
		
	public void restore() {
		if (field==null)
			return;
		try {
			// The listener is off while the box is set from the field and is re-added outside the
			// try, so it comes back even when reading fails.
			removeActionListener(this);
			setSelected(field.getBoolean(obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
		addActionListener(this);
	}

}
