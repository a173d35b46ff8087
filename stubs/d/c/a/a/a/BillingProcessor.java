/* Stand-in for the Play billing library (shrunk name d.c.a.a.a.BillingProcessor); billing is not rebuilt.
 * The store is never reached: it initialises, a purchase never completes, a restore finds nothing owned.
 * Nothing is owned unless a test's own call to markOwned says so. */
package d.c.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    /** Callbacks of the billing library, under the names the app implements. */
    public interface IBillingHandler {
        /** onBillingInitialized */
        void d();
        /** onPurchaseHistoryRestored */
        void i();
        void onProductPurchased(String productId, TransactionDetails details);
        void onBillingError(int errorCode, Throwable error);
    }

    /** Billing response code: the store service is unavailable. */
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;

    private static final Set<String> owned = new HashSet<>();

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(handler::d);
    }

    /** Tests only: records a product as owned. */
    public static void markOwned(String productId) { owned.add(productId); }

    /** Tests only: forgets every owned product. */
    public static void clearOwned() { owned.clear(); }

    /**
     * Static here and answered only from markOwned, whereas the library's isPurchased is an
     * instance method reading its own purchase cache.
     */
    public static boolean isPurchased(String productId) { return owned.contains(productId); }

    /** loadOwnedPurchasesFromGoogle: the (unreachable) store lists nothing new; true = the load ran. */
    public boolean j() { return true; }

    /** purchase: the store cannot be reached, so the purchase does not complete. */
    public boolean l(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, null);
        return false;
    }

    /** release */
    public void m() { }

    /**
     * Always false here; the library returns true for its own purchase request code and handles
     * that result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
