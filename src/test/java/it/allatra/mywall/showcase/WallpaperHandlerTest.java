/*
 * Drives WallpaperHandler in Robolectric against the server TestDevice starts. open() passes a
 * wallpaper URL with title and subtitle extras, then waits until the ImageView has loaded before
 * the test acts. Each test follows one route out of the screen: the download item inserts into
 * MediaStore and offers to view the saved image, the set button hands the image to an attach-data
 * chooser, and the launcher preview starts PreviewShowcaseService and finishes. A URL the server
 * does not serve produces none of these, and the last test drives the overlay service with no
 * activity.
 */
package it.allatra.mywall.showcase;

import static it.allatra.mywall.TestDevice.await;
import static it.allatra.mywall.showcase.ShowcaseHandlerTest.loaded;
import static it.allatra.mywall.showcase.ShowcaseHandlerTest.wallpaper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.services.PreviewShowcaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSettings;

/** WallpaperHandler started with a wallpaper URL, against the wallpaper server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHandlerTest {
    /**
     * The image every open() loads; the failing test uses a different path in the same directory
     * instead.
     */
    private static final String URL = "https://walls.example/apps/SwiftWalls/full/sea1_4.jpg";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: the server must be up before any activity requests URL, and setting a
     * device wallpaper gives every test the same starting state.
     */
    @Before
    public void setUp() {
        TestDevice.startServer();
        TestDevice.setWallpaper();
    }

    /**
     * setup() takes the activity through create, start and resume, but the image arrives later, so
     * await polls loaded(wall); the save and set tests rely on the bitmap being present when they
     * click.
     */
    private WallpaperHandler open() throws InterruptedException {
        Intent intent = new Intent(app, WallpaperHandler.class).putExtra("wallURL", URL)
                .putExtra("wallTitle", "Low Tide").putExtra("wallSubtitle", "Eva Lind");
        WallpaperHandler a = Robolectric.buildActivity(WallpaperHandler.class, intent).setup().get();
        ImageView wall = a.findViewById(R.id.wall);
        await(() -> loaded(wall));
        return a;
    }

    @Test
    public void showsTheWallpaperAndSavesItToTheGallery() throws InterruptedException {
        WallpaperHandler a = open();
        assertEquals("Low Tide", ((TextView) a.findViewById(R.id.wallpaper_title)).getText().toString());
        assertEquals("Eva Lind", ((TextView) a.findViewById(R.id.wallpaper_author)).getText().toString());
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        // The menu click starts the save; the snackbar appears only once it is done, hence the
        // await on its text view.
        shadowOf(a).clickMenuItem(R.id.downloadWallpaper);
        await(() -> a.findViewById(R.id.snackbar_text) != null);
        assertEquals(a.getString(R.string.wallpaper_saved_description),
                ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        // The first recorded insert must target the shared external images collection, which shows
        // the picture went to the gallery.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        // The snackbar action opens the saved picture, and the intent it starts carries the image
        // wildcard type.
        a.findViewById(R.id.snackbar_action).performClick();
        assertEquals("image/*", shadowOf(a).getNextStartedActivity().getType());
    }

    @Test
    public void setAsSharesTheImageThroughTheAttachDataChooser() throws InterruptedException {
        WallpaperHandler a = open();
        a.findViewById(R.id.setWallpaperButton).performClick();
        // peek waits for a queued start without consuming it, so getNextStartedActivity on the
        // next line still finds it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started intent is a chooser that wraps the real request in EXTRA_INTENT, and the
        // assertions check that inner intent.
        Intent attach = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
    }

    /** The overlay's Close gives back the wallpaper this screen found, not one a showcase screen kept. */
    @Test
    public void launcherPreviewSetsTheWallpaperAndCloseRestoresThePreviousOne() throws InterruptedException {
        // Puts an 8x8 bitmap in ShowcaseHandler's static field, so restoring from that field
        // rather than from what this screen captured would fail the final sameAs check.
        ShowcaseHandler.wallpaperBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap before = wallpaper();
        // Overlay permission granted, so the launcher preview can go ahead and start the overlay.
        ShadowSettings.setCanDrawOverlays(true);
        WallpaperHandler a = open();
        shadowOf(a).clickMenuItem(R.id.launcherPreview);
        // The preview ends by finishing the activity; await polls until finish has been called.
        await(a::isFinishing);
        assertEquals(PreviewShowcaseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The device wallpaper is now the previewed image, which is 540 pixels wide.
        assertEquals(540, wallpaper().getWidth());
        // A freshly built service instance plays the overlay the activity started; startCommand(0,
        // 1) passes flags 0 and start id 1.
        PreviewShowcaseService overlay = Robolectric.buildService(PreviewShowcaseService.class).create().startCommand(0, 1).get();
        overlay.floatingView.findViewById(R.id.buttonClose).performClick();
        assertTrue(wallpaper().sameAs(before));
    }

    /** A wallpaper the server no longer has: saving gives no saved message, sharing opens no chooser. */
    @Test
    public void aFailedDownloadIsNeitherSavedNorShared() throws InterruptedException {
        // A path the test server does not serve, so the download fails.
        Intent intent = new Intent(app, WallpaperHandler.class).putExtra("wallURL", "https://walls.example/apps/SwiftWalls/full/gone");
        WallpaperHandler a = Robolectric.buildActivity(WallpaperHandler.class, intent).setup().get();
        // After each attempt the test waits for content to show again, as the sign that the
        // attempt has ended.
        View content = a.findViewById(R.id.content);
        shadowOf(a).clickMenuItem(R.id.downloadWallpaper);
        await(() -> content.getVisibility() == View.VISIBLE);
        // No snackbar view exists, so the saved message was never shown.
        assertNull(a.findViewById(R.id.snackbar_text));
        a.findViewById(R.id.setWallpaperButton).performClick();
        await(() -> content.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void tappingTheExpandedOverlayCollapsesIt() {
        // The service is built directly and its floating view inspected; no activity is involved.
        PreviewShowcaseService s = Robolectric.buildService(PreviewShowcaseService.class).create().startCommand(0, 1).get();
        View parent = s.floatingView.findViewById(R.id.relativeLayoutParent);
        // A down and an up at the same point (20, 20), both at time 0, make a tap on the parent,
        // which shows the expanded layout.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(View.VISIBLE, s.expandedLayout.getVisibility());
        // Clicking the expanded layout switches back: the collapsed layout is visible and the
        // expanded one is GONE rather than merely INVISIBLE.
        s.expandedLayout.performClick();
        assertEquals(View.VISIBLE, s.collapsedLayout.getVisibility());
        assertEquals(View.GONE, s.expandedLayout.getVisibility());
    }
}
