/*
 * Shows one minimal wallpaper read from a JSON feed and lets the user set it or save it. onCreate
 * checks connectivity once into connected, which chooses between the showcase layout and an error
 * layout. It then applies the stored accent color and the black-theme preference and, when online,
 * starts LoadWallpaperTask. That task reads the feed off the main thread and, in onPostExecute,
 * fills previewUrl, imageUrl and the text fields and loads the preview image. ShareWallpaperTask
 * and SaveWallpaperTask both download imageUrl, so they depend on the feed having loaded first,
 * and each shows a non-cancelable loading sheet while it runs.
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
 * Fields are public and are read by the non-static inner AsyncTask classes through the enclosing
 * instance, notably prefs, accentColor, imageUrl and dailyLayout.
 */
public class MinimalWallpaper extends AppCompatActivity {

    /**
     * Checked once in onCreate and not updated afterwards. It decides the layout, whether the feed
     * is fetched and whether menu item 0 may show; retryShowCase recreates the activity to check
     * it again.
     */
    public Boolean connected;
    /**
     * Default shared preferences, read for "accent_color" and "blackThemePref"; the latter is
     * treated as true when it has never been stored.
     */
    public SharedPreferences prefs;
    /**
     * Assigned in onCreate after both layout branches; onPrepareOptionsMenu reads its current
     * user.
     */
    public FirebaseAuth auth;
    /**
     * Accent name from preferences, "blue" when unset. It is compared as an exact string; a value
     * that matches no branch leaves the views as inflated. "blue" has no branch in the button,
     * error-screen and Snackbar tinting, only in the black-theme blocks.
     */
    public String accentColor;

    /**
     * Root of the showcase layout, assigned only when connected; SaveWallpaperTask uses it as the
     * Snackbar anchor.
     */
    public MotionLayout dailyLayout;

    /**
     * Found only in the connected branch of onCreate and null otherwise; LoadWallpaperTask writes
     * the preview into headerImage and the feed text into the three text views.
     */
    public ImageView headerImage, locationIcon, cameraIcon;
    public TextView authorText, descriptionText, locationText;
    public MaterialButton wallpaperButton, downloadButton;

    /**
     * These stay null until LoadWallpaperTask.onPostExecute fills them from the feed. previewUrl
     * drives the header image; imageUrl is the full-size image downloaded by ShareWallpaperTask
     * and SaveWallpaperTask.
     */
    public String previewUrl;
    public String imageUrl;
    public String location;
    public String artist;
    public String description;

