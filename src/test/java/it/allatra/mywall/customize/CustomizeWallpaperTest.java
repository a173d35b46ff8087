/*
 * Drives the wallpaper customizing screen under Robolectric. Each test starts the activity on the
 * device wallpaper set in setUp, or on a downloaded, picked or live-wallpaper image. It then opens
 * actions through the drawer sheet and checks the resulting bitmap, dialogs, toasts, started
 * intents and MediaStore inserts. The helpers share one path: start builds and idles the activity,
 * openDrawerItem clicks the main button and then a row found by its text in the newest dialog, and
 * filter runs one filter card and waits until the bitmap, the shown drawable and the sheet have
 * all moved on. Filter results are checked against formulas recomputed from the previous filter's
 * output, so the filters run in a fixed order.
 */
package it.allatra.mywall.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.core.CustomizeWallpaperActivity;
import it.allatra.mywall.services.PreviewCustomizeService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.IntUnaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomizeWallpaperTest {
    /**
     * Shared application context, used to build intents and reach system services; the tests read
     * and set device state through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts from the wallpaper TestDevice sets here, unless it replaces the
        // wallpaper before calling start.
        TestDevice.setWallpaper();
    }

    private CustomizeWallpaperActivity start(Intent intent) {
        // setup runs create, start and resume in order, and the activity is returned only after
        // that sequence.
        CustomizeWallpaperActivity a = Robolectric.buildActivity(CustomizeWallpaperActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during those lifecycle steps, so the views
        // are populated before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private CustomizeWallpaperActivity start() {
        return start(new Intent(app, CustomizeWallpaperActivity.class));
    }

    private static Bitmap deviceWallpaper() {
        // The cast throws ClassCastException if the wallpaper drawable is not a BitmapDrawable, so
        // this is used only after a bitmap wallpaper has been set.
        return ((BitmapDrawable) WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).getDrawable()).getBitmap();
    }

    /** Clicks the row with this text in the sheet on top. */
    private static void clickInSheet(int text) {
        // Only the newest dialog is searched, so this must be called right after the sheet opens;
        // an older sheet that is still showing is ignored.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The row is matched on its exact label text, so if two rows share a label, the first one
        // in depth-first order is clicked.
        View row = find(sheet.getWindow().getDecorView(), sheet.getContext().getString(text));
        assertNotNull(row);
        row.performClick();
        // Idling after the click runs whatever the row posted, such as opening the next dialog,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text; it returns null
     * when no view matches, and the assertNotNull above turns that into a failure.
     */
    private static View find(View v, String text) {
        // contentEquals compares characters only, so a styled or spanned label still matches the
        // plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Every drawer action takes two clicks: the main button shows the sheet, then the row with the
     * given label inside it is clicked.
     */
    private static void openDrawerItem(Activity a, int text) {
        a.findViewById(R.id.main_button).performClick();
        clickInSheet(text);
    }

    /**
     * Applies f to the red, green and blue channels of a packed ARGB pixel and keeps alpha
     * unchanged. For example, 0xFF102030 with c -> c + 1 gives 0xFF112131.
     */
    private static int channels(int pixel, IntUnaryOperator f) {
        return Color.argb(Color.alpha(pixel), f.applyAsInt(Color.red(pixel)), f.applyAsInt(Color.green(pixel)), f.applyAsInt(Color.blue(pixel)));
    }

    /**
     * Clamps to the range 0..255, then truncates toward zero: 300.7 gives 255, -4 gives 0 and 12.9
     * gives 12.
     */
    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, v));
    }

    /** Runs the filter card from the drawer and returns the picture it left, once the view shows it. */
    private static Bitmap filter(CustomizeWallpaperActivity a, int card) throws InterruptedException {
        // The old bitmap and drawable are held by reference so the wait below can tell the
        // filter's output apart from the state before the click.
        Bitmap before = a.wallpaperBitmap;
        ImageView wall = a.findViewById(R.id.wall);
        // The view must already show a drawable; otherwise shown would be null and the later
        // inequality check could pass before the filter has drawn anything.
        TestDevice.await(() -> wall.getDrawable() != null);
        Drawable shown = wall.getDrawable();
        openDrawerItem(a, R.string.cw_drawer_filters);
        // The card is looked up in the filters sheet that openDrawerItem has just opened.
        ShadowDialog.getLatestDialog().findViewById(card).performClick();
        // All three conditions are needed: a new bitmap object, a new drawable in the view and the
        // closed sheet. Waiting on the bitmap alone could return before the view is updated.
        TestDevice.await(() -> a.wallpaperBitmap != before && wall.getDrawable() != shown && !ShadowDialog.getLatestDialog().isShowing());
        // After every filter, the static currentBitmap must equal the instance field, so both hold
        // the filtered picture.
        assertEquals(CustomizeWallpaperActivity.currentBitmap, a.wallpaperBitmap);
        return a.wallpaperBitmap;
    }

    @Test
    public void showsTheCurrentWallpaperUnderSnowfall() throws InterruptedException {
        CustomizeWallpaperActivity a = start();
        // sameAs compares size, config and every pixel, so the activity must load the device
        // wallpaper without scaling or recoding it.
        assertTrue(a.wallpaperBitmap.sameAs(deviceWallpaper()));
        ImageView wall = a.findViewById(R.id.wall);
        TestDevice.await(() -> wall.getDrawable() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.snow).getVisibility());
    }

    @Test
    public void startedWithWallUrlShowsTheDownloadedImage() throws InterruptedException {
        TestDevice.startServer();
        CustomizeWallpaperActivity a = start(new Intent(app, CustomizeWallpaperActivity.class)
                .putExtra("wallURL", "https://walls.example/apps/SwiftWalls/full/nature1_0.jpg"));
        // wallpaperBitmap stays null until the download finishes, so the test waits on it before
        // reading the size.
        TestDevice.await(() -> a.wallpaperBitmap != null);
        // The activity must keep the served image's 540 by 960 size rather than resizing it.
        assertEquals(540, a.wallpaperBitmap.getWidth());
        assertEquals(960, a.wallpaperBitmap.getHeight());
        ImageView wall = a.findViewById(R.id.wall);
        TestDevice.await(() -> wall.getDrawable() != null);
        // the success sheet follows the download; launcher preview is for the system wallpaper only
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.cw_download_success)));
        // On a downloaded picture, launcher preview only answers with the wallpaper_loaded toast.
        openDrawerItem(a, R.string.cw_drawer_launcher_preview);
        assertEquals(a.getString(R.string.wallpaper_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesWithoutTheSuccessSheet() throws InterruptedException {
        TestDevice.startServer();
        CustomizeWallpaperActivity a = start(new Intent(app, CustomizeWallpaperActivity.class)
                .putExtra("wallURL", "https://walls.example/apps/SwiftWalls/full/missing"));
        // A failed download finishes the activity; the wait ends once isFinishing turns true.
        TestDevice.await(a::isFinishing);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachFilterChangesThePixelsAsItSays() throws InterruptedException {
        CustomizeWallpaperActivity a = start();
        Bitmap src = a.wallpaperBitmap;
        // The six filters are chained: each runs on the bitmap the previous one left, so each
        // expected value below is computed from the prior result, not from src.
        Bitmap gray = filter(a, R.id.gs_filter);
        Bitmap poster = filter(a, R.id.of_filter);
        Bitmap bright = filter(a, R.id.b_filter);
        Bitmap contrast = filter(a, R.id.contrast_filter);
        Bitmap emboss = filter(a, R.id.engrave_filter);
        Bitmap noise = filter(a, R.id.ink_drop_filter);
        int blackened = 0;
        // Every third pixel is sampled, stopping two short of the right and bottom edges, so that
        // x + 1 and y + 1 used by the emboss check stay inside the bitmap.
        for (int x = 0; x < src.getWidth() - 2; x += 3) {
            for (int y = 0; y < src.getHeight() - 2; y += 3) {
                int p = src.getPixel(x, y);
                // Luma is weighted and truncated: (100, 150, 200) gives 29.9 + 88.05 + 22.8 =
                // 140.75, which becomes 140.
                int luma = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
                assertEquals(Color.argb(Color.alpha(p), luma, luma, luma), gray.getPixel(x, y));
                int g = gray.getPixel(x, y);
                // Posterize rounds c + 25 down to a multiple of 50, subtracts 1 and floors at 0.
                // For c = 140: 165 - 15 - 1 = 149. For c = 10: 35 - 35 - 1 = -1, which becomes 0.
                assertEquals(channels(g, c -> Math.max(0, c + 25 - (c + 25) % 50 - 1)), poster.getPixel(x, y));
                int q = poster.getPixel(x, y);
                // Brightness adds 100 and caps at 255: 149 becomes 249, and 199 becomes 255.
                assertEquals(channels(q, c -> Math.min(255, c + 100)), bright.getPixel(x, y));
                int b = bright.getPixel(x, y);
                // Contrast scales the distance from mid-grey by 4. For c = 128: (0.50196 - 0.5) *
                // 4 + 0.5 = 0.5078, times 255 is 129.5, which becomes 129. For c = 249 the result
                // reaches 613 and is clamped to 255.
                assertEquals(channels(b, c -> clamp(((c / 255.0 - 0.5) * 4 + 0.5) * 255.0)), contrast.getPixel(x, y));
                // The emboss value at (x + 1, y + 1) depends only on that pixel and its upper-left
                // neighbour (x, y).
                int corner = contrast.getPixel(x, y), centre = contrast.getPixel(x + 1, y + 1);
                // Each channel is 2 * (centre - corner) + 95, clamped, with alpha taken from the
                // centre. Equal neighbours give 95; a corner of 0 and a centre of 255 give 605,
                // which becomes 255.
                assertEquals(Color.argb(Color.alpha(centre), clamp(-2 * Color.red(corner) + 2 * Color.red(centre) + 95),
                        clamp(-2 * Color.green(corner) + 2 * Color.green(centre) + 95),
                        clamp(-2 * Color.blue(corner) + 2 * Color.blue(centre) + 95)), emboss.getPixel(x + 1, y + 1));
                int e = emboss.getPixel(x + 1, y + 1), n = noise.getPixel(x + 1, y + 1);
                // The noise filter leaves each pixel either exactly as the emboss left it or
                // opaque black.
                assertTrue(n == e || n == Color.BLACK);
                if (n != e) blackened++;
            }
        }
        // Pixel (0, 0) has no upper-left neighbour, and the emboss must leave it at 0, which is
        // fully transparent black.
        assertEquals(0, emboss.getPixel(0, 0));
        // At least one sampled pixel must have turned black; which pixels turn black is not
        // checked.
        assertTrue(blackened > 0);
    }

    @Test
    public void paletteSheetShowsSixSwatchesAndCopiesTheirHex() throws Exception {
        // bands a palette tells apart: light muted, vibrant (largest), dark vibrant, light vibrant, dark muted
        int[] bands = {0xFFB0BEC5, 0xFFFF0000, 0xFFFF0000, 0xFF1B5E20, 0xFF80D8FF, 0xFF37474F};
        Bitmap picture = Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888);
        // Each band is 20 rows tall, since y / 20 gives indices 0..5 for y in 0..119; red
        // therefore fills rows 20 to 59, making it the largest area.
        for (int y = 0; y < 120; y++) for (int x = 0; x < 60; x++) picture.setPixel(x, y, bands[y / 20]);
        // The picture is set before start so the activity loads it as the device wallpaper.
        WallpaperManager.getInstance(app).setBitmap(picture);
        CustomizeWallpaperActivity a = start();
        openDrawerItem(a, R.string.cw_drawer_stats);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.cardSuggestion).getVisibility());
        // The expected swatches come from running Palette on the activity's own bitmap, so the
        // test checks how swatches map to slots, not which colours Palette finds.
        Palette p = Palette.from(a.wallpaperBitmap).generate();
        // Slot 3 holds the dominant swatch. Every swatch must be non-null, because getRgb is
        // called on each one in the loop.
        Palette.Swatch[] expected = {p.getLightMutedSwatch(), p.getVibrantSwatch(), p.getDarkVibrantSwatch(),
                p.getDominantSwatch(), p.getLightVibrantSwatch(), p.getDarkMutedSwatch()};
        int[] labels = {R.id.stats_dominant_color0_subtitle, R.id.stats_dominant_color1_subtitle, R.id.stats_dominant_color2_subtitle,
                R.id.stats_dominant_color3_subtitle, R.id.stats_dominant_color4_subtitle, R.id.stats_dominant_color5_subtitle};
        int[] buttons = {R.id.stats_color0, R.id.stats_color1, R.id.stats_color2, R.id.stats_color3, R.id.stats_color4, R.id.stats_color5};
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        for (int i = 0; i < 6; i++) {
            // Masks off alpha and prints six upper-case hex digits: 0xFFFF0000 gives #FF0000.
            String hex = String.format("#%06X", 0xFFFFFF & expected[i].getRgb());
            assertEquals(hex, ((TextView) sheet.findViewById(labels[i])).getText().toString());
            // Clicking a swatch button must put the same hex string that its label shows onto the
            // clipboard.
            sheet.findViewById(buttons[i]).performClick();
            assertEquals(hex, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        // Only the format of the overall dominant colour label is checked, not its value.
        assertTrue(((TextView) sheet.findViewById(R.id.stats_dominant_color_subtitle)).getText().toString().matches("#[0-9A-F]{6}"));
    }

    @Test
    public void shareSaveAndSetAsHandOnTheImage() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        CustomizeWallpaperActivity a = start();
        openDrawerItem(a, R.string.cw_drawer_share);
        // Share starts a chooser, and the actual send intent travels in its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a MediaStore images URI, so the image is inserted into MediaStore
        // before it is shared.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        openDrawerItem(a, R.string.cw_drawer_save);
        // Insert counts accumulate across the three actions: share adds the first row, save the
        // second, and set-as the third, checked below.
        assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
        Notification saved = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(a.getString(R.string.wallpaper_saved), saved.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        openDrawerItem(a, R.string.cw_drawer_set_wallpaper);
        // Set-as uses the same chooser shape: a titled chooser wrapping an ATTACH_DATA intent for
        // a JPEG.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertEquals(3, shadowOf(a.getContentResolver()).getInsertStatements().size());
    }

    /**
     * Native graphics mode makes PNG encoding and decoding produce real pixels, which the sameAs
     * checks below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickImageLoadsThePickedPicture() {
        Bitmap picked = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        // PNG is lossless, so the decoded picture must match this solid colour pixel for pixel.
        picked.eraseColor(Color.rgb(10, 200, 30));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves these bytes for the URI, standing where the gallery's file
        // would be.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        CustomizeWallpaperActivity a = start();
        openDrawerItem(a, R.string.cw_drawer_pick_image);
        // The pick action starts a chooser for result; its wrapped intent is GET_CONTENT.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // Delivers the result the way a picker would, with the chosen URI as the data.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(a.wallpaperBitmap.sameAs(picked));
        assertTrue(CustomizeWallpaperActivity.currentBitmap.sameAs(picked));
        // a file that is no image keeps the picture, with a message
        Uri notes = Uri.parse("content://media/external/file/8");
        // Bytes that cannot decode as an image must leave both the instance and static bitmaps on
        // the last good picture.
        shadowOf(app.getContentResolver()).registerInputStream(notes, new ByteArrayInputStream("not an image".getBytes()));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(notes));
        assertTrue(CustomizeWallpaperActivity.currentBitmap.sameAs(picked));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherPreviewSetsTheWallpaperAndCloseRestoresIt() throws InterruptedException {
        // With overlay permission granted, launcher preview goes ahead instead of asking for the
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        CustomizeWallpaperActivity a = start();
        Bitmap initial = a.wallpaperBitmap;
        // Applying grayscale first makes the preview wallpaper differ from the initial one, so the
        // later restore can be told apart.
        Bitmap gray = filter(a, R.id.gs_filter);
        openDrawerItem(a, R.string.cw_drawer_launcher_preview);
        TestDevice.await(a::isFinishing);
        // Preview sets the device wallpaper to the filtered picture, then starts the overlay
        // service and goes to the home screen.
        assertTrue(deviceWallpaper().sameAs(gray));
        assertEquals(PreviewCustomizeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // The started service is only recorded, not run, so it is created and given a start
        // command by hand here.
        ServiceController<PreviewCustomizeService> service = Robolectric.buildService(PreviewCustomizeService.class).create().startCommand(0, 1);
        PreviewCustomizeService s = service.get();
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        // The close button on the overlay must restore the initial wallpaper, stop the service and
        // reopen the customizing screen.
        s.floatingView.findViewById(R.id.buttonClose).performClick();
        assertTrue(deviceWallpaper().sameAs(initial));
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(CustomizeWallpaperActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionLauncherPreviewAsksForIt() {
        // Without overlay permission, preview sends the user to the permission screen and shows a
        // toast.
        ShadowSettings.setCanDrawOverlays(false);
        CustomizeWallpaperActivity a = start();
        openDrawerItem(a, R.string.cw_drawer_launcher_preview);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(a.getString(R.string.launcher_preview_permission), ShadowToast.getTextOfLatestToast());
        // The drawer sheet stays open, so the user can retry after granting the permission.
        assertTrue(a.drawerDialog.isShowing());
    }

    @Test
    public void refreshDropsTheFiltersAndDriveOffersProWhenNotPro() throws InterruptedException {
        CustomizeWallpaperActivity a = start();
        Bitmap initial = a.wallpaperBitmap;
        // Brightness changes the picture, so the refresh check below can prove the filter was
        // dropped.
        filter(a, R.id.b_filter);
        shadowOf(a).clickMenuItem(R.id.refreshWallpaper);
        // Refresh reloads the device wallpaper into both the instance and static bitmaps.
        assertTrue(a.wallpaperBitmap.sameAs(initial));
        assertTrue(CustomizeWallpaperActivity.currentBitmap.sameAs(initial));
        // In this test the pro purchase is not owned, so the drive upload dialog offers pro
        // instead of uploading.
        shadowOf(a).clickMenuItem(R.id.saveImageToDrive);
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload.isShowing());
        assertNotNull(find(upload.getWindow().getDecorView(), a.getString(R.string.cw_upload_pro)));
    }

    @Test
    public void refreshDrawsALayeredLiveWallpaperThumbnail() {
        // a live wallpaper whose thumbnail is a two-layer drawable
        TestDevice.setLiveWallpaper(new LayerDrawable(new Drawable[]{new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE)}));
        // The activity draws the live wallpaper's thumbnail into wallpaperBitmap.
        CustomizeWallpaperActivity a = start();
        Bitmap thumbnail = a.wallpaperBitmap;
        // Refresh must redraw the same thumbnail.
        shadowOf(a).clickMenuItem(R.id.refreshWallpaper);
        assertTrue(a.wallpaperBitmap.sameAs(thumbnail));
        // The layers are drawn in order, so the blue top layer covers the red one at the centre
        // pixel.
        assertEquals(Color.BLUE, a.wallpaperBitmap.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
        // one that is neither a bitmap nor layered is drawn as well
        TestDevice.setLiveWallpaper(new ColorDrawable(Color.RED));
        a = start();
        shadowOf(a).clickMenuItem(R.id.refreshWallpaper);
        // A plain ColorDrawable is drawn too, so any pixel inside the bitmap reads red.
        assertEquals(Color.RED, a.wallpaperBitmap.getPixel(5, 5));
    }
}
