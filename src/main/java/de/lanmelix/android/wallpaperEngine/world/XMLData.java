package de.lanmelix.android.wallpaperEngine.world;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One element of an XML tree: a tag, attributes in insertion order, child elements and text.
 */
public class XMLData {
	String tag;
	LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	ArrayList<XMLData> children;
	XMLData parent;
	StringBuilder text;

	public XMLData() {
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** The value, or null when the attribute is absent. */
	public String getAttribute(String key) {
		return attributes.get( key );
	}

	/** The decimal value, or def when the attribute is absent or no number. */
	public int getAttribute(String key, int def) {
		String v = getAttribute( key );
		if (v == null) return def;
		try {
			return Integer.parseInt( v.trim() );
		} catch(NumberFormatException e) {
			return def;
		}
	}

	public float getAttribute(String key, float def) {
		String v = getAttribute( key );
		if (v == null) return def;
		try {
			return Float.parseFloat( v );
		} catch(NumberFormatException e) {
			return def;
		}
	}

	public boolean getAttribute(String key, boolean def) {
		String v = getAttribute( key );
		if (v == null) return def;
		return Boolean.parseBoolean( v.trim() );
	}

	/** Overwrites the value; null removes the attribute. */
	public void setAttribute(String key, String value) {
		if (value == null) attributes.remove( key );
		else attributes.put( key, value );
	}

	/** Leaves the attribute out when value equals def, which the reader gives back as default. */
	public void setOptAttribute(String key, int value, int def) {
		setAttribute( key, value == def ? null : "" + value );
	}

	public String[] getAttributeKeys() {
		return attributes.keySet().toArray( new String[attributes.size()] );
	}

	/** The child elements in order, or null when there are none. */
	public XMLData[] getChildren() {
		if (children == null) return null;
		return children.toArray( new XMLData[children.size()] );
	}

	/** The first child with this tag, or null. */
	public XMLData getChildByTag(String tag) {
		if (children != null) for(XMLData c : children) {
			if (tag.equals( c.tag )) return c;
		}
		return null;
	}

	public void addChild(XMLData child) {
		if (children == null) children = new ArrayList<XMLData>();
		children.add( child );
		child.parent = this;
	}

	public XMLData getParent() {
		return parent;
	}

	/** Text may arrive in pieces; each is appended. */
	public void addText(String s) {
		if (text == null) text = new StringBuilder();
		text.append( s );
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		write( b, "" );
		return b.toString();
	}

	void write(StringBuilder b, String indent) {
		b.append( indent ).append( '<' ).append( tag );
		for(String k : attributes.keySet()) {
			b.append( ' ' ).append( k ).append( "=\"" ).append( escape( attributes.get( k ) ) ).append( '"' );
		}
		if (children == null && text == null) {
			b.append( "/>\n" );
			return;
		}
		b.append( ">" );
		if (text != null) b.append( escape( text.toString() ) );
		if (children != null) {
			b.append( '\n' );
			for(XMLData c : children) c.write( b, indent + "  " );
			b.append( indent );
		}
		b.append( "</" ).append( tag ).append( ">\n" );
	}

	static String escape(String s) {
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
}
