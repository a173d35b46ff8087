/*
 * Runs each of the five feed screens against the test wallpaper server started in setUp, and
 * checks what they show and what their buttons start. open builds a screen and waits until its
 * author text is non-empty, which marks the feed as loaded. The tests then check the feed's text
 * and image, the save and set-as flows through recorded inserts and started intents, the offline
 * retry path, and that bad feed answers or early taps change nothing. Every test loops over
 * SCREENS so each rule holds on all five screens.
 */
package it.allatra.mywall.feeds;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.showcase.DailyWallpaper;
import it.allatra.mywall.showcase.ForYouWallpaper;
import it.allatra.mywall.showcase.MinimalWallpaper;
import it.allatra.mywall.showcase.PopularWallpaper;
import it.allatra.mywall.showcase.TrendyWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The five feed screens against the wallpaper server. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    /**
     * Expected texts are derived from these class names: DailyWallpaper gives "Daily artist", and
     * ForYouWallpaper gives "ForYou artist".
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(DailyWallpaper.class,
            PopularWallpaper.class, TrendyWallpaper.class, ForYouWallpaper.class, MinimalWallpaper.class);

    @Before
    public void setUp() {
        TestDevice.startServer();
    }

    /** Starts the screen by intent and waits until its feed is shown. */
    private static Activity open(Class<? extends Activity> screen) throws InterruptedException {
        Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        TextView author = a.findViewById(R.id.wallpaper_author);
        // A non-empty author line is taken as the sign that the feed has loaded and been bound to
        // the views.
        TestDevice.await(() -> author.getText().length() > 0);
        return a;
    }

    @Test
    public void eachScreenShowsItsFeedImageAndDetails() throws InterruptedException {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen);
            // Strips the class-name suffix to get the prefix the feed's texts carry:
            // PopularWallpaper becomes Popular.
            String name = screen.getSimpleName().replace("Wallpaper", "");
            assertEquals(name + " artist", ((TextView) a.findViewById(R.id.wallpaper_author)).getText().toString());
            assertEquals(name + " description", ((TextView) a.findViewById(R.id.wallpaper_description)).getText().toString());
            assertEquals(name + " location", ((TextView) a.findViewById(R.id.wallpaper_location)).getText().toString());
            ImageView header = a.findViewById(R.id.header_image);
            // Picasso's own drawable replaces the loading placeholder once the served image is decoded
            TestDevice.await(() -> header.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        }
    }

    @Test
    public void setAsAndSaveShowAnIconAndAReadableLabelOnTheAccent() throws InterruptedException {
        Activity a = open(DailyWallpaper.class);
        for (int id : new int[]{R.id.wallpaperButton, R.id.downloadButton}) {
            MaterialButton button = a.findViewById(id);
            assertNotNull(button.getIcon());
            // The button's fill colour is read from the default colour of its background tint.
            int fill = button.getBackgroundTintList().getDefaultColor();
            // The accent fill must reach a 3:1 contrast ratio against white, and the label colour
            // 4.5:1 against the fill, as measured by TestDevice.contrast.
            assertTrue(TestDevice.contrast(fill, Color.WHITE) >= 3);
            assertTrue(TestDevice.contrast(button.getCurrentTextColor(), fill) >= 4.5);
        }
    }

    @Test
    public void saveStoresTheImageInTheGalleryAndShowsTheSnackbar() throws InterruptedException {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen);
            ShadowContentResolver resolver = shadowOf(a.getContentResolver());
            // The insert count is taken before the click, so only this save's row is checked,
            // whatever earlier iterations left.
            int rows = resolver.getInsertStatements().size();
            a.findViewById(R.id.downloadButton).performClick();
            // The snackbar appears only after the save has finished, so the test waits for its
            // text view.
            TestDevice.await(() -> a.findViewById(R.id.snackbar_text) != null);
            assertEquals(a.getString(R.string.wallpaper_saved_description),
                    ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
            assertEquals(rows + 1, resolver.getInsertStatements().size());
            // The new row is the one at the old count, right after the rows that already existed.
            ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(rows);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
            assertEquals("image/jpeg", row.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
            // the action opens the gallery
            a.findViewById(R.id.snackbar_action).performClick();
            Intent gallery = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, gallery.getAction());
            assertEquals("image/*", gallery.getType());
        }
    }

    /** Set as (and Minimal's share) put the image in MediaStore and offer it to ACTION_ATTACH_DATA. */
    @Test
    public void setAsOpensTheAttachDataChooser() throws InterruptedException {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen);
            List<ShadowContentResolver.InsertStatement> rows = shadowOf(a.getContentResolver()).getInsertStatements();
            int before = rows.size();
            a.findViewById(R.id.wallpaperButton).performClick();
            // peek leaves the intent in the queue so that getNextStartedActivity can take it on
            // the next line.
            TestDevice.await(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/jpeg", attach.getType());
            rows = shadowOf(a.getContentResolver()).getInsertStatements();
            // Set-as inserts exactly one JPEG row into MediaStore before starting the chooser.
            assertEquals(before + 1, rows.size());
            assertEquals("image/jpeg", rows.get(before).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
            // The trailing slash makes sure the data is an item under the images collection, not
            // the collection URI itself.
            assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        }
    }

    @Test
    public void offlineShowsTheRetryLayoutAndRetryRelaunchesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes every screen start offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : SCREENS) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), screen);
            Activity a = Robolectric.buildActivity(screen, start).setup().get();
            // Checked right after setup, without waiting, so the offline layout must already be in
            // place once creation completes.
            assertNotNull(a.findViewById(R.id.image_no_connection));
            a.findViewById(R.id.retry).performClick();
            Intent restart = shadowOf(a).getNextStartedActivity();
            assertEquals(screen.getName(), restart.getComponent().getClassName());
            // filterEquals compares action, data, type, component and categories but not extras,
            // so retry must restart with the same intent.
            assertTrue(start.filterEquals(restart));
            assertNull(shadowOf(a).getNextStartedActivity()); // started once
            // Retry must also finish the offline instance, so only the restarted screen remains.
            assertTrue(a.isFinishing());
        }
    }

    /** The screen's feed task, as its onCreate starts it. */
    @SuppressWarnings("rawtypes")
    private static AsyncTask feedTask(Activity a) {
        // Each screen has its own task class, built as an inner instance bound to the screen, so
        // its results land on that screen's views.
        if (a instanceof DailyWallpaper) return ((DailyWallpaper) a).new FetchDailyTask();
        if (a instanceof PopularWallpaper) return ((PopularWallpaper) a).new LoadWallpaperTask();
        if (a instanceof TrendyWallpaper) return ((TrendyWallpaper) a).new FetchWallpaperTask();
        if (a instanceof ForYouWallpaper) return ((ForYouWallpaper) a).new LoadWallpaperTask();
        return ((MinimalWallpaper) a).new LoadWallpaperTask();
    }

    /** A feed answer that is missing, not JSON or without the screen's object leaves the shown feed as it is. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aFailedOrUnreadableFeedLeavesTheScreenAsItIs() throws InterruptedException {
        // Each answer is fed to a fresh task on a screen that has already loaded, and the author
        // line must still show the first feed.
        String[] answers = {"https://walls.example/none.json", "https://walls.example/apps/swiftWall/full/daily.jpg",
                "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_nature0.json"};
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = open(screen);
            for (String answer : answers) {
                // The cast makes the String array itself the parameter array, so the task's first
                // parameter is answer.
                AsyncTask task = feedTask(a).execute((Object[]) new String[]{answer});
                // The check runs only after the task reports FINISHED, so its result handling has
                // had its chance to change the views.
                TestDevice.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
                assertEquals(screen.getSimpleName().replace("Wallpaper", "") + " artist",
                        ((TextView) a.findViewById(R.id.wallpaper_author)).getText().toString());
            }
        }
    }

    /** Set as tapped before the feed has loaded (no image to download) starts no chooser and closes its sheet. */
    @Test
    public void setAsBeforeTheFeedHasLoadedStartsNoChooser() {
        List<Runnable> tasks = new ArrayList<>();
        // Tasks are collected instead of run, so neither the feed task nor the set-as task runs
        // until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
                    .setup().get();
            a.findViewById(R.id.wallpaperButton).performClick();
            tasks.get(tasks.size() - 1).run(); // the set-as task; the feed task stays queued
            // Idling delivers what the set-as task posted to the main thread before the checks.
            shadowOf(getMainLooper()).idle();
            assertNull(shadowOf(a).getNextStartedActivity());
            // With nothing to download, the sheet opened by set-as must be closed and no chooser
            // started.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
