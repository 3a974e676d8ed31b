package android.app.wallpaper;

/**
 * Placeholder for an SDK 36 class, for tests only. Robolectric 4.18.1's ShadowWallpaperManager names
 * it in its method signatures, and SDK 35 lacks it, so WallpaperManager could not load without it.
 * On SDK 35 nothing creates or calls it.
 */
public final class WallpaperDescription {
}
