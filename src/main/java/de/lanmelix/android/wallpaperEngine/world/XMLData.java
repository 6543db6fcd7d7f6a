package de.lanmelix.android.wallpaperEngine.world;

// SKELETON: to be replaced
public class XMLData {
	public XMLData() { }
	public String getTag() { return null; }
	public void setTag(String t) { }
	public String getAttribute(String k) { return null; }
	public int getAttribute(String k, int def) { return def; }
	public boolean getAttribute(String k, boolean def) { return def; }
	public void setAttribute(String k, String v) { }
	public void setOptAttribute(String k, int v, int def) { }
	public String[] getAttributeKeys() { return null; }
	public XMLData[] getChildren() { return null; }
	public XMLData getChildByTag(String tag) { return null; }
	public void addChild(XMLData c) { }
	public XMLData getParent() { return null; }
	public void addText(String s) { }
}
