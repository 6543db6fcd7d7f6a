package de.lanmelix.android.wallpaperEngine.world;

// SKELETON: to be replaced
public class Utils {
	@SafeVarargs public static <T> T[] add(T[] a, T... b) { return a; }
	public static <T> T[] remove(T[] a, int index) { return a; }
	public static <T> T[] insert(T[] a, int index, T value) { return a; }
}
