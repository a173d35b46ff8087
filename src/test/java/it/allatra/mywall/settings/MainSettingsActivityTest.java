/*
 * Checks the settings hub and four preference screens. Each hub row must open its screen and
 * finish the hub. Each screen must show its title in a custom action bar, flip one switch
 * preference and return to the hub. Hub rows are found by their label text and preference rows by
 * adapter position from a key, so the strings and keys listed here must match what the screens
 * show.
 */
package it.allatra.mywall.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import it.allatra.mywall.R;
import it.allatra.mywall.ui.AboutActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {
    /**
     * The default preferences file, where the switch preferences store their values.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void hubOpensEachScreen() {
        int[] rows = {R.string.settings_appearance, R.string.settings_wallpaper, R.string.settings_interface,
                R.string.settings_animations, R.string.settings_more_description, R.string.settings_about};
        Class<?>[] targets = {SettingsActivity.class, SettingActivityWallpaper.class, SettingsActivityInterface.class,
                SettingsActivityAnimations.class, SettingsActivityAdvanced.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // A fresh hub is built for each row because each click finishes the one before.
            MainSettingsActivity hub = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
            ArrayList<View> found = new ArrayList<>();
            hub.getWindow().getDecorView().findViewsWithText(found, hub.getString(rows[i]), View.FIND_VIEWS_WITH_TEXT);
            // Several views can carry the label text, so the first one with a click listener is
            // taken as the row.
            found.stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
            assertEquals(targets[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
            assertTrue(hub.isFinishing());
        }
    }

    @Test
    public void subScreensShowStoreAndReturn() {
        List<Class<? extends AppCompatActivity>> screens = List.of(SettingActivityWallpaper.class, SettingsActivityInterface.class,
                SettingsActivityAnimations.class, SettingsActivityAdvanced.class);
        int[] titles = {R.string.settings_wallpaper, R.string.settings_interface, R.string.settings_animations,
                R.string.settings_more_description};
        // One switch key per screen, in the same order as screens; each must be a
        // TwoStatePreference on that screen.
        String[] keys = {"snowPref", "blackThemePref", "animationPref", "dataSavingPref"};
        for (int i = 0; i < screens.size(); i++) {
            AppCompatActivity screen = Robolectric.buildActivity(screens.get(i)).setup().get();
            // Idling lets the preference list lay out, so the row's view holder exists when it is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = screen.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
            assertEquals(screen.getString(titles[i]), title.getText().toString());
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
            PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                    screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
            RecyclerView list = fragment.getListView();
            // The adapter maps the key to its row; findViewHolderForAdapterPosition returns null
            // if that row is not laid out, and the click would then throw.
            int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(keys[i]);
            boolean before = ((TwoStatePreference) fragment.findPreference(keys[i])).isChecked();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            // The old value is passed as the default, so the check only passes if the click stored
            // its inverse.
            assertEquals(keys[i], !before, prefs.getBoolean(keys[i], before));

            // Up must return without FLAG_ACTIVITY_CLEAR_TOP, while back, tried on a fresh
            // instance because up finished the first, must set it.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertReturn(screen, false);
            Activity again = Robolectric.buildActivity(screens.get(i)).setup().get();
            again.onBackPressed();
            assertReturn(again, true);
        }
    }

    /**
     * Expects the last started intent to target the hub, with or without clear-top as asked, and
     * the screen to be finishing.
     */
    private static void assertReturn(Activity screen, boolean clearTop) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clearTop, (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
