package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in a method
 * signature; android-all 35 lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
