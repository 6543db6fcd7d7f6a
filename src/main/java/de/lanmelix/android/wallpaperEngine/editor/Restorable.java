package de.lanmelix.android.wallpaperEngine.editor;

/**
 * Objects implementing this interface have the ability to restore their values.
 */
public interface Restorable {
	/** Restores all values.
	 */
	void restore();
}