    /**
     * Builds the screen in two branches keyed on connected, then runs toolbar and system-bar setup
     * shared by both, and finally starts the feed download when online. Each branch's findViewById
     * calls only find views of the layout that branch inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate and before either branch, because both
        // branches and the inner tasks use accentColor and prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        accentColor = prefs.getString("accent_color", "blue");

        super.onCreate(savedInstanceState);

        // getActiveNetworkInfo returns null when there is no active network, so the null test
        // comes first; connected is true only when a network exists and reports itself connected.
        ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        connected = networkInfo!=null && networkInfo.isConnected();

        if(connected){

            // Every view looked up below exists only in this layout, so the matching fields stay
            // null when the error layout is used instead.
            setContentView(R.layout.activity_showcase_daily_wallpaper);

            headerImage = findViewById(R.id.header_image);

            authorText = findViewById(R.id.wallpaper_author);
            descriptionText = findViewById(R.id.wallpaper_description);

            locationText = findViewById(R.id.wallpaper_location);

            locationIcon = findViewById(R.id.location);
            locationIcon.setImageResource(R.drawable.ic_verified);

            cameraIcon = findViewById(R.id.camera);
            cameraIcon.setImageResource(R.drawable.ic_person);

            dailyLayout = findViewById(R.id.daily);

            wallpaperButton = findViewById(R.id.wallpaperButton);
            downloadButton = findViewById(R.id.downloadButton);

            // Each accent name maps to one color resource, passed to UiHelpers.tintBackground for
            // both buttons, with android.R.color.transparent passed to UiHelpers.setTextColor. The
            // eleven names are checked by separate ifs, but as they are distinct strings at most
            // one matches; for example "teal" runs only the block with R.color.tealAccent.
            if (accentColor.equals("green")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.greenAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.greenAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("orange")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.orangeAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.orangeAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("yellow")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.yellowAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.yellowAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("teal")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.tealAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.tealAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("pink")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.pinkAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.pinkAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("purple")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.purpleAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.purpleAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("red")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.redAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.redAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("lime")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.limeAccent,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.limeAccent,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("blue_alt")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.blueAccentAlt,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.blueAccentAlt,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("red_alt")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.redAccentAlt,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.redAccentAlt,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            if (accentColor.equals("orange_alt")){
                d.b.a.a.UiHelpers.tintBackground(this,R.color.orangeAccentAlt,wallpaperButton);
                d.b.a.a.UiHelpers.tintBackground(this,R.color.orangeAccentAlt,downloadButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,wallpaperButton);
                d.b.a.a.UiHelpers.setTextColor(this,android.R.color.transparent,downloadButton);
            }

            // Containers that the black-theme block below repaints: the title gets the
            // stats_bg_black drawable, the other three a plain black color resource.
            LinearLayout titleLayout = findViewById(R.id.title_layout);

            LinearLayout locationLayout = findViewById(R.id.location_layout);
            LinearLayout authorLayout = findViewById(R.id.author_layout);
            LinearLayout contentLayout = findViewById(R.id.content_layout);

            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, so the test below
            // compares against UI_MODE_NIGHT_YES alone and ignores the UI type bits.
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

            // Black backgrounds need both blackThemePref on (true by default) and the device in
            // night mode. All twelve accent branches, "blue" included, do the same thing, so any
            // known accent gets black; an unrecognized stored value keeps the layout's own
            // backgrounds.
            if(prefs.getBoolean("blackThemePref", true)) {
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    if (accentColor.equals("purple")) {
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
                }
            }

        } else {
            // Offline, only the error layout is inflated: no showcase view fields are assigned and
            // the feed is never requested.
            setContentView(R.layout.activity_showcase_error);
        }

        // Keyed on the same value as the else above, so this styles the error layout that was just
        // inflated.
        if (!connected){

            // Both views come from activity_showcase_error.
            MaterialButton retryButton = findViewById(R.id.retry);

            ImageView errorImage = findViewById(R.id.image_no_connection);

            // The error image gets the accent as a color filter and the retry button takes it as
            // text color, with android.R.color.transparent passed to
            // UiHelpers.setBackgroundDrawable. As with the buttons, these eleven names have no
            // "blue" branch, so "blue" and unknown values keep the inflated colors.
            if (accentColor.equals("green")){
                errorImage.setColorFilter(getColor(R.color.greenAccent));
                retryButton.setTextColor(getColor(R.color.greenAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("orange")){
                errorImage.setColorFilter(getColor(R.color.orangeAccent));
                retryButton.setTextColor(getColor(R.color.orangeAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("yellow")){
                errorImage.setColorFilter(getColor(R.color.yellowAccent));
                retryButton.setTextColor(getColor(R.color.yellowAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("teal")){
                errorImage.setColorFilter(getColor(R.color.tealAccent));
                retryButton.setTextColor(getColor(R.color.tealAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("pink")){
                errorImage.setColorFilter(getColor(R.color.pinkAccent));
                retryButton.setTextColor(getColor(R.color.pinkAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("purple")){
                errorImage.setColorFilter(getColor(R.color.purpleAccent));
                retryButton.setTextColor(getColor(R.color.purpleAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("red")){
                errorImage.setColorFilter(getColor(R.color.redAccent));
                retryButton.setTextColor(getColor(R.color.redAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("lime")){
                errorImage.setColorFilter(getColor(R.color.limeAccent));
                retryButton.setTextColor(getColor(R.color.limeAccent));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("blue_alt")){
                errorImage.setColorFilter(getColor(R.color.blueAccentAlt));
                retryButton.setTextColor(getColor(R.color.blueAccentAlt));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("red_alt")){
                errorImage.setColorFilter(getColor(R.color.redAccentAlt));
                retryButton.setTextColor(getColor(R.color.redAccentAlt));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            if (accentColor.equals("orange_alt")){
                errorImage.setColorFilter(getColor(R.color.orangeAccentAlt));
                retryButton.setTextColor(getColor(R.color.orangeAccentAlt));
                d.b.a.a.UiHelpers.setBackgroundDrawable(getResources(),android.R.color.transparent,retryButton);
            }

            // Root of the error layout, repainted black below under the same conditions as the
            // connected branch.
            LinearLayout errorLayout = findViewById(R.id.showcase_error);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Same night-mode and blackThemePref test as in the connected branch; here all twelve
            // accent names paint the error layout and toolbar black.
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

            if(prefs.getBoolean("blackThemePref", true)) {
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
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
                }
            }
        }

        // The returned FirebaseAnalytics instance is not stored; only auth is kept for later use.
        FirebaseAnalytics.getInstance(this);
        auth = FirebaseAuth.getInstance();

        // Runs for both layouts, so each must contain R.id.toolbar or the calls below fail.
        // Offline, this sets the same toolbar view as action bar a second time.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Objects.requireNonNull throws NullPointerException if getSupportActionBar() returns null.
        // The call on the next line relies on this check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Only the up arrow stays; onOptionsItemSelected handles its android.R.id.home clicks.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));
        // View.setElevation takes pixels, so this is one pixel rather than one dp.
        toolbar.setElevation(1);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        if (connected) {
            // appbar exists only in the showcase layout, hence the connected guard; bringToFront
            // raises it above its siblings in drawing order.
            AppBarLayout appBarLayout = findViewById(R.id.appbar);
            appBarLayout.bringToFront();
        }

        // System-bar flags are changed only on API 29 (Q) and above; older versions keep the theme
        // defaults. Which set applies depends on ContentResolverUtils.isSettingEnabled for this
        // content resolver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // Day and night get identical flags here: a stable layout with content laid out
                // behind the navigation bar. An undefined night mode matches no case and leaves
                // the flags untouched.
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                }
            } else {
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    // Day mode asks for a light navigation bar, so its icons draw dark over the
                    // colorPrimary bar color.
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                    // Night mode sets colorPrimary first and then replaces it with black when
                    // blackThemePref is on, so the preference decides the final bar color.
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        if(prefs.getBoolean("blackThemePref", true)) getWindow().setNavigationBarColor(getColor(R.color.black));
                        break;
                }
            }
        }

        // The feed is requested only when online. AsyncTask runs doInBackground on a worker thread
        // and onPostExecute on the main thread, where the views are updated.
        if (connected) {
            new MinimalWallpaper.LoadWallpaperTask().execute("https://walls.example/apps/swiftWall/categories/swiftWallMinimal.json");
        }

    }

    /**
     * Runs whenever the menu is about to be shown or has been invalidated, after
     * onCreateOptionsMenu has inflated it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Item 0 is shown only when auth.getCurrentUser() is non-null and the device was connected at creation;
        // the connectivity check runs last and wins. This relies on R.menu.menu_wallpapers holding
        // at least one item.
        if (auth.getCurrentUser() != null) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        if(!connected) {
            menu.getItem(0).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens url, decodes the response body with BitmapFactory and returns the bitmap. Any
     * IOException yields null; this includes a bad URL, because MalformedURLException is an
     * IOException. A body that BitmapFactory cannot decode also yields null. It blocks on the
     * network, so callers here run it only from doInBackground.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL urlObject = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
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

    public void openGallery(View view){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Each call builds a new SaveWallpaperTask, because an AsyncTask instance can be executed only
     * once.
     */
    public void downloadWall(View view){
        new MinimalWallpaper.SaveWallpaperTask().execute();
    }

