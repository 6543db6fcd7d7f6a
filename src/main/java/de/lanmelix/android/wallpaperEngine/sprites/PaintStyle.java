/*
 * Holds fill and stroke shaders; every opacity and the stroke width start at 1.
 */
package de.lanmelix.android.wallpaperEngine.sprites;

public class PaintStyle {
	public ShaderStyle fill;
	public ShaderStyle draw;
	public float opacity = 1;
	public float fillOpacity = 1;
	public float strokeOpacity = 1;
	public float strokeWidth = 1;
}
