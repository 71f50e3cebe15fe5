package android.app.wallpaper;

/**
 * Bare class on the test class path only: Robolectric 4.18.1's WallpaperManager shadow names it, and
 * SDK 35's android-all lacks it, so the shadow could not load without it.
 */
public class WallpaperDescription {
}
