package de.lanmelix.android.wallpaperEngine.sprites;

/** A point in the pixel space that is passed to World.draw. */
public class WorldPoint {
	public float x;
	public float y;
}
