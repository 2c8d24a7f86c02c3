/*
 * Stand-in for a class of a later Android than the sdk 35 that the tests run on. Robolectric
 * 4.18.1's wallpaper shadow names it in its signatures, so without it the app's first
 * setWallpaper fails with NoClassDefFoundError. It holds no crop hints.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

	private WallpaperDescription() {
	}

	public SparseArray<Rect> getCropHints() {
		return new SparseArray<Rect>();
	}
}
