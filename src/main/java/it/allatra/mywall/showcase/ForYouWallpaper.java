/*
 * Shows one featured wallpaper fetched from a remote JSON feed and lets the user save it to the
 * gallery or pass it to a "Set as" chooser. onCreate checks connectivity once and picks either the
 * content layout or an error layout. It then tints views from the "accent_color" and
 * "blackThemePref" preferences and, only when online, starts LoadWallpaperTask. That task
 * downloads the feed off the main thread, then on the main thread stores the preview URL,
 * wallpaper URL and captions in activity fields and loads the image with Picasso. DownloadWallTask
 * and SetWallTask, started from the button handlers, read wallpaperUrl from those fields and
 * download the full image again through downloadBitmap while a non-cancelable bottom sheet is
 * shown.
 */
package it.allatra.mywall.showcase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.preference.PreferenceManager;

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
 * Keeps its state in public fields shared with its three inner AsyncTask classes; the tasks are
 * inner, not static, classes, so they read these fields and use the activity as their context
 * directly.
 */
public class ForYouWallpaper extends AppCompatActivity {

    /**
     * Assigned in onCreate on both paths; onPrepareOptionsMenu reads its current user to decide
     * whether menu item 0 is visible.
     */
    public FirebaseAuth auth;
    /**
     * Default shared preferences, read here for "accent_color", "blackThemePref" and
     * "dataSavingPref"; the inner tasks also read it when they build their dialogs and choose the
     * image URL.
     */
    public SharedPreferences prefs;

    /**
     * Root of the online layout and the anchor for the "saved" snackbar; it stays null when
     * onCreate shows the error layout.
     */
    public MotionLayout motionLayout;

    /**
     * These view fields are assigned only on the connected path, so code that runs after an
     * offline start must not touch them.
     */
    public ImageView headerImage;

    /**
     * Both buttons get the same accent tint in onCreate.
     */
    public MaterialButton wallpaperButton, downloadButton;

    public TextView authorText, descriptionText, locationText;
    /**
     * accentColor is read once in onCreate; the other five are filled only by
     * LoadWallpaperTask.onPostExecute and stay null until the feed has loaded.
     */
    public String accentColor, description, artist, location, previewUrl, wallpaperUrl;

    /**
     * Connectivity is sampled once in onCreate and never refreshed, so gaining or losing a network
     * later changes nothing until retryShowCase restarts the activity.
     */
    public Boolean connected;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate, so accentColor is set for every branch
        // below; "blue" is returned when the key was never written.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        accentColor = prefs.getString("accent_color", "blue");

        super.onCreate(savedInstanceState);

        // check for network connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first; connected is true only when an active network also reports itself connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnected();

