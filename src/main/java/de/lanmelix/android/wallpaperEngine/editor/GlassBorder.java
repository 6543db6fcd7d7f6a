package de.lanmelix.android.wallpaperEngine.editor;

import javax.swing.border.EmptyBorder;

// SKELETON: to be replaced
public class GlassBorder extends EmptyBorder {
	public GlassBorder() { super(4, 6, 4, 6); }
}
