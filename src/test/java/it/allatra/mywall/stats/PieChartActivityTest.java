/*
 * Checks PieChartActivity's drawing by setting StatsActivityTest's lightAndDark picture as the
 * wallpaper, starting the activity and letting the main looper run for two seconds. pieChart is
 * then rendered into a bitmap and the pixels of the two accent colors are counted. The expected
 * shares are recomputed here with Palette on a 400x400 scale of the same wallpaper. NATIVE
 * graphics mode is what makes real pixels and Palette results available.
 */
package it.allatra.mywall.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.palette.graphics.Palette;
import androidx.preference.PreferenceManager;

import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.statistics.PieChartActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setWallpaper runs first and setBitmap then replaces the image with lightAndDark; idleFor
     * lets tasks posted or delayed up to two seconds during setup run before any pixels are read.
     */
    private PieChartActivity start() throws Exception {
        TestDevice.setWallpaper();
        WallpaperManager.getInstance(app).setBitmap(StatsActivityTest.lightAndDark());
        PieChartActivity a = Robolectric.buildActivity(PieChartActivity.class, new Intent(app, PieChartActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /**
     * Counts pixels exactly equal to color, alpha included, so a pixel blended between two colors
     * matches neither.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void drawsLightAndDarkSharesOfTheWallpaper() throws Exception {
        PieChartActivity a = start();
        Bitmap wallpaper = ((BitmapDrawable) WallpaperManager.getInstance(app).getDrawable()).getBitmap();
        Palette palette = Palette.from(Bitmap.createScaledBitmap(wallpaper, 400, 400, true)).generate();
        // Population is the number of pixels Palette gave each swatch; both swatches must exist
        // for this picture, since a null swatch would throw here.
        float light = palette.getLightMutedSwatch().getPopulation(), dark = palette.getDarkVibrantSwatch().getPopulation();

        Bitmap shot = Bitmap.createBitmap(a.pieChart.getWidth(), a.pieChart.getHeight(), Bitmap.Config.ARGB_8888);
        a.pieChart.draw(new Canvas(shot));
        // With the default accent, the light slice is drawn in colorAccentX and the dark slice in
        // colorAccentXDark.
        int lightPixels = count(shot, app.getColor(R.color.colorAccentX));
        int darkPixels = count(shot, app.getColor(R.color.colorAccentXDark));
        assertTrue(lightPixels > 0 && darkPixels > 0);
        // The picture is two thirds light (60 of 90 rows), so populations near 2:1 expect a light
        // pixel share of about 0.667, accepted from 0.617 to 0.717.
        assertEquals(light / (light + dark), lightPixels / (float) (lightPixels + darkPixels), 0.05f);
    }

    @Test
    @Config(qualifiers = "night")
    public void blackThemeBlackensTheChartInNightMode() throws Exception {
        // blackThemePref is left unset and the night qualifier is applied, so the black background
        // checked below comes from the default, while the teal accent changes the slice colors.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("accent_color", "teal").commit();
        PieChartActivity a = start();
        assertEquals(Color.BLACK, ((ColorDrawable) a.findViewById(R.id.chart).getBackground()).getColor());
        Bitmap shot = Bitmap.createBitmap(a.pieChart.getWidth(), a.pieChart.getHeight(), Bitmap.Config.ARGB_8888);
        a.pieChart.draw(new Canvas(shot));
        // Finding pixels of either teal shade is enough to show the accent preference reached the
        // slices.
        assertTrue(count(shot, app.getColor(R.color.tealAccent)) + count(shot, app.getColor(R.color.tealAccentDark)) > 0);
    }
}
