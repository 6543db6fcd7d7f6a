/*
 * Drop-down that edits one reflected field across one or more objects at once, set up through
 * chained calls for data, values, default and translation prefix. When several objects are bound,
 * a sentinel entry is placed first and selected whenever their values differ; choosing it only
 * reverts the display. A user selection writes the chosen value into every object, then hands the
 * EditorStep to the main panel and calls onBigBang, while restore reads the objects back into the
 * selection.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.world.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class ComboBox extends JComboBox implements Restorable, ActionListener {

	/**
	 * Sentinel entry, matched by identity (==) rather than equals wherever it is checked.
	 */
	static final String multi="multipleSelected"; 
		
	Object[] data;
	Field field;
	Object defaultValue;
	Object[] values;
	String nlsPrefix="";
	
	public ComboBox(){
		setRenderer(new Renderer());
		addActionListener(this);
	}

	public ComboBox( Object obj, String field){
		this();
		data(field,obj);
	}
	
	/**
	 * Null or no objects unbind the box; otherwise only the first object's class is searched, and
	 * that one Field is then written on every object.
	 */
	public ComboBox data(String field, Object... obj){
		if (obj==null || obj.length==0){
			this.field=null;
			data=null;
			setMultiSelectEnabled(false);
		}
		else {
			data=obj;
			setMultiSelectEnabled(data.length>1);
			this.field=EditUtils.getField(obj[0].getClass(), field);
			if (this.field==null)
				System.out.println("no such field '"+field+"' in "+obj[0].getClass().getName());
		
		}
		return this;
	}
	
	public ComboBox nlsPrefix(String nlsPrefix){
		this.nlsPrefix=nlsPrefix;
		return this;
	}

	public ComboBox defaultValue(Object defaultValue){
		this.defaultValue=defaultValue;
		return this;
	}
	
	public ComboBox insert(Object value, int index){
		values=Utils.insert(values, index, value);
		values(values);
		return this;
	}
	
	public ComboBox values(Object... values){
		// The listener is detached while items are replaced, since filling the combo changes the
		// selection and would otherwise store a value.
		removeActionListener(this);
		this.values=values;
		removeAllItems();
		for (Object oo: values)
			addItem(oo);
		addActionListener(this);
		return this;
	}

	/**
	 * With allowNull a null entry goes first and becomes the default; for an enum type Mode the
	 * prefix becomes "Mode.".
	 */
	public ComboBox enums(Enum<?> defaultValue, boolean allowNull){
		ArrayList<Object> l=new ArrayList<Object>(Arrays.asList(defaultValue.getClass().getEnumConstants()));
		this.defaultValue=defaultValue;
		if (allowNull){
			l.add(0,null);
			this.defaultValue=null;
		}
		values(l.toArray());
		nlsPrefix=defaultValue.getClass().getSimpleName()+".";
		return this;
	}
	
	protected void setMultiSelectEnabled(boolean multiEnabled){
		if (multiEnabled){
			if (values!=null && values.length>0 && values[0]==multi)
				return;
			values=Utils.insert(values, 0, multi);
			values(values);
		}
		else {
			if (values==null || values.length==0 || values[0]!=multi)
				return;
			values=Utils.remove(values, 0);
			values(values);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		EditorStep ed=store();
		if (ed!=null) {
			ed.getPanel().addEdit(ed);
			ed.getPanel().onBigBang();
		}
	}
	
	protected EditorStep store() {
		if (field==null)
			return null;
		// Picking the sentinel writes nothing; restore re-selects what the data holds.
		if (getSelectedItem()==multi){
			restore();
			return null;
		}
		try {
			MainPanel mp=MainPanel.getMain(this);
			EditorStep e=new EditorStep(mp,data,new Field[]{field});
			int idx=getSelectedIndex();
			// No selection (index -1) stores defaultValue.
			Object val=idx<0 ?defaultValue : values[idx];
			for (Object obj:data){
				field.set(obj, val);
			}
			if (e.remember()) 
				return e;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void restore() {
		removeActionListener(this);
		// Falls back to defaultValue when the data value is not among the items.
		if (!setSelected(getValueFromData()))
			setSelected(defaultValue);
		addActionListener(this);
	}

	protected Object getValueFromData(){
		if (field==null)
			return defaultValue;
		try {
			Object o=field.get(data[0]);
			if (data.length==1)
				return o;
			for (Object obj: data){
				Object o2=field.get(obj);
				// Values count as equal when they are the same reference, or both non-null and
				// equal; null against non-null is a difference.
				if (o2!=o && (o2==null || o==null || !o2.equals(o))) 
					return multi;
			}
			return o;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	protected boolean setSelected(Object sel){
		
		if (sel==null){
			for (int i=0;i<values.length;i++)
				if (values[i]==null){
					setSelectedIndex(i);
					return true;
				}
			return false;
		}
		
		for (int i=0;i<values.length;i++)
			if (sel.equals(values[i])) {
				setSelectedIndex(i);
				return true;
			}
		
		return false;
	}
		
	class Renderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// One renderer serves every cell, so the gray set for the sentinel row is reset here
			// first.
			setForeground(null);
			boolean m=value==multi;
			if (nlsPrefix!=null){
				// Every item is translated under the prefix, null with the key suffix "null"; with
				// the default empty prefix the item text itself is the key.
				value=Main.nls(nlsPrefix+(value==null ? "null" : value.toString()));
			}
			else
				if (value==null)
					value="";
			super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
			if (m)
				setForeground(Color.gray);
			return this;
		}
		
	}
}
