/*
 * Drives the home screen under Robolectric through its account sheet, its data-saver and
 * storage-permission sheets, the live-wallpaper error path and the launch counters kept in three
 * preference files. Each test starts the activity with MainActivityTest's start helper after setUp
 * has installed a wallpaper. It then clicks views and feeds the system's answers, activity results
 * and permission results, straight into the activity. Dialogs are read as ShadowDialog's latest
 * dialog and started intents through the next helper, so each check sees the most recent one. The
 * main looper is idled wherever the screen posts work before its effect can be seen.
 */
package it.allatra.mywall.home;

import static it.allatra.mywall.home.MainActivityTest.assertOpens;
import static it.allatra.mywall.home.MainActivityTest.next;
import static it.allatra.mywall.home.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.misc.PurchaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account sheet and sign-in, the info sheets, the launch counters. */
@RunWith(RobolectricTestRunner.class)
public class MainSheetsTest {
    /**
     * One day in milliseconds, used to date the counters' first launch eight days back so their
     * age is well past any one-week wait.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        // Runs before every test so the home screen has a wallpaper to draw;
        // liveWallpaperThumbnails replaces it with a live one afterwards.
        TestDevice.setWallpaper();
    }

    /**
     * Takes the first child of each ViewGroup down to a leaf and casts that leaf to TextView, so a
     * toast layout whose first leaf is not a TextView throws ClassCastException and no toast at
     * all throws NullPointerException.
     */
    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) view = ((ViewGroup) view).getChildAt(0);
        return ((TextView) view).getText().toString();
    }

    /**
     * Clicking the profile view opens the account sheet, which is then the latest dialog, so no
     * other dialog may open between the click and the read.
     */
    private static Dialog openLoginSheet(MainActivity home) {
        home.findViewById(R.id.user_profile).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signedOutSheetSignInEndsInLoginErrorToast() {
        MainActivity home = start();
        Dialog sheet = openLoginSheet(home);
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.account_login).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.account_logout).getVisibility());

        sheet.findViewById(R.id.account_login).performClick();
        // The login click starts an activity for result; the shadow records it so the test can
        // answer it with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The sign-in request is expected under request code 234, and receiveResult answers that
        // same recorded request.
        assertEquals(234, request.requestCode);
        // the hub answers with an account; the auth backend cannot verify its token
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount("42", "id-token")));
        // The failed verification shows up through work posted to the main looper, so the looper
        // is drained before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.toast_login_error_text), toastText());
        // The rejected token leaves no signed-in user behind.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void cancelledSignInShowsTheStatusAndLogOutUploadActAsWritten() {
        MainActivity home = start();
        openLoginSheet(home).findViewById(R.id.account_login).performClick();
        // A cancelled result carries no intent data, and the toast text is only checked for its
        // starting prefix.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("16:"));

        // The sheet is opened again for each button; upload starts a view intent whose data is the
        // folder link.
        openLoginSheet(home).findViewById(R.id.account_upload).performClick();
        assertEquals(Uri.parse("https://drive.google.com/drive/folders/FOLDER_ID?usp=sharing"), next().getData());
        openLoginSheet(home).findViewById(R.id.account_logout).performClick();
        // Logout restarts the home screen with FLAG_ACTIVITY_CLEAR_TOP, which drops activities
        // above it, and then shows the logout toast.
        Intent restart = next();
        assertOpens(MainActivity.class, restart);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(home.getString(R.string.toast_logout_text), toastText());
    }

    @Test
    public void dataSaverAndPermissionSheets() {
        // The preference is written before start so the home screen shows the dataSaving view
        // whose click opens the sheet.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("dataSavingPref", true).apply();
        MainActivity home = start();
        home.findViewById(R.id.dataSaving).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.dataSaverSheet.isShowing());

        // the system answers the storage request: denied shows the sheet, whose dismissal asks again
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 with both storage permissions denied must bring up the permission sheet.
        home.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(home.permissionSheet.isShowing());
        // Dismissing the sheet asks again under the same request code, but only once the main
        // looper has run the posted work.
        home.permissionSheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        // Granting both permissions makes the screen start itself anew, seen as a MainActivity
        // intent.
        home.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOpens(MainActivity.class, next());
    }

    @Test
    public void liveWallpaperThumbnails() {
        // a live wallpaper without a thumbnail: nothing to preview, the error sheet opens on a click
        TestDevice.setLiveWallpaper(null);
        MainActivity home = start();
        // With no thumbnail the main card is hidden, the error card is shown, wallpaperError is
        // set, and no dialog opens before the click.
        assertEquals(View.GONE, home.findViewById(R.id.cardViewMain).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardError).getVisibility());
        assertTrue(home.wallpaperError);
        assertNull(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.cardError).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Resetting clears the latest dialog, so the next check proves the category click opened a
        // new one.
        ShadowDialog.reset();
        // category cards open only the error sheet then
        home.findViewById(R.id.cardNature).performClick();
        // While wallpaperError holds, a category card starts no intent.
        assertNull(next());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a thumbnail that is neither a bitmap nor layers is drawn into the main card
        TestDevice.setLiveWallpaper(new ColorDrawable(Color.RED));
        // A new activity is started because the wallpaper is read when the screen starts.
        home = start();
        assertFalse(home.wallpaperError);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardViewMain).getVisibility());
        // The pixel at (5, 5) being red shows the drawable was drawn into wallpaperBitmap, not
        // left blank.
        assertEquals(Color.RED, home.wallpaperBitmap.getPixel(5, 5));
    }

    @Test
    public void launchCountersShowProSheetReviewCardAndVideoCardWhenDue() {
        Context app = RuntimeEnvironment.getApplication();
        long longAgo = System.currentTimeMillis() - 8 * DAY;
        // Each count is stored one below the launch under test, since start adds one per file;
        // here app_pro goes from 9 to 10. commit writes before start reads.
        app.getSharedPreferences("app_pro", Context.MODE_PRIVATE).edit().putLong("launch_count", 9).putLong("date_first_launch", longAgo).commit();
        app.getSharedPreferences("app_rating", Context.MODE_PRIVATE).edit().putLong("launch_count", 3).putLong("date_first_launch", longAgo).commit();
        // The video counter gets a count only, with no first-launch date.
        app.getSharedPreferences("app_video", Context.MODE_PRIVATE).edit().putLong("launch_count", 3).commit();
        MainActivity home = start();

        View review = home.findViewById(R.id.cardReview), video = home.findViewById(R.id.cardVideoTutorial);
        assertEquals(View.VISIBLE, review.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        // Review opens the app link and video opens its video link; each click sets
        // do_not_show_again in its own file, and the review card also hides itself.
        review.performClick();
        assertEquals(Uri.parse(home.getString(R.string.app_link)), next().getData());
        video.performClick();
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=VIDEO_ID"), next().getData());
        assertEquals(View.GONE, review.getVisibility());
        assertTrue(app.getSharedPreferences("app_rating", Context.MODE_PRIVATE).getBoolean("do_not_show_again", false));
        assertTrue(app.getSharedPreferences("app_video", Context.MODE_PRIVATE).getBoolean("do_not_show_again", false));

        // The pro sheet opened at start from the app_pro counter; its ad button opens
        // PurchaseActivity and finishes the home screen.
        assertTrue(home.proSheet.isShowing());
        home.proSheet.findViewById(R.id.button_pro_ad).performClick();
        assertOpens(PurchaseActivity.class, next());
        assertTrue(home.isFinishing());
        // The posted dismissal work stores do_not_show_again, and the count reads 10: nine stored
        // plus this launch.
        home.proSheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences pro = app.getSharedPreferences("app_pro", Context.MODE_PRIVATE);
        assertTrue(pro.getBoolean("do_not_show_again", false));
        assertEquals(10, pro.getLong("launch_count", 0));
    }

    @Test
    public void firstLaunchCountsOneAndShowsNothingYet() {
        // With empty files nothing is due yet: proSheet is never built and both cards stay hidden.
        MainActivity home = start();
        assertNull(home.proSheet);
        assertEquals(View.GONE, home.findViewById(R.id.cardReview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cardVideoTutorial).getVisibility());
        for (String file : new String[]{"app_pro", "app_rating", "app_video"}) {
            SharedPreferences prefs = home.getSharedPreferences(file, Context.MODE_PRIVATE);
            // The file name is the assertion message, so a failure names the counter; each file
            // must hold a count of 1 and a first-launch time above zero.
            assertEquals(file, 1, prefs.getLong("launch_count", 0));
            assertTrue(file, prefs.getLong("date_first_launch", 0) > 0);
        }
    }
}
