package de.lanmelix.android.wallpaperEngine.svg;

import de.lanmelix.android.wallpaperEngine.sprites.Wallpaper;

/** A parsed SVG image that draws itself on a Wallpaper. */
public interface Paintable {
	public int getWidth();
	public int getHeight();
	public void paint(Wallpaper wallpaper);
}
