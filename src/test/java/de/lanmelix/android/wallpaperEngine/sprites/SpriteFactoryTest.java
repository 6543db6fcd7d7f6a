/*
 * Tests how SpriteFactory turns a base and a file name into URLs for the world and its images. The
 * Factory subclass records each URL and serves a fixed BigBang, one sprite with an image and a
 * child sprite, so no file is read. load checks that the BigBang is built once, is shared with
 * nested sprites and comes from two newSprite calls.
 */
package de.lanmelix.android.wallpaperEngine.sprites;

import static org.junit.Assert.*;

import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;

public class SpriteFactoryTest {

	/** Records the URLs it is asked for and serves one sprite with a child and an image. */
	static class Factory extends SpriteFactory {
		ArrayList<String> urls = new ArrayList<String>();
		int sprites;
		boolean fail;

		Factory(String base, String file) {
			super( base, file );
		}

		protected XMLData loadXMLData(URL url) {
			urls.add( url.toExternalForm() );
			// With fail set, null stands for a failed load, and the test expects an empty BigBang.
			if (fail) return null;
			XMLData b = new XMLData(), s = new XMLData(), i = new XMLData();
			b.setTag( "BigBang" );
			s.setTag( Sprite.TAG );
			i.setTag( "Image" );
			i.setAttribute( "src", "img/a.png" );
			s.addChild( i );
			XMLData child = new XMLData();
			child.setTag( Sprite.TAG );
			// The nested child sprite is why load expects two newSprite calls.
			s.addChild( child );
			b.addChild( s );
			return b;
		}

		protected ImageSource createImageSource(String name, URL url) {
			urls.add( url.toExternalForm() );
			// Only the image URL is recorded, and no image is built.
			return null;
		}

		public Sprite newSprite(BigBang bb) {
			sprites++;
			return super.newSprite( bb );
		}
	}

	static ArrayList<String> load(String base, String file) {
		Factory f = new Factory( base, file );
		BigBang bb = f.getBigBang();
		assertSame( bb, f.getBigBang() );
		assertSame( bb, bb.getSprites()[0].getChildren()[0].getBigBang() );
		assertEquals( 2, f.sprites );
		return f.urls;
	}

	@Test
	public void urlsForTheThreeBaseForms() {
		// Images are resolved against the world's folder w/, not the base.
		assertEquals( "[file:/d/w/x.world, file:/d/w/img/a.png]", load( "file:/d/", "w/x.world" ).toString() );
		// A base without a trailing slash still gets one before the file name.
		assertEquals( "[file:/r/wallpaper/k.world, file:/r/wallpaper/img/a.png]", load( "file:/r/wallpaper", "k.world" ).toString() );
		// A jar base ending in ! gets a / after it, as jar URLs require.
		assertEquals( "[jar:file:/s/a.worlds!/x.world, jar:file:/s/a.worlds!/img/a.png]",
				load( "jar:file:/s/a.worlds!", "x.world" ).toString() );
	}

	@Test
	public void failedLoadGivesAnEmptyBigBang() {
		Factory f = new Factory( "file:/d/", "x.world" );
		f.fail = true;
		assertEquals( 0, f.getBigBang().getSprites().length );
	}
}
