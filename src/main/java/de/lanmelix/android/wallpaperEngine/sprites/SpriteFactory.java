package de.lanmelix.android.wallpaperEngine.sprites;

import de.lanmelix.android.wallpaperEngine.world.XMLData;
import java.net.URL;

// SKELETON: to be replaced
public abstract class SpriteFactory {
	public SpriteFactory(String base, String file) { }
	public Object create(XMLData d) { return null; }
	public BigBang getBigBang() { return null; }
	public XMLData getXMLData() { return null; }
	protected abstract XMLData loadXMLData(URL url);
	protected abstract ImageSource createImageSource(String name, URL url);
	public Sprite newSprite(BigBang bb) { return new Sprite(bb); }
}
