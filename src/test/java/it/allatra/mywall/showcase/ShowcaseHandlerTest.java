/*
 * Tests the category browser against the test server started in setUp. The screen loads a category
 * file, fills twelve preview cards through Picasso and opens a sheet per card, from which a
 * wallpaper can be customized or previewed on the launcher through an overlay service. Tests wait
 * on background loading with TestDevice.await polling a condition. They read the server's JSON
 * through the URL the screen chose, so the expected titles and links come from the same file.
 * Fields such as selectedUrl, previewUrl0, url2 and the static natureUrls array are read or
 * overwritten directly to steer the screen, and the system wallpaper is compared before and after
 * to tell whether a preview kept or restored it.
 */
package it.allatra.mywall.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.core.CustomizeWallpaperActivity;
import it.allatra.mywall.services.PreviewShowcaseService;
import it.allatra.mywall.settings.SettingsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** ShowcaseHandler against the wallpaper server, its sheets and the launcher-preview overlay. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseHandlerTest {
    /**
     * Services and the preview's home intent are recorded on the application, so started services
     * and activities are read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server must be up before any screen loads, and a wallpaper must be set so a preview
        // has one to restore.
        TestDevice.startServer();
        TestDevice.setWallpaper();
    }

    /** Picasso's own drawable replaces the loading placeholder once the served image is decoded. */
    static boolean loaded(ImageView view) {
        // The placeholder is null or of another class, so this stays false until the served image
        // has been decoded and shown.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static Bitmap wallpaper() {
        // The system wallpaper bitmap as the shadow wallpaper manager holds it, used for
        // before-and-after comparisons.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** Starts the screen for the category and waits until its twelve previews are shown. */
    private ShowcaseHandler open(String category) throws InterruptedException {
        Intent intent = new Intent(app, ShowcaseHandler.class).putExtra("Category", category);
        ShowcaseHandler a = Robolectric.buildActivity(ShowcaseHandler.class, intent).setup().get();
        // The card images are found by the names imageView0 to imageView11, so the layout's ids
        // must follow that pattern; each one is awaited in turn.
        for (int n = 0; n < 12; n++) {
            ImageView preview = a.findViewById(a.getResources().getIdentifier("imageView" + n, "id", a.getPackageName()));
            TestDevice.await(() -> loaded(preview));
        }
        return a;
    }

    /** The category file the screen picked, as the server serves it. */
    private static JSONObject served(ShowcaseHandler a, String category) throws Exception {
        // Fetches the URL the screen loaded and returns that category's object, so expectations
        // follow whatever the server serves.
        try (InputStream in = new URL(a.selectedUrl).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(category);
        }
    }

    @Test
    public void categoriesShowTwelvePreviewsUnderTheirTitle() throws Exception {
        String[] categories = {"Nature", "Sea", "Exclusive"};
        int[] titles = {R.string.store_category0, R.string.store_category_12, R.string.store_category8};
        for (int i = 0; i < categories.length; i++) {
            ShowcaseHandler a = open(categories[i]);
            assertEquals(a.getString(titles[i]), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
            JSONObject json = served(a, categories[i]);
            // Card 11, the last of the twelve, must show the served preview link and title, so the
            // fields are filled through the end.
            assertEquals(json.getString("UrlPreview11"), a.previewUrl11);
            assertEquals(json.getString("Title11"), a.title11);
        }
    }

    /**
     * Whether the first card's sheet shows a preview: Robolectric's bitmap tells the width of the
     * picture that Picasso cut it from, and the server's previews are 180 px wide, its full pictures 540.
     */
    private boolean sheetShowsAPreview() throws InterruptedException {
        open("Nature").findViewById(R.id.cardView0).performClick();
        ImageView wall = ShadowDialog.getLatestDialog().findViewById(R.id.wall);
        TestDevice.await(() -> loaded(wall));
        String picture = shadowOf(((BitmapDrawable) wall.getDrawable()).getBitmap()).getDescription();
        // Any other width fails here, so a bitmap from an unexpected source cannot pass as a full
        // picture.
        assertTrue(picture, picture.contains("with width 180 ") || picture.contains("with width 540 "));
        return picture.contains("with width 180 ");
    }

    @Test
    public void dataSavingIsOffOnAFreshInstallAndOnFromSettingsBringsPreviews() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a fresh install the data-saver marker is hidden and the sheet shows the full picture.
        assertEquals(View.GONE, home.findViewById(R.id.dataSaving).getVisibility());
        assertFalse(sheetShowsAPreview());

        Switch dataSaver = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.item_action_handle_data_saver);
        // The switch starts off, and one click turns data saving on for the next home screen and
        // sheet.
        assertFalse(dataSaver.isChecked());
        dataSaver.performClick();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.dataSaving).getVisibility());
        assertTrue(sheetShowsAPreview());
    }

    @Test
    public void aCardOpensItsSheetAndCustomizeTakesItsUrl() throws Exception {
        ShowcaseHandler a = open("City");
        JSONObject json = served(a, "City");
        // Card 7 pairs with the fields ending in 7: the sheet shows Title7 and Artist7, and the
        // customize intent's wallURL extra carries Url7.
        a.findViewById(R.id.cardView7).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(json.getString("Title7"), ((TextView) sheet.findViewById(R.id.wallpaper_title)).getText().toString());
        assertEquals(json.getString("Artist7"), ((TextView) sheet.findViewById(R.id.wallpaper_author)).getText().toString());
        sheet.findViewById(R.id.customizeWallpaper).performClick();
        Intent customize = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomizeWallpaperActivity.class.getName(), customize.getComponent().getClassName());
        assertEquals(json.getString("Url7"), customize.getStringExtra("wallURL"));
    }

    @Test
    public void previewSetsTheWallpaperAndTheOverlayRestoresOrKeepsIt() throws Exception {
        Bitmap before = wallpaper();
        // Overlay permission is granted so the preview goes ahead instead of asking for it.
        ShadowSettings.setCanDrawOverlays(true);
        ShowcaseHandler a = open("Space");
        a.findViewById(R.id.cardView2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.previewMode).performClick();
        // Preview downloads the full image and sets it, then finishes; the test waits for that
        // before checking that the overlay service and the home launcher were started.
        TestDevice.await(a::isFinishing);
        assertEquals(PreviewShowcaseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(540, wallpaper().getWidth()); // the served full-size image of card 2

        // Each built service gets its own start id and floatingView; the first one's set button
        // keeps the previewed 540 px picture and opens the home screen.
        PreviewShowcaseService keep = Robolectric.buildService(PreviewShowcaseService.class).create().startCommand(0, 1).get();
        keep.floatingView.findViewById(R.id.buttonSetWallpaper).performClick();
        assertEquals(540, wallpaper().getWidth());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PreviewShowcaseService close = Robolectric.buildService(PreviewShowcaseService.class).create().startCommand(0, 2).get();
        // Close restores the wallpaper saved before the preview, which sameAs checks pixel by
        // pixel.
        close.floatingView.findViewById(R.id.buttonClose).performClick();
        assertTrue(wallpaper().sameAs(before));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionPreviewAsksForIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ShowcaseHandler a = open("Mix");
        a.findViewById(R.id.cardView0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.previewMode).performClick();
        // Without the permission the screen asks for it through the settings action, shows the
        // explanation toast and stays open.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertEquals(a.getString(R.string.launcher_preview_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void randomCardOnFirstVisitOnlyAndTheMenuReloadsOrGoesUp() throws Exception {
        ShowcaseHandler first = open("Animals");
        // The random card shows only on the first visit to a category, so the second open of
        // Animals hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.cardRandomFunction).getVisibility());
        ShowcaseHandler second = open("Animals");
        assertEquals(View.GONE, second.findViewById(R.id.cardRandomFunction).getVisibility());
        // Nulling previewUrl0 lets the await detect that reload fetched the file again.
        second.previewUrl0 = null;
        shadowOf(second).clickMenuItem(R.id.reloadStore);
        TestDevice.await(() -> second.previewUrl0 != null);
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void offlineShowsTheRetryLayoutAndReloadOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows the no-connection image and title instead of
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, ShowcaseHandler.class).putExtra("Category", "Nature");
        ShowcaseHandler a = Robolectric.buildActivity(ShowcaseHandler.class, intent).setup().get();
        assertNotNull(a.findViewById(R.id.image_no_connection));
        assertEquals(a.getString(R.string.connection_not_available), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        shadowOf(a).clickMenuItem(R.id.reloadStore);
        assertNotNull(ShadowToast.getLatestToast());
        // Reload while offline only toasts, and selectedUrl stays null because no file was chosen.
        assertNull(a.selectedUrl);
        a.findViewById(R.id.retry).performClick();
        Intent again = shadowOf(a).getNextStartedActivity(); // one restart, keeping the category
        assertEquals(ShowcaseHandler.class.getName(), again.getComponent().getClassName());
        assertEquals("Nature", again.getStringExtra("Category"));
        // The queue must then be empty, so retry started exactly one activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    /** A fetch that fails, a body that is no JSON and a file without the category each end on the retry layout. */
    @Test
    public void anUnusableCategoryFileShowsTheRetryLayout() throws Exception {
        // natureUrls is a shared static array, so a copy is kept and written back in finally, or
        // later tests would load the bad URLs.
        String[] served = ShowcaseHandler.natureUrls.clone();
        try {
            for (String url : new String[]{"https://wallpapers.example/apps/SwiftWalls/wallpapers/category_gone.json",
                    "https://walls.example/apps/SwiftWalls/full/sea1_4.jpg", ShowcaseHandler.cityUrls[0]}) {
                // Filling every slot means the URL under test is loaded whichever slot the screen
                // picks.
                Arrays.fill(ShowcaseHandler.natureUrls, url);
                Intent intent = new Intent(app, ShowcaseHandler.class).putExtra("Category", "Nature");
                ShowcaseHandler a = Robolectric.buildActivity(ShowcaseHandler.class, intent).setup().get();
                // Each case passes once the retry view appears.
                TestDevice.await(() -> a.findViewById(R.id.retry) != null);
            }
        } finally {
            System.arraycopy(served, 0, ShowcaseHandler.natureUrls, 0, served.length);
        }
    }

    @Test
    public void aFailedFullSizeDownloadKeepsTheWallpaperAndTheScreen() throws Exception {
        Bitmap before = wallpaper();
        ShadowSettings.setCanDrawOverlays(true);
        ShowcaseHandler a = open("Space");
        // Overwriting url2 after loading points card 2's full-size download at a file the server
        // does not have.
        a.url2 = "https://walls.example/apps/SwiftWalls/full/gone";
        a.findViewById(R.id.cardView2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.previewMode).performClick();
        // The latest dialog is now the progress dialog; once it closes, the screen must still be
        // open, no service started and the wallpaper unchanged.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestDevice.await(() -> !progress.isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(wallpaper().sameAs(before));
    }

    /** A live wallpaper whose thumbnail is one plain drawable or a single layer: both screens draw it. */
    @Test
    public void aLiveWallpaperThumbnailOfOneLayerIsDrawn() {
        for (Drawable thumbnail : new Drawable[]{new ColorDrawable(Color.RED), new LayerDrawable(new Drawable[]{new ColorDrawable(Color.RED)})}) {
            TestDevice.setLiveWallpaper(thumbnail);

            Intent intent = new Intent(app, ShowcaseHandler.class).putExtra("Category", "Nature");
            ShowcaseHandler a = Robolectric.buildActivity(ShowcaseHandler.class, intent).setup().get();
            // Both screens draw the thumbnail into a bitmap densityDpi times 0.9 wide, cut to an
            // int; at 160 dpi that is 144 px.
            int width = (int) (a.getResources().getDisplayMetrics().densityDpi * 0.9F);
            assertEquals(width, a.sheetBitmap.getWidth());
            // WallpaperHandler needs a URL to start, but its bitmap must match the same thumbnail
            // width.
            intent = new Intent(app, WallpaperHandler.class).putExtra("wallURL", "https://walls.example/apps/SwiftWalls/full/sea1_4.jpg");
            assertEquals(width, Robolectric.buildActivity(WallpaperHandler.class, intent).setup().get().wallpaperBitmap.getWidth());
        }
    }
}
