package de.lanmelix.android.wallpaperEngine.editor.sprite;

/**
 * Marker interface with no methods; implementing it adds no behaviour.
 */
public interface SpriteReader {
}
