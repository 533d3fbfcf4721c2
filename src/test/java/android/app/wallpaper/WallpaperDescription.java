/*
 * Empty stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names
 * but android-all 15 lacks; without it WallpaperManager can't load in the tests.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
