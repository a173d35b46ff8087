/*
 * Exercises the main settings screen, which is built from its own views rather than a preference
 * list. It covers the four switches, the clear-cache and theme cards, recreation on preference
 * changes and the way back home. Each test instance builds and sets up its own controller, and
 * controller.get returns the new instance after a recreation, which is how recreation is seen.
 * Every change is read back from the default preferences file.
 */
package it.allatra.mywall.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.google.android.material.card.MaterialCardView;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * setup takes the activity through create, start and resume, so its views exist when a test
     * begins.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();

    @Test
    public void switchesStoreTheirPreferences() {
        int[] ids = {R.id.item_action_handle_snow, R.id.item_action_handle_wallpaper_estimation,
                R.id.item_action_handle_preview, R.id.item_action_handle_data_saver};
        String[] keys = {"snowPref", "estimationPref", "previewPref", "dataSavingPref"};
        for (int i = 0; i < ids.length; i++) {
            Switch s = controller.get().findViewById(ids[i]);
            // Each switch starts on; the two clicks test both directions, each read with a default
            // opposite the expected value so a missing write fails.
            assertTrue(s.isChecked());
            s.performClick();
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
            s.performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
        }
    }

    @Test
    public void everyClickableViewWorks() {
        ViewGroup settings = controller.get().findViewById(R.id.settings);
        for (int i = 0; i < settings.getChildCount(); i++) {
            // Clicks every direct child of the settings group that has a listener; the test only
            // fails if a click throws.
            if (settings.getChildAt(i).hasOnClickListeners()) settings.getChildAt(i).performClick();
        }
    }

    @Test
    @Config(qualifiers = "night")
    public void darkThemeLabelsStayReadable() {
        // Under the night qualifier each card's label must reach a contrast ratio of at least 4.5
        // against the card background, the WCAG AA level for normal text.
        for (int id : new int[]{R.id.cardChooseTheme, R.id.cardClearCache}) {
            MaterialCardView card = controller.get().findViewById(id);
            // The label is taken as the card's first child.
            TextView label = (TextView) card.getChildAt(0);
            assertTrue(TestDevice.contrast(label.getCurrentTextColor(), card.getCardBackgroundColor().getDefaultColor()) >= 4.5);
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectory() throws Exception {
        File cached = new File(controller.get().getCacheDir(), "dir/pic.jpg");
        // A file inside a subfolder checks that clearing removes folders too, not only top-level
        // files.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        controller.get().findViewById(R.id.cardClearCache).performClick();
        assertFalse(cached.exists());
        assertFalse(cached.getParentFile().exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeDialogAppliesLightDarkAndDefault() {
        String[] names = {"light", "dark", "default"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < 3; i++) {
            controller.get().findViewById(R.id.cardChooseTheme).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The dialog is captured before idling, and idling then lets the one the click created
            // finish showing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            assertEquals("Choose theme", dialog.getView().getTitleLayout().getTitleView$core().getText().toString());
            RecyclerView list = DialogListExtKt.getRecyclerView(dialog);
            assertEquals(3, list.getAdapter().getItemCount());
            // Row i picks light, dark or default in that order, and the positive button confirms
            // it.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
            assertEquals(names[i], prefs.getString("themePref", null));
            // The night mode is applied after a delay, so the looper is advanced 400 ms before it
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(names[i], modes[i], AppCompatDelegate.getDefaultNightMode());

            // the app starts anew: the stored choice holds
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(names[i], modes[i], AppCompatDelegate.getDefaultNightMode());
            int uiMode = Robolectric.buildActivity(SettingsActivity.class).setup().get().getResources().getConfiguration().uiMode;
            // Only light and dark fix the configuration; following the system leaves uiMode to the
            // device, so i = 2 is not checked here.
            if (i < 2) assertEquals(names[i], i == 1, (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        }
    }

    @Test
    public void accentChangeRecreatesAfterDelayAndBlackThemeAtOnce() {
        SettingsActivity first = controller.get();
        prefs.edit().putString("accent_color", "green").apply();
        // An accent change recreates after a delay: at 300 ms the instance is unchanged, and after
        // 100 ms more it is new.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(first, controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SettingsActivity second = controller.get();
        assertNotSame(first, second);
        // A blackThemePref change recreates as soon as the queued work runs, with no extra wait.
        prefs.edit().putBoolean("blackThemePref", false).apply();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(second, controller.get());
    }

    @Test
    public void backAndUpReturnToMainActivity() {
        // Up and back must both reach MainActivity with clear-top and finish the screen; back uses
        // a fresh instance because up finished the first.
        SettingsActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
