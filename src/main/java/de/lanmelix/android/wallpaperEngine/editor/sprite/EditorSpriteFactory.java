/*
 * Loads and saves sprite trees for the editor. Loading builds a factory from a file's parent
 * folder URL and its name, and while reading, the factory creates editor sprites and editor image
 * sources. Saving calls ID.reID, stores the tree into XML data and writes it to the file.
 */
package de.lanmelix.android.wallpaperEngine.editor.sprite;

import de.lanmelix.android.wallpaperEngine.editor.EditorImageSource;
import de.lanmelix.android.wallpaperEngine.editor.XMLDataFactory;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.ID;
import de.lanmelix.android.wallpaperEngine.sprites.ImageSource;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.sprites.SpriteFactory;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.stream.XMLStreamException;

public class EditorSpriteFactory extends SpriteFactory {

	public static final BigBang load( File file ) {
		try {
			// Any failure, including a file without a parent folder, is printed and returned as
			// null.
			URL u = file.getParentFile().toURI().toURL();
			EditorSpriteFactory f = new EditorSpriteFactory( u.toExternalForm(), file.getName() );
			return f.getBigBang();
		}
		catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static final void save( BigBang bigBang, File file ) throws XMLStreamException, IOException {
		ID.reID();
		XMLData d = new XMLData();
		bigBang.store( d );
		// The stored XML is echoed to standard output before it is written.
		System.out.println( "store:\n" + d );
		XMLDataFactory.write( d, file );
	}

	
	public EditorSpriteFactory( String base, String file ) {
		super( base, file );
	}
	
	/** Laden der XML-Dateien. */
	protected XMLData loadXMLData( URL url ) {
		return XMLDataFactory.load( url );
	}

	/** Erzeugen einer ImageSource. */
	protected ImageSource createImageSource( String name, URL url ) {
		return new EditorImageSource( url, name );
	}

	@Override
	public Sprite newSprite( BigBang world ) {
		// Makes every sprite built by this factory an EditorSprite, so loaded trees get the editor
		// drawing behaviour.
		return new EditorSprite( world );
	}
}
