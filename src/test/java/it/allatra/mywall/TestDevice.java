/*
 * Test-only device setup for Robolectric. It gives the fake device a static or live wallpaper,
 * starts the local wallpaper server and Picasso's provider, and drives the main looper while
 * background threads run. It also computes colour contrast for assertions. Call setWallpaper and
 * startServer before building an activity so it sees both.
 */
package it.allatra.mywall;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a phone has before the app starts: a current wallpaper, the network (the wallpaper server). */
public final class TestDevice {

    private TestDevice() {
    }

    /** Sets a generated picture (a light beige to dark blue gradient) as the current wallpaper. */
    public static Bitmap setWallpaper() {
        // A small 9:16 picture painted top to bottom. CLAMP holds the end colours beyond the
        // gradient line.
        Bitmap bitmap = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, 192, Color.rgb(230, 218, 200), Color.rgb(20, 30, 90), Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, 108, 192, paint);
        try {
            WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(bitmap);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so tests need no throws clause.
            throw new IllegalStateException(e);
        }
        return bitmap;
    }

    /** Sets a live wallpaper whose thumbnail is the given drawable, or that has none (null). */
    public static void setLiveWallpaper(Drawable thumbnail) {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.live";
        service.serviceInfo.name = "com.example.live.Wallpaper";
        service.serviceInfo.applicationInfo = new ApplicationInfo();
        if (thumbnail != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addDrawableResolution("com.example.live", 1, thumbnail);
        }
        // Values are written in the order WallpaperInfo.CREATOR reads them back, followed by the
        // ResolveInfo. Changing their count or order shifts every later field.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(null);
        // Writes the id 1 the thumbnail was registered under above, or -1 when there is no
        // thumbnail.
        parcel.writeInt(thumbnail == null ? -1 : 1);
        for (int i = 0; i < 5; i++) parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeString(null);
        parcel.writeInt(0);
        parcel.writeInt(0);
        service.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel starts at the first value.
        parcel.setDataPosition(0);
        // The result goes into ShadowWallpaperManager's static wallpaperInfo field by reflection.
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", WallpaperInfo.CREATOR.createFromParcel(parcel));
    }

    /** Starts the wallpaper server and does the host's part for Picasso's provider. */
    public static void startServer() {
        wallserver.WallpaperServer.start();
        // Registers and creates PicassoProvider so Picasso's singleton has a context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lets background work (downloads, AsyncTasks, Picasso) finish and its results reach the screen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each turn advances the main looper by 50 ms of virtual time, then sleeps 50 ms of
            // real time so download threads progress. A 4000 ms call runs at most about 80 turns,
            // and always at least one.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the loop continues until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A final idle runs whatever background threads posted during the last sleep.
        shadowOf(getMainLooper()).idle();
    }

    /** WCAG contrast ratio of two opaque colours, from 1 (same luminance) to 21 (black on white). */
    public static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        // Black against white gives (1 + 0.05) / (0 + 0.05) = 21, and equal colours give 1. Alpha
        // is ignored.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // Shifts of 16, 8 and 0 pick red, green and blue for i = 0, 1 and 2, each scaled to
            // the range 0 to 1.
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            // Each channel is linearised by the sRGB curve before weighting, so white sums the
            // weights to 1 and black gives 0.
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Lets background work and the main looper's (delayed) tasks run until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 400 turns of 25 ms cap the wait at 10 s. The loop stops early once done is true.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // A condition still false after the cap fails the test here.
        assertTrue(done.getAsBoolean());
    }
}
