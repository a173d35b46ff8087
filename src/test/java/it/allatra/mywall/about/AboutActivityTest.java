/*
 * Robolectric tests of the About screen. Every labelled link, menu item and back path is clicked,
 * and the next started intent is checked for action, data, extras and flags. Helpers open a fresh
 * activity, click a view by its visible label and verify a Custom Tabs intent;
 * ContributorsLicensesTest reuses click.
 */
package it.allatra.mywall.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.misc.PurchaseActivity;
import it.allatra.mywall.ui.AboutActivity;
import it.allatra.mywall.ui.ContributorsActivity;
import it.allatra.mywall.ui.LicensesActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    static AboutActivity open() {
        // setup drives the activity through creation and resume, so its views and listeners exist
        // on return.
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    static void click(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        // Collects the views under the decor view whose text contains the label string, ignoring
        // case.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // A label may also sit on plain text views, so the first view with a listener is clicked.
        // If none has a listener, get throws NoSuchElementException and the test fails.
        found.stream().filter(View::hasOnClickListeners).findFirst().get().performClick();
    }

    /** A Custom Tab for url: title shown, no session, instant apps, NO_HISTORY|CLEAR_TOP, the toolbar colour (0 = none). */
    static void assertTab(Intent tab, String url, int colorRes, Activity activity) {
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(url, tab.getDataString());
        assertEquals(1, tab.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0));
        // Only the key is checked, and a null binder as stored by UiHelpers.putBinderExtra still
        // makes it present.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertTrue(tab.getBooleanExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", false));
        // The flags must equal exactly these two, so any additional flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP, tab.getFlags());
        if (colorRes == 0) {
            assertFalse(tab.hasExtra("android.support.customtabs.extra.TOOLBAR_COLOR"));
        } else {
            // The expected colour is resolved from the resource, so the check follows the
            // resource's value.
            assertEquals(ContextCompat.getColor(activity, colorRes), tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));
        }
    }

    @Test
    public void versionLabelAndCustomTabLinks() {
        AboutActivity about = open();
        assertEquals("10.0.0-BETA", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        // labels, urls and colors are parallel arrays read by one index. An entry added to one
        // array needs its partners at the same position.
        int[] labels = {R.string.about_beta, R.string.about_changelog, R.string.about_faq, R.string.about_github,
                R.string.about_translations, R.string.about_twitter, R.string.about_website};
        String[] urls = {"https://play.google.com/apps/testing/it.example.mywall",
                "https://developer.example/apps/SwiftWalls/changelog", "https://developer.example/apps/SwiftWalls/faq",
                "https://github.com/example-dev", about.getString(R.string.translations_link),
                "https://twitter.com/example_dev", "https://developer.example"};
        // The beta link, first in labels, is expected without a toolbar colour.
        int[] colors = {0, R.color.colorPrimary, R.color.colorPrimary, R.color.colorCustomTabs_Alternative,
                R.color.colorCustomTabs, R.color.colorCustomTabs_Alternative2, R.color.colorCustomTabs};
        for (int i = 0; i < labels.length; i++) {
            click(about, labels[i]);
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            assertTab(shadowOf(about).getNextStartedActivity(), urls[i], colors[i], about);
        }
        // clickMenuItem goes through onOptionsItemSelected, like a tap on the toolbar.
        shadowOf(about).clickMenuItem(R.id.privacy);
        assertTab(shadowOf(about).getNextStartedActivity(),
                "https://developer.example/apps/SwiftWalls/privacy_policy/", R.color.colorCustomTabs_Alternative, about);
        // Opening links must leave the About screen running.
        assertFalse(about.isFinishing());
    }

    @Test
    public void mailTelegramRateShareToast() {
        AboutActivity about = open();
        click(about, R.string.about_email);
        // With no app matching a mailto SENDTO intent, the click must start nothing.
        assertNull("no mail app: nothing opens", shadowOf(about).getNextStartedActivity());

        ShadowPackageManager pm = shadowOf(about.getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // A fake mail app gets a DEFAULT-category SENDTO filter for the mailto scheme, so the
        // email intent now resolves.
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        try {
            // The component is added first so the filter has an activity to attach to. The checked
            // exception is turned into an AssertionError.
            pm.addIntentFilterForActivity(mail, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        click(about, R.string.about_email);
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("developer@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(about, R.string.about_bug_report);
        // The bug report opens a bottom sheet first, and its report button sends the intent
        // checked below.
        assertTrue(about.bottomSheetDialog.isShowing());
        about.bottomSheetDialog.findViewById(R.id.button_report).performClick();
        Intent report = shadowOf(about).getNextStartedActivity();
        assertEquals(about.getString(R.string.bug_report_title), report.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 10.0.0-BETA (320)"));

        int[] labels = {R.string.about_telegram, R.string.about_telegram_group, R.string.about_rate};
        String[] urls = {"https://t.me/example_dev", "https://t.me/joinchat/EXAMPLE_INVITE", "https://play.google.com/store/apps/details?id=it.example.mywall"};
        // These three links are plain VIEW intents, so only the action and data are checked.
        for (int i = 0; i < labels.length; i++) {
            click(about, labels[i]);
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        click(about, R.string.about_share);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT. Its text is the share string
        // followed by a package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.app_share) + "it.example.mywall", share.getStringExtra(Intent.EXTRA_TEXT));

        click(about, R.string.about_smart_user);
        // The toast is read through its view, which must be a TextView.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(about.getString(R.string.about_smart_toast), toast.getText().toString());
    }

    @Test
    public void screensMenuAndReturn() {
        // Donate and translators each finish the About screen, so every round opens a fresh one.
        int[] labels = {R.string.about_donate, R.string.about_translators_open};
        Class<?>[] targets = {PurchaseActivity.class, ContributorsActivity.class};
        for (int i = 0; i < labels.length; i++) {
            AboutActivity about = open();
            click(about, labels[i]);
            assertEquals(targets[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
            assertTrue(about.isFinishing());
        }
        AboutActivity about = open();
        shadowOf(about).clickMenuItem(R.id.licenses);
        assertEquals(LicensesActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        about = open();
        // The toolbar home item must return to MainActivity and close About.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
        about = open();
        about.onBackPressed();
        Intent back = shadowOf(about).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back must also set CLEAR_TOP on the MainActivity intent.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(about.isFinishing());
    }
}
