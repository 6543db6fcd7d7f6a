/*
 * Builds the preferences activity over two packed worlds, apple and bear. The tests open a
 * preference's dialog by clicking its list row and confirm with the positive button. They then
 * check SharedPreferences, the summaries, the per-page boxes, the picture previews and the
 * fallback under low memory. The looper is run idle around each click, because the clicks only act
 * through posted work.
 */
package de.lanmelix.android.wallpaperEngine.run;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.DialogPreference;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreferencesTest {

	WallpaperPreferences p;

	@Before
	public void setUp() throws Exception {
		Main.lowMem = false;
		Main.screenCount = 1;
		MainTest.pack("apple", MainTest.world("Apple", ""));
		MainTest.pack("bear", MainTest.world("Bear", ""));
		// setup() takes the activity through its create, start and resume steps, so the preference
		// screen exists before any test clicks it.
		p = Robolectric.buildActivity(WallpaperPreferences.class).setup().get();
	}

	/** Opens the dialog of the preference in the given row of the list. */
	DialogPreference open(int row) {
		// The first idle lets the list fill before the click, and the second lets the dialog show.
		shadowOf(Looper.getMainLooper()).idle();
		p.getListView().performItemClick(null, row, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogPreference) p.getPreferenceScreen().getPreference(row);
	}

	void ok(DialogPreference d) {
		((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button, so the preference is stored before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesAndTheirWorlds() {
		SharedPreferences prefs = p.getPreferenceManager().getSharedPreferences();
		assertEquals("Home-screen pages", p.screenCountPref.getTitle());
		open(0);
		// A progress of 2 is stored as 3 pages, so the bar counts from one page at 0.
		p.screenCountPref.dialog.screens.setProgress(2);
		ok(p.screenCountPref);
		assertEquals(3, prefs.getInt("screenCount", 0));
		// Page count, picture option and three pages.
		assertEquals(5, p.getPreferenceScreen().getPreferenceCount());

		// Row 0 is the page count, row 1 the picture option, row 2 page 1 and row 3 page 2, so the
		// key checked is ActiveRandom.2.bear.
		WallpaperPreferences.ScreenPref page = (WallpaperPreferences.ScreenPref) open(3);
		assertEquals("all", page.getSummary());
		assertEquals(2, page.boxes.length);
		// The box order is not fixed, so the test picks whichever box reads Bear.
		WallpaperPreferences.ScreenPrefBox bear = page.boxes["Bear".equals(page.boxes[0].getText()) ? 0 : 1];
		assertEquals("Bear", bear.getText());
		bear.setChecked(true);
		ok(page);
		assertTrue(prefs.getBoolean("ActiveRandom.2.bear", false));
		// The apple box is left unchecked, and its key is not written at all.
		assertFalse(prefs.contains("ActiveRandom.2.apple"));
		assertEquals("Bear", page.getSummary());

		shadowOf(Looper.getMainLooper()).idle();
		// A click on row 1 toggles the picture option on.
		p.getListView().performItemClick(null, 1, 0);
		assertTrue(p.selectPictures.isChecked());
		open(3);
		// Child 1 of each row is the image holding the world's preview.
		LinearLayout item = (LinearLayout) page.adapter.getView(0, null, null);
		Bitmap preview = ((BitmapDrawable) ((ImageView) item.getChildAt(1)).getDrawable()).getBitmap();
		// Half the 200x400 world, in its background colour (0xff336699 as RGB_565 keeps it).
		assertEquals(100, preview.getWidth());
		assertEquals(0xff31659c, preview.getPixel(50, 100));
	}

	@Test
	public void lowMemoryDisablesPictures() {
		// Pictures are switched on first, so the test sees onLowMemory both disable and cover the
		// option.
		p.selectPictures.setChecked(true);
		p.onLowMemory();
		assertFalse(p.selectPictures.isEnabled());
		assertEquals("Not available while memory is low", p.selectPictures.getSummary());
		// The page's dialog falls back to plain checkboxes.
		WallpaperPreferences.ScreenPref page = (WallpaperPreferences.ScreenPref) open(2);
		assertNull(page.adapter);
		assertEquals(2, page.boxes.length);
	}
}
