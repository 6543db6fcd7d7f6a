package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.svg.Paintable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Adapt SVG-Paintables for Java interface.
 */
public class SVGIcon implements Icon {
	/**
	 * The icon size is whatever the paintable reports.
	 */
	Paintable paintable;
	
	public SVGIcon(Paintable paintable) {
		this.paintable = paintable;
	}

	public int getIconHeight() {
		return paintable.getHeight();
	}

	public int getIconWidth() {
		return paintable.getWidth();
	}

	/**
	 * Each paint is timed, and anything over 50 ms is reported on standard output.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		long t = System.currentTimeMillis();
		// A copy moved to the icon's corner, so the caller's graphics keeps its transform.
		EditorWallpaper w = new EditorWallpaper((Graphics2D) g.create());
		w.translate(x, y);
		paintable.paint(w);
		w.dispose();
		t = System.currentTimeMillis() - t;
		if (t > 50) System.out.println("paint took " + t + " ms");
	}
}
