/*
 * Draws the current World scaled to fit the component and drives its start, pause and stop
 * actions. Each paint renders the world at the configured screen size into an offscreen
 * VolatileImage, then draws that image centred and scaled down. While the simulation runs, each
 * paint requests the next one. Mouse presses are mapped back through the same offset and scale and
 * sent to the world as click triggers, and the painter answers preference requests as a trigger
 * receiver.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.Wallpaper;
import de.lanmelix.android.wallpaperEngine.sprites.WorldPoint;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerReceiver;
import de.lanmelix.android.wallpaperEngine.world.World;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class WorldPainter extends JComponent implements TriggerReceiver {

	World world;
	/**
	 * World screen size in pixels, independent of the component size.
	 */
	Dimension size = new Dimension(480, 800);
	
	boolean paused;
	/**
	 * Offset and scale of the last paint, reused by onPress to map clicks.
	 */
	int xOfs, yOfs;
	float scale;
	EditorHint hint = EditorHint.getHint();
	
	Action start = new NLSAction("Action.World.Start") {
		public void actionPerformed(ActionEvent e) {
			start();
		}
	};
	Action stop = new NLSAction("Action.World.Stop") {
		public void actionPerformed(ActionEvent e) {
			pause(false);
		}
	};
	Action pause = new NLSAction("Action.World.Pause") {
		public void actionPerformed(ActionEvent e) {
			pause(true);
		}
	};
	Repainter repainter = new Repainter();
	
	MouseAdapter mouser = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			if (e.getButton()==MouseEvent.BUTTON1) {
				onPress(e.getPoint());
			}
		}
		public void mouseDragged(MouseEvent e) {
			drag(e.getPoint());
		}
	};
	
	public WorldPainter() {
		addMouseListener(mouser);
		addMouseMotionListener(mouser);
		addMouseWheelListener(mouser);
		
		start.setEnabled(false);
		stop.setEnabled(false);
		pause.setEnabled(false);
	}
	
	public void setScreenSize(int width, int height) {		
		size = new Dimension(width, height);
		onBigBang();
	}
	
	public void setWorld(World world) {
		if (this.world!=null) {
			this.world.pause();
			this.world.removeTriggerReceiver(this);
		}
		this.world = world;
		// The new world was never started, so the next start must not resume it.
		paused = false;
		if (world!=null) {
			world.addTriggerReceiver(this);
		}
		start.setEnabled(world!=null);
		stop.setEnabled(false);
		pause.setEnabled(false);
		repainter.start();
	}
	
	public void start() {
		if (world!=null) {
			start.setEnabled(false);
			stop.setEnabled(true);
			pause.setEnabled(true);
			
			// paused is true only after the Pause action, so Start resumes; after Stop or a new
			// world it starts fresh.
			if (paused) {
				world.resume();
			} else {
				world.start();
			}
			repainter.start();
		}
	}
	
	public void pause(boolean paused) {
		if (world!=null) {
			this.paused = paused;
			world.pause();
			start.setEnabled(true);
			stop.setEnabled(false);
			pause.setEnabled(false);
		}
	}
	
	public void onBigBang() {
		if (world==null)
			return;
		
		// An enabled Start action means the world is stopped or paused; only a running world is
		// restarted, so edits show up at once.
		if (start.isEnabled()) { // simulation is stopped
			return;
		}
		
		world.pause();
		world.start();
	}
	
	WorldPoint point = new WorldPoint();
	/**
	 * One event and one point are reused for every click; onPress overwrites the coordinates
	 * before each trigger.
	 */
	TriggerEvent click = new TriggerEvent(TriggerEvent.CLICK, point);
	
	void onPress(Point p) {
		if (world!=null) {
			float[] xy = new float[] {p.x, p.y};
			
			// Inverse of the paint mapping: subtract the centring offset, then divide by scale.
			// For example, (300, 400) with offset (78, 30) and scale 0.925 gives (240, 400).
			xy[0] -= xOfs;
			xy[1] -= yOfs;
			xy[0] /= scale;
			xy[1] /= scale;
			
			point.x = xy[0];
			point.y = xy[1];			
			world.trigger(click);
		}
	}
	
	void drag(Point p) {		
	}
	
	double getScale() {
		// Keeps a margin of one twentieth of the shorter side, and the scale never exceeds 1, so
		// the world is shrunk but never enlarged. For example, a 600x800 component and a 480x800
		// size give border 30, scaleX min(1, 540/480) = 1 and scaleY 740/800 = 0.925, so the
		// result is 0.925.
		int border = Math.min(getWidth(), getHeight()) / 20;
		int w = getWidth() - border*2;
		int h = getHeight() - border*2;
		double scaleX = Math.min(1, w / (double)size.width);
		double scaleY = Math.min(1, h / (double)size.height);
		return Math.min(scaleX, scaleY);
	}
	
	@Override
	public void paintComponent (Graphics g) {
		
		g.setColor(Color.gray);
		g.fillRect(0, 0, getWidth(), getHeight());

		scale = (float) getScale();
			
		int w = Math.round(scale*size.width);
		int h = Math.round(scale*size.height);
	
		xOfs = (getWidth()-w)/2;
		yOfs = (getHeight()-h)/2;
		
		// The image is recreated whenever the configured size changes.
		if (bgImage==null
				|| bgImage.getWidth()!=size.width				
				|| bgImage.getHeight()!=size.height) {
			bgImage = createVolatileImage(size.width, size.height);
		}
		
		// An incompatible image is dropped and a new paint is requested, which recreates it.
		if (bgImage.validate(getGraphicsConfiguration())==VolatileImage.IMAGE_INCOMPATIBLE) {
			bgImage = null;
			repaint();
			return;
		}
		
		updateBGImage();
		g.drawImage(bgImage, xOfs, yOfs, w, h, this);
		
		if (! start.isEnabled()) { // simulation is running
			repaint();
		}
	}
	
	VolatileImage bgImage;
	
	void updateBGImage() {	
		Graphics2D gr = bgImage.createGraphics();
		paintBG(gr);
		gr.dispose();
	}
	
	void paintBG(Graphics2D gr) {
		if (world==null) 
			return;
		
		gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	
		Wallpaper wp = new EditorWallpaper(gr);
		
		world.draw(wp, size.width, size.height);
		gr.dispose();
	}
	
	public BufferedImage getScreenShot() {
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		
		Wallpaper wp = new EditorWallpaper(g);
		world.draw(wp, size.width, size.height);
		g.dispose();
		
		return img;
	}
	
	@Override
	public void trigger(TriggerEvent event) {

		if (event.getType() == TriggerEvent.REQUEST) {
			TriggerEvent.Request r = TriggerEvent.REQUEST.getData(event);
			
			if (r==TriggerEvent.Request.PREFERENCES) {
				JOptionPane.showMessageDialog(this, "Show Preferences requested");
			}
		}
		
	}
	
	class Repainter implements Runnable {
		/**
		 * Keeps at most one repaint queued on the event thread, so repeated start calls collapse
		 * into one.
		 */
		boolean enqueued;
		
		void start() {
			if (!enqueued) {
				enqueued = true;
				EventQueue.invokeLater(this);
			}
		}
		
		public void run() {
			enqueued = false;
			WorldPainter.this.repaint();
		}
	}
}
