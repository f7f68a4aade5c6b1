package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and SDK 35's android-all lacks it, so WallpaperManager cannot load without
 * it. Nothing on SDK 35 calls it.
 */
public final class WallpaperDescription {
}
