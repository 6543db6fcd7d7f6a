/*
 * Editor image backed by a URL and a name relative to the project. It loads its Icon lazily and
 * reloads it whenever the backing file's modification time changes. For file URLs the constructor
 * resolves a File and checks that its path ends with the name after the separators are normalized.
 * reparent rewrites the name relative to a new base directory. Width and height fall back to 5
 * when no image can be loaded.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.MutableImageSource;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Image backed by a URL. file is set only for "file:" URLs, yet reparent uses it.
 */
public class EditorImageSource extends MutableImageSource {

    URL url;
    /**
     * Null for non-file URLs.
     */
    File file;
    String name;
    Icon image;
    long lastModified;

    public EditorImageSource(URL url, String name) {
	this.url = url;
	this.name = name;
	if (url.getProtocol().equals("file")) {
	    try {
		file = new File(url.toURI());
	    } catch (Exception e) {
		file = new File(url.getPath());
	    }
	    String path = file.getAbsolutePath();
	    // compare with '/' separators on both sides
	    path = path.replace(File.separatorChar, '/');
	    // The name is replaced by its '/' form only when that form matches the path; otherwise the
	    // given name is kept and the mismatch is printed.
	    if (!path.endsWith(name)) {
		name = name.replace(File.separatorChar, '/');
		if (!path.endsWith(name)) {
		    System.out.println("case check " + path + " != " + name);
		} else {
		    this.name = name;
		}
	    }
	}
    }

    /**
     * Requires file to lie under newBaseDir. For example, /p/img/a.png with base /p keeps
     * everything after the 3-character prefix "/p/", giving "img/a.png" with the platform's
     * separator.
     */
    public void reparent(File newBaseDir) {
	name = file.getAbsolutePath().substring(
		newBaseDir.getAbsolutePath().length() + 1);
    }

    public String getName() {
	return name;
    }

    public File getFile() {
	return file;
    }


    /**
     * "img/tree.png" gives "tree"; a file name without a dot gives everything after the last '/'.
     */
    public String getBaseName() {
	int nameStart = name.lastIndexOf('/') + 1;
	int dotIndex = name.lastIndexOf('.');
	if (dotIndex < nameStart) {
	    return name.substring(nameStart);
	}
	return name.substring(nameStart, dotIndex);
    }

    /**
     * Reloads whenever the file's modification time changes. The first call loads because
     * lastModified starts at 0; a source without a file loads once.
     */
    public Icon getImage() {
	// 1 marks a source with no file; a missing file reports 0.
	long modified = file == null ? 1 : file.lastModified();
	if (modified != lastModified) {
	    image = loadImage(url);
	    lastModified = modified;
	}
	return image;
    }

    @Override
    public int getWidth() {
	if (getImage() == null) {
	    return 5;
	}
	return getImage().getIconWidth();
    }

    @Override
    public int getHeight() {
	if (getImage() == null) {
	    return 5;
	}
	return getImage().getIconHeight();
    }

    @Override
    public String toString() {
	return name;
    }

    public void drawImage(Graphics2D gr, int x, int y, int width, int height) {
	Icon img = getImage();
	if (img == null) {
	    return;
	}
	img.paintIcon(null, gr, x, y);
    }

    /**
     * URLs ending in ".svg" go to the SVG factory. Other images are offered to each ImageIO reader
     * that claims the stream, and the first one that decodes frame 0 wins. Each reader is disposed
     * after its attempt. When every reader fails, or any exception occurs, a message is printed
     * and null is returned.
     */
    public static Icon loadImage(URL url) {
	try {
	    if (url.toExternalForm().endsWith(".svg")) {
		return new SVGIcon(SwingSVGFactory.getInstance().create(url));
	    }
	    try (InputStream in = url.openStream();
		    ImageInputStream input = ImageIO.createImageInputStream(in)) {
		Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
		ImageReader reader = null;
		while (readers.hasNext()) {
		    reader = readers.next();
		    reader.setInput(input);
		    try {
			BufferedImage img = reader.read(0);
			return new ImageIcon(img);
		    } catch (IOException e) {
		    } finally {
			reader.dispose();
		    }
		}
	    }
	    throw new IOException();
	} catch (Exception ex) {
	    System.out.println("unable to load image for " + url);
	    return null;
	}
    }

}
