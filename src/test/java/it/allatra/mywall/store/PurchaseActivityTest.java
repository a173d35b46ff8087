/*
 * Drives PurchaseActivity in Robolectric, where billing reports ready during setup, so the
 * purchase and restore buttons are bound and enabled as soon as the screen exists. Buying and
 * donating change nothing: the pro flag stays off and no toast appears. Restoring shows a progress
 * toast and later a not-found one. The last test covers the contents sheet and both back routes,
 * system back and the toolbar home item, each of which returns to MainActivity and finishes the
 * store.
 */
package it.allatra.mywall.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.core.App;
import it.allatra.mywall.misc.PurchaseActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The store behind the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private static PurchaseActivity open() {
        return Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    }

    @Test
    public void buttonsBindAndEnableOnceBillingIsReadyThenBuyingOwnsNothing() {
        PurchaseActivity store = open();
        assertEquals(store.getString(R.string.store), ((Toolbar) store.findViewById(R.id.toolbar)).getTitle().toString());
        // The field holds the layout's own button, so clicks on the field reach the screen.
        assertSame(store.findViewById(R.id.purchase_button), store.purchaseButton);
        // billing reports ready (d()) while the screen starts
        assertTrue(store.purchaseButton.isEnabled());
        assertTrue(store.restoreButton.isEnabled());

        store.purchaseButton.performClick();
        for (int id : new int[]{R.id.donate_cookie, R.id.donate_beer, R.id.donate_meal, R.id.donate_movie})
            store.findViewById(id).performClick();
        // None of the purchase or donation clicks made the app pro or produced any feedback.
        assertFalse(App.isProVersion());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void restoreReportsNotFound() throws InterruptedException {
        PurchaseActivity store = open();
        store.restoreButton.performClick();
        assertTrue(ShadowToast.showedToast(store.getString(R.string.restoring_purchase)));
        // Polls up to 200 times, 10 ms apart (about two seconds), for the second toast, idling the
        // main looper each round so work posted back to the main thread gets to run.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) view = ((ViewGroup) view).getChildAt(0);
        assertEquals(store.getString(R.string.toast_restoring_not_found_text), ((TextView) view).getText().toString());
    }

    @Test
    public void whatsInsideSheetAndBackUpReturnHome() {
        PurchaseActivity store = open();
        ArrayList<View> link = new ArrayList<>();
        // The contents link is found by its text, and the first match is clicked.
        store.getWindow().getDecorView().findViewsWithText(link, store.getString(R.string.store_whats_inside), View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        store.onBackPressed();
        Intent back = shadowOf(store).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP goes back to an existing MainActivity instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(store.isFinishing());

        PurchaseActivity again = open();
        // An item with android.R.id.home stands for the toolbar's up arrow, which takes the same
        // route home as system back.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
