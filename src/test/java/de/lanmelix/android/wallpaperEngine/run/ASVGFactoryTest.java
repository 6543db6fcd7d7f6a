/*
 * Renders SVG files through the Android side, CanvasWallpaper drawing a BitmapImageSource onto a
 * white bitmap, and checks single pixels. The pixel checks on the shared SVG match those of the
 * Swing editor test, so the editor and the device are held to the same picture. Further cases
 * cover a gradient on a transformed path, two images drawn in a row and a stroke with opacity.
 */
package de.lanmelix.android.wallpaperEngine.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import de.lanmelix.android.wallpaperEngine.editor.SwingSVGFactoryTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric rasterise for real, so getPixel returns rendered colours,
 * and ShadowXml supplies the XML reader used when parsing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowXml.class)
public class ASVGFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Draws the SVG onto a white 200x100 bitmap through one wallpaper, at each x, y pair. */
	Bitmap draw(String svg, int... xy) throws Exception {
		// Each call writes a new temporary file, so images drawn in separate calls never share a
		// file.
		File f = File.createTempFile("img", ".svg", tmp.getRoot());
		Files.write(f.toPath(), svg.getBytes("UTF-8"));
		Bitmap bm = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.WHITE);
		CanvasWallpaper w = new CanvasWallpaper(new Canvas(bm));
		BitmapImageSource img = new BitmapImageSource(f.toURI().toURL());
		// Takes xy as x, y pairs, so an odd count ends in ArrayIndexOutOfBoundsException. The zero
		// width and height still give the image its natural size, as the positions checked in
		// imagesDrawAtTheirOwnPositions show.
		for (int i = 0; i < xy.length; i += 2)
			w.drawImage(img, xy[i], xy[i + 1], 0, 0);
		return bm;
	}

	/**
	 * The 220 and 30 limits accept colours near each gradient end, where the sampled pixel sits
	 * just inside the stop and is not quite pure red or blue.
	 */
	static void assertRedToBlue(Bitmap bm, int x0, int x1, int y) {
		int left = bm.getPixel(x0, y), right = bm.getPixel(x1, y);
		assertTrue(Color.red(left) > 220 && Color.blue(left) < 30);
		assertTrue(Color.blue(right) > 220 && Color.red(right) < 30);
	}

	@Test
	public void svgImageDrawsOnAndroid() throws Exception {
		// The green rect covers 0..19, the arc's 4 px stroke holds y 21 at x 40, and 26 and 40
		// below it are still white.
		Bitmap bm = draw(SwingSVGFactoryTest.SVG, 0, 0);
		assertEquals(0xff00ff00, bm.getPixel(10, 10));
		// the arc's top, inside its 4 px outline; inside and below stay empty
		assertEquals(0xff0000ff, bm.getPixel(40, 21));
		assertEquals(Color.WHITE, bm.getPixel(40, 26));
		assertEquals(Color.WHITE, bm.getPixel(40, 40));
		assertRedToBlue(bm, 61, 98, 10);
	}

	@Test
	public void gradientFollowsItsElementsTransform() throws Exception {
		// The gradient runs over x 0..40 in the path's own units, and the path is moved by 120,70.
		// Red at 121 and blue at 158 on y 80 therefore show that the gradient moved with the path
		// instead of staying at 0..40.
		Bitmap bm = draw("<svg width='200' height='100'><defs><linearGradient id='g' x1='0' y1='0' x2='40' y2='0'>"
				+ "<stop offset='0' style='stop-color:#ff0000'/><stop offset='1' style='stop-color:#0000ff'/></linearGradient></defs>"
				+ "<path transform='matrix(1,0,0,1,120,70)' d='M 0,0 h 40 v 20 h -40 z' style='fill:url(#g)'/></svg>", 0, 0);
		assertRedToBlue(bm, 121, 158, 80);
	}

	@Test
	public void imagesDrawAtTheirOwnPositions() throws Exception {
		// the second image's green rect lands at 0,40, not moved on by the first image's 100,0
		Bitmap bm = draw(SwingSVGFactoryTest.SVG, 100, 0, 0, 40);
		// The first copy's green rect covers 100..119 by 0..19, so 110,50 lies below it and has to
		// stay white.
		assertEquals(0xff00ff00, bm.getPixel(110, 10));
		assertEquals(0xff00ff00, bm.getPixel(10, 50));
		assertEquals(Color.WHITE, bm.getPixel(110, 50));
	}

	@Test
	public void strokeKeepsItsOpacity() throws Exception {
		// opacity 0.5 lets half the white through the plain stroke colour
		Bitmap bm = draw("<svg width='200' height='100'><path d='M 0,10 h 200' style='fill:none;stroke:#0000ff;stroke-width:8;opacity:0.5'/></svg>", 0, 0);
		// Half of blue over white gives red near 255 * 0.5 = 127, within 2, while blue stays at
		// 255 in full.
		assertEquals(127, Color.red(bm.getPixel(100, 10)), 2);
		assertEquals(255, Color.blue(bm.getPixel(100, 10)));
	}
}
