/*
 * Drives the About screen. onCreate sets up the toolbar and registers a listener that recolours
 * the toolbar and status bar as the collapsing app bar reaches or leaves full collapse. It also
 * picks system-bar appearance flags from the night-mode bits of the configuration and fills in the
 * version label. The public methods that take one View have the shape of layout onClick handlers:
 * most open a page in a Custom Tab from a VIEW intent whose Custom Tabs extras are set one by one,
 * and the rest send email or share intents, open other screens, or show a bug-report sheet or a
 * custom toast. Back, the up arrow and several handlers start the next screen and then finish this
 * activity.
 */
package it.allatra.mywall.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;


import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.core.App;
import it.allatra.mywall.misc.PurchaseActivity;

import java.util.Objects;

/**
 * Silences warnings for deprecated calls used below, such as setSystemUiVisibility, onBackPressed,
 * the Toast custom view and getResources().getColor(int).
 */
@SuppressWarnings("deprecation")
public class AboutActivity extends AppCompatActivity {

    /**
     * These three Build values are read once, when the class is initialised, and sendEmail puts
     * all of them into the bug-report body.
     */
    public static final String androidRelease = Build.VERSION.RELEASE;
    public static final String deviceName = Build.DEVICE;
    public static final String deviceModel = Build.MODEL;

    /**
     * A new dialog is created on every bugReport call, so this field holds only the most recent
     * sheet.
     */
    public BottomSheetDialog bottomSheetDialog;

    /**
     * Assigned at the start of onCreate and read by bugReport to choose the sheet style; it is
     * null until onCreate has run.
     */
    public SharedPreferences preferences;

