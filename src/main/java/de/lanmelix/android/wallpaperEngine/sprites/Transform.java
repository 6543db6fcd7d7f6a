package de.lanmelix.android.wallpaperEngine.sprites;

/**
 * A 2D transform of the drawing surface, as the wallpaper reports it.
 */
public interface Transform {
	public void transform(float[] xy);
	public void invers(float[] xy);
	public float getScaleX();
	public float getScaleY();
}
