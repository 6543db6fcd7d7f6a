package de.lanmelix.android.wallpaperEngine.world;

import java.util.Arrays;

/**
 * Array helpers. Each returns a new array, never the one passed in, so that the editor's undo
 * sees a change by the field holding another array.
 */
public class Utils {

	/** Appends the elements of b; a may be null. Varargs, so a single element may be passed. */
	@SafeVarargs
	public static <T> T[] add(T[] a, T... b) {
		if (a == null) return b.clone();
		T[] r = Arrays.copyOf( a, a.length + b.length );
		System.arraycopy( b, 0, r, a.length, b.length );
		return r;
	}

	/** Removing the last element gives an empty array, not null. */
	public static <T> T[] remove(T[] a, int index) {
		T[] r = Arrays.copyOf( a, a.length - 1 );
		System.arraycopy( a, index + 1, r, index, a.length - index - 1 );
		return r;
	}

	/** Inserts value at index. A null array gives an Object array of one element. */
	@SuppressWarnings("unchecked")
	public static <T> T[] insert(T[] a, int index, T value) {
		if (a == null) a = (T[]) new Object[0];
		T[] r = Arrays.copyOf( a, a.length + 1 );
		System.arraycopy( a, index, r, index + 1, a.length - index );
		r[index] = value;
		return r;
	}
}