    /**
     * The lint suppression covers the literal version strings set on the TextView further down.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // setSupportActionBar has to run before getSupportActionBar, otherwise the requireNonNull
        // below throws NullPointerException.
        setSupportActionBar(toolbar);

        toolbar.setTitleTextAppearance(this, R.style.FontStyle);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(getString(R.string.about));

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);

        // The listener fires on every offset change, so the window flag and the colours are
        // applied again on each scroll step, not only when the state changes.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 means the range has not been read yet. It is read on the first callback, not at
            // registration, and is never refreshed afterwards, so a later change in app bar height
            // keeps the old range.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                Window window = getWindow();

                // verticalOffset goes from 0 when fully expanded down to minus the scroll range
                // when fully collapsed, so the sum is 0 only at full collapse. With a range of 300
                // px, an offset of -300 gives 0 and picks the surface colour, while -299 gives 1
                // and goes to the else branch.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(AboutActivity.this, R.color.colorPrimarySurface));
                    // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores
                    // setStatusBarColor.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(R.color.colorPrimarySurface));

                    // On Android 12 (S) and up, the colorPrimarySurface status colour set just
                    // above is overwritten with a system neutral palette shade that matches the
                    // night mode. An undefined night mode matches neither case and keeps
                    // colorPrimarySurface.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                            case Configuration.UI_MODE_NIGHT_NO:
                                // Night mode is not active, we're using the light theme
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_100));
                                break;

                            case Configuration.UI_MODE_NIGHT_YES:
                                // Night mode is active, we're using dark theme
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_700));
                                break;
                        }
                    }
                } else {
                    // Every offset short of full collapse, fully expanded included, gives the
                    // toolbar and the status bar colorPrimary.
                    toolbar.setBackgroundColor(ContextCompat.getColor(AboutActivity.this, R.color.colorPrimary));
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(R.color.colorPrimary));

                    // This is the same Android 12 override as in the collapsed branch, but with
                    // neutral1_50 and neutral1_900 in place of neutral1_100 and neutral1_700.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                            case Configuration.UI_MODE_NIGHT_NO:
                                // Night mode is not active, we're using the light theme
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_50));
                                break;

                            case Configuration.UI_MODE_NIGHT_YES:
                                // Night mode is active, we're using dark theme
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_900));
                                break;
                        }
                    }
                }
            }
        });


        ImageView picture = findViewById(R.id.giorgio);
        // The toast text is a literal rather than a string resource, so it is not translated.
        picture.setOnClickListener(view -> Toast.makeText(this, "Me in Michael Schumacher's Ferrari at 9 months! I feel old!", Toast.LENGTH_LONG).show());

        // System-bar flags are set only on Android 10 (Q) and up; below that, nothing in this
        // block changes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The branch depends on a boolean read through the content resolver. When it is true,
            // content is laid out as if the navigation bar were hidden. When it is false, the
            // navigation bar gets colorPrimary instead, and in light mode it also gets dark icons.
            if (d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits;
                // UI_MODE_NIGHT_UNDEFINED matches no case, so no flags are set then.
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                    // LIGHT_STATUS_BAR asks for dark status-bar icons so they stay readable on a
                    // light bar; the dark case leaves it out.
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active, we're using the light theme
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;

                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active, we're using dark theme
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                }
            } else {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                    // setSystemUiVisibility replaces the whole flag set rather than adding to it,
                    // so each case lists every flag it needs; LIGHT_NAVIGATION_BAR gives dark
                    // navigation icons here.
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active, we're using the light theme
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;

                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active, we're using dark theme
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                }
            }
        }

        // The label is set to the literal first and replaced with the Pro variant when
        // App.isProVersion() returns true. sendEmail writes the same version separately, so both
        // places have to change together.
        TextView version = findViewById(R.id.about_app_version);
        version.setText("10.0.0-BETA");

        if (App.isProVersion()) version.setText("10.0.0-BETA Pro");
        Toast.makeText(AboutActivity.this, "\u0421\u0456trus w\u0430s h\u0435r\u0435 :)", Toast.LENGTH_LONG).show();
    }

    /**
     * This handles the up arrow and the two menu_about entries. The checks are separate ifs, but
     * the three ids differ, so at most one body runs. Every path still reaches the superclass
     * call, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow starts a new MainActivity and finishes this one. Unlike onBackPressed, it
        // adds no FLAG_ACTIVITY_CLEAR_TOP.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }

        if (id == R.id.licenses) {
            Intent intent = new Intent(this, LicensesActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        // The privacy page opens in a Custom Tab built step by step below; this activity is not
        // finished, so it stays beneath the tab.
        if (id == R.id.privacy) {

            Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
            // The builder comes from a helper that is given the intent, the title-visibility key
            // and SHOW_PAGE_TITLE; toolbarColor is the only value read back from it.
            CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);
            // OR-ing with 0xff000000 forces the alpha byte to ff, so the toolbar colour is always
            // opaque: a resource colour of 0x00336699 becomes 0xff336699, and an already opaque
            // colour is unchanged.
            customTabsBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorCustomTabs_Alternative) | 0xff000000);

            // The session extra is added only when it is absent, with null passed as its value;
            // Custom Tabs providers recognise a Custom Tabs intent by the presence of this key.
            if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
            }
            customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

            // build() leaves toolbarColor null unless setToolbarColor was called, and only a
            // non-null colour is copied into the intent as the toolbar colour extra.
            Integer toolbarColor = customTabsBuilder.build().toolbarColor;
            Bundle bundle = new Bundle();
            if (toolbarColor != null) {
                bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
            }
            customTabIntent.putExtras(bundle);

            // 0 is SHARE_STATE_DEFAULT, which leaves the share action to the browser.
            customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

            // setFlags replaces any existing flags, so it has to come before addFlags, or
            // CLEAR_TOP would be lost. NO_HISTORY keeps the tab off the back stack once the user
            // leaves it.
            customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            customTabIntent.setData(Uri.parse("https://developer.example/apps/SwiftWalls/privacy_policy/"));
            // If no app handles the https VIEW intent, ContextCompat.startActivity throws
            // ActivityNotFoundException, and nothing here catches it.
            ContextCompat.startActivity(this, customTabIntent, null);
            // The transition override applies to the launch just made, so it has to follow
            // startActivity.
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Opens the testing page in a Custom Tab built like the privacy link; this activity stays open
     * beneath it.
     */
    public void openBeta(View view) {

        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        // Unlike the other links, no colour is assigned here, so whether a toolbar colour extra is
        // added depends only on the value the new builder already holds.
        CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);

