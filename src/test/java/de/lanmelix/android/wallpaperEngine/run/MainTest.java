/*
 * Packs worlds as .worlds jar files in the external storage's worlds folder, then starts the
 * wallpaper service under Robolectric and draws frames of its engine into bitmaps. The tests
 * change page offsets, touches, an orientation sensor, visibility and low memory, and check which
 * world is loaded, the pixels drawn, the animators and any started activity. The static world,
 * sprite and pack helpers are reused by WallpaperPreferencesTest. The engine's Main.lowMem and
 * Main.screenCount are reset before each test.
 */
package de.lanmelix.android.wallpaperEngine.run;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.editor.SwingSVGFactoryTest;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.world.XMLData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	/** A 200x400 world with a background colour, holding the given sprites. */
	static String world(String name, String sprites) {
		// bgColor is given as ARGB hex, so a background pixel reads back as 0xff336699.
		return "<BigBang name='" + name + "' width='200' height='400' bgColor='ff336699'>" + sprites + "</BigBang>";
	}

	/** A sprite at x, y showing the pack's 40x40 red picture. */
	static String sprite(int x, String content) {
		// y is fixed at 100, and img.png is the 40x40 red entry written by pack.
		return "<Sprite x='" + x + "' y='100'><Image src='img.png'/>" + content + "</Sprite>";
	}

	/** Packs a world and its picture as the editor's Create package does, into worlds/ on the external storage. */
	static void pack(String name, String world) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "worlds");
		dir.mkdirs();
		// The jar holds name.world, img.png and img.svg, and it has to be closed at the end so the
		// zip's central directory is written and the file can be read.
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, name + ".worlds")));
		jar.putNextEntry(new JarEntry(name + ".world"));
		jar.write(world.getBytes("UTF-8"));
		jar.putNextEntry(new JarEntry("img.png"));
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// The PNG bytes go straight into the open img.png entry.
		b.compress(Bitmap.CompressFormat.PNG, 100, jar);
		jar.putNextEntry(new JarEntry("img.svg"));
		jar.write(SwingSVGFactoryTest.SVG.getBytes("UTF-8"));
		jar.close();
	}

	Main service;

	/** A visible engine on a 100x200 surface, after the worlds on the storage were offered. */
	Main.WallpaperEngine engine() {
		// getFactorySelectionForPrefs is called before the engine is created, as the method's doc
		// asks.
		service = Robolectric.setupService(Main.class);
		Main.getFactorySelectionForPrefs();
		Main.WallpaperEngine e = (Main.WallpaperEngine) service.onCreateEngine();
		e.onCreate(e.getSurfaceHolder());
		e.onVisibilityChanged(true);
		// The size is set by hand after onCreate and the visibility change. draw relies on it, so
		// a 200x400 world is halved onto the 100x200 surface.
		e.width = 100;
		e.height = 200;
		return e;
	}

	static Bitmap draw(Main.WallpaperEngine e) {
		Bitmap bm = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		e.drawWorld(new Canvas(bm));
		return bm;
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs the tasks that fall due, which is
		// how animations and delayed work move on here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Before
	public void setUp() {
		// lowMemoryDropsImages leaves lowMem true, so each test starts again from no low memory
		// and a single page.
		Main.lowMem = false;
		Main.screenCount = 1;
	}

	@Test
	public void packIsOfferedAndDrawnFitted() throws Exception {
		pack("garden", world("Garden", sprite(40, "")));
		ASpriteFactory[] offered = Main.getFactorySelectionForPrefs();
		assertEquals(1, offered.length);
		// The offered name comes from the file, garden, and the world name from the BigBang
		// attribute, Garden.
		assertEquals("garden", offered[0].getName());
		assertEquals("Garden", offered[0].getBigBangName());

		Main.WallpaperEngine e = engine();
		assertEquals("Garden", e.world.getName());
		Bitmap bm = draw(e);
		// The 200x400 world is halved onto the 100x200 surface: the picture at 40,100 covers 20..39, 50..69.
		assertEquals(0xff336699, bm.getPixel(10, 10));
		assertEquals(Color.RED, bm.getPixel(21, 51));
		assertEquals(Color.RED, bm.getPixel(38, 68));
		assertEquals(0xff336699, bm.getPixel(42, 60));
		assertEquals(0xff336699, bm.getPixel(30, 72));
		assertEquals(0xff336699, bm.getPixel(99, 199));
	}

	@Test
	public void framesMoveTheSprite() throws Exception {
		// Move goes from 0,0 to 100,0 over a duration of 1000, so x grows while time passes.
		pack("walk", world("Walk", sprite(0, "<Animation class='Move' duration='1000'><Path><M p='0;0'/><L p='100;0'/></Path></Animation>")));
		Main.WallpaperEngine e = engine();
		// The first draw sets the starting x, and after idle moves the clock 400 on, the second
		// draw has to give a larger x.
		draw(e);
		float x = e.world.getSprites()[0].getDynamic().x;
		idle(400);
		draw(e);
		assertTrue(e.world.getSprites()[0].getDynamic().x > x);
	}

	@Test
	public void eachPageShowsItsWorld() throws Exception {
		pack("a", world("A", ""));
		pack("b", world("B", ""));
		pack("c", world("C", ""));
		// Keys take the form ActiveRandom.page.pack, with five pages: a on page 1, b on 4 and c on
		// 5.
		RuntimeEnvironment.getApplication().getSharedPreferences(Main.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("screenCount", 5).putBoolean("ActiveRandom.1.a", true).putBoolean("ActiveRandom.4.b", true)
				.putBoolean("ActiveRandom.5.c", true).commit();
		Main.WallpaperEngine e = engine();
		assertEquals("A", e.world.getName());
		// With a step of 0.25, offset 1 gives page 1 / 0.25 + 1 = 5, which holds c; 0.75 gives
		// 0.75 / 0.25 + 1 = 4, which holds b; and 0 gives page 1, which holds a.
		e.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		assertEquals("C", e.world.getName());
		// the fourth of five pages
		e.onOffsetsChanged(0.75f, 0, 0.25f, 0, 0, 0);
		assertEquals("B", e.world.getName());
		e.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		assertEquals("A", e.world.getName());
	}

	@Test
	public void destroyedEngineIgnoresPreferences() throws Exception {
		pack("a", world("A", ""));
		Main.WallpaperEngine e = engine();
		e.onDestroy();
		RuntimeEnvironment.getApplication().getSharedPreferences(Main.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("ActiveRandom.a", true).commit();
		// The test expects world to stay null after onDestroy, even though a preference is
		// committed afterwards.
		assertNull(e.world);
	}

	@Test
	public void clickRunsTheEffect() throws Exception {
		// Three sprites: sprite 0 at 0,100 animates on a click, sprite 1 at 120,100 opens the
		// preferences, and sprite 2 is the SVG at 0,200, also animating on a click.
		pack("door", world("Door", sprite(0, "<Animation class='Rotation' type='TRIGGER' duration='1000' path='0 90'/>"
				+ "<Trigger class='Click' effect='Animate'/>") + sprite(120, "<Trigger class='Click' effect='Preferences'/>")
				+ "<Sprite x='0' y='200'><Image src='img.svg'/><Animation class='Rotation' type='TRIGGER' duration='1000' path='0 90'/>"
				+ "<Trigger class='Click' effect='Animate'/></Sprite>"));
		Main.WallpaperEngine e = engine();
		draw(e);
		Animator a = e.world.getSprites()[0].getAnimationControl().getAnimator()[0];
		assertFalse(a.isActive());
		// Surface 10,60 doubles to world 20,120, inside sprite 0's 0..39 by 100..139, and no
		// activity is started.
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 60, 0));
		assertTrue(a.isActive());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Surface 70,60 is world 140,120, inside sprite 1's 120..159. Starting an activity from a
		// service context needs FLAG_ACTIVITY_NEW_TASK, which the assertion checks.
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 70, 60, 0));
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WallpaperPreferences.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The 100x60 SVG at 0,200 covers 0..49, 100..129 of the surface.
		a = e.world.getSprites()[2].getAnimationControl().getAnimator()[0];
		// Surface 10,110 is world 20,220, inside the SVG's 0..99 by 200..259.
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 110, 0));
		assertTrue(a.isActive());
	}

	@Test
	public void compassTurnsTheSprite() throws Exception {
		pack("a", world("A", sprite(0, "<Animation class='Compass'/>")));
		pack("b", world("B", ""));
		RuntimeEnvironment.getApplication().getSharedPreferences(Main.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("screenCount", 2).putBoolean("ActiveRandom.1.a", true).putBoolean("ActiveRandom.2.b", true).commit();
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		// The orientation sensor is added before the engine starts, so world A's Compass can
		// register its listener.
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		ssm.addSensor(compass);
		Main.WallpaperEngine e = engine();
		assertEquals("A", e.world.getName());
		assertTrue(ssm.hasListener(e.orientationInfo.listener));

		// An azimuth of 90 is expected to turn the sprite to -90 on the next draw.
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] { 90, 0, 0 }).build());
		draw(e);
		assertEquals(-90, e.world.getSprites()[0].getDynamic().rotation, 0);

		// Offset 1 with a step of 1 picks page 2, world B, which has no Compass, and afterwards no
		// sensor listener is left registered.
		e.onOffsetsChanged(1, 0, 1, 0, 0, 0);
		assertEquals("B", e.world.getName());
		assertNull(e.orientationInfo.listener);
		assertTrue(ssm.getListeners().isEmpty());
	}

	@Test
	public void lowMemoryDropsImages() throws Exception {
		pack("a", world("A", sprite(0, "")));
		Main.WallpaperEngine e = engine();
		draw(e);
		BitmapImageSource img = (BitmapImageSource) e.world.getSprites()[0].getDrawable()[0];
		assertNotNull(img.content);
		// Hidden, so no frame touches the picture during the minute that purge waits for.
		e.onVisibilityChanged(false);
		// idle moves the clock 61000 ms on, past the minute, so onLowMemory may then drop the
		// picture's content and set lowMem.
		idle(61000);
		service.onLowMemory();
		assertNull(img.content);
		assertTrue(Main.lowMem);
	}

	@Test
	public void editAttributeWorldLoads() throws Exception {
		// Writes a world with an edit attribute through the editor's XMLDataFactory and reads it
		// back from a pack, so the attribute has to survive from the editor to the device loader.
		BigBang bb = new BigBang();
		Sprite s = new Sprite(bb);
		s.setEditAttribute("selectLock", "true");
		bb.addSprite(s);
		XMLData d = new XMLData();
		bb.store(d);
		File f = File.createTempFile("edit", ".world");
		de.lanmelix.android.wallpaperEngine.editor.XMLDataFactory.write(d, f);
		pack("edit", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		Sprite[] l = Main.getFactorySelectionForPrefs()[0].getBigBang().getSprites();
		assertEquals(1, l.length);
		assertEquals("true", l[0].getEditAttribute("selectLock"));
	}
}
