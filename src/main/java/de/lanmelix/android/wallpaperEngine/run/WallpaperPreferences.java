/*
 * Builds the wallpaper's settings screen in code from three kinds of entries: a screen-count
 * dialog, a checkbox that turns on picture selection, and one selection dialog per virtual screen
 * (only one when the count is 1). Each per-screen dialog shows either a list of checkboxes or a
 * Gallery of image tiles that each wrap a checkbox. On OK, every box that was built writes or
 * removes its "ActiveRandom" key. The shared-preference listener is registered in onCreate and
 * removed in onDestroy. When the stored screen count differs from Main.screenCount, it rebuilds
 * the whole screen through reset().
 */
package de.lanmelix.android.wallpaperEngine.run;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.lanmelix.android.wallpaperEngine.R;
import de.lanmelix.android.wallpaperEngine.sprites.BigBang;

public class WallpaperPreferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	ScreenCountPref     screenCountPref;
	ASpriteFactory[]    factorySelection;
	CheckBoxPreference  selectPictures;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The name must be set before any getSharedPreferences call, so that every read and write
		// here uses the same store name as Main.
		getPreferenceManager().setSharedPreferencesName(Main.SHARED_PREFS_NAME);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// This must be assigned before reset(), because each ScreenPref summary iterates over
		// factorySelection.
		factorySelection = Main.getFactorySelectionForPrefs();
		reset();
	}

	void reset() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		screenCountPref = new ScreenCountPref(this);
		root.addPreference(screenCountPref);
		selectPictures = new CheckBoxPreference(this);
		selectPictures.setKey("selectPictures");
		selectPictures.setTitle(R.string.selectPictures);
			if (Main.lowMem) {
				selectPictures.setSummary(R.string.selectPicturesSummaryLowMem);
				selectPictures.setEnabled(false);
			} else {
				selectPictures.setSummary(R.string.selectPicturesSummary);
			}
		root.addPreference(selectPictures);


		// A count of 1 gives one ScreenPref with screen 0 and keys like "ActiveRandom.<name>". A
		// count of 3 gives screens 1 to 3 with keys like "ActiveRandom.2.<name>", so the
		// single-screen choice is kept apart from screen #1.
		if (screenCountPref.screenCount != 1) {
			for (int i = 0; i < screenCountPref.screenCount; i++) {
				root.addPreference(new ScreenPref(this, i +1));
			}
		} else {
			root.addPreference(new ScreenPref(this, 0));
		}
		setPreferenceScreen(root);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// This runs for every key change, but only a changed screen count rebuilds the screen.
		// onDialogClosed sets screenCountPref.screenCount before its commit, so the new value is
		// already there when this fires.
		if (Main.screenCount != screenCountPref.screenCount) {
			Main.screenCount = screenCountPref.screenCount;
			reset();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		// The flag is set before reset(), so the rebuilt picture checkbox is disabled and the
		// screen dialogs fall back to plain checkboxes.
		Main.lowMem = true;
		ASpriteFactory.purge();
		super.onLowMemory();
		// screenCount muessen wir noch ersetzen -> reset()
		reset();
	}

	/**
	 * select the screen count!
	 */
	class ScreenCountPref extends DialogPreference {
		int           screenCount;
		ScreenCount   dialog;

		ScreenCountPref(Context context) {
			super(context, null);
			setTitle(R.string.virtualScreenCount);
			setDialogTitle(R.string.virtualScreenCount);
			updatesSummary();
		}

		void updatesSummary() {
			SharedPreferences pref = WallpaperPreferences.this.getPreferenceManager().getSharedPreferences();
			// A saved value wins; Main.screenCount is only the default when nothing has been
			// stored yet.
			screenCount = pref.getInt("screenCount", Main.screenCount);
			setSummary(String.valueOf(screenCount));
		}

		@Override
		protected View onCreateDialogView() {
			dialog = new ScreenCount(WallpaperPreferences.this, screenCount);
			return dialog;
		}

		@Override
		protected void onDialogClosed(boolean positiveResult) {
			if (positiveResult) {
				SharedPreferences.Editor e = getPreferenceManager().getSharedPreferences().edit();
				// Progress 0 to 11 maps to 1 to 12 screens; for example, progress 3 stores 4.
				screenCount = dialog.screens.getProgress() +1;
				e.putInt("screenCount", screenCount);
				e.commit();
			}
			super.onDialogClosed(positiveResult);
		}
	}

	/**
	 * The selection-box for screen i
	 */
	class ScreenPref extends DialogPreference  {
		int                  screen;
		String               midKey;
		ScreenPrefBox[]      boxes;
		BigBangSelectAdapter adapter;

		ScreenPref(Context context, int screen) {
			super(context, null);
			this.screen = screen;
			// Screen 0 means single-screen mode; its key segment is "." instead of, for example,
			// ".2.".
			if (screen == 0) {
				midKey = ".";
				setTitle(R.string.singleScreen);
				setDialogTitle(R.string.singleScreen);
			} else {
				midKey = "." + screen + ".";
				setTitle("Screen #" + screen);
				setDialogTitle("Screen #" + screen);
			}

			updatesSummary();
		}

		void updatesSummary() {
			SharedPreferences pref = WallpaperPreferences.this.getPreferenceManager().getSharedPreferences();
			String summary = null;
			// No selected factory gives the allSelected text, and one gives its bigbang name. A
			// second hit appends " (*)" to the first name and stops, so three selections still
			// show "Name (*)".
			for (int i = 0; i < factorySelection.length; i++) {
				String key = "ActiveRandom" + midKey + factorySelection[i].getName();
				if (pref.getBoolean(key, false)) {
					if (summary != null) {
						summary += " (*)";
						break;
					}
					summary = factorySelection[i].getBigBangName();
				}
			}
			if (summary == null) {
				setSummary(R.string.allSelected);
			}else {
				setSummary(summary);
			}
		}

		@Override
		protected View onCreateDialogView() {
			// The gallery is used only when memory is not low and the picture checkbox is ticked.
			if (Main.lowMem || !selectPictures.isChecked())
				return createCheckBox();
			return createGallery();
		}

		View createCheckBox() {
			// Clearing the adapter makes onDialogClosed read this checkbox list instead of boxes
			// left over from an earlier gallery.
			adapter = null;
			LinearLayout ll = new LinearLayout(WallpaperPreferences.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setOrientation(LinearLayout.VERTICAL);

			boxes = new ScreenPrefBox[factorySelection.length];
			for (int i = 0; i < boxes.length; i++) {
				ll.addView(boxes[i] = new ScreenPrefBox(WallpaperPreferences.this, factorySelection[i], screen), lp);
			}
			return ll;
		}

		View createGallery() {
			Gallery g = new Gallery(WallpaperPreferences.this);
			g.setAdapter(adapter = new BigBangSelectAdapter(screen));
			return g;
		}

		@Override
		protected void onDialogClosed(boolean positiveResult) {
		  if (positiveResult) {
			  SharedPreferences.Editor e = getPreferenceManager().getSharedPreferences().edit();
			  // The gallery builds boxes only for tiles that were shown, and null slots are
			  // skipped. Factories never shown keep their stored keys, because nothing is written
			  // for them.
			  ScreenPrefBox[] bx = adapter != null ? adapter.boxes: boxes;
			  for (ScreenPrefBox b : bx) {
				  if (b != null) { // Galery erzeugt sie lazy
					  b.savePref(e);
				  }
			  }
			  e.commit();
			  updatesSummary();
		  }
		}
	}

	/**
	 * select the bigbang!
	 */
	class BigBangSelectAdapter extends BaseAdapter {
		int              screen;
		ScreenPrefBox[]  boxes;
		ImagePrefBox[]   images;

		BigBangSelectAdapter(int screen) {
			this.screen = screen;
			images = new ImagePrefBox[factorySelection.length];
			boxes  = new ScreenPrefBox[factorySelection.length];
		}

		public int getCount() { return factorySelection.length; }
		public Object getItem(int idx) { return factorySelection[idx]; }
		public long getItemId(int idx) { return idx; }

		public View getView(int idx, View v, ViewGroup g) {
			// Tiles are cached per index and the recycled view v is ignored, so each tile and its
			// bitmap is built at most once per adapter.
			if (images[idx] == null) {
				boxes[idx] = new ScreenPrefBox(WallpaperPreferences.this, factorySelection[idx], screen);
				// The label is cleared because the surrounding ImagePrefBox already shows the name
				// above the image.
				boxes[idx].setText(null);
	            images[idx] = new ImagePrefBox(WallpaperPreferences.this, factorySelection[idx], boxes[idx]);
			}
			return images[idx];
        }
	}

	/**
	 * select Screen-Count!
	 */
	class ScreenCount extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
		TextView  text;
		SeekBar   screens;

		ScreenCount(Context context, int val) {
			super(context);
			ViewGroup.LayoutParams lp;
			setOrientation(LinearLayout.VERTICAL);
			setVerticalGravity(Gravity.CENTER);

			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			screens = new SeekBar(context);
			// A maximum of 11 gives twelve positions, 0 to 11.
			screens.setMax(11);
			// This starting position is replaced below by setProgress(val -1).
			screens.setProgress(Main.screenCount);
			screens.setOnSeekBarChangeListener(this);

			text = new TextView(context);
			text.setTextColor(0xffffffff);
			text.setMinWidth(20);
			text.setGravity(Gravity.CENTER);

			addView(text, lp);
			addView(screens, lp);
			// The listener is already attached, and the text is then set explicitly so the label
			// matches val even when the progress did not change.
			screens.setProgress(val -1);
			text.setText(String.valueOf(val));
		}

		public void onProgressChanged(SeekBar sb, int progress, boolean update) {
			text.setText(String.valueOf(progress +1));
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * The images are built from TextView + ImageView + CheckBox
	 */
	class ImagePrefBox extends LinearLayout {
		ImagePrefBox(Context context, ASpriteFactory f, ScreenPrefBox sb) {
			super(context);
			TextView t;
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			t = new TextView(context);
			String s = f.getBigBangName();
			// Names longer than 12 characters are cut to 12 and given ".."; for example, a
			// 15-character name shows as its first 12 characters plus "..".
			if (s.length() > 12) {
				s = s.substring(0, 12) + "..";
			}
			t.setText(s);
			t.setTextColor(0xff000000);
			addView(t, lp);

			ImageView img = new ImageView(WallpaperPreferences.this);

            BigBang b = f.getBigBang();
			// The preview is drawn at half the BigBang's width and half its height.
			img.setImageBitmap(CanvasWallpaper.getBitmap(b, b.getWidth() /2, b.getHeight() /2));
			addView(img, lp);
			addView(sb, lp);
		}
	}

	/**
	 * The selection-box for a single bigbang
	 */
	class ScreenPrefBox extends CheckBox {
		String            key;
		ScreenPrefBox(Context context, ASpriteFactory f, int screen) {
			super(context);
			setText(f.getBigBangName());
			if (screen == 0) {
				key     = "ActiveRandom." + f.getName();
			} else {
				key     = "ActiveRandom." + screen + "." + f.getName();
			}
			// A missing key reads as false, so the box starts unchecked.
			setChecked(getPreferenceManager().getSharedPreferences().getBoolean(key, false));
		}

		void savePref(SharedPreferences.Editor e) {
			// An unchecked box removes its key instead of storing false. Reads default to false,
			// so the result is the same, and updatesSummary counts only keys that are true.
			if (isChecked()) {
				e.putBoolean(key, true);
			} else {
				e.remove(key);
			}
		}
	}
}