    /**
     * Returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in the
     * task has the activities above it cleared rather than being stacked again. The custom
     * transition is set right after startActivity, and then this activity finishes.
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
     * Returning true shows the menu; onPrepareOptionsMenu then sets item 0's visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_wallpapers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow arrives as android.R.id.home. Unlike onBackPressed, this starts
        // MainActivity without CLEAR_TOP, and the item is still passed to super afterwards.
        if(android.R.id.home == item.getItemId()){

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * This activity is finished and its own intent started again, so a fresh instance runs
     * onCreate and re-samples connectivity. overridePendingTransition(0, 0) suppresses both
     * transition animations.
     */
    public void retryShowCase(View view){
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Each call starts a new ShareWallpaperTask, which stores the image and offers it through a
     * "Set as:" chooser.
     */
    public void setWall(View view){
        new ShareWallpaperTask().execute();
    }

    /**
     * Downloads imageUrl, inserts it into the MediaStore images collection and launches an
     * ACTION_ATTACH_DATA chooser for the new entry. As a non-static inner class it reads prefs and
     * imageUrl from the activity, which is what the StaticFieldLeak lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    public class ShareWallpaperTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created in the constructor on the thread that builds the task, shown in onPreExecute and
         * dismissed in onPostExecute.
         */
        public BottomSheetDialog dialog;

        /**
         * The loading layout is inflated without a parent because the dialog becomes its
         * container. The sheet style follows blackThemePref, which defaults to the black style
         * when the preference is unset.
         */
        public ShareWallpaperTask() {
            //init the dialog box for loading
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if(prefs.getBoolean("blackThemePref", true)) {dialog = new BottomSheetDialog(MinimalWallpaper.this, R.style.BaseBottomSheetDialogBlack);}
            else {dialog = new BottomSheetDialog(MinimalWallpaper.this, R.style.BaseBottomSheetDialog);}
            dialog.setContentView(view);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            // With cancelable false, back presses and outside taps do not close the sheet; the
            // dismiss in onPostExecute does.
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            Bitmap bitmap = downloadBitmap(imageUrl);
            // Nothing to share when the download failed or the feed has not loaded.
            if (bitmap == null) {
                return null;
            }
            Intent share = new Intent(Intent.ACTION_ATTACH_DATA);
            share.addCategory(Intent.CATEGORY_DEFAULT);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // insertImage writes the bitmap to shared media storage with a title made of a fixed
            // prefix plus the current time in Date.toString form, and returns the new entry's
            // content URI as a string.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "SwiftWalls - " + Calendar.getInstance().getTime(), null);
            Uri imageUri = Uri.parse(path);
            // The JPEG type is set both as the intent's data type and as a "mimeType" extra,
            // together with the read-permission grant added above.
            share.setDataAndType(imageUri, "image/jpeg");
            share.putExtra("mimeType", "image/jpeg");
            // createChooser wraps the intent so the user picks the receiving app, with "Set as:"
            // as the chooser title.
            startActivity(Intent.createChooser(share, "Set as:"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // Dismisses only if the sheet is still showing, whatever doInBackground returned.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }

    }

    /**
     * Downloads imageUrl and passes the bitmap to WallpaperHelpers.saveToGallery. Then, on the
     * main thread, it dismisses the sheet and, when a bitmap was obtained, vibrates briefly and
     * shows a styled Snackbar whose action runs openGallery.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {

        public BottomSheetDialog dialog;
        /**
         * Set on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
         * calls after doInBackground has returned.
         */
        public Bitmap bitmap;

        public SaveWallpaperTask() {
            //init the dialog box for loading
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if(prefs.getBoolean("blackThemePref", true)) {dialog = new BottomSheetDialog(MinimalWallpaper.this, R.style.BaseBottomSheetDialogBlack);}
            else {dialog = new BottomSheetDialog(MinimalWallpaper.this, R.style.BaseBottomSheetDialog);}
            dialog.setContentView(view);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            bitmap = downloadBitmap(imageUrl);
            WallpaperHelpers.saveToGallery(MinimalWallpaper.this, bitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Nothing was saved when the download failed.
            if (bitmap == null) {
                return;
            }

            // A 50 ms buzz: VibrationEffect.createOneShot needs API 26 (O), so older versions use
            // vibrate(long). requireNonNull throws if the system returns no vibrator service.
            Vibrator vibrator = (Vibrator) MinimalWallpaper.this.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {Objects.requireNonNull(vibrator).vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));}
            else {Objects.requireNonNull(vibrator).vibrate(50);}
            // Anchored on dailyLayout, which is assigned only in onCreate's connected branch.
            Snackbar snackbar = Snackbar.make(dailyLayout, MinimalWallpaper.this.getString(R.string.wallpaper_saved_description), Snackbar.LENGTH_SHORT);
            // snackbar_text and snackbar_action are the Material ids of the Snackbar's message and
            // action views; their color and typeface are overridden here.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            // The font is created from the assets file on every save and shared by the message and
            // the action text.
            Typeface typeface = Typeface.createFromAsset(MinimalWallpaper.this.getAssets(), "Montserrat-Regular.ttf");
            textView.setTextColor(MinimalWallpaper.this.getColor(R.color.colorTextPrimary));
            textView.setTypeface(typeface);
            TextView action = snackbar.getView().findViewById(R.id.snackbar_action);
            // colorAccentX is the default action color, and the eleven accent branches below
            // override it. For example, "lime" ends with limeAccent, while "blue" or an unknown
            // value keeps colorAccentX.
            action.setTextColor(MinimalWallpaper.this.getColor(R.color.colorAccentX));

            if (accentColor.equals("green")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.greenAccent));
            }

            if (accentColor.equals("orange")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.orangeAccent));
            }

            if (accentColor.equals("yellow")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.yellowAccent));
            }

            if (accentColor.equals("teal")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.tealAccent));
            }

            if (accentColor.equals("pink")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.pinkAccent));
            }

            if (accentColor.equals("purple")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.purpleAccent));
            }

            if (accentColor.equals("red")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.redAccent));
            }

            if (accentColor.equals("lime")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.limeAccent));
            }

            if (accentColor.equals("blue_alt")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.blueAccentAlt));
            }

            if (accentColor.equals("red_alt")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.redAccentAlt));
            }

            if (accentColor.equals("orange_alt")){
                action.setTextColor(MinimalWallpaper.this.getColor(R.color.orangeAccentAlt));
            }

            action.setTypeface(typeface);
            // tintSnackbar is applied after the text styling. setAction binds openGallery as a
            // method reference, so tapping the action receives the clicked view as its argument.
            WallpaperHelpers.tintSnackbar(MinimalWallpaper.this, snackbar);
            snackbar.setAction(MinimalWallpaper.this.getString(R.string.wallpaper_saved_gallery), MinimalWallpaper.this::openGallery);
            snackbar.show();
        }
    }

    /**
     * doInBackground fetches the feed text and returns it, or null on failure; onPostExecute
     * parses it on the main thread and writes the fields and views.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadWallpaperTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Declared outside the try so the finally block can release the connection and the
            // reader whether or not reading succeeded.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Only params[0] is read, so execute must be given at least one URL.
            String stringUrl = params[0];
            String result = null;
            String inputLine;
            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);
                //Create a connection
                urlConnection = (HttpURLConnection) myUrl.openConnection();
                //Connect to our url
                urlConnection.connect();
                //Create a new InputStreamReader
                InputStream inputStream = urlConnection.getInputStream();
                //Create a new buffered reader and String Builder
                reader = new BufferedReader(new InputStreamReader(inputStream));
                //Read until the line we are reading is null
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line endings, so each line gets "\n" appended. A body {"a":1}
                // with no trailing newline becomes {"a":1} followed by "\n", which JSON parsing
                // accepts. Each line is also logged at debug level.
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine).append("\n");
                    Log.d("Response: ", "> " + inputLine);
                }
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            } catch (MalformedURLException malformedURLException) {
                // On either failure result stays null, which is the value onPostExecute tests
                // before parsing.
                malformedURLException.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                // The connection is disconnected before the reader is closed; a failure while
                // closing is only printed and does not change result.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            //Nothing to show when the download failed
            if (result == null) {
                return;
            }
            //Create a new json object and pass it our json data
            JSONObject jsonObject = null;
            // Each parsing step has its own catch block, so a JSONException is only logged. A
            // body that is not JSON or holds no "Minimal" object shows nothing; a missing key
            // leaves the fields as described below.
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                return;
            }
            //We will now get a jsonObject from our jsonObject
            JSONObject minimalWalls = null;
            try {
                Log.d("JSON Object: ", "> " + jsonObject);
                minimalWalls = jsonObject.getJSONObject("Minimal");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                return;
            }
            //We take the value from the json object and change the values of our string variables
            try {
                // Keys are read in this order, and the first missing one stops the rest. For
                // example, without "Artist", previewUrl and location are set, but artist,
                // description and imageUrl keep their previous values (null on first load), and
                // the code below still runs with them.
                previewUrl = minimalWalls.getString("UrlPreview");
                location = minimalWalls.getString("Location");
                artist = minimalWalls.getString("Artist");
                description = minimalWalls.getString("Description");
                //We need a fullscreen version for our wallpaper and download link
                imageUrl = minimalWalls.getString("Url");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            //Load the preview into the header image with loading and error placeholders, skipping the cache
            RequestCreator request = d.b.a.a.UiHelpers.picassoRequest(Picasso.get(), previewUrl, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            // fit waits until headerImage has been measured and resizes to its bounds; centerCrop
            // fills those bounds and crops the overflow. HIGH priority moves this request ahead of
            // normal-priority Picasso requests.
            request.fit();
            request.centerCrop();
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            request.priority(Picasso.Priority.HIGH);
            // No Callback is passed, so success or failure of the image load is not observed here.
            request.into(headerImage, null);
            //Set our text views
            authorText.setText(artist);
            descriptionText.setText(description);
            locationText.setText(location);
        }

    }

}
