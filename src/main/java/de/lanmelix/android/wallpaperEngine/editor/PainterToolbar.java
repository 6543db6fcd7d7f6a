/*
 * Vertical strip of tool entries for the painter. At most one adapter is active, and only that one
 * is registered on the painter, so it alone gets mouse events and draws the overlay through draw.
 * setPainterAdapter rebuilds the entries and keeps the active adapter if it is in the new list;
 * otherwise it activates the first. Each Entry passes its presses to its adapter's onClick.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Ein Toolbar für den Malbereich.
 */
public class PainterToolbar extends JPanel {
	static PainterAdapter[] defaultAdapter = new PainterAdapter[] {MoveAdapter.instance};
	
	BigBangPainter painter;
	PainterAdapter[] adapter;
	PainterAdapter active;
	ImageIcon iconActive, iconInactive;
	
	public PainterToolbar(BigBangPainter painter) {
		this.painter = painter;

		setBorder(new GlassBorder());
		iconActive = Main.nlsIcon("PainterToolbar.icon.active");
		iconInactive = Main.nlsIcon("PainterToolbar.icon.inactive");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		setPainterAdapter(null);
	}
	
	public void setPainterAdapter(PainterAdapter[] adapter) {
		// A null list falls back to one holding only MoveAdapter.instance.
		if (adapter == null) this.adapter = adapter = defaultAdapter;
		else this.adapter = adapter;
		
		removeAll();
		boolean found = false;
		if (adapter != null) for (PainterAdapter item : adapter) {
			add(new Entry(item));
			if (item == active) found = true;
		} 
		add(Box.createVerticalGlue());
		if (! found && adapter != null && adapter.length > 0) setActive(adapter[0]);
		revalidate();
		repaint();
		painter.repaint();
	}
	
	public void setActive(PainterAdapter active) {
		// The old adapter is unregistered before the new one registers, so the painter never holds
		// both adapters' listeners. Passing null leaves no tool active.
		if (this.active != null) this.active.unregister(painter);
		this.active = active;
		if (this.active != null) this.active.register(painter);
		repaint();
		painter.repaint();
	}
	
	public void draw(Graphics2D gr) {
		if (this.active != null) this.active.draw(gr);
	}

	public class Entry extends JComponent {
		PainterAdapter adapter;
		ImageIcon icon;
		
		Entry(final PainterAdapter adapter) {
			this.adapter = adapter;
			icon = adapter.getToolbarIcon();
			setToolTipText(adapter.getTooltip());
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					Entry.this.adapter.onClick(Entry.this, e);
				}
			});
		}
		
		/**
		 * Every entry takes the active background's exact size, so BoxLayout stacks them evenly
		 * and the glue takes the rest of the height.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(iconActive.getIconWidth(), iconActive.getIconHeight());
		}
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
		
		public void paint(Graphics g) {
			ImageIcon background = adapter == active ? iconActive : iconInactive;
			background.paintIcon(this, g, 0, 0);
			// Centres the tool icon on the background: a 16x16 icon on a 32x32 entry is drawn at
			// (8,8).
			int x = (getWidth() - icon.getIconWidth()) / 2;
			int y = (getHeight() - icon.getIconHeight()) / 2;
			icon.paintIcon(this, g, x, y);
		}
		
		public void activate() {
			setActive(adapter);
		}
		
		/**
		 * Found through the MainPanel that contains the entry, not through the toolbar's painter
		 * field.
		 */
		public BigBangPainter getPainter() {
			return getMain().bigBangPainter;
		}
		public MainPanel getMain() {
			return MainPanel.getMain(this);
		}
	}
}
