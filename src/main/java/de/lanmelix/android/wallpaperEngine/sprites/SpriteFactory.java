package de.lanmelix.android.wallpaperEngine.sprites;

import de.lanmelix.android.wallpaperEngine.animator.AnimationFactory;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerFactory;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads a world file into a BigBang. base is a directory URL, with or without a trailing '/',
 * or a "jar:file:...!" URL; file is the world file's path below it. Images are resolved relative
 * to the folder of the world file.
 */
public abstract class SpriteFactory {
	String base;
	String file;
	XMLData data;
	BigBang bigBang;

	public SpriteFactory(String base, String file) {
		this.base = base;
		this.file = file;
	}

	/** Joins base and name with a '/' only where base does not end with one. */
	static URL getURL(String base, String name) throws MalformedURLException {
		return new URL( base.endsWith( "/" ) ? base + name : base + "/" + name );
	}

	/**
	 * The Sprite, Trigger or Animator of the element d, or null for any other element. Sprites
	 * are made by newSprite and belong to the BigBang being built.
	 */
	public Object create(XMLData d) {
		if (Sprite.TAG.equals( d.getTag() )) {
			Sprite s = newSprite( bigBang );
			s.restore( this, d );
			return s;
		}
		if ("Animation".equals( d.getTag() )) return AnimationFactory.getFactory().createAnimator( d );
		return TriggerFactory.getFactory().createTrigger( d );
	}

	/** Built once from the XML data. Never null: a file that does not load gives an empty BigBang. */
	public BigBang getBigBang() {
		if (bigBang == null) {
			bigBang = new BigBang();
			XMLData d = getXMLData();
			if (d != null) bigBang.restore( this, d );
		}
		return bigBang;
	}

	/** The root element of the world file, loaded once; null if it does not load. */
	public XMLData getXMLData() {
		if (data == null) {
			try {
				data = loadXMLData( getURL( base, file ) );
			} catch(MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/** The image of the relative name (with '/'), beside the world file. */
	ImageSource getImageSource(String name) {
		int p = file.lastIndexOf( '/' );
		try {
			URL url = getURL( p < 0 ? base : getURL( base, file.substring( 0, p ) ).toExternalForm(), name );
			return createImageSource( name, url );
		} catch(MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected abstract XMLData loadXMLData(URL url);

	protected abstract ImageSource createImageSource(String name, URL url);

	public Sprite newSprite(BigBang bb) {
		return new Sprite( bb );
	}
}
