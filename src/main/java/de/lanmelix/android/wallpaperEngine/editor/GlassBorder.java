package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

/**
 * Light translucent frame of 4 px top and bottom and 6 px left and right; the interior is left
 * alone. BigBangPainter sizes its overlays by these insets.
 */
public class GlassBorder implements Border {

	static final Color glass = new Color(255, 255, 255, 120);
	static final Color edge = new Color(0, 0, 0, 80);

	public GlassBorder() {
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D gr = (Graphics2D) g.create();
		Area frame = new Area(new RoundRectangle2D.Float(x, y, width - 1, height - 1, 8, 8));
		frame.subtract(new Area(new Rectangle2D.Float(x + 6, y + 4, width - 12, height - 8)));
		gr.setColor(glass);
		gr.fill(frame);
		gr.setColor(edge);
		gr.draw(new RoundRectangle2D.Float(x, y, width - 1, height - 1, 8, 8));
		gr.dispose();
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(4, 6, 4, 6);
	}

	public boolean isBorderOpaque() {
		return false;
	}
}
