/*
 * Binds a text field to one field of an object, found by reflection. restore shows the field's
 * current value, and Enter or focus loss calls store, which parses the text by the field's
 * primitive type and writes it back. When a MainPanel was found on focus gain, store also hands it
 * an EditorStep if that step reports it should be remembered, and then calls onBigBang.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.Field;

import javax.swing.JTextField;

/**
 * Edit a single value using a JTextField
 */
public class TextField<T> extends JTextField implements Restorable {

	Object obj;
	Field field;
	T defaultValue;
	MainPanel mp;
	boolean round;
	
	public TextField(Object obj, String field, T defaultValue) {
		this.obj = obj;		
		this.defaultValue = defaultValue;
		this.field = EditUtils.getField(obj.getClass(), field);
		if (this.field!=null) {
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					store();
				}
			});
			addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					store();
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					mp = MainPanel.getMain(TextField.this);
				}
			});
			restore();
		} else {
			System.out.println("no such field "+ field +" in "+ obj.getClass().getName());
		}
	}
	
	/**
	 * Round to next integer before displaying value
	 */
	public TextField<T> round() {
		round = true;
		return this;
	}
	
	/**
	 * Convert string to value
	 */
	@SuppressWarnings("unchecked")
	protected T toValue(String s) {
		// Empty text yields defaultValue instead of a parse error. Non-numeric text in a numeric
		// field throws NumberFormatException, which store prints.
		if (s==null || s.length()==0)
			return defaultValue;
		
		final Object o;
		
		if (field.getType()==Integer.TYPE) {
			o = Integer.parseInt(s);
		} else 
		if (field.getType()==Long.TYPE) {
			o = Long.parseLong(s);
		} else 
		if (field.getType()==Float.TYPE) {
			o = Float.parseFloat(s);
		} else 
		if (field.getType()==Double.TYPE) {
			o = Double.parseDouble(s);
		} else {
			o = s;
		}
		return (T) o;
	}
	
	protected void store() {
		try {									
			EditorStep e = new EditorStep(mp, obj, field);
		
			field.set(obj, toValue(getText()));
			
			// mp stays null until the field first gains focus, so earlier stores only write the
			// field.
			if (mp!=null) {
				if (e.remember()) {
					mp.addEdit(e);
				}		
				
				mp.onBigBang();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	protected String toText(T value) {
		if (value==null)
			return "";
		if (round && (value instanceof Number)) {
			// Math.round on the double gives a long, so 2.5 shows as "3".
			return ""+ Math.round(((Number) value).doubleValue());
		}
		return value.toString();
	}
	
	public void restore() {
		if (field==null) // field not found
			return;
		
		try {
			@SuppressWarnings("unchecked")
			T t = (T) field.get(obj);
			
			setText(toText(t));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
