package de.lanmelix.android.wallpaperEngine.sprites;

/**
 * The drawing surface. Rotations are given in degrees.
 */
public interface Wallpaper {
	public Wallpaper create();
	public void dispose();
	public void drawImage(ImageSource img, int x, int y, int width, int height);
	public void fillRect(int x, int y, int width, int height, int colorARGB);
	public void rotate(float deg, int x, int y);
	public void scale(float x, float y);
	public void translate(float x, float y);
	public void transform(Transform t);
	public Transform getTransform(Transform reuse);
	public void draw(Shaped shaped, PaintStyle style);
}
