package de.lanmelix.android.wallpaperEngine.run;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import de.lanmelix.android.wallpaperEngine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void appName() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("all", c.getString(R.string.allSelected));
	}
}
