/*
 * Robolectric tests for the contributors and licenses screens. Each screen's root fade-in and both
 * return paths to About are checked, then animationPref is switched off and the fade must be gone.
 * The licenses list is clicked entry by entry through resource names, reusing
 * AboutActivityTest.click.
 */
package it.allatra.mywall.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.preference.PreferenceManager;

import it.allatra.mywall.R;
import it.allatra.mywall.ui.AboutActivity;
import it.allatra.mywall.ui.ContributorsActivity;
import it.allatra.mywall.ui.LicensesActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContributorsLicensesTest {

    @Test
    public void screensFadeInPerPreferenceAndReturnToAbout() {
        List<Class<? extends Activity>> screens = Arrays.asList(ContributorsActivity.class, LicensesActivity.class);
        int[] roots = {R.id.contributors, R.id.licenses};
        for (int i = 0; i < screens.size(); i++) {
            Activity screen = Robolectric.buildActivity(screens.get(i)).setup().get();
            Animation fade = screen.findViewById(roots[i]).getAnimation();
            assertTrue(fade instanceof AlphaAnimation);
            assertEquals(1200, fade.getDuration());

            shadowOf(screen).clickMenuItem(android.R.id.home);
            // The toolbar home item returns to About without CLEAR_TOP, while the back key adds
            // it.
            assertReturn(screen, false);
            // The first screen is already finishing, so back is tried on a new one.
            Activity again = Robolectric.buildActivity(screens.get(i)).setup().get();
            again.onBackPressed();
            assertReturn(again, true);
        }
        // animationPref is switched off only after the first loop, and commit writes it at once,
        // so the screens built next read false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("animationPref", false).commit();
        for (int i = 0; i < screens.size(); i++) {
            Activity screen = Robolectric.buildActivity(screens.get(i)).setup().get();
            assertNull(screen.findViewById(roots[i]).getAnimation());
        }
    }

    @Test
    public void librariesOpenTheirLinks() {
        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        // Entries are found by the numbered resource names about_library1 to about_library19 and
        // their _link partners. A 20th library needs this bound raised. A missing name resolves to
        // 0, which makes getString fail.
        for (int n = 1; n <= 19; n++) {
            AboutActivityTest.click(licenses, licenses.getResources().getIdentifier("about_library" + n, "string", licenses.getPackageName()));
            Intent tab = shadowOf(licenses).getNextStartedActivity();
            int link = licenses.getResources().getIdentifier("about_library" + n + "_link", "string", licenses.getPackageName());
            assertEquals(licenses.getString(link), tab.getDataString());
            // Each library link must open with exactly NO_HISTORY and CLEAR_TOP.
            assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP, tab.getFlags());
        }
    }

    private static void assertReturn(Activity screen, boolean clearTop) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // The flag must match clearTop exactly, so a home path that set CLEAR_TOP would fail as
        // well.
        assertEquals(clearTop, (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
