/*
 * Builds button icons drawn over a shared background plate. configure wraps a button's own icon so
 * that normal and rollover states show it centered on the enabled plate. Disabled states show a
 * grayed copy of the icon on a grayed plate. paintIcon paints the plate first and then the
 * foreground at offsets fixed in the constructor.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.AbstractButton;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ActionIcon implements Icon {

	static public final ImageIcon enabledBG = Main.nlsIcon("Action.iconBG.enabled");
	static public final ImageIcon disabledBG = new ImageIcon(GrayFilter.createDisabledImage(enabledBG.getImage()));

	static public final void configure(AbstractButton b) {
		Icon fg = b.getIcon();
		// Returning on an ActionIcon keeps a second call from wrapping an already wrapped icon
		// again; buttons without an icon are left unchanged.
		if (fg == null || fg instanceof ActionIcon) {
			return;
		}
		Icon disabled;
		if (fg instanceof ImageIcon) {
			ImageIcon ic = (ImageIcon) fg;
			disabled = new ImageIcon(createDisabledImage(ic.getImage()));
		} else {
			disabled = fg;
		}
		b.setDisabledIcon(new ActionIcon(disabled, disabledBG));
		b.setDisabledSelectedIcon(b.getDisabledIcon());
		b.setRolloverIcon(new ActionIcon(fg, enabledBG));
		b.setRolloverSelectedIcon(b.getRolloverIcon());
		// The plain icon is set last and reuses the rollover icon, so the normal and rollover
		// states look the same.
		b.setIcon(b.getRolloverIcon());
	}

	static public Image createDisabledImage(Image i) {
		// In GrayFilter, true brightens the gray image and 20 is the percentage of gray.
		GrayFilter filter = new GrayFilter(true, 20);
		ImageProducer prod = new FilteredImageSource(i.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(prod);
	}

	Icon bg;

	Icon fg;

	int xOfs;

	int yOfs;

	public ActionIcon(Icon fg, Icon bg) {
		this.fg = fg;
		this.bg = bg;
		// A 40-pixel plate and a 24-pixel icon give an offset of 8; a difference of 15 gives 7.5,
		// which rounds to 8.
		xOfs = Math.round((float) (bg.getIconWidth() - fg
				.getIconWidth()) / 2);
		yOfs = Math.round((float) (bg.getIconHeight() - fg
				.getIconHeight()) / 2);
	}

	@Override
	public int getIconWidth() {
		return bg.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return bg.getIconHeight();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		bg.paintIcon(c, g, x, y);
		fg.paintIcon(c, g, x + xOfs, y + yOfs);
	}
}
