/*
 * Base for toolbar painter tools: clicking activates the tool's toolbar entry, and draw paints
 * nothing unless a subclass overrides it.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public abstract class AbstractPainterAdapter implements PainterAdapter {

	ImageIcon icon;
	String tooltip;

	protected AbstractPainterAdapter(String key) {
		// A key such as "Pen" reads the resources "Pen.icon" and "Pen.tooltip", both loaded once
		// in the constructor.
		this.icon = Main.nlsIcon(key+".icon");
		this.tooltip = Main.nls(key+".tooltip");
	}

	@Override
	public ImageIcon getToolbarIcon() {
		return icon;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public void onClick(PainterToolbar.Entry entry, MouseEvent event) {
		entry.activate();
	}

	@Override
	public void draw(Graphics2D gr) {
	}
}
