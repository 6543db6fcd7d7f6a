/*
 * Exposes only the width and height of an image source.
 */
package de.lanmelix.android.wallpaperEngine.sprites;

public interface ImageSource {

	public abstract int getWidth();

	public abstract int getHeight();

}
