/*
 * Receives a paint's shading: a single colour, or a linear or radial gradient given by stop
 * positions, colours, spread method and transform.
 */
package de.lanmelix.android.wallpaperEngine.sprites;

public interface ShaderStyle {
	public void setColor(int color);
	
	public void linearGradient(float x0, float y0, float x1, float y1, float[] positions, int[] colors, int spreadMethod, Transform gradientTransform);
	public void radialGradient(float x, float y, float r, float x0, float y0, float[] positions, int[] colors, int spreadMethod, Transform gradientTransform);
}