        if (connected) {
            // Every view looked up in this branch comes from the online layout; the same lookups
            // against the error layout would return null.
            setContentView(R.layout.activity_showcase_daily_wallpaper);
            headerImage = findViewById(R.id.header_image);
            authorText = findViewById(R.id.wallpaper_author);
            descriptionText = findViewById(R.id.wallpaper_description);
            locationText = findViewById(R.id.wallpaper_location);

            motionLayout = findViewById(R.id.daily);

            wallpaperButton = findViewById(R.id.wallpaperButton);
            downloadButton = findViewById(R.id.downloadButton);

            // Each accent value except "blue" sets both buttons' background tint to its colour and
            // makes their text transparent; "blue", or any value outside the listed names, keeps
            // the layout's own styling. Only one string can match, so at most one branch runs.
            // Example: "teal" tints both buttons with tealAccent.
            if (accentColor.equals("green")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.greenAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.greenAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("orange")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.orangeAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.orangeAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("yellow")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellowAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellowAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("teal")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.tealAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.tealAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("pink")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.pinkAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.pinkAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("purple")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.purpleAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.purpleAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("red")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.redAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.redAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("lime")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.limeAccent)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.limeAccent)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            // The "_alt" values map to their own Alt colour resources, distinct from the plain
            // names above.
            if (accentColor.equals("blue_alt")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blueAccentAlt)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blueAccentAlt)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("red_alt")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.redAccentAlt)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.redAccentAlt)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            if (accentColor.equals("orange_alt")) {
                wallpaperButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.orangeAccentAlt)));
                downloadButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.orangeAccentAlt)));
                wallpaperButton.setTextColor(getResources().getColor(android.R.color.transparent));
                downloadButton.setTextColor(getResources().getColor(android.R.color.transparent));
            }

            // These four containers are the ones that receive black backgrounds below.
            LinearLayout titleLayout = findViewById(R.id.title_layout);
            LinearLayout locationLayout = findViewById(R.id.location_layout);
            LinearLayout authorLayout = findViewById(R.id.author_layout);
            LinearLayout contentLayout = findViewById(R.id.content_layout);

            // Black backgrounds apply only when blackThemePref is on (its default is true) and the
            // system is in night mode; in day mode the layout's backgrounds stay even with the
            // preference on.
            if (prefs.getBoolean("blackThemePref", true)) {
                if ((getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES) {

                    // All twelve listed accents make the same four calls, so the accent value does
                    // not change the result here; a value outside these twelve leaves the
                    // backgrounds unchanged.
                    if (accentColor.equals("blue")) {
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

                    if (accentColor.equals("purple")) {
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

                }
            }

        } else {
            // On the offline path no view fields are assigned and no feed is requested.
            setContentView(R.layout.activity_showcase_error);
        }

        // The error icon is filtered with the accent colour, and the retry button shows accent
        // text on a transparent background; "blue" or an unlisted value keeps the layout's
        // colours.
        if (!connected) {
            MaterialButton retryButton = findViewById(R.id.retry);
            ImageView errorIcon = findViewById(R.id.image_no_connection);

            if (accentColor.equals("green")) {
                errorIcon.setColorFilter(getColor(R.color.greenAccent));
                retryButton.setTextColor(getColor(R.color.greenAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("orange")) {
                errorIcon.setColorFilter(getColor(R.color.orangeAccent));
                retryButton.setTextColor(getColor(R.color.orangeAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("yellow")) {
                errorIcon.setColorFilter(getColor(R.color.yellowAccent));
                retryButton.setTextColor(getColor(R.color.yellowAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("teal")) {
                errorIcon.setColorFilter(getColor(R.color.tealAccent));
                retryButton.setTextColor(getColor(R.color.tealAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("pink")) {
                errorIcon.setColorFilter(getColor(R.color.pinkAccent));
                retryButton.setTextColor(getColor(R.color.pinkAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("purple")) {
                errorIcon.setColorFilter(getColor(R.color.purpleAccent));
                retryButton.setTextColor(getColor(R.color.purpleAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("red")) {
                errorIcon.setColorFilter(getColor(R.color.redAccent));
                retryButton.setTextColor(getColor(R.color.redAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("lime")) {
                errorIcon.setColorFilter(getColor(R.color.limeAccent));
                retryButton.setTextColor(getColor(R.color.limeAccent));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("blue_alt")) {
                errorIcon.setColorFilter(getColor(R.color.blueAccentAlt));
                retryButton.setTextColor(getColor(R.color.blueAccentAlt));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("red_alt")) {
                errorIcon.setColorFilter(getColor(R.color.redAccentAlt));
                retryButton.setTextColor(getColor(R.color.redAccentAlt));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            if (accentColor.equals("orange_alt")) {
                errorIcon.setColorFilter(getColor(R.color.orangeAccentAlt));
                retryButton.setTextColor(getColor(R.color.orangeAccentAlt));
                retryButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.transparent)));
            }

            // The error layout's toolbar becomes the action bar here, and the code below sets it
            // again; in night mode with blackThemePref on, both the error container and the
            // toolbar are painted black at this point.
            LinearLayout errorLayout = findViewById(R.id.showcase_error);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (prefs.getBoolean("blackThemePref", true)) {
                if ((getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES) {

                    if (accentColor.equals("blue")) {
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

                    if (accentColor.equals("purple")) {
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

                }
            }

        }

        // The returned analytics instance is not stored anywhere.
        FirebaseAnalytics.getInstance(this);
        auth = FirebaseAuth.getInstance();

        // Both layouts must contain a view with id toolbar, because this lookup runs on either
        // path.
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // requireNonNull fails at once with a NullPointerException if no action bar was set; the
        // up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));


        toolbar.setElevation(1.0F);

        // This transparent background is set after all theming, so it replaces any colour given to
        // the toolbar earlier in onCreate, including the offline night-mode black; errorLayout
        // keeps its black.
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        // Only the online layout has an appbar view; bringToFront moves it to the end of its
        // parent's child order, so it draws above its siblings.
        if (connected) {
            findViewById(R.id.appbar).bringToFront();
        }

        // System bar flags are changed only on Android 10 (Q) and above; older versions keep
        // whatever the theme sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {

                // When ContentResolverUtils.isSettingEnabled(...) is true, day and night get the same flags, letting the layout
                // extend under the navigation bar. The bar's colour is not changed in this case.
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;

                }

            } else {

                // In this case the layout stays clear of the navigation bar. Night mode uses
                // colorPrimary, replaced by black when blackThemePref is on (default true). Day
                // mode uses colorPrimary with the light navigation bar flag, so its icons are
                // drawn dark.
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {

                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));

                        if (prefs.getBoolean("blackThemePref", true)) {
                            getWindow().setNavigationBarColor(getColor(R.color.black));
                        }
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;

                }

            }
        }

        // The feed is requested only when connected; its result arrives in
        // LoadWallpaperTask.onPostExecute on the main thread, after onCreate has returned.
        if (connected) {
            new LoadWallpaperTask().execute("https://app-host.example/apps/swiftWall/categories/swiftWallForYou.json");
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu item 0 is shown only when auth.getCurrentUser() is non-null and the device was connected when the
        // activity was created. The offline check below runs last and overrides the first result.
        // menu_wallpapers must hold at least one item, or getItem(0) throws.
        if (auth.getCurrentUser() != null) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }

        if (!connected) {
            menu.getItem(0).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Downloads the feed body off the main thread, then fills the activity fields and header
     * views. It is started only from the connected branch of onCreate, where those views are
     * assigned.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadWallpaperTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            // Stays null when the URL is malformed or any connect or read fails; onPostExecute
            // treats null as nothing to show.
            String result = null;

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {

                // Only params[0] is used, so execute must be given at least one string.
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                // getInputStream throws IOException for HTTP error statuses such as 404, which
                // lands in the catch below and leaves result null.
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                // With no charset given, InputStreamReader uses the platform default charset,
                // which is UTF-8 on Android.
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();

                String line;
                // readLine strips line endings, so "\n" is appended after each line. Example: the
                // body "{\n}" comes back as "{\n}\n", and a body without a final newline gains
                // one. Every line is also written to the debug log.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                    Log.d("Response: ", "> " + line);
                }

                result = buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on success and on failure: it disconnects first and then
                // closes the reader if one was opened. A failure while closing is only printed,
                // and result keeps its value.
                if (urlConnection != null)
                    urlConnection.disconnect();
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);

            // nothing to show when the download failed, the body is not JSON or it holds no
            // "ForYou" object
            if (response == null) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            JSONObject forYouObject = null;
            try {
                Log.d("JSON Object: ", "> " + jsonObject);
                forYouObject = jsonObject.getJSONObject("ForYou");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // The five keys are read in order inside a single try, so a missing key stops the
            // reads at that point. Earlier fields are already set and later ones keep their
            // previous values, which are null on a first load. Example: without "Artist",
            // previewUrl and location are set, but artist, description and wallpaperUrl are not.
            try {
                previewUrl = forYouObject.getString("UrlPreview");
                location = forYouObject.getString("Location");
                artist = forYouObject.getString("Artist");
                description = forYouObject.getString("Description");
                wallpaperUrl = forYouObject.getString("Url");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestCreator request;

            // load the preview when data saving is on, the full wallpaper otherwise
            if (prefs.getBoolean("dataSavingPref", false)) {
                // dataSavingPref defaults to false, so the full wallpaper URL is used unless the
                // preference was turned on. Both branches build the request with the same loading
                // and error drawables, fit it to the view size and crop it from the centre; only
                // the URL differs.
                request = d.b.a.a.UiHelpers.picassoRequest(Picasso.get(), previewUrl, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                request.fit();
                request.centerCrop();
            } else {
                request = d.b.a.a.UiHelpers.picassoRequest(Picasso.get(), wallpaperUrl, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                request.fit();
                request.centerCrop();
            }

            // NO_CACHE skips reading Picasso's memory cache and NO_STORE skips writing to it, so
            // every load of this screen decodes the image again. HIGH priority puts this request
            // ahead of lower-priority Picasso work.
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            request.priority(Picasso.Priority.HIGH);
            // Passing a null callback means success or failure of the image load is not reported.
            // The captions below are set immediately, before the image arrives.
            request.into(headerImage, null);

            authorText.setText(artist);
            descriptionText.setText(description);
            locationText.setText(location);
        }

    }

    /**
     * Blocking download and decode of one image, so callers must run it off the main thread, where
     * Android forbids network access. Returns null on any IOException, including the
     * MalformedURLException that new URL throws for a null or malformed string. decodeStream also
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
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
     * Action handler for the snackbar. Starts a viewer for any image type with no data URI, in a
     * new task because of FLAG_ACTIVITY_NEW_TASK.
     */
    public void openImage(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Saves the full-size wallpaper to the gallery behind a loading sheet, then confirms with a
     * short vibration and a snackbar. An AsyncTask object can be executed only once, so
     * downloadWall creates a new instance for every call.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadWallTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only
         * after doInBackground has returned, so the read sees the written value.
         */
        public Bitmap image;

        @Override
        public Void doInBackground(Void... voids) {

            // wallpaperUrl is null until the feed has loaded, and in that case downloadBitmap
            // returns null.
            image = ForYouWallpaper.downloadBitmap(wallpaperUrl);

            // Runs on the worker thread with whatever downloadBitmap returned, including null.
            WallpaperHelpers.saveToGallery(ForYouWallpaper.this, image);

            return null;
        }

        /**
         * Runs on the thread that creates the task, which is the main thread when called from
         * downloadWall. The sheet style depends only on blackThemePref (default true), not on
         * night mode.
         */
        public DownloadWallTask() {
            View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if (prefs.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(ForYouWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(ForYouWallpaper.this, R.style.BaseBottomSheetDialog);
            }
            dialog.setContentView(sheetView);
        }

        @Override
        public void onPreExecute() {
            // setCancelable(false) stops back presses and outside taps from dismissing the sheet
            // while the download runs; onPostExecute is the only place that dismisses it.
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The isShowing check avoids dismissing a sheet that is already gone.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // nothing was saved when the download failed
            if (image == null) {
                return;
            }
            // getSystemService can return null, and requireNonNull below turns that into an
            // immediate NullPointerException. VibrationEffect exists only from Android 8 (O), so
            // older versions use the millisecond overload instead.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            // Vibrate for 50 milliseconds
            Objects.requireNonNull(vibrator);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }

            // motionLayout is assigned only on the connected path of onCreate.
            Snackbar snackbar = Snackbar
                    .make(motionLayout, getString(R.string.wallpaper_saved_description), Snackbar.LENGTH_SHORT);


            View snackbarView = snackbar.getView();
            // snackbar_text and snackbar_action are the Material library's ids for the snackbar's
            // message and action views, and both get the Montserrat typeface from assets.
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
            textView.setTextColor(getColor(R.color.colorTextPrimary));
            textView.setTypeface(typeface);

            TextView actionText = snackbarView.findViewById(R.id.snackbar_action);
            // colorAccentX is the fallback for "blue" and any unlisted value; a matching branch
            // below replaces it with the accent colour.
            actionText.setTextColor(getColor(R.color.colorAccentX));

            if (accentColor.equals("green")) {
                actionText.setTextColor(getColor(R.color.greenAccent));
            }

            if (accentColor.equals("orange")) {
                actionText.setTextColor(getColor(R.color.orangeAccent));
            }

            if (accentColor.equals("yellow")) {
                actionText.setTextColor(getColor(R.color.yellowAccent));
            }

            if (accentColor.equals("teal")) {
                actionText.setTextColor(getColor(R.color.tealAccent));
            }

            if (accentColor.equals("pink")) {
                actionText.setTextColor(getColor(R.color.pinkAccent));
            }

            if (accentColor.equals("purple")) {
                actionText.setTextColor(getColor(R.color.purpleAccent));
            }

            if (accentColor.equals("red")) {
                actionText.setTextColor(getColor(R.color.redAccent));
            }

            if (accentColor.equals("lime")) {
                actionText.setTextColor(getColor(R.color.limeAccent));
            }

            if (accentColor.equals("blue_alt")) {
                actionText.setTextColor(getColor(R.color.blueAccentAlt));
            }

            if (accentColor.equals("red_alt")) {
                actionText.setTextColor(getColor(R.color.redAccentAlt));
            }

            if (accentColor.equals("orange_alt")) {
                actionText.setTextColor(getColor(R.color.orangeAccentAlt));
            }

            actionText.setTypeface(typeface);

            WallpaperHelpers.tintSnackbar(ForYouWallpaper.this, snackbar);
            // openImage matches View.OnClickListener through its single View parameter, so the
            // method reference serves as the action's listener.
            snackbar.setAction(getString(R.string.wallpaper_saved_gallery), ForYouWallpaper.this::openImage);
            snackbar.show();
        }
    }

    /**
     * Passes the full wallpaper to the system "Set as" chooser behind the same loading sheet. The
     * bitmap is first inserted into MediaStore, because ACTION_ATTACH_DATA carries a content URI
     * rather than image bytes.
     */
    @SuppressLint("StaticFieldLeak")
    public class SetWallTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {

            Bitmap image = ForYouWallpaper.downloadBitmap(wallpaperUrl);
            // nothing to set when the download failed or the feed has not loaded
            if (image == null) {
                return null;
            }

            // FLAG_GRANT_READ_URI_PERMISSION lets the app the user picks read the inserted image
            // through its content URI.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // insertImage stores the bitmap in the shared image collection and returns its content
            // URI as a string, or null if it could not store it. The title includes the current
            // time from Calendar, so repeated saves get different titles.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
                    getContentResolver(), image, "SwiftWalls - " + Calendar.getInstance().getTime(), null));

            intent.setDataAndType(uri, "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");

            // createChooser always shows the picker with the given title instead of using a
            // default handler, and it is started here from the worker thread with this activity as
            // context.
            startActivity(Intent.createChooser(intent, "Set as:"));
            return null;
        }

        /**
         * Builds its sheet exactly as DownloadWallTask does, with the style chosen by
         * blackThemePref alone.
         */
        public SetWallTask() {
            View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if (prefs.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(ForYouWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(ForYouWallpaper.this, R.style.BaseBottomSheetDialog);
            }
            dialog.setContentView(sheetView);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Dismisses the sheet whether or not an image was found and the chooser started.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ForYouWallpaper.this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears every activity above an existing MainActivity in this
        // task instead of stacking a new one on top, and finish removes this screen. The anim_in
        // and anim_out pair replaces the default transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();

    }

    /**
     * Takes a View, the signature android:onClick requires, and starts a fresh task on each call
     * because an AsyncTask can run only once.
     */
    public void downloadWall(View view) {
        new DownloadWallTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallpapers, menu);
        // Returning true shows the menu; onPrepareOptionsMenu then sets the visibility of item 0
        // each time the menu is prepared.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unlike onBackPressed, the up arrow starts MainActivity without CLEAR_TOP. Every item,
        // including this one, still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(ForYouWallpaper.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts this screen with its original intent and no transition animations, so onCreate runs
     * again and checks connectivity afresh. finish comes first, and the new instance is started
     * from the finishing one.
     */
    public void retryShowCase(View view) {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Follows the same pattern as downloadWall, creating a new SetWallTask for each call.
     */
    public void setWall(View view) {
        new SetWallTask().execute();
    }

}
