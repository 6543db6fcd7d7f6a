package de.lanmelix.android.wallpaperEngine.editor;

import javax.swing.JLabel;

/**
 * Empty label containing only the NLS values of a given key.
 */
public class NLSLabel extends JLabel {
	/**
	 * Text comes from the key. Icon and tooltip are set only when their suffixed keys exist,
	 * judged by the same identity test as in NLSAction.
	 */
	public NLSLabel(String nlsKey) {
		String value;
		value = Main.nls(nlsKey);
		setText(value);
		
		String key;
		key = nlsKey + ".icon";
		value = Main.nls(key);
		if (value != key) setIcon(Main.loadIcon(value));

		key = nlsKey + ".tooltip";
		value = Main.nls(key);
		if (value != key) setToolTipText(value);
	}
}
