package android.app.wallpaper;

/**
 * Stand-in for Android 16's WallpaperDescription, which android-all 15 lacks: Robolectric 4.18.1's
 * WallpaperManager shadow names it in its methods, so WallpaperManager can't load on SDK 35
 * without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
