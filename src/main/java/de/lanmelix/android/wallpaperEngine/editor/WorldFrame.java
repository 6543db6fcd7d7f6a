/*
 * Window around a WorldPainter, with a toolbar of start, pause and stop actions, a screen size
 * editor and a screenshot button. Size edits flow from the ScreenSizeEditor through
 * performSizeChange into the painter, and setBigBang builds a World that the painter shows. Window
 * bounds and the chosen screen size are restored from user preferences at construction and saved
 * when the window closes.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.world.World;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Frame to view the current World
 */
public class WorldFrame extends JFrame {

	World world;
	
	/**
	 * Overriding the hook forwards every committed size from the toolbar to the painter.
	 */
	ScreenSizeEditor screenSize = new ScreenSizeEditor() {
		protected void performSizeChange(int width, int height) {
			painter.setScreenSize(width, height);
		}
	};
	
	WorldPainter painter = new WorldPainter();
	
	public WorldFrame() {		
		setLayout(new BorderLayout());
		setBigBang(null);
		
		add(painter, BorderLayout.CENTER);
		
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		
		tb.add(painter.start);
		tb.add(painter.pause);
		tb.add(painter.stop);
		
		tb.add(Box.createHorizontalStrut(30));
		tb.add(new JLabel(Main.nls("World.Size")));
		tb.add(screenSize);
		
		tb.add(Box.createHorizontalStrut(30));
		
		tb.add(new CreateScreenshot(painter));
		
		add(tb, BorderLayout.NORTH);
		
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		setSize(600, 800);
		setLocationRelativeTo(null);
	
		restorePrefs();
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// pause(false) counts as a stop, so the next start begins the world fresh instead
				// of resuming it.
				painter.pause(false);				
				storePrefs();
			}
		});
	}

	void updatePainterSize() {
	}
	
	public void restorePrefs() {
		Preferences pref = Preferences.userNodeForPackage(WorldFrame.class);
		
		// Window pos
		Preferences bounds = pref.node("worldBounds");
		// Each stored value falls back to the current bounds when missing, for example the centred
		// 600x800 default on first run.
		setBounds(bounds.getInt("x", getX()), 
				bounds.getInt("y", getY()), 
				bounds.getInt("width", getWidth()), 
				bounds.getInt("height", getHeight()));
		
		// screen size
		Preferences sz = pref.node("worldSize");
		int w = sz.getInt("width", 480);
		int h = sz.getInt("height", 800);	
		
		// Both need setting, because setScreenSize on the editor does not call performSizeChange.
		screenSize.setScreenSize(w, h);
		painter.setScreenSize(w, h);
	}
	
	public void storePrefs() {
		Preferences pref = Preferences.userNodeForPackage(WorldFrame.class);
		
		// window pos
		Preferences bounds = pref.node("worldBounds");		
		bounds.put("x", ""+ getX());
		bounds.put("y", ""+ getY());
		bounds.put("width", ""+ getWidth());
		bounds.put("height", ""+ getHeight());
		
		// screen size
		Preferences sz = pref.node("worldSize");
		Dimension d = screenSize.getScreenSize();
		// Values are stored as strings; getInt in restorePrefs parses them back.
		sz.put("width", ""+ d.width);
		sz.put("height", ""+ d.height);
	}
	
	public void setBigBang(BigBang bigBang) {
		if (bigBang==null)
			setWorld(null);
		else
			setWorld(new World(bigBang));
	}
	
	public void setWorld(World world) {
		this.world = world;
		if (world==null) {
			setTitle("World:");
		} else {
			setTitle("World: "+ world.getBigBang().getName());
		}
		painter.setWorld(world);
	}
	
	public void onBigBang() {
		painter.onBigBang();
	}
}
