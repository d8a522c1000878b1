package android.app.wallpaper;

/**
 * Host stand-in (test class path only): the Android 16 class that Robolectric 4.18.1's
 * ShadowWallpaperManager names in a method signature. android-all 15 lacks it, so without this
 * class every WallpaperManager call fails in the sandbox. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
