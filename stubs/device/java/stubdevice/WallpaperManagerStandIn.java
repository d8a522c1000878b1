package stubdevice;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in for the wallpaper service, in place of Robolectric 4.18.1's own shadow, which
 * names an Android 16 class and so cannot load on SDK 35: it keeps the wallpaper that was set and
 * gives it back as a drawable (none until one is set).
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {
    private static Bitmap sWallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        sWallpaper = fullImage;
        return 1;
    }

    @Implementation
    protected Drawable getDrawable() {
        return sWallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), sWallpaper);
    }
}
