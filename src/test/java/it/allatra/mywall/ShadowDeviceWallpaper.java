/*
 * Robolectric shadow for WallpaperManager that answers getDrawable from the bitmap the base shadow
 * keeps for each wallpaper flag.
 */
package it.allatra.mywall;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/** Host part: Robolectric keeps the wallpaper bitmap but has no getDrawable; a phone returns it. */
@Implements(WallpaperManager.class)
public class ShadowDeviceWallpaper extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        // The no-argument form reads the FLAG_SYSTEM bitmap.
        return getDrawable(WallpaperManager.FLAG_SYSTEM);
    }

    @Implementation
    protected Drawable getDrawable(int which) {
        Bitmap bitmap = getBitmap(which);
        // No stored bitmap gives null. Wrapping with the app's resources gives the drawable the
        // screen density.
        return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }
}
