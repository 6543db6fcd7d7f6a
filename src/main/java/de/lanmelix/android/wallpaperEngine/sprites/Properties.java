/*
 * Keeps string key-value pairs in a map created on the first non-null put, and round-trips them
 * through XMLData attributes prefixed "a:".
 */
package de.lanmelix.android.wallpaperEngine.sprites;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.util.HashMap;
import java.util.Map;

public class Properties {
	Map<String, String> map;
	
	/**
	 * The cast is unchecked; values are Strings, so asking for another type fails at the caller.
	 */
	public <T> T get( String key ) {
		if (map == null) return null;
		return (T) map.get( key );
	}
	
	public <T> T get( String key, T defValue ) {
		T v = get( key );
		if (v == null) return defValue;
		return v;
	}

	public void put( String key, String val ) {
		// A null value removes the key.
		if (val == null) {
			if (map == null) return;
			map.remove( key );
		} else {
			if (map == null) map = new HashMap<String, String>();
			map.put( key, val );
		}
	}
	
	public void store( XMLData data ) {
		if (map == null) return;
		for(Map.Entry<String, String> e : map.entrySet()) {
			data.setAttribute( "a:"+e.getKey(), e.getValue() );
		}
	}
	
	
	public void restore( XMLData data ) {
		String[] kl = data.getAttributeKeys();
		if (kl == null) return;
		for(String k : kl ) {
			// The prefix is stripped, so "a:speed" becomes key "speed".
			if (k.startsWith( "a:" )) put( k.substring( 2 ), data.getAttribute( k ) );
		}
	}
	
	
}
