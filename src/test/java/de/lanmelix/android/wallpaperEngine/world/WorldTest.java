/*
 * Tests loading, saving, drawing and animating worlds read from XML files. Before each test three
 * images are written into a fresh folder: a.png at 20x10, red on the left half and blue on the
 * right; img/b.png at 4x4 in green; c.png at 20x10 in green. load wraps sprite XML in a 480x800
 * BigBang and reads it with the editor's factory, and frame draws a world into an RGB image
 * through EditorWallpaper's declared Graphics2D constructor. rgb and at read pixels and map local
 * sprite points to screen coordinates, percentage sets animation progress, and TriggerTest also
 * uses frame.
 */
package de.lanmelix.android.wallpaperEngine.world;

import static org.junit.Assert.*;

import de.lanmelix.android.wallpaperEngine.animator.Animator;
import de.lanmelix.android.wallpaperEngine.editor.EditorImageSource;
import de.lanmelix.android.wallpaperEngine.editor.EditorWallpaper;
import de.lanmelix.android.wallpaperEngine.editor.sprite.EditorSprite;
import de.lanmelix.android.wallpaperEngine.editor.sprite.EditorSpriteFactory;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;
import de.lanmelix.android.wallpaperEngine.sprites.Sprite;
import de.lanmelix.android.wallpaperEngine.trigger.TriggerEvent;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the engine core, run on worlds loaded from files as the editor does. */
public class WorldTest {
	/**
	 * Plain RGB values without alpha, matching the mask applied in rgb.
	 */
	static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00, BLACK = 0;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir;

	@Before
	public void images() throws Exception {
		dir = tmp.newFolder();
		png( "a.png", 20, 10, RED, BLUE );
		png( "img/b.png", 4, 4, GREEN, GREEN );
		png( "c.png", 20, 10, GREEN, GREEN );
	}

