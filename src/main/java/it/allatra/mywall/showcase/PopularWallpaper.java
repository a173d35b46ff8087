/*
 * Shows one wallpaper described by a remote JSON feed and lets the user send it to a "Set as"
 * chooser or save it to the gallery. onCreate checks connectivity once, picks either the showcase
 * layout or an error layout, tints buttons and backgrounds from the stored accent color and
 * black-theme preference, and then starts LoadWallpaperTask, but only on the connected path. That
 * task reads the feed on a background thread and, back on the UI thread, fills the shared String
 * fields and loads the header image with Picasso. SetWallpaperTask and SaveWallpaperTask later
 * read wallpaperUrl from those fields and download the full bitmap through downloadBitmap, with a
 * non-cancelable bottom sheet shown while they run. Back and Up both leave this screen for
 * MainActivity.
 */
package it.allatra.mywall.showcase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import d.e.b.a0.ContentResolverUtils;
import d.e.b.a0.WallpaperHelpers;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in public fields shared between onCreate, the options-menu callbacks
 * and three inner AsyncTask classes. The tasks are non-static inner classes, so they read and
 * write these fields directly. Most view fields are assigned only on the connected path of
 * onCreate.
 */
public class PopularWallpaper extends AppCompatActivity {

    /**
     * Assigned near the end of onCreate. It must be set before onPrepareOptionsMenu runs, because
     * that method calls getCurrentUser on it without a null check.
     */
    public FirebaseAuth auth;
    /**
     * Filled only by LoadWallpaperTask.onPostExecute from the feed's "Popular" object. They stay
     * null until the feed has loaded, and any of them can stay null if the feed lacks the key.
     * wallpaperUrl is read again by both the set and save tasks.
     */
    public String location, artist, description, wallpaperUrl, previewUrl;
    /**
     * Stored accent preference, defaulting to "blue". Every color branch in this class compares it
     * with exact string literals, so a value outside those literals leaves the layout's own colors
     * in place.
     */
    public String accentColor;
    /**
     * Boxed Boolean that is written exactly once in onCreate, before any read. It picks the layout
     * and gates the toolbar tweak, the feed download and menu item 0.
     */
    public Boolean connected;

    /**
     * These views, together with the two buttons and dailyLayout, are looked up only when
     * connected is true. On the error layout they remain null.
     */
    public ImageView headerImage;
    public TextView authorText, descriptionText, locationText;
    public MaterialButton wallpaperButton, downloadButton;
    public MotionLayout dailyLayout;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate, and onCreate reads accentColor and
        // blackThemePref several times afterwards.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        accentColor = preferences.getString("accent_color", "blue");

        super.onCreate(savedInstanceState);

        // Check if device is connected to the internet
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // below treats as offline. The result is a snapshot and is not re-checked later; only
        // retryShowCase re-runs this check by relaunching the screen.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        connected = activeNetwork != null && activeNetwork.isConnected();

