/*
 * Runs a live wallpaper that builds a list of world factories from bundled resources and from jar
 * archives in a worlds folder on external storage, then shows a World for the launcher page
 * currently in view. Each engine reads shared preferences to choose which factories each page may
 * use and wraps each choice in a ScreenInfo. The page that matches the scroll offset is started,
 * picks a random factory and hands the new World to startWorld. Frames are drawn by a runnable
 * reposted every 40 ms while visible. Worlds can ask the engine, through trigger, to open
 * preferences or to start compass updates, which come back as compass events.
 */
package de.lanmelix.android.wallpaperEngine.run;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import de.lanmelix.android.wallpaperEngine.sprites.WorldPoint;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerReceiver;
import de.lanmelix.android.wallpaperEngine.world.World;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Main extends WallpaperService
{
	/**
	 * Holds the factories one page may pick from and the World it last created; each start picks
	 * again at random, so returning to a page builds a fresh world.
	 */
	static class ScreenInfo {
		WallpaperEngine engine;
		ASpriteFactory selected[]; 
		World world; 
		ScreenInfo(WallpaperEngine engine, ASpriteFactory selected[]) {
			this.engine = engine; 
			this.selected = selected;
		}

		public void start() {
			if(selected == null || selected.length == 0)
				return; 
			if(selected.length == 1)
				world = new World(selected[0].getBigBang());
			else {
				// Math.random is in [0,1), so the truncated product is 0 to length-1; with 3
				// factories, 0.7 gives 2.1 and index 2.
				int idx =(int) ((Math.random() * selected.length));
				world = new World(selected[idx].getBigBang());
			}
			engine.startWorld(world);
		}

		public void pause() {
			if(world != null)
				world.pause();
		}
		
	}
	
	
	public static final String SHARED_PREFS_NAME = "wallpaperService";
	
	
	/**
	 * Shared by all engines; filled at class load and replaced whenever
	 * getFactorySelectionForPrefs runs.
	 */
	private static ASpriteFactory[] factorySelection = createFactorySelection();
	/**
	 * Overwritten by every engine constructor from the "screenCount" preference; a value of 1
	 * selects the single-page keys in startNewWorld.
	 */
	static int screenCount = 1; 
	static boolean proVersion = false;
	
	
	/**
	 * Rebuilding rescans external storage, so archives added since class load appear; engines read
	 * the static field and see the new array at their next startNewWorld.
	 */
	public static ASpriteFactory[] getFactorySelectionForPrefs() {
		factorySelection = createFactorySelection();
		return factorySelection;
	}
	
	
	static final ASpriteFactory[] createFactorySelection() {
		String names[] = new String[] { 
				"watchAntiqueBlack",
				"watchAntiqueWhite",
				"bavarianKuckuck",
				"kuckuck",
				"watchGold",
				"watchSilver",
				"watchGlowing",
				"watchColored",
				"CoolCow",
				"Lilakuh",
				"cowrate",
				"gardener",
			};
		ArrayList<ASpriteFactory> l = new ArrayList<ASpriteFactory>();
		for(String name : names) {
			// Names with no matching bundled resource are skipped, because createPredef returns
			// null for them.
			ASpriteFactory f = createPredef(name);
			if(f != null)
				l.add(f);
		}
		loadExternal(l);
		return l.toArray(new ASpriteFactory[l.size()]);
	}
	
	/**
	 * Creates the worlds folder with a .nomedia marker on first use and returns with only the
	 * predefined factories if it cannot be made; any exception is logged and leaves l with
	 * whatever was added before it.
	 */
	static final void loadExternal(final ArrayList<ASpriteFactory> l) {
		try {
			File dir = Environment.getExternalStorageDirectory();
			File f = new File(dir, "worlds");
			if (!f.exists()) {
				if (!f.mkdir())
					return;
				File nm = new File(f, ".nomedia");
				nm.createNewFile();
			}
			for (File file : f.listFiles()) {
				if (!file.getName().endsWith(".worlds"))
					continue; 
				// Every file ending in .worlds is opened as a jar archive that may hold several
				// worlds.
				loadExternal(l, file);
			}
		} 
		catch(Exception e) {
			Log.e("Cow",  "cannot load external", e);
		}
	}

	/**
	 * Each entry ending in .world becomes a factory addressed inside the archive; the finally
	 * block closes the archive even when adding an entry throws.
	 */
	static final void loadExternal(final ArrayList<ASpriteFactory> l, final File f) throws IOException {
		JarFile jf = new JarFile(f);
		try {
			Enumeration<JarEntry> entries = jf.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				if(entry.getName().endsWith(".world"))
					l.add(createJar(f.toURL().toExternalForm(), entry.getName()));
			}
		}
		finally {
			jf.close();
		}
		
	}
	
	
	
	static final ASpriteFactory createJar(String base, String file) {
		Log.i("Cow",  "load external jar:"+ base + "!" + file);
		// For base file:/x/a.worlds and entry b.world, the factory gets base
		// "jar:file:/x/a.worlds!" and file "b.world".
		return new ASpriteFactory("jar:" + base + "!", file);
		
	}

	/**
	 * Finds the bundled .world resource through the class loader and splits its URL at the last
	 * slash into a base URL and a file name; returns null when the resource is absent or the base
	 * is malformed.
	 */
	static final ASpriteFactory createPredef(final String file) {
		ClassLoader l = WallpaperEngine.class.getClassLoader();
		URL url = l.getResource("de/lanmelix/android/wallpaperEngine/wallpaper/" + file +".world");
		if(url == null)
			return null;
		String fn = url.toExternalForm();
		// For a URL ending in "/wallpaper/kuckuck.world", the base is everything before that last
		// slash and the file is "kuckuck.world".
		int idx = fn.lastIndexOf('/');
		try {
			URL base = new URL(fn.substring(0, idx));
			return new ASpriteFactory(base.toExternalForm(), fn.substring(idx+1));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	static boolean lowMem;

	@Override
	public void onLowMemory() {
		lowMem = true;
		// Lets ASpriteFactory purge before the platform's own low-memory handling runs.
		ASpriteFactory.purge();
		super.onLowMemory();
	}

	

	void showPreferences() {
		Intent i = new Intent().setClass(this, WallpaperPreferences.class);
		// Needed because the activity is started from a service context rather than from an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(i);
	}

	class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, TriggerReceiver {
		
		/**
		 * Only the azimuth of each reading is forwarded, as a compass event.
		 */
		OrientationInfo orientationInfo = new OrientationInfo() {
			@Override
			protected void updatePerformed(final float azimuth, final float pitch, final float roll) {
				onCompass(azimuth);
			} 
		};
		
		
		Handler mHandler = new Handler();
		
		/*
		 * This is a handler for animating frames. It will exit if environment
		 * requires, otherwise reschedules.
		 */
		private final Runnable frameDrawRun = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		Paint mPaint = new Paint();

		{
			Paint paint = mPaint;
			paint.setColor(0xffffffff);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}

		private boolean visible;

		private SharedPreferences prefs;
		
		
		ScreenInfo screen[];
		ScreenInfo active; 
		
		World world;

		/**
		 * Reads screenCount before registering, and the direct call with a null key builds the
		 * first screens; every later preference change rebuilds all screens and starts a new
		 * world.
		 */
		WallpaperEngine() {
			prefs = Main.this.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			screenCount = prefs.getInt("screenCount", screenCount);
			prefs.registerOnSharedPreferenceChangeListener(this);
			onSharedPreferenceChanged(prefs, null);
		}

		/**
		 * Passes the heading to the current world; if no receiver consumed the event, the sensor
		 * is stopped, so readings flow only while something in the world uses them.
		 */
		void onCompass(float azimuth) {
			TriggerEvent ev = TriggerEvent.COMPASS.getStaticEvent(azimuth); 
			if(world != null)
				world.trigger(ev);
			if(ev.isConsumed())
				return;
			orientationInfo.stop(Main.this);
		}
		
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			Log.w("Cow",  "changed pref '"+key +"' ");
			startNewWorld();
		}
		
		/**
		 * Multi-page keys are "ActiveRandom.<page>.<name>" with pages counted from 1, single-page
		 * keys are "ActiveRandom.<name>"; a page with no enabled factory falls back to all of
		 * them. The new array holds new ScreenInfo objects, so ensureScreen always sees a change
		 * and starts a new world.
		 */
		void startNewWorld() {
			if(screenCount > 1) {
				screen = new ScreenInfo[screenCount];
				for(int i = 0; i < screenCount; ++ i) {
					ArrayList<ASpriteFactory> l = new ArrayList<ASpriteFactory>(); 
					for(ASpriteFactory f : factorySelection) {
						boolean active = prefs.getBoolean("ActiveRandom." + (i+1) +"." + f.getName(), false);
						if(active)
							l.add(f);
					}
					ASpriteFactory selected[];
					if(l.size() == 0)
						selected = factorySelection; 
					else 
						selected = l.toArray(new ASpriteFactory[l.size()]);
					screen[i] = new ScreenInfo(this, selected);
				}				
			}
			else {
				ArrayList<ASpriteFactory> l = new ArrayList<ASpriteFactory>(); 
				for(ASpriteFactory f : factorySelection)
					if(prefs.getBoolean("ActiveRandom." + f.getName(), false))
						l.add(f);
				ASpriteFactory selected[];
				if(l.size() == 0)
					selected = factorySelection; 
				else 
					selected = l.toArray(new ASpriteFactory[l.size()]);
	
				screen = new ScreenInfo[1];
				screen[0] = new ScreenInfo(this, selected);
			}
			ensureScreen();
		}
		
		
		/**
		 * The old world is detached before the new one attaches, so the engine only receives
		 * triggers from the current world, and the compass is stopped because the old world had
		 * asked for it.
		 */
		void startWorld(World world) {
			if(this.world != null) {
				// prevent leak
				this.world.removeTriggerReceiver(this);
				this.world.pause();
				orientationInfo.stop(Main.this);
			}
			this.world = world;
			if(this.world != null) {
				this.world.addTriggerReceiver(this);
				this.world.reset();
				this.world.start();				
			}
		}
		
		/**
		 * Returns null when there are no screens, so ensureScreen then pauses the active page and
		 * starts nothing.
		 */
		ScreenInfo getBestScreen() {
			if(screen == null || screen.length == 0)
				return null;
			if(screen.length == 1)
				return screen[0]; 
			// Maps the launcher scroll offset to a page. With screenCount 5, step is 0.25: xOffset
			// 0.75 gives round(3) = 3. Indexes outside the array are clamped to it.
			float step = 1f / (screenCount - 1);
			int screenIdx = Math.round(xOffset / step); 
			if(screenIdx  >= screen.length )
				screenIdx = screen.length - 1;
			else if(screenIdx < 0)
				screenIdx = 0; 
			return screen[screenIdx];
		}
		
		/**
		 * Acts only when the page changes: the old page's world is paused before the new page
		 * starts and creates its own world.
		 */
		void ensureScreen() {
			ScreenInfo currentScreen = getBestScreen();
			if(currentScreen == active)
				return; 
			if(active != null)
				active.pause();
			active = currentScreen;
			if(active != null)
				active.start();
		}
		
		
		
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this, onTouchEvent would not receive the touches that become click triggers.
			setTouchEventsEnabled(true);
			startNewWorld();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(frameDrawRun);
			startWorld(null);
			orientationInfo.stop(Main.this);
		}

		/**
		 * Showing draws at once and rebuilds the screens, which starts a new world; hiding
		 * detaches the world and stops the frame loop and compass.
		 */
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				drawFrame();
				startNewWorld(); // maybe create new World
			} 
			else {
				startWorld(null);
				mHandler.removeCallbacks(frameDrawRun);
				orientationInfo.stop(Main.this);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			Log.i("Cow",  "onSurfaceChanged ("+width +"," + height +")");
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Cleared first so a frame still running does not repost itself after the surface is
			// gone.
			visible = false;
			startWorld(null);
			mHandler.removeCallbacks(frameDrawRun);
			orientationInfo.stop(Main.this);
		}

		float xOffset;

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
			// Stored for getBestScreen, so scrolling to another page swaps the world before the
			// redraw.
			this.xOffset = xOffset;
			ensureScreen();
			drawFrame();
		}

		int width; 
		int height;
		
		/**
		 * One click event is reused: its point is overwritten on each touch down, so receivers see
		 * only the latest coordinates.
		 */
		WorldPoint clickPoint = new WorldPoint(); 
		TriggerEvent click = new TriggerEvent(TriggerEvent.CLICK, clickPoint);
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			// Touches in the preview are ignored.
			if(isPreview())
				return;
			if(event.getAction() == MotionEvent.ACTION_DOWN && world != null) {
				clickPoint.x = (int) event.getX();
				clickPoint.y = (int) event.getY();
				world.trigger(click);
			}
			super.onTouchEvent(event);
		}

		@Override
		public void trigger(TriggerEvent event) {
			// Only REQUEST events are handled; any other type reaching this receiver is ignored.
			if(event.getType() == TriggerEvent.REQUEST) {
				TriggerEvent.Request r = TriggerEvent.REQUEST.getData(event);
				if(r == TriggerEvent.Request.PREFERENCES)
					showPreferences();
				else if(r == TriggerEvent.Request.COMPASS) {
					orientationInfo.start(Main.this);
				}
			}
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly by
		 * posting a delayed Runnable.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			// The surface size is refreshed each frame and kept in width and height for drawWorld.
			Rect r = holder.getSurfaceFrame();
			width  = r.width();
			height = r.height();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawWorld(c);
				}
			} 
			finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(frameDrawRun);
			if ( visible) {
				mHandler.postDelayed(frameDrawRun, 40);
			}
		}

		void drawWorld(Canvas c) {
			if(world != null) {
				// Saving and restoring around the world's drawing keeps its canvas changes from
				// reaching later frames.
				c.save();
				c.drawColor(Color.BLACK);
				world.draw(new CanvasWallpaper(c), width, height);	
				c.restore();
				
			}
		}

		
		
	}
	

}