        if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
        }
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Integer toolbarColor = customTabsBuilder.build().toolbarColor;
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        customTabIntent.putExtras(bundle);

        customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabIntent.setData(Uri.parse("https://play.google.com/apps/testing/it.example.mywall"));
        ContextCompat.startActivity(this, customTabIntent, null);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }


    /**
     * Uses the same Custom Tab steps as the privacy link, with colorPrimary as the opaque toolbar
     * colour. Among these open* handlers only the colour and the target differ, so any change to
     * the extras has to be made in every copy.
     */
    public void openChangelog(View view) {

        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);
        customTabsBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary) | 0xff000000);

        if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
        }
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Integer toolbarColor = customTabsBuilder.build().toolbarColor;
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        customTabIntent.putExtras(bundle);

        customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabIntent.setData(Uri.parse("https://developer.example/apps/SwiftWalls/changelog"));
        ContextCompat.startActivity(this, customTabIntent, null);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Identical to openChangelog apart from the page it opens.
     */
    public void openFaq(View view) {
        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);
        customTabsBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary) | 0xff000000);

        if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
        }
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Integer toolbarColor = customTabsBuilder.build().toolbarColor;
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        customTabIntent.putExtras(bundle);

        customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabIntent.setData(Uri.parse("https://developer.example/apps/SwiftWalls/faq"));
        ContextCompat.startActivity(this, customTabIntent, null);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Uses colorCustomTabs_Alternative, the same toolbar colour as the privacy link.
     */
    public void openGithub(View view) {

        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);
        customTabsBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorCustomTabs_Alternative) | 0xff000000);

        if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
        }
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Integer toolbarColor = customTabsBuilder.build().toolbarColor;
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        customTabIntent.putExtras(bundle);

        customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabIntent.setData(Uri.parse("https://github.com/example-dev"));
        ContextCompat.startActivity(this, customTabIntent, null);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * The target comes from the translations_link string resource, so it can vary with resource
     * qualifiers such as locale.
     */
    public void openTranslations(View view) {

        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);
        customTabsBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorCustomTabs) | 0xff000000);

        if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
        }
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Integer toolbarColor = customTabsBuilder.build().toolbarColor;
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        customTabIntent.putExtras(bundle);

        customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabIntent.setData(Uri.parse(getString(R.string.translations_link)));
        ContextCompat.startActivity(this, customTabIntent, null);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Uses colorCustomTabs_Alternative2 as the toolbar colour; the other steps match the other
     * Custom Tab handlers.
     */
    public void openTwitter(View view) {

        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);
        customTabsBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorCustomTabs_Alternative2) | 0xff000000);

        if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
        }
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Integer toolbarColor = customTabsBuilder.build().toolbarColor;
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        customTabIntent.putExtras(bundle);

        customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabIntent.setData(Uri.parse("https://twitter.com/example_dev"));
        ContextCompat.startActivity(this, customTabIntent, null);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Shares colorCustomTabs with openTranslations and differs from it only in the hard-coded
     * target.
     */
    public void openWebSite(View view) {

        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        CustomTabColorSchemeParams.Builder customTabsBuilder = d.b.a.a.UiHelpers.newColorSchemeBuilder(customTabIntent, "android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.SHOW_PAGE_TITLE);
        customTabsBuilder.setToolbarColor(ContextCompat.getColor(this, R.color.colorCustomTabs) | 0xff000000);

        if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
            d.b.a.a.UiHelpers.putBinderExtra("android.support.customtabs.extra.SESSION", null, customTabIntent);
        }
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Integer toolbarColor = customTabsBuilder.build().toolbarColor;
        Bundle bundle = new Bundle();
        if (toolbarColor != null) {
            bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
        }
        customTabIntent.putExtras(bundle);

        customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

        customTabIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        customTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        customTabIntent.setData(Uri.parse("https://developer.example"));
        ContextCompat.startActivity(this, customTabIntent, null);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }


    /**
     * Builds a new BottomSheetDialog on every call, themed by the black-theme preference, and
     * tints the activity's navigation bar to match while the sheet is shown.
     */
    public void bugReport(View view) {

        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_bug_report, null);

        // blackThemePref defaults to true when the key has never been written, so a fresh install
        // gets the black sheet and a black navigation bar.
        if (preferences.getBoolean("blackThemePref", true)) {

            bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogThemeBlack);
            getWindow().setNavigationBarColor(getColor(R.color.black));

        } else {

            bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));

        }

        // The content view is attached before show(), so the sheet opens with its layout already
        // in place.
        bottomSheetDialog.setContentView(bottomSheet);
        bottomSheetDialog.show();

        LinearLayout bugSheet = bottomSheet.findViewById(R.id.bottom_sheet_bug);
        MaterialButton reportBtn = bottomSheet.findViewById(R.id.button_report);

        // On dismiss, the navigation bar goes back to transparent only on Android 10 and up; below
        // that, the colour chosen above stays after the sheet closes.
        bottomSheetDialog.setOnDismissListener(dialogInterface ->
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
            }
        });
    }

    /**
     * Back does not return to the previous screen. It starts MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing MainActivity in the
     * task, and then finishes this one without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    /**
     * Returning true shows the menu_about entries; their clicks arrive in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    /**
     * This activity is finished after the purchase screen starts, so it is not left beneath that
     * screen on the back stack.
     */
    public void openDonate(View view) {
        Intent intent = new Intent(this, PurchaseActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    /**
     * ACTION_SENDTO with a bare mailto: Uri carries the addressee in EXTRA_EMAIL. resolveActivity
     * returns null when no app can take it, and then nothing starts and no message is shown.
     */
    public void openEmail(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Swift Walls Contact");
        intent.putExtra(Intent.EXTRA_TEXT, "Hello Sam!");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * A plain VIEW intent, not a Custom Tab, so the system chooses the handler for the link. There
     * is no resolveActivity check here, so with no handler startActivity throws
     * ActivityNotFoundException.
     */
    public void openTelegram(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://t.me/example_dev"));
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Same steps as openTelegram with a different link.
     */
    public void openTg(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://t.me/joinchat/EXAMPLE_INVITE"));
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Starts ContributorsActivity and finishes this screen, as openDonate does with the purchase
     * screen.
     */
    public void openTranslators(View view) {
        Intent intent = new Intent(this, ContributorsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    /**
     * The store link is read from the app_link string resource and opened with a plain VIEW
     * intent, with no check for a handler.
     */
    public void rateApp(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link)));
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Builds the bug-report mail. The subject comes from a string resource and the body from the
     * static Build fields plus a hard-coded version and build number that are not read from the
     * package.
     */
    public void sendEmail(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bug_report_title));
        // On a device with DEVICE "abc", MODEL "X1" and RELEASE "13", the body ends with lines
        // reading Device: abc, Model: X1 (after a leading space), Android Version: 13 and App
        // Version: 10.0.0-BETA (320).
        intent.putExtra(Intent.EXTRA_TEXT, "Hello Sam! \n\n Issue:\n\nDevice: " + deviceName + "\n Model: " + deviceModel + "\n Android Version: " + androidRelease + "\nApp Version: 10.0.0-BETA (320)");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    public void shareSwiftWall(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The package name is appended directly to app_share with no separator added here, so any
        // space or prefix has to be part of the resource text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.app_share) + "it.example.mywall");
        sendIntent.setType("text/plain");
        // createChooser with a null title shows the system share sheet with its default heading,
        // even when the user has a default handler for text/plain.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        this.startActivity(shareIntent);
    }

    /**
     * Shows a short toast at the bottom edge, using the smart_toast layout inflated without a
     * parent and a Toast built on the application context.
     */
    public void smartUser(View view) {
        LayoutInflater inflater = LayoutInflater.from(this);

        View toastRoot = inflater.inflate(R.layout.smart_toast, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(toastRoot);
        toast.show();
    }
}
