package de.lanmelix.android.wallpaperEngine.run;

import android.os.Environment;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import de.lanmelix.android.wallpaperEngine.world.XMLData;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowXml.class, ShadowEngine.class})
public class ExploreTest {
	@Test
	public void explore() throws Exception {
		File d = Environment.getExternalStorageDirectory();
		System.out.println("EXT " + d + " " + d.exists());
		File w = File.createTempFile("xxx", ".world");
		FileWriter fw = new FileWriter(w);
		fw.write("<?xml version='1.0'?><BigBang xmlns:a='urn:x' name='N'><S a:selectLock='true' x='1'/></BigBang>");
		fw.close();
		XMLData x = XMLDataFactory.load(w.toURI().toURL());
		System.out.println("XML " + x + " " + (x == null ? "" : x.getTag() + " " + java.util.Arrays.toString(x.getChildren()[0].getAttributeKeys())));
		Main m = Robolectric.setupService(Main.class);
		Main.WallpaperEngine e = (Main.WallpaperEngine) m.onCreateEngine();
		e.onCreate(e.getSurfaceHolder());
		e.onVisibilityChanged(true);
		e.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		System.out.println("DONE " + e.world);
	}
}
