package de.lanmelix.android.wallpaperEngine.sprites;

/**
 * Builds a path. Each segment continues from the current point set by moveTo or by the previous
 * segment.
 */
public interface Shaped {
	public void moveTo( float x, float y );
	public void lineTo( float x, float y );

	public void quadTo(float x1, float y1, float x2, float y2);
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3);
	  
	/** 
	 * @param x
	 * @param y
	 * @param radiusX
	 * @param radiusY
	 * @param angle angle within radius (ignore for circle)
	 * @param largeArc if you take the long or the short way
	 * @param sweep if you sweep clockwise or anticlockwise
	 * @param endX x of the end point
	 * @param endY y of the end point
	 */
	public void arc(float x, float y, float radiusX, float radiusY, float angle, boolean largeArc, boolean sweep, float endX, float endY);
	/**
	 * Given by the corner x, y and by width and height.
	 */
	public void rect( float x, float y, float width, float height );
	public void closePath();

}
