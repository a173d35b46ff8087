/*
 * Checks the home screen: its title, wallpaper preview, category cards and default preferences,
 * and where each card, link and sheet row leads. It also checks how owning the pro purchase,
 * holding storage permission and running the update check change the screen. start builds and
 * idles MainActivity on the wallpaper TestDevice sets, next takes the application's next recorded
 * intent, and assertOpens compares its target class. Purchases are marked through BillingProcessor
 * and cleared after each test, so ownership never carries into the next test.
 */
package it.allatra.mywall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import d.c.a.a.a.BillingProcessor;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.TestDevice;
import it.allatra.mywall.core.CustomizeWallpaperActivity;
import it.allatra.mywall.core.LikesActivity;
import it.allatra.mywall.misc.PurchaseActivity;
import it.allatra.mywall.settings.SettingsActivity;
import it.allatra.mywall.showcase.ShowcaseHandler;
import it.allatra.mywall.ui.AboutActivity;

import java.util.ArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, its cards and its links. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * CARDS and CATEGORIES are parallel: index i of one goes with index i of the other, so both
     * arrays must keep the same length and order.
     */
    static final int[] CARDS = {R.id.cardNature, R.id.cardCity, R.id.cardPlants, R.id.cardVehicles, R.id.cardAerial,
            R.id.cardGeometry, R.id.cardTextures, R.id.cardLife, R.id.cardSpace, R.id.cardMix, R.id.cardSea,
            R.id.cardAmoled, R.id.cardAnimals, R.id.cardSport};
    static final String[] CATEGORIES = {"Nature", "City", "Plants", "Vehicles", "Aerial", "Geometry", "Textures",
            "Life", "Space", "Mix", "Sea", "Amoled", "Animals", "Sport"};

    @Before
    public void setUp() {
        TestDevice.setWallpaper();
    }

    @After
    public void tearDown() {
        // Clearing owned purchases here keeps proOwnerGetsProTitleAndExclusiveCard from turning
        // later tests into pro runs.
        BillingProcessor.clearOwned();
    }

    static MainActivity start() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static Intent next() {
        // Each call removes and returns the next recorded intent, so it must follow each click in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Compares by class name, so an intent without a component fails with a
        // NullPointerException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeShowsTitlePreviewCardsAndDefaults() {
        MainActivity home = start();
        assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertNotNull(home.wallpaperBitmap);
        assertNotNull(((ImageView) home.findViewById(R.id.wallpaper)).getDrawable());
        for (int card : CARDS) assertEquals(View.VISIBLE, home.findViewById(card).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cardError).getVisibility());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // Starting the home screen writes the default preferences; blue is the expected accent.
        assertEquals("blue", prefs.getString("accent_color", null));
        for (String key : new String[]{"snowPref", "estimationPref", "previewPref", "animationPref", "blackThemePref"})
            assertTrue(key, prefs.getBoolean(key, false));
        // true is passed as the fallback, so this passes only if the key is stored as false.
        assertFalse(prefs.getBoolean("dataSavingPref", true));
    }

    @Test
    public void categoryCardsOpenTheirShowcaseAndProCardTheStore() {
        MainActivity home = start();
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            Intent intent = next();
            assertOpens(ShowcaseHandler.class, intent);
            // Each category card opens the same showcase screen and differs only in the Category
            // extra.
            assertEquals(CATEGORIES[i], intent.getStringExtra("Category"));
        }
        home.findViewById(R.id.cardPro).performClick();
        // Without the pro purchase, the pro card leads to the store.
        assertOpens(PurchaseActivity.class, next());
    }

    @Test
    public void proOwnerGetsProTitleAndExclusiveCard() {
        // Ownership is marked before start because the title and the pro card's target are decided
        // when the home screen is created.
        BillingProcessor.markOwned("pro_version");
        MainActivity home = start();
        assertEquals(home.getString(R.string.swift_wall_pro), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        home.findViewById(R.id.cardPro).performClick();
        assertEquals("Exclusive", next().getStringExtra("Category"));
    }

    @Test
    public void mainCardCustomizesAndHeartOpensLikesWhichGoesBack() {
        MainActivity home = start();
        home.findViewById(R.id.cardViewMain).performClick();
        assertOpens(CustomizeWallpaperActivity.class, next());
        home.findViewById(R.id.heart).performClick();
        Intent likes = next();
        assertOpens(LikesActivity.class, likes);

        LikesActivity screen = Robolectric.buildActivity(LikesActivity.class, likes).setup().get();
        assertEquals(screen.getString(R.string.likes), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        screen.onBackPressed();
        Intent back = next();
        assertOpens(MainActivity.class, back);
        // Back from likes returns to home with CLEAR_TOP and finishes the likes screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountSheetLinksOpenSettingsStoreAbout() {
        MainActivity home = start();
        Class<?>[] screens = {SettingsActivity.class, PurchaseActivity.class, AboutActivity.class};
        int[] labels = {R.string.menu_settings, R.string.menu_store, R.string.menu_about};
        for (int i = 0; i < screens.length; i++) {
            // The account sheet is opened anew for each link and read from the newest dialog.
            home.findViewById(R.id.user_profile).performClick();
            View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.account_login).getRootView();
            ArrayList<View> rows = new ArrayList<>();
            // findViewsWithText matches text views whose text contains the label, ignoring case,
            // and the first match is used.
            sheet.findViewsWithText(rows, home.getString(labels[i]), View.FIND_VIEWS_WITH_TEXT);
            ((View) rows.get(0).getParent()).performClick();
            assertOpens(screens[i], next());
        }
    }

    @Test
    public void storagePermissionPublishesTheTwoShortcuts() {
        // Permission is granted before start because the shortcuts are published while the home
        // screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = start();
        ShortcutManager shortcuts = home.getSystemService(ShortcutManager.class);
        // The ids are sorted, so the order in which the shortcuts were added does not matter.
        assertEquals("[customize_wallpaper, settings]", shortcuts.getDynamicShortcuts().stream()
                .map(ShortcutInfo::getId).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void updateCheckFindsNoUpdateOnCreateAndResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and resuming after setup makes both the creation-time and resume-time update
        // checks run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // no update: neither check starts the update flow
        assertNull(shadowOf(controller.get()).getLastIntentSenderRequest());
        // A check that finds no update must leave the home screen running.
        assertFalse(controller.get().isFinishing());
    }
}
