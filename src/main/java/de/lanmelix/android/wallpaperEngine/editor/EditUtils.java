/*
 * Reflection and number-formatting helpers for the editor controls.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.lang.reflect.Field;

public class EditUtils {

	public static String toString(float f){
		// Whole values print without a decimal: 3.0f gives "3", 2.5f gives "2.5"; 1e10f rounds to
		// Integer.MAX_VALUE, differs, and prints "1.0E10".
		if (Math.round(f)==f)
			return Integer.toString((int)f);
		return Float.toString(f);
	}
	
	public static String toString(float[] f){
		StringBuilder b=new StringBuilder();
		for (float v: f){
			if (b.length()>0)
				b.append(' ');
			b.append(toString(v));
		}
		return b.toString();
	}
	
	public static Field getField(Class<?> type, String field){
		try {
			Field f=type.getDeclaredField(field);
			f.setAccessible(true);
			return f;
		}
		catch (Exception e){
			// Searches superclasses up to but not including Object; null means not found.
			type=type.getSuperclass();
			if (type==null || type==Object.class)
				return null;
			return getField(type,field);
		}
	}
	
}
