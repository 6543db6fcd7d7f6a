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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowXml.class)
public class ASVGFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void svgImageDrawsOnAndroid() throws Exception {
		File f = tmp.newFile("img.svg");
		Files.write(f.toPath(), SwingSVGFactoryTest.SVG.getBytes("UTF-8"));
		Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.WHITE);
		new CanvasWallpaper(new Canvas(bm)).drawImage(new BitmapImageSource(f.toURI().toURL()), 0, 0, 0, 0);
		assertEquals(0xff00ff00, bm.getPixel(10, 10));
		// the arc's top, inside its 4 px outline; inside and below stay empty
		assertEquals(0xff0000ff, bm.getPixel(40, 21));
		assertEquals(Color.WHITE, bm.getPixel(40, 26));
		assertEquals(Color.WHITE, bm.getPixel(40, 40));
		int left = bm.getPixel(61, 10), right = bm.getPixel(98, 10);
		assertTrue(Color.red(left) > 220 && Color.blue(left) < 30);
		assertTrue(Color.blue(right) > 220 && Color.red(right) < 30);
	}
}
