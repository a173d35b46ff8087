/*
 * Store screen where the user can buy the pro version, make one of four donations or restore
 * earlier purchases. onCreate sets the accent colours, toolbar and system-bar look from the night
 * mode and from how far the app bar has scrolled. It then disables the restore and purchase
 * buttons, wires every button to bp with a product id string, and only then creates bp with this
 * activity as its handler. The handler callbacks steer the rest: d() re-enables the buttons,
 * onProductPurchased and i() show custom toasts, and onBillingError logs. Restoring runs in
 * RestorePurchaseTask off the main thread and reports back through i().
 */
package it.allatra.mywall.misc;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.c.a.a.a.BillingProcessor;
import d.c.a.a.a.TransactionDetails;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.core.App;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class PurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Log tag used by onBillingError.
     */
    public static final String TAG = PurchaseActivity.class.getSimpleName();
    /**
     * Set each time showWhatsInside runs; the dismiss listener reads this field, not a local
     * variable.
     */
    public BottomSheetDialog bottomSheet;
    /**
     * Stays null until the last step of onCreate. The click lambdas read it only when a click
     * happens, not when they are registered.
     */
    public BillingProcessor bp;
    /**
     * The most recently started restore task. restorePurchases checks its status so that only one
     * restore runs at a time.
     */
    public AsyncTask restoreTask;

    @BindView(R.id.restore_button)
    public MaterialButton restoreButton;
    @BindView(R.id.purchase_button)
    public MaterialButton purchaseButton;

    /**
     * A static nested class holding only a WeakReference, so a running task does not keep a closed
     * activity in memory. In each phase it first checks whether the activity still exists.
     */
    public static class RestorePurchaseTask extends AsyncTask<Void, Void, Boolean> {
        public final WeakReference<PurchaseActivity> activityRef;

        public RestorePurchaseTask(PurchaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            PurchaseActivity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, R.string.restoring_purchase, Toast.LENGTH_SHORT).show();
            } else
                this.cancel(false);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            PurchaseActivity activity = activityRef.get();
            // null means the activity was gone; onPostExecute treats null as "do nothing".
            Boolean value = null;
            if (activity != null) {
                // reloads the owned purchases from Google Play
                value = activity.bp.j();
            } else
                this.cancel(false);
            return value;
        }

        @Override
        public void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            PurchaseActivity activity = activityRef.get();
            if (activity != null && value != null) {
                if (value)
                    activity.i();
                else
                    Toast.makeText(activity, R.string.restoring_purchase_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An AsyncTask instance can run only once, so every accepted click builds a new one. Example:
     * the first click has restoreTask null and starts a task. A click while that task is RUNNING
     * is ignored. A click after it FINISHED calls cancel on the old task, which has no effect
     * there, and starts a fresh task.
     */
    public void restorePurchases(View view) {
        if (restoreTask == null || restoreTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (restoreTask != null)
                restoreTask.cancel(false);
            restoreTask = new RestorePurchaseTask(this).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        /*
        * Pass on the activity result to the helper for handling
        */
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        ButterKnife.bind(this);
        FirebaseAnalytics.getInstance(this);

        // From Android S onward, both headline texts take the system accent palette: the light
        // shade 100 in night mode and the darker 600 in day mode. Any other uiMode value keeps the
        // layout colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Cue the Monet
            TextView textPro = findViewById(R.id.pro_text);
            TextView textMore = findViewById(R.id.more_text);
            switch (getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    textPro.setTextColor(getResources().getColor(android.R.color.system_accent1_100));
                    textMore.setTextColor(getResources().getColor(android.R.color.system_accent1_100));
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    textPro.setTextColor(getResources().getColor(android.R.color.system_accent1_600));
                    textMore.setTextColor(getResources().getColor(android.R.color.system_accent1_600));
                    break;
            }

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.FontStyle);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(getString(R.string.store));


        AppBarLayout appBar = findViewById(R.id.app_bar_layout);
        // verticalOffset is 0 when the app bar is fully expanded and minus the total scroll range
        // when it is fully collapsed. Example: with a range of 300, an offset of -300 gives 300 +
        // -300 = 0, so the toolbar and status bar switch to colorPrimarySurface; any other offset
        // gives colorPrimary. On S and newer the status bar colour is then replaced by a system
        // neutral shade chosen by night mode.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            //track appbarlayout's scroll state
            public int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read once, on the first callback, and cached; -1 marks "not read
                // yet".
                if (scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(PurchaseActivity.this, R.color.colorPrimarySurface));
                    Window window = PurchaseActivity.this.getWindow();
                    // setStatusBarColor takes effect only while the window draws the system bar
                    // backgrounds, so the flag is set before each colour change.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(PurchaseActivity.this.getColor(R.color.colorPrimarySurface));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Cue the Monet
                        switch (getResources().getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_MASK) {
                            case Configuration.UI_MODE_NIGHT_YES:
                                window.setStatusBarColor(PurchaseActivity.this.getColor(android.R.color.system_neutral1_700));
                                break;
                            case Configuration.UI_MODE_NIGHT_NO:
                                window.setStatusBarColor(PurchaseActivity.this.getColor(android.R.color.system_neutral1_100));
                                break;
                        }
                    }
                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(PurchaseActivity.this, R.color.colorPrimary));
                    Window window = PurchaseActivity.this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(PurchaseActivity.this.getColor(R.color.colorPrimary));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Cue the Monet
                        switch (getResources().getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_MASK) {
                            case Configuration.UI_MODE_NIGHT_YES:
                                window.setStatusBarColor(PurchaseActivity.this.getColor(android.R.color.system_neutral1_900));
                                break;
                            case Configuration.UI_MODE_NIGHT_NO:
                                window.setStatusBarColor(PurchaseActivity.this.getColor(android.R.color.system_neutral1_50));
                                break;
                        }
                    }
                }
            }
        });

        App.isProVersion();

        // On Q and newer the system-bar flags depend on the result of isSettingEnabled. When it
        // returns true, the layout extends behind the navigation bar. When it returns false, the
        // navigation bar gets colorPrimary instead. In day mode both paths ask for dark status-bar
        // icons, and the second path also asks for dark navigation-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                switch (getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                }
            } else {
                switch (getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                }
            }
        }

        // Both buttons start disabled; only d() turns them back on.
        restoreButton.setEnabled(false);
        purchaseButton.setEnabled(false);

        restoreButton.setOnClickListener(this::restorePurchases);
        // Each button passes its own product id string to bp.l together with this activity. Only
        // the pro button is among the two buttons disabled above; the four donation buttons are
        // usable straight away.
        purchaseButton.setOnClickListener(view -> bp.l(this, "pro_version"));
        findViewById(R.id.donate_cookie).setOnClickListener(view -> bp.l(this, "donate_cookie"));
        findViewById(R.id.donate_beer).setOnClickListener(view -> bp.l(this, "donate_beer"));
        findViewById(R.id.donate_meal).setOnClickListener(view -> bp.l(this, "donate_meal"));
        findViewById(R.id.donate_movie).setOnClickListener(view -> bp.l(this, "donate_movie"));

        // Created after the listeners, with this activity as the handler, so bp's callbacks arrive
        // in d(), onProductPurchased, onBillingError and i().
        bp = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
    }



    @Override
    public void d() {
        restoreButton.setEnabled(true);
        purchaseButton.setEnabled(true);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.toast_purchase, null);
        Toast toast = new Toast(this.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(layout);
        toast.show();
        App.noOp();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e(TAG, "Billing error: code = " + errorCode, error);
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.m();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow starts MainActivity without CLEAR_TOP, unlike onBackPressed, then finishes
        // this screen with the custom transition. It still falls through to the superclass result.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task instead of stacking a new one,
        // before this screen finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    public void showWhatsInside(View view) {
        bottomSheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        View sheetView = View.inflate(this, R.layout.bottom_sheet_pro_inside, null);
        // Makes the navigation bar transparent before the sheet is shown. On Q and newer the
        // dismiss listener sets it transparent again.
        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        bottomSheet.setContentView(sheetView);
        bottomSheet.setCancelable(true);
        bottomSheet.show();
        bottomSheet.setOnDismissListener(dialogInterface -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                bottomSheet.dismiss();
            }
        });
    }

    @Override
    public void i() {
        View layout;
        Toast toast = null;
        if (App.isProVersion()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            layout = inflater.inflate(R.layout.toast_purchase_restoring_success, null);
            toast = new Toast(this.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            layout = inflater.inflate(R.layout.toast_purchase_restoring_not_found, null);
            toast = new Toast(this.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
