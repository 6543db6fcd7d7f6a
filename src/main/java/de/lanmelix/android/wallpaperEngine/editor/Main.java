/*
 * Starts the editor and supplies localized texts and icons from the editor resource bundle and the
 * images stored beside this class.
 */
package de.lanmelix.android.wallpaperEngine.editor;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class Main {

	static ResourceBundle res = ResourceBundle.getBundle(Main.class.getPackage().getName() + "/res/editor");
	static public ImageIcon noIcon = loadIcon("add.png");

	static EditorFrame frame;

	public static void main(String[] args) {
		try {
			// If Nimbus cannot be set, the default look and feel stays.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception e) {
			// ignore
		}
		EditorHint.createHint();
		// Forces KeyInfo to register its key listener before the frame can receive input.
		KeyInfo.getKeyInfo();
		frame = new EditorFrame();
		frame.setVisible(true);
	}

	public static String nls(String key) {
		try {
			return res.getString(key);
		} catch (Exception e) {
			// A missing key returns the key itself, which nlsIcon relies on.
			return key;
		}
	}

	public static String[] nls(Object[] key) {

		String[] r = new String[key.length];
		for (int i = 0; i < r.length; i++) {
			// An enum constant is looked up as its type's simple name, a dot and the constant, so
			// constant ALIGN of an enum Mode uses key Mode.ALIGN.
			if (key[i].getClass().isEnum())
				r[i] = nls(key[i].getClass().getSimpleName() + "." + key[i].toString());
			else
				r[i] = nls(key[i].toString());
		}
		return r;
	}

	public static ImageIcon nlsIcon(String key) {
		String s = nls(key);
		// Identity check: only the fallback returns the very same key object, so this detects a
		// missing bundle entry.
		if (s == key)
			return noIcon;
		ImageIcon ic = loadIcon(s);
		return ic == null ? noIcon : ic;
	}

	static public ImageIcon loadIcon(String path) {
		// Resolved relative to this class's package, under res/images.
		URL u = Main.class.getResource("res/images/" + path);
		if (u == null)
			return null;
		return new ImageIcon(u);
	}
}
