package de.lanmelix.android.wallpaperEngine.sprites;

/** MutableImages are real images used for paintings.
 *  */
public abstract class MutableImageSource implements ImageSource {


}