	/** An image whose left half has colour l and right half colour r. */
	void png(String name, int w, int h, int l, int r) throws Exception {
		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );
		// Columns below w / 2 take l; for a width of 20, columns 0 to 9 are l and 10 to 19 are r.
		for(int x = 0; x < w; x++) for(int y = 0; y < h; y++) img.setRGB( x, y, x < w / 2 ? l : r );
		File f = new File( dir, name );
		// Needed for names with a folder, such as img/b.png.
		f.getParentFile().mkdirs();
		ImageIO.write( img, "png", f );
	}

	BigBang load(String name, String sprites) throws Exception {
		File f = new File( dir, name );
		Files.write( f.toPath(), ("<BigBang name=\"T\" width=\"480\" height=\"800\">" + sprites + "</BigBang>")
				.getBytes( StandardCharsets.UTF_8 ) );
		return EditorSpriteFactory.load( f );
	}

	public static BufferedImage frame(World w) throws Exception {
		return frame( w, 480, 800 );
	}

	static BufferedImage frame(World w, int width, int height) throws Exception {
		BufferedImage img = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
		// The constructor is reached by reflection with setAccessible, so the test can draw onto a
		// plain Graphics2D.
		Constructor<EditorWallpaper> c = EditorWallpaper.class.getDeclaredConstructor( Graphics2D.class );
		c.setAccessible( true );
		Graphics2D g = img.createGraphics();
		// The world is fitted into width by height, as drawCentresTheFittedWorld shows.
		w.draw( c.newInstance( g ), width, height );
		g.dispose();
		return img;
	}

	static int rgb(BufferedImage img, float x, float y) {
		// The mask drops the alpha byte so pixels compare with the RGB constants; float
		// coordinates are truncated toward zero.
		return img.getRGB( (int) x, (int) y ) & 0xFFFFFF;
	}

	static float[] at(Sprite s, float x, float y) {
		float[] xy = { x, y };
		// The array is changed in place from local sprite coordinates to screen coordinates.
		s.transform( xy );
		return xy;
	}

	static void percentage(World w, float p) {
		// p is a percentage; the tests use 0, 50 and 100.
		w.trigger( new TriggerEvent( TriggerEvent.PERCENTAGE, p ) );
	}

	@Test
	public void saveAndLoadKeepTheWorld() throws Exception {
		BigBang bb = load( "in.world", "<Sprite id=\"11\" name=\"tree\" x=\"10\" y=\"20\" rotation=\"30\" scaleX=\"2\">"
				+ "<Image src=\"a.png\"/><Image src=\"img/b.png\"/>"
				+ "<Animation class=\"Move\" duration=\"1000\" type=\"TRIGGER\"><Path><M p=\"0;0\"/><L p=\"100;5\"/></Path></Animation>"
				+ "<Animation class=\"Sequence\"><Animation class=\"Visible\" target=\"12\" visible=\"true\"/></Animation>"
				+ "<Sprite id=\"12\" name=\"leaf\" visible=\"false\"/></Sprite>" );
		Sprite s = bb.getSprites()[0];
		assertTrue( s instanceof EditorSprite );
		// These changes are made in memory after loading, so the reload shows whether save writes
		// them.
		s.getBase().moveTo( 12.5f, 7 );
		s.setHotspot( 3, 4 );
		s.setFlip( Sprite.Flip.VERTICAL );
		s.setEditAttribute( "selectLock", "true" );
		File saved = new File( dir, "out.world" );
		EditorSpriteFactory.save( bb, saved );
		XMLData before = new XMLData();
		// The animation XML is captured before reloading and compared with the loaded one as a
		// round-trip check.
		s.getAnimationControl().store( before );
		Sprite l = EditorSpriteFactory.load( saved ).getSprites()[0];

		assertTrue( l instanceof EditorSprite );
		assertEquals( "tree", l.getName() );
		assertEquals( 12.5f, l.getBase().x, 0 );
		assertEquals( 7f, l.getBase().y, 0 );
		assertEquals( 30f, l.getBase().rotation, 0 );
		assertEquals( 2f, l.getBase().scaleX, 0 );
		assertEquals( 3f, l.getXHotspot(), 0 );
		assertEquals( 4f, l.getYHotspot(), 0 );
		assertEquals( Sprite.Flip.VERTICAL, l.getFlip() );
		assertEquals( "true", l.getEditAttribute( "selectLock" ) );
		assertEquals( "a.png", ((EditorImageSource) l.getDrawable()[0]).getName() );
		assertEquals( "img/b.png", ((EditorImageSource) l.getDrawable()[1]).getName() );
		Sprite leaf = l.getChildren()[0];
		assertEquals( "leaf", leaf.getName() );
		assertFalse( leaf.getBase().visible );
		assertSame( l, leaf.getParent() );
		Animator[] a = l.getAnimationControl().getAnimator();
		assertEquals( "Move", a[0].getClassName() );
		assertEquals( Animator.Type.TRIGGER, a[0].getType() );
		assertEquals( "Sequence", a[1].getClassName() );
		XMLData after = new XMLData();
		l.getAnimationControl().store( after );
		assertEquals( before.toString(), after.toString() );
		// the Visible's target is the loaded leaf
		assertSame( leaf, ((de.lanmelix.android.wallpaperEngine.animator.BasicAnimator)
				((de.lanmelix.android.wallpaperEngine.animator.AnimatorGroup) a[1]).getAnimator()[0]).getTarget() );
	}

	@Test
	public void drawShowsImagesPlacedRotatedScaledAndFlipped() throws Exception {
		World w = new World( load( "d.world",
				"<Sprite x=\"100\" y=\"100\" rotation=\"90\" scaleX=\"2\" scaleY=\"2\"><Image src=\"a.png\"/>"
				+ "<Sprite x=\"2\" y=\"2\"><Image src=\"img/b.png\"/></Sprite></Sprite>"
				+ "<Sprite x=\"300\" y=\"300\" flip=\"HORIZONTAL\"><Image src=\"a.png\"/></Sprite>" ) );
		BufferedImage img = frame( w );
		// local (x, y) lies at (100 - 2y, 100 + 2x)
		assertEquals( RED, rgb( img, 85, 115 ) );
		assertEquals( BLUE, rgb( img, 85, 130 ) );
		assertEquals( GREEN, rgb( img, 92, 108 ) );
		assertEquals( BLACK, rgb( img, 102, 110 ) );
		assertEquals( BLACK, rgb( img, 70, 110 ) );
		// mirrored: blue left, red right
		assertEquals( BLUE, rgb( img, 305, 305 ) );
		assertEquals( RED, rgb( img, 315, 305 ) );
		// The image turned and doubled spans x 80 to 100 and y 100 to 140; the child lies inside
		// that.
		assertArrayEquals( new float[] { 80, 100, 100, 140 }, w.getSprites()[0].getBoundLimits( null ), 0.01f );
		// the move-path frame of the editor lies over the rotated sprite
		float[] p = { 10, 0 };
		((EditorSprite) w.getSprites()[0]).getBasicTransform().transform( p );
		// (10, 0) through the basic transform lands where (5, 0) lands through the full one,
		// matching the sprite's placement without its 2x scale.
		assertArrayEquals( at( w.getSprites()[0], 5, 0 ), p, 0.01f );
	}

	/** A world and its images load from a jar too, and drawing leaves no image file open. */
	@Test
	public void drawLoadsImagesFromJarsAndClosesFiles() throws Exception {
		String sprite = "<Sprite x=\"100\" y=\"100\"><Image src=\"a.png\"/></Sprite>";
		File jar = new File( dir, "w.jar" );
		try(ZipOutputStream z = new ZipOutputStream( new FileOutputStream( jar ) )) {
			z.putNextEntry( new ZipEntry( "in.world" ) );
			z.write( ("<BigBang name=\"T\" width=\"480\" height=\"800\">" + sprite + "</BigBang>").getBytes( StandardCharsets.UTF_8 ) );
			z.putNextEntry( new ZipEntry( "a.png" ) );
			z.write( Files.readAllBytes( new File( dir, "a.png" ).toPath() ) );
		}
		// The base is a jar URL ending in "!", so the world and a.png are read as entries of the
		// archive.
		BigBang bb = new EditorSpriteFactory( "jar:" + jar.toURI() + "!", "in.world" ).getBigBang();
		assertEquals( RED, rgb( frame( new World( bb ) ), 105, 105 ) );

		// Loading from the folder as well makes a.png be read from disk, so the descriptor check
		// below has a file to look for.
		assertEquals( RED, rgb( frame( new World( load( "j.world", sprite ) ) ), 105, 105 ) );
		// /proc/self/fd lists the files this process holds open; none may resolve to a.png.
		for(File fd : new File( "/proc/self/fd" ).listFiles())
			assertNotEquals( new File( dir, "a.png" ).getCanonicalFile(), fd.getCanonicalFile() );
	}

	@Test
	public void framesMoveTurnAndFlipImages() throws Exception {
		World w = new World( load( "f.world", "<Sprite x=\"100\" y=\"100\"><Image src=\"a.png\"/><Image src=\"c.png\"/>"
				+ "<Animation class=\"Move\" duration=\"1000\"><Path><M p=\"0;0\"/><L p=\"100;0\"/></Path></Animation>"
				+ "<Animation class=\"Rotation\" duration=\"1000\" path=\"0 90\"/>"
				+ "<Animation class=\"ImageFlip\" duration=\"1000\"/></Sprite>" ) );
		w.start();
		// At 0% the Move, Rotation and ImageFlip are all at their start.
		percentage( w, 0 );
		BufferedImage img = frame( w );
		Sprite s = w.getSprites()[0];
		assertArrayEquals( new float[] { 100, 100 }, at( s, 0, 0 ), 0.01f );
		assertEquals( RED, rgb( img, 105, 105 ) );

		percentage( w, 50 );
		img = frame( w );
		// Halfway along the 100-pixel path the origin is at 100 + 50 = 150.
		assertArrayEquals( new float[] { 150, 100 }, at( s, 0, 0 ), 0.01f );
		// At 45 degrees, local (10, 0) becomes (7.07, 7.07), added to (150, 100).
		assertArrayEquals( new float[] { 157.07f, 107.07f }, at( s, 10, 0 ), 0.01f );
		float[] p = at( s, 5, 5 );
		// Local (5, 5) would be red in a.png, so green shows the flip has moved on to c.png.
		assertEquals( GREEN, rgb( img, p[0], p[1] ) );
	}

	@Test
	public void percentageRunsThroughASequenceAndTurnsAlongThePath() throws Exception {
		String move = "<Animation class=\"Move\" duration=\"1000\"><Path><L p=\"%s\"/></Path></Animation>";
		World w = new World( load( "p.world", "<Sprite><Animation class=\"Sequence\">" + String.format( move, "100;0" )
				+ String.format( move, "0;100" ) + String.format( move, "100;100" ) + "</Animation></Sprite>"
				+ "<Sprite>" + String.format( move, "100;0\" rot=\"PATH" ) + "</Sprite>" ) );
		w.start();
		Sprite[] s = w.getSprites();
		percentage( w, 50 );
		frame( w );
		// the second of three children is halfway
		assertArrayEquals( new float[] { 0, 50 }, at( s[0], 0, 0 ), 0.01f );
		assertEquals( 90f, s[1].getDynamic().rotation, 0.01f );
		percentage( w, 100 );
		frame( w );
		assertArrayEquals( new float[] { 100, 100 }, at( s[0], 0, 0 ), 0.01f );
		// at the end of the path the sprite still heads along it
		assertEquals( 90f, s[1].getDynamic().rotation, 0.01f );
	}

	@Test
	public void drawCentresTheFittedWorld() throws Exception {
		World w = new World( load( "c.world", "<Sprite><Image src=\"a.png\"/></Sprite>" ) );
		Sprite s = w.getSprites()[0];
		// halved onto 240x800, the world leaves 200 above and below
		BufferedImage img = frame( w, 240, 800 );
		assertArrayEquals( new float[] { 0, 200 }, at( s, 0, 0 ), 0.01f );
		// (2, 202) is local (4, 4) at scale 0.5, in the red half of a.png.
		assertEquals( RED, rgb( img, 2, 202 ) );
		// halved and turned onto 1000x240, it leaves 300 on either side
		frame( w, 1000, 240 );
		// Turned and halved, the world is a 400-wide band starting at 300; its origin sits at the
		// right end, 300 + 400 = 700.
		assertArrayEquals( new float[] { 700, 0 }, at( s, 0, 0 ), 0.01f );
	}

	@Test
	public void visibleScaleAndReset() throws Exception {
		World w = new World( load( "v.world", "<Sprite><Animation class=\"Visible\"/></Sprite>"
				+ "<Sprite><Animation class=\"Scale\" duration=\"1000\" x=\"1 3\"/></Sprite>"
				+ "<Sprite x=\"10\"><Animation class=\"Move\" duration=\"1000\"><Path><M p=\"0;0\"/><L p=\"100;0\"/></Path></Animation>"
				+ "<Animation class=\"Reset\" name=\"r\" type=\"TRIGGER\"/></Sprite>" ) );
		w.start();
		percentage( w, 50 );
		frame( w );
		Sprite[] s = w.getSprites();
		// A Visible with no visible attribute hides its sprite.
		assertFalse( s[0].getDynamic().isVisible() );
		// Halfway from 1 to 3 gives 2, and scaleY follows although only x is given.
		assertEquals( 2f, s[1].getDynamic().scaleX, 0.001f );
		assertEquals( 2f, s[1].getDynamic().scaleY, 0.001f );
		// The base x of 10 plus half of the 100-pixel move gives 60.
		assertEquals( 60f, at( s[2], 0, 0 )[0], 0.01f );

		// The Reset is TRIGGER type, so it only runs when fired by name here; afterwards x is back
		// at the base 10.
		w.findAnimator( "r" ).trigger( TriggerEvent.ACTIVATE.getStaticEvent() );
		frame( w );
		assertEquals( 10f, at( s[2], 0, 0 )[0], 0.01f );
	}

	@Test
	public void pauseChoiceSequenceAndCompound() throws Exception {
		World w = new World( load( "g.world",
				"<Sprite><Animation class=\"Sequence\"><Animation class=\"Pause\" duration=\"60000\"/><Animation class=\"Visible\"/></Animation></Sprite>"
				+ "<Sprite><Animation class=\"Sequence\"><Animation class=\"Pause\" duration=\"1\"/><Animation class=\"Visible\"/></Animation></Sprite>"
				+ "<Sprite><Animation class=\"Choice\"><Animation class=\"Visible\" target=\"302\"/><Animation class=\"Visible\" target=\"303\"/></Animation>"
				+ "<Sprite id=\"302\"/><Sprite id=\"303\"/></Sprite>"
				+ "<Sprite><Animation class=\"Compound\"><Animation class=\"Visible\" target=\"402\"/><Animation class=\"Scale\" duration=\"60000\" x=\"2\"/></Animation>"
				+ "<Sprite id=\"402\"/></Sprite>" ) );
		w.start();
		frame( w );
		Sprite[] s = w.getSprites();
		// Choice runs one of its children
		assertTrue( s[2].getChildren()[0].getDynamic().isVisible() != s[2].getChildren()[1].getDynamic().isVisible() );
		// Compound runs all of its children at once
		assertFalse( s[3].getChildren()[0].getDynamic().isVisible() );
		// A Scale with a single value of 2 is at 2 on the first frame, although its duration is
		// 60000 ms.
		assertEquals( 2f, s[3].getDynamic().scaleX, 0 );
		for(int i = 0; i < 3; i++) {
			// Three 20 ms waits with a frame after each let the 1 ms Pause end, but not the 60000
			// ms one.
			Thread.sleep( 20 );
			frame( w );
		}
		// the sequence goes on after its pause, not before
		assertTrue( s[0].getDynamic().isVisible() );
		assertFalse( s[1].getDynamic().isVisible() );
	}
}