        // Online path: the showcase layout, the accent-tinted buttons and optional black
        // backgrounds. The matching offline styling is in the separate !connected block below.
        if (connected) {

            // Set layout to activity
            setContentView(R.layout.activity_showcase_daily_wallpaper);

            // Set up views
            headerImage = findViewById(R.id.header_image);
            // The three TextViews receive artist, description and location when the feed arrives.
            // Until then they show whatever text the layout gives them.
            authorText = findViewById(R.id.wallpaper_author);
            descriptionText = findViewById(R.id.wallpaper_description);
            locationText = findViewById(R.id.wallpaper_location);
            // Kept as a field because SaveWallpaperTask later anchors its Snackbar to this view.
            dailyLayout = findViewById(R.id.daily);

            wallpaperButton = findViewById(R.id.wallpaperButton);
            downloadButton = findViewById(R.id.downloadButton);

            // One branch per accent; each passes the same two buttons to UiHelpers with that
            // accent's color resource and a transparent text color resource. "blue" has no branch
            // here, so with the default accent both buttons keep the layout's styling. The ifs are
            // independent rather than else-if, but since the values are distinct at most one can
            // match.
            if (accentColor.equals("green")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.greenAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.greenAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            // Same pattern as the green branch, using the orange color resource.
            if (accentColor.equals("orange")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.orangeAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.orangeAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("yellow")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.yellowAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.yellowAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("teal")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.tealAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.tealAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("pink")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.pinkAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.pinkAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("purple")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.purpleAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.purpleAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("red")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.redAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.redAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("lime")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.limeAccent, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.limeAccent, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            // The "_alt" values are separate keys with their own color resources, not variants
            // matched by the plain names; "blue_alt" does not match "blue".
            if (accentColor.equals("blue_alt")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.blueAccentAlt, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.blueAccentAlt, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("red_alt")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.redAccentAlt, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.redAccentAlt, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            if (accentColor.equals("orange_alt")) {
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.orangeAccentAlt, wallpaperButton);
                d.b.a.a.UiHelpers.setBackgroundColor(this, R.color.orangeAccentAlt, downloadButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, wallpaperButton);
                d.b.a.a.UiHelpers.setTextColorFromStateList(this, android.R.color.transparent, downloadButton);
            }

            // set AMOLED layout
            LinearLayout titleLayout = findViewById(R.id.title_layout);
            LinearLayout locationLayout = findViewById(R.id.location_layout);
            LinearLayout authorLayout = findViewById(R.id.author_layout);
            LinearLayout contentLayout = findViewById(R.id.content_layout);

            // Black backgrounds need both blackThemePref, which defaults to true when unset, and
            // the system night mode flag. Example: with the preference unset and the device in
            // dark mode the condition is true; in light mode it is false whatever the preference
            // says.
            if ((preferences.getBoolean("blackThemePref", true)) && (getResources()
                    .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {

                // Set AMOLED layout
                if (accentColor.equals("purple")) {
                    // Every one of the twelve branches in this block applies the same four
                    // backgrounds, so any listed accent, "blue" included, gets the identical black
                    // layout. Only an accent string outside the list skips them.
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("green")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("orange")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("yellow")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("teal")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("pink")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("blue")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("red")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("lime")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("blue_alt")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("red_alt")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("orange_alt")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLayout.setBackgroundResource(R.color.black);
                    authorLayout.setBackgroundResource(R.color.black);
                    contentLayout.setBackgroundResource(R.color.black);
                }

                // AMOLED layout set ended
            }

        } else {
            // Offline layout. It must also contain the toolbar id, because the shared toolbar
            // setup after both branches looks it up.
            setContentView(R.layout.activity_showcase_error);
        }

        // Equivalent to the else branch above, since connected does not change in between. The
        // views found here exist only in the error layout.
        if (!connected) {
            MaterialButton retry = findViewById(R.id.retry);
            ImageView noConnection = findViewById(R.id.image_no_connection);

            // Tints the no-connection image and the retry button's text with the accent color and
            // gives the button a transparent background. As with the buttons above, "blue" has no
            // branch and keeps the layout's colors.
            if (accentColor.equals("green")) {
                noConnection.setColorFilter(getColor(R.color.greenAccent));
                retry.setTextColor(getColor(R.color.greenAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("orange")) {
                noConnection.setColorFilter(getColor(R.color.orangeAccent));
                retry.setTextColor(getColor(R.color.orangeAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("yellow")) {
                noConnection.setColorFilter(getColor(R.color.yellowAccent));
                retry.setTextColor(getColor(R.color.yellowAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("teal")) {
                noConnection.setColorFilter(getColor(R.color.tealAccent));
                retry.setTextColor(getColor(R.color.tealAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("pink")) {
                noConnection.setColorFilter(getColor(R.color.pinkAccent));
                retry.setTextColor(getColor(R.color.pinkAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("purple")) {
                noConnection.setColorFilter(getColor(R.color.purpleAccent));
                retry.setTextColor(getColor(R.color.purpleAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("red")) {
                noConnection.setColorFilter(getColor(R.color.redAccent));
                retry.setTextColor(getColor(R.color.redAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("lime")) {
                noConnection.setColorFilter(getColor(R.color.limeAccent));
                retry.setTextColor(getColor(R.color.limeAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("blue_alt")) {
                noConnection.setColorFilter(getColor(R.color.blueAccentAlt));
                retry.setTextColor(getColor(R.color.blueAccentAlt));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("red_alt")) {
                noConnection.setColorFilter(getColor(R.color.redAccentAlt));
                retry.setTextColor(getColor(R.color.redAccentAlt));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            if (accentColor.equals("orange_alt")) {
                noConnection.setColorFilter(getColor(R.color.orangeAccentAlt));
                retry.setTextColor(getColor(R.color.orangeAccentAlt));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(), android.R.color.transparent, retry);
            }

            // Offline counterpart of the black-theme block above. It uses the same two-part
            // condition and blackens the error container and the toolbar for every listed accent.
            LinearLayout errorLayout = findViewById(R.id.showcase_error);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The shared toolbar setup below looks up and installs this same toolbar again for
            // both layouts.
            setSupportActionBar(toolbar);

            if ((preferences.getBoolean("blackThemePref", true)) && (getResources()
                    .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {

                // Set AMOLED layout
                if (accentColor.equals("purple")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("green")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("orange")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("yellow")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("teal")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("pink")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("blue")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("red")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("lime")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("blue_alt")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("red_alt")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("orange_alt")) {
                    errorLayout.setBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }
                // AMOLED layout set ended
            }
        }

        // The returned analytics instance is not kept. auth is set here, before any menu callback
        // can read it.
        FirebaseAnalytics.getInstance(this);
        auth = FirebaseAuth.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull cannot fail here, because setSupportActionBar just above installed an
        // action bar. It would throw if a layout lacked the toolbar id, since setSupportActionBar
        // would then receive null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));
        toolbar.setElevation(1);

        // This runs after the theme-specific code above for both layouts, so the toolbar
        // background ends transparent.
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        if (connected) {
            // The appbar id is looked up only on the connected path. bringToFront raises it above
            // its sibling views in the showcase layout.
            AppBarLayout appBarLayout = findViewById(R.id.appbar);
            appBarLayout.bringToFront();
        }

        // System bar handling exists only on Android 10 (Q) and later; older versions keep the
        // theme's defaults. The result of ContentResolverUtils.isSettingEnabled chooses between
        // the two sets of flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {

                // Both night-mode cases apply the same flags, letting the layout extend behind the
                // navigation bar. A uiMode whose night bits are neither YES nor NO matches no
                // case, and no flags are set.
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                    case Configuration.UI_MODE_NIGHT_YES:

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);


                        break;

                    case Configuration.UI_MODE_NIGHT_NO:

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

                        break;
                }

            } else {

                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                    case Configuration.UI_MODE_NIGHT_YES:

                        // In dark mode the navigation bar is set to colorPrimary first, then
                        // overwritten with black when blackThemePref is true; that preference also
                        // defaults to true here. Unlike the layout blocks, this check does not
                        // consult accentColor.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));

                        if (preferences.getBoolean("blackThemePref", true)) {
                            getWindow().setNavigationBarColor(getColor(R.color.black));
                        }

                        break;

                    case Configuration.UI_MODE_NIGHT_NO:

                        // The light-navigation-bar flag is added only in light mode, together with
                        // the colorPrimary bar color.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));

                        break;
                }
            }
        }

        if (connected) {
            // The download starts only online. When it finishes, its onPostExecute fills the
            // fields and views that the set and save actions rely on.
            new LoadWallpaperTask().execute("https://wallpapers.example/apps/swiftWall/categories/swiftWallPopular.json");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Menu item 0 is shown only when auth.getCurrentUser() is non-null and the screen was created online. The
        // connectivity check runs second, so it wins. menu_wallpapers must contain at least one
        // item for getItem(0).
        if (auth.getCurrentUser() != null) {
            menu.getItem(0).setVisible(true);
        } else{
            menu.getItem(0).setVisible(false);
        }

        if (!connected) {
            menu.getItem(0).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs on the calling thread and blocks until the body is read, which is why both tasks call
     * it from doInBackground. It returns null when the connection or read throws an IOException
     * (MalformedURLException included) and also when BitmapFactory cannot decode the bytes.
     * Callers must therefore handle a null bitmap.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setDoInput(true);
            // setDoInput(true) is already HttpURLConnection's default; connect opens the
            // connection before getInputStream reads the body.
            connection.connect();

            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Raw AsyncTask, so the parameters arrive as Object[] and the result as Object. Both are cast
     * back to String below. Because it is an inner class, onPostExecute writes the activity's
     * fields and views directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadWallpaperTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {

            // Exactly one String URL is expected. onCreate passes it to execute, and a non-String
            // argument would throw ClassCastException here on the background thread.
            String url = (String) params[0];

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            String result = null;

            try {
                URL requestUrl = new URL(url);
                connection = (HttpURLConnection) requestUrl.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuilder builder = new StringBuilder();
                String line = "";
                // readLine strips line terminators, so "\n" is appended after each line. Example:
                // a body of the two lines "{" and "}" becomes "{\n}\n", which JSONObject still
                // parses. Every line is also logged at debug level.
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                    Log.d("Response: ", "> " + line);
                }
                // result is assigned only when the whole body has been read. Any exception before
                // this point leaves it null.
                result = builder.toString();

            } catch (MalformedURLException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                // Runs on success and on failure alike. The connection is disconnected, and the
                // reader is closed if it was ever created.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

            // A String on success, or null on any I/O failure. onPostExecute uses null to mean
            // that nothing should be shown.
            return result;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object o) {
            // Runs on the UI thread, which makes the view updates below allowed.
            String response = (String) o;

            super.onPostExecute(response);

            // nothing to show when the download failed
            if (response == null) {
                return;
            }

            JSONObject json = null;
            // Each parse step catches its own JSONException and only logs it. A body that is not
            // JSON or holds no "Popular" object shows nothing; a missing key leaves the fields as
            // described below.
            try {
                // A body that is not a JSON object throws here, and the method returns before
                // touching any field or view.
                json = new JSONObject(response);
            } catch (JSONException exception) {
                exception.printStackTrace();
                return;
            }

            JSONObject category = null;
            try {
                Log.d("JSON Object: ", "> " + json);
                // The feed must hold its data under the top-level key "Popular"; without it, the
                // method returns and nothing is shown.
                category = json.getJSONObject("Popular");
            } catch (JSONException exception) {
                exception.printStackTrace();
                return;
            }

            // Keys are read in the order UrlPreview, Location, Artist, Description, Url, and the
            // first missing key stops the rest. Example: with no "Artist" key, previewUrl and
            // location are set, while artist, description and wallpaperUrl keep their earlier
            // values, which are null on first load. Execution then continues, so the image request
            // and setText calls still run with those values.
            try {
                previewUrl = category.getString("UrlPreview");
                location = category.getString("Location");
                artist = category.getString("Artist");
                description = category.getString("Description");
                wallpaperUrl = category.getString("Url");
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            RequestCreator creator;

            // With dataSavingPref on (the default is off), the header loads previewUrl; otherwise
            // it loads the full wallpaperUrl. The set and save tasks always download wallpaperUrl,
            // whatever this preference says. UiHelpers.picassoRequest receives the loading and
            // error drawables and returns the RequestCreator configured below.
            if (preferences.getBoolean("dataSavingPref", false)) {
                creator = d.b.a.a.UiHelpers.picassoRequest(Picasso.get(), previewUrl, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                creator.fit();
                creator.centerCrop();
                // fit scales the image to the ImageView's measured size, and centerCrop fills that
                // size. The memory policy neither reads from nor writes to Picasso's memory cache,
                // so each load fetches the image again.
                creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                creator = d.b.a.a.UiHelpers.picassoRequest(Picasso.get(), wallpaperUrl, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                creator.fit();
                creator.centerCrop();
                creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }

            creator.priority(Picasso.Priority.HIGH);
            // No callback is passed, so neither success nor failure of the image load is reported
            // back here.
            creator.into(headerImage, null);

            authorText.setText(artist);
            descriptionText.setText(description);
            locationText.setText(location);

        }

    }

    /**
     * The existing intent is restarted as it stands, so any extras this screen received are passed
     * along to the new copy.
     */
    public void retryShowCase(View view) {

        // A fresh copy is started from this screen's original intent. The zero transitions make
        // this screen's finish-and-relaunch happen without animation. The relaunch re-runs the
        // connectivity check in onCreate.
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);

    }

    /**
     * Used as the Snackbar action after a save, through a method reference that matches
     * View.OnClickListener. It starts a generic image-viewing intent that carries only a MIME type
     * and no data URI, in a new task.
     */
    public void openImage(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A new task object is created on each call, since an AsyncTask instance can be executed only
     * once.
     */
    public void setWall(View view) {
        new SetWallpaperTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class SetWallpaperTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created in the constructor, which runs on the thread that calls setWall. It is shown in
         * onPreExecute and dismissed in onPostExecute.
         */
        public BottomSheetDialog dialog;

        public SetWallpaperTask() {

            // Inflated without a parent and then handed to the dialog as its whole content.
            View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);

            // The sheet style depends only on blackThemePref, defaulting to true. Unlike the
            // layout code in onCreate, it does not check night mode.
            if (preferences.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(
                        PopularWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(
                        PopularWallpaper.this, R.style.BaseBottomSheetDialog);
            }

            dialog.setContentView(bottomSheetView);

        }

        @Override
        public void onPreExecute() {
            dialog.show();
            // Made non-cancelable so the user cannot dismiss the sheet by back press or outside
            // tap. Only onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {

            // Always downloads the full-size wallpaperUrl on this background thread, even when
            // data saving is on.
            Bitmap bitmap = downloadBitmap(wallpaperUrl);
            // nothing to set when the download failed or the feed has not loaded
            if (bitmap == null) {
                return null;
            }

            // Inserts the bitmap into the shared image collection. The title ends with the current
            // date and time in Date.toString form, and the call returns the new item's content URI
            // as a String.
            String path = MediaStore.Images.Media.insertImage(
                    PopularWallpaper.this.getContentResolver(),
                    bitmap,
                    "SwiftWalls - " + Calendar.getInstance().getTime(),
                    null);

            // ACTION_ATTACH_DATA hands the new image URI to whichever app the user picks in the
            // chooser, with read permission granted for that URI. The MIME type is set both on the
            // intent and in the "mimeType" extra.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.parse(path), "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            startActivity(Intent.createChooser(intent, "Set as:"));

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the UI thread whether or not a bitmap was downloaded. The isShowing check
            // skips dismiss when the sheet is no longer shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Same pattern as setWall: one new SaveWallpaperTask per click.
     */
    public void downloadWall(View view) {
        new SaveWallpaperTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {

        public BottomSheetDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes values set in
         * doInBackground visible to onPostExecute, and null here marks a failed download.
         */
        public Bitmap wallpaper;

        public SaveWallpaperTask() {

            View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);

            if (preferences.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(
                        PopularWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(
                        PopularWallpaper.this, R.style.BaseBottomSheetDialog);
            }

            // Same inflation and style choice as SetWallpaperTask, so both actions show the same
            // loading sheet.
            dialog.setContentView(bottomSheetView);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {

            // Like SetWallpaperTask, this downloads the full wallpaperUrl rather than the preview.
            wallpaper = downloadBitmap(wallpaperUrl);

            // WallpaperHelpers.saveToGallery is called with the downloaded bitmap; the null check
            // comes only in onPostExecute.
            WallpaperHelpers.saveToGallery(PopularWallpaper.this, wallpaper);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            // The sheet is dismissed before the null check, so it closes on success and on failure
            // alike.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // nothing was saved when the download failed
            if (wallpaper == null) {
                return;
            }

            // requireNonNull turns a missing vibrator service into an immediate
            // NullPointerException rather than a failure at the vibrate call.
            Vibrator vibrator = Objects.requireNonNull((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));

            // Vibrate for 50 milliseconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // VibrationEffect exists from Android 8.0 (O), so older versions use the plain
                // duration overload with the same 50 ms.
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }

            // dailyLayout is assigned only when onCreate took the connected path, so this Snackbar
            // needs the showcase layout to be showing.
            Snackbar snackbar = Snackbar.make(dailyLayout,
                    getString(R.string.wallpaper_saved_description), Snackbar.LENGTH_SHORT);

            // snackbar_text and snackbar_action are the message and button views inside the
            // Snackbar's own layout. Both receive the font loaded from the app's assets.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
            textView.setTextColor(getColor(R.color.colorTextPrimary));
            textView.setTypeface(typeface);

            TextView textAction = snackbar.getView().findViewById(R.id.snackbar_action);
            // colorAccentX is the fallback action color and is left in place for "blue" or any
            // accent without a branch below. Each branch overrides it with that accent's color.
            textAction.setTextColor(getColor(R.color.colorAccentX));

            if (accentColor.equals("green")) {
                textAction.setTextColor(getColor(R.color.greenAccent));
            }

            if (accentColor.equals("orange")) {
                textAction.setTextColor(getColor(R.color.orangeAccent));
            }

            if (accentColor.equals("yellow")) {
                textAction.setTextColor(getColor(R.color.yellowAccent));
            }

            if (accentColor.equals("teal")) {
                textAction.setTextColor(getColor(R.color.tealAccent));
            }

            if (accentColor.equals("pink")) {
                textAction.setTextColor(getColor(R.color.pinkAccent));
            }

            if (accentColor.equals("purple")) {
                textAction.setTextColor(getColor(R.color.purpleAccent));
            }

            if (accentColor.equals("red")) {
                textAction.setTextColor(getColor(R.color.redAccent));
            }

            if (accentColor.equals("lime")) {
                textAction.setTextColor(getColor(R.color.limeAccent));
            }

            if (accentColor.equals("blue_alt")) {
                textAction.setTextColor(getColor(R.color.blueAccentAlt));
            }

            if (accentColor.equals("red_alt")) {
                textAction.setTextColor(getColor(R.color.redAccentAlt));
            }

            if (accentColor.equals("orange_alt")) {
                textAction.setTextColor(getColor(R.color.orangeAccentAlt));
            }

            textAction.setTypeface(typeface);

            // WallpaperHelpers.tintSnackbar gets the finished Snackbar after the text colors and
            // fonts have been set.
            WallpaperHelpers.tintSnackbar(PopularWallpaper.this, snackbar);

            // The action button calls openImage with the clicked view.
            snackbar.setAction(getString(R.string.wallpaper_saved_gallery),
                    PopularWallpaper.this::openImage);

            snackbar.show();

        }
    }

    /**
     * Opens MainActivity instead of calling super. FLAG_ACTIVITY_CLEAR_TOP means that if
     * MainActivity is already in this task, the activities above it are cleared and that instance
     * is reused; finish then closes this screen after the custom transition.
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
     * Inflates menu_wallpapers, and returning true makes the menu shown. Visibility of item 0 is
     * decided later, in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_wallpapers, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id comes from the Up arrow enabled in onCreate. Unlike onBackPressed, this
        // starts MainActivity without CLEAR_TOP.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();

        }

        // Reached for every item, including home after finish has been called, so the return value
        // always comes from the superclass.
        return super.onOptionsItemSelected(item);

    }
}
