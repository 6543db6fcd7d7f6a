/*
 * A painter tool: its toolbar icon and tooltip, attaching to and detaching from a painter, overlay
 * drawing and toolbar presses.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public interface PainterAdapter {
	ImageIcon getToolbarIcon();
	String getTooltip();
	void register(BigBangPainter painter);
	void unregister(BigBangPainter painter);
	void draw(Graphics2D gr);
	void onClick(PainterToolbar.Entry clicked, MouseEvent e);
}
