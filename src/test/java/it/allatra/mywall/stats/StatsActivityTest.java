/*
 * Runs StatsActivity over the device wallpaper, picked images and live wallpapers. Its six swatch
 * labels are checked against what Palette finds for the same bitmap, and its dominant color label
 * against a 1x1 downscale. Picking goes through the statsLoad item: the GET_CONTENT request is
 * answered with a file URI, and the test then reads the activity's wallpaperBitmap. Further tests
 * cover copying hex values, the CSV export through a FileProvider, refusing the pie chart when
 * light and dark swatches are missing, and the accent and black theme preferences.
 */
package it.allatra.mywall.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.palette.graphics.Palette;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.statistics.PieChartActivity;
import it.allatra.mywall.statistics.StatsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The ids follow the slot order that swatches() returns, so index i pairs a label with its
     * expected swatch.
     */
    private static final int[] SUBTITLES = {R.id.stats_dominant_color0_subtitle, R.id.stats_dominant_color1_subtitle,
            R.id.stats_dominant_color2_subtitle, R.id.stats_dominant_color3_subtitle,
            R.id.stats_dominant_color4_subtitle, R.id.stats_dominant_color5_subtitle};

    @Before
    public void setUp() {
        TestDevice.setWallpaper();
    }

    private StatsActivity start() {
        StatsActivity a = Robolectric.buildActivity(StatsActivity.class, new Intent(app, StatsActivity.class)).setup().get();
        // idle runs whatever setup posted to the main looper, so the labels are filled before
        // tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String hex(int color) {
        // Masks off alpha and prints six uppercase hex digits, for example 0xFF1A237E becomes
        // #1A237E.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** The six slots in screen order, as the real Palette finds them. */
    private static Palette.Swatch[] swatches(Bitmap bitmap) {
        // A swatch is null when Palette finds none for that target, and assertPalette then expects
        // the error string in that slot.
        Palette p = Palette.from(bitmap).generate();
        return new Palette.Swatch[] {p.getLightMutedSwatch(), p.getVibrantSwatch(), p.getDarkVibrantSwatch(),
                p.getDominantSwatch(), p.getLightVibrantSwatch(), p.getDarkMutedSwatch()};
    }

    private void assertPalette(Activity a, Bitmap bitmap) {
        Palette.Swatch[] expected = swatches(bitmap);
        for (int i = 0; i < 6; i++) {
            String text = ((TextView) a.findViewById(SUBTITLES[i])).getText().toString();
            assertEquals(expected[i] == null ? a.getString(R.string.stats_color_error) : hex(expected[i].getRgb()), text);
        }
        // The single pixel of a filtered 1x1 scale is the reference the dominant color label must
        // match.
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        assertEquals(hex(pixel.getPixel(0, 0)),
                ((TextView) a.findViewById(R.id.stats_dominant_color_subtitle)).getText().toString());
    }

    @Test
    public void showsWallpaperPaletteAndCopiesHex() {
        StatsActivity a = start();
        Bitmap wallpaper = ((BitmapDrawable) WallpaperManager.getInstance(app).getDrawable()).getBitmap();
        assertPalette(a, wallpaper);

        // stats_color3 is the fourth slot, which holds the dominant swatch, so that swatch's hex
        // should be on the clipboard.
        a.findViewById(R.id.stats_color3).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(hex(swatches(wallpaper)[3].getRgb()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.stats_dominant_color).performClick();
        // The overall color copies exactly what the activity stored in dominantHex.
        assertEquals(a.dominantHex, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Lossless PNG in the cache dir, so the activity decodes the same pixels the test then
     * compares against.
     */
    private Bitmap pick(StatsActivity a, Bitmap picture) throws Exception {
        File file = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return pick(a, file);
    }

    private Bitmap pick(StatsActivity a, File file) {
        shadowOf(a).clickMenuItem(R.id.statsLoad);
        // The load item starts an activity for result; getNextStartedActivity then drains the same
        // start from the plain queue, so later checks for started activities see only new ones.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        Intent inner = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        // Returns RESULT_OK with the file URI as data, as a picker would; idle lets the activity
        // decode the file before wallpaperBitmap is read.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return a.wallpaperBitmap;
    }

    /** A picture with a light muted and a dark vibrant part. */
    static Bitmap lightAndDark() {
        // The top 60 rows keep the fill color and the bottom 30 rows get the dark one, so the
        // light part covers two thirds of the pixels.
        Bitmap picture = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0xD7, 0xCC, 0xC8));
        Paint dark = new Paint();
        dark.setColor(Color.rgb(0x1A, 0x23, 0x7E));
        new Canvas(picture).drawRect(0, 60, 60, 90, dark);
        return picture;
    }

    @Test
    public void pickedImageReplacesPaletteAndPieChartOpensOnlyWithLightAndDark() throws Exception {
        StatsActivity a = start();
        // The picked image becomes the source of every label, and with both swatches present the
        // pie chart item starts PieChartActivity.
        assertPalette(a, pick(a, lightAndDark()));
        shadowOf(a).clickMenuItem(R.id.statsPieChart);
        assertEquals(PieChartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A plain grey picture has no light or dark swatch: error labels, and the chart is refused with a sheet.
        Bitmap grey = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        assertPalette(a, pick(a, grey));
        assertEquals(a.getString(R.string.stats_color_error),
                ((TextView) a.findViewById(R.id.stats_dominant_color0_subtitle)).getText().toString());
        // nothing of the earlier picture's light swatch is left to copy or export
        assertNull(a.colorHex0);
        assertFalse(a.colorView0.hasOnClickListeners());
        TestDevice.await(() -> a.colorView0.getColorFilter() == null);
        // a file that is no image keeps the picture, with a message
        File notes = new File(a.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "not an image".getBytes());
        // Decoding fails, so wallpaperBitmap is still the 64-pixel-wide grey picture.
        assertEquals(grey.getWidth(), pick(a, notes).getWidth());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.statsPieChart);
        // pick drained the earlier start, so a null here means the grey picture started nothing,
        // and the bottom sheet is shown instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void liveWallpaperThumbnailOfAnyKindOpensStatsAndChart() {
        // A live wallpaper gives only a thumbnail drawable; a red ColorDrawable has to be drawn
        // into wallpaperBitmap, so a pixel such as (5, 5) is red.
        TestDevice.setLiveWallpaper(new ColorDrawable(Color.RED));
        assertEquals(Color.RED, start().wallpaperBitmap.getPixel(5, 5));
        // PieChartActivity must also start with a drawable that has no intrinsic size and with no
        // thumbnail at all.
        for (Drawable thumbnail : new Drawable[]{new ColorDrawable(Color.RED), null}) {
            TestDevice.setLiveWallpaper(thumbnail);
            assertNotNull(Robolectric.buildActivity(PieChartActivity.class).setup().get().pieChart);
        }
    }

    @Test
    public void sharesPaletteCsvThroughFileProvider() throws Exception {
        StatsActivity a = start();
        // Registers FileProvider by hand under the authority the export puts into its URI, with
        // URI grants enabled.
        ProviderInfo info = new ProviderInfo();
        info.authority = "it.sampledev.mywall.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        shadowOf(a).clickMenuItem(R.id.statsExport);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("it.sampledev.mywall.fileprovider", uri.getAuthority());
        // Querying the provider gives the file's display name, which shows the URI resolves to the
        // exported CSV.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("SwiftWallsPalette.csv", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        String csv = new String(Files.readAllBytes(new File(a.getFilesDir(), "SwiftWallsPalette.csv").toPath()));
        // A header line comes first, then the overall dominant color row.
        assertTrue(csv, csv.startsWith("Color,Hexadecimal\n" + a.getString(R.string.stats_dominant_color_title) + "," + a.dominantHex + "\n"));
        // Eight lines: the header, the dominant row and six swatch rows.
        assertEquals(8, csv.split("\n").length);
    }

    private int accent(Activity a) {
        TypedValue value = new TypedValue();
        // Resolves colorAccent through the activity's theme, so the value reflects the accent
        // preference applied when the activity was created.
        a.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    @Test
    @Config(qualifiers = "night")
    public void accentAndBlackThemePreferences() {
        // blackThemePref is not set yet, and the first start still has a black background, so
        // unset counts as on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("accent_color", "green").commit();
        StatsActivity black = start();
        assertEquals(app.getColor(R.color.greenAccent), accent(black));
        assertEquals(Color.BLACK, ((ColorDrawable) black.findViewById(R.id.stats_content).getBackground()).getColor());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("blackThemePref", false).commit();
        StatsActivity plain = start();
        assertEquals(app.getColor(R.color.greenAccent), accent(plain));
        // With the black theme turned off, stats_content has no background at all, while the
        // accent stays green.
        assertNull(plain.findViewById(R.id.stats_content).getBackground());
    }
}
