/*
 * Shows one daily wallpaper fetched as JSON over the network and lets the user save it to the
 * gallery or pass it to a "Set as" chooser. onCreate checks connectivity once and inflates either
 * the wallpaper layout or an error layout. It tints buttons and backgrounds from the accent_color
 * and blackThemePref preferences, then starts FetchDailyTask when connected. FetchDailyTask
 * downloads the JSON off the main thread, copies the "Daily" fields into the activity's fields and
 * loads the image with Picasso. The handlers downloadWall and setWall start SaveWallpaperTask and
 * SetWallpaperTask, which both read the url field filled by that fetch and both use the static
 * downloadBitmap.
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
import androidx.appcompat.content.res.AppCompatResources;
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
 * Activity for the daily wallpaper screen. The three AsyncTask subclasses are inner classes, so
 * they read and write its fields directly.
 */
public class DailyWallpaper extends AppCompatActivity {
    /**
     * FetchDailyTask.onPostExecute fills these from the "Daily" JSON object, except accentColor,
     * which onCreate reads from preferences. url stays null until that fetch succeeds, and it is
     * the address the save and set tasks download.
     */
    public String location, artist, description, url, accentColor;
    /**
     * Smaller image address from the feed, loaded in place of url only when dataSavingPref is
     * true.
     */
    public String urlPreview;
    /**
     * Bound only in the connected branch of onCreate; under the error layout these view fields
     * stay null.
     */
    public ImageView headerImage;
    public TextView authorView, descriptionView, locationView;
    public FirebaseAuth fbAuth;
    /**
     * Boxed result of the single connectivity check in onCreate. onCreate branches on it several
     * times and onPrepareOptionsMenu reads it, but it is not refreshed while this instance lives.
     */
    public Boolean connected;
    /**
     * Default shared preferences, read for accent_color (default "blue"), blackThemePref (default
     * true) and dataSavingPref (default false).
     */
    public SharedPreferences prefs;
    /**
     * Anchor view for the "saved" snackbar built in SaveWallpaperTask.onPostExecute.
     */
    public MotionLayout dailyLayout;
    public MaterialButton wallpaperButton, downloadButton;


    /**
     * Reads preferences, checks the network, inflates and themes one of two layouts, configures
     * the toolbar and system bars, then starts the fetch when connected. The order matters: every
     * findViewById needs setContentView first, and the fetch must start after headerImage and the
     * text views are bound, because its onPostExecute writes into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //read accent color preference
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.accentColor = prefs.getString("accent_color", "blue");

        super.onCreate(savedInstanceState);
        //check for connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as disconnected, and so does one that exists but is not
        // connected; for example, with no network at all getActiveNetworkInfo gives null and
        // connected is false.
        connected = activeNetwork != null && activeNetwork.isConnected();

        // Disconnected: only the error layout is inflated here; its views are themed in the second
        // !connected block further down.
        if (!connected) {
            setContentView(R.layout.activity_showcase_error);
        } else {
            //build activity layout
            setContentView(R.layout.activity_showcase_daily_wallpaper);

            // These lookups are valid only because setContentView just inflated the wallpaper
            // layout.
            headerImage =  findViewById(R.id.header_image);
            authorView = findViewById(R.id.wallpaper_author);
            descriptionView = findViewById(R.id.wallpaper_description);
            locationView = findViewById(R.id.wallpaper_location);
            dailyLayout = findViewById(R.id.daily);

            wallpaperButton = findViewById(R.id.wallpaperButton);
            downloadButton = findViewById(R.id.downloadButton);
            // Independent ifs on exact, case-sensitive keys; the keys differ, so at most one block
            // runs. An unlisted key, including the default "blue", changes nothing and the buttons
            // keep the layout's colors. For "orange_alt" only the last block runs, giving both
            // buttons R.color.orangeAccentAlt as background.
            if (accentColor.equals("green")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.greenAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.greenAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("orange")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.orangeAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.orangeAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("yellow")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.yellowAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.yellowAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("teal")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.tealAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.tealAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("pink")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.pinkAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.pinkAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("purple")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.purpleAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.purpleAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("red")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.redAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.redAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("lime")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.limeAccent).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.limeAccent).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("blue_alt")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.blueAccentAlt).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.blueAccentAlt).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("red_alt")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.redAccentAlt).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.redAccentAlt).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }
            if (accentColor.equals("orange_alt")) {
                wallpaperButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.orangeAccentAlt).getDefaultColor());
                downloadButton.setBackgroundColor(AppCompatResources.getColorStateList(this, R.color.orangeAccentAlt).getDefaultColor());
                wallpaperButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
                downloadButton.setTextColor(AppCompatResources.getColorStateList(this, android.R.color.transparent).getDefaultColor());
            }

            // Row containers that are recolored only in the black night-mode case below.
            LinearLayout titleLayout = findViewById(R.id.title_layout);
            LinearLayout locationLayout = findViewById(R.id.location_layout);
            LinearLayout authorLayout = findViewById(R.id.author_layout);
            LinearLayout contentLayout = findViewById(R.id.content_layout);

            // Black backgrounds apply only when blackThemePref is true (default true) and the
            // system is in night mode, meaning uiMode masked with UI_MODE_NIGHT_MASK equals
            // UI_MODE_NIGHT_YES. Every listed accent key, "blue" included, gets identical
            // treatment, so the key only matters in that an unlisted value leaves these
            // backgrounds unchanged.
            if (prefs.getBoolean("blackThemePref", true)){
                if ((getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    if (accentColor.equals("purple")) {
                        // The title row gets a drawable, while the location, author and content
                        // rows get the flat black color resource.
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

        }
        // A second, separate check, so the error layout inflated in the first block is themed
        // here; retryButton and errorImage are looked up from that layout.
        if (!connected){
            MaterialButton retryButton = findViewById(R.id.retry);
            ImageView errorImage = findViewById(R.id.image_no_connection);
            // Same accent chain as for the buttons, here tinting the error image and the retry
            // text and clearing the retry background. "blue" and unlisted keys keep the layout
            // defaults.
            if (accentColor.equals("green")) {
                errorImage.setColorFilter(getColor(R.color.greenAccent));
                retryButton.setTextColor(getColor(R.color.greenAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("orange")){
                errorImage.setColorFilter(getColor(R.color.orangeAccent));
                retryButton.setTextColor(getColor(R.color.orangeAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("yellow")){
                errorImage.setColorFilter(getColor(R.color.yellowAccent));
                retryButton.setTextColor(getColor(R.color.yellowAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("teal")){
                errorImage.setColorFilter(getColor(R.color.tealAccent));
                retryButton.setTextColor(getColor(R.color.tealAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("pink")){
                errorImage.setColorFilter(getColor(R.color.pinkAccent));
                retryButton.setTextColor(getColor(R.color.pinkAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("purple")){
                errorImage.setColorFilter(getColor(R.color.purpleAccent));
                retryButton.setTextColor(getColor(R.color.purpleAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("red")){
                errorImage.setColorFilter(getColor(R.color.redAccent));
                retryButton.setTextColor(getColor(R.color.redAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("lime")){
                errorImage.setColorFilter(getColor(R.color.limeAccent));
                retryButton.setTextColor(getColor(R.color.limeAccent));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("blue_alt")){
                errorImage.setColorFilter(getColor(R.color.blueAccentAlt));
                retryButton.setTextColor(getColor(R.color.blueAccentAlt));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("red_alt")){
                errorImage.setColorFilter(getColor(R.color.redAccentAlt));
                retryButton.setTextColor(getColor(R.color.redAccentAlt));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }
            if (accentColor.equals("orange_alt")){
                errorImage.setColorFilter(getColor(R.color.orangeAccentAlt));
                retryButton.setTextColor(getColor(R.color.orangeAccentAlt));
                retryButton.setBackground(getResources().getDrawable(android.R.color.transparent, null));
            }

            LinearLayout errorLayout = findViewById(R.id.showcase_error);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The toolbar is bound here for the error layout, and again after this block for both
            // layouts.
            setSupportActionBar(toolbar);

            // Same night-mode and blackThemePref gate as in the connected branch; every listed key
            // paints both the error layout and the toolbar black.
            if (prefs.getBoolean("blackThemePref", true)){
                if ((getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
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

        //set firebase analytics
        FirebaseAnalytics.getInstance(this);

        //get firebase auth instance
        fbAuth = FirebaseAuth.getInstance();
        // bind toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Runs for both layouts, so each inflated layout must contain R.id.toolbar; the action bar
        // calls that follow rely on the toolbar set here.
        setSupportActionBar(toolbar);
        // requireNonNull fails immediately with a NullPointerException if getSupportActionBar()
        // returns null, instead of failing later at the next call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The up arrow enabled above raises android.R.id.home, which onOptionsItemSelected
        // handles; the title text itself is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));
        toolbar.setElevation(1);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        if (connected){
            // bringToFront moves the app bar to the end of its parent's child list, so it draws
            // over its siblings. This is done only when connected, because R.id.appbar is looked
            // up in the wallpaper layout.
            AppBarLayout appBarLayout = findViewById(R.id.appbar);
            appBarLayout.bringToFront();
        }

        // System bar styling applies only on API 29 (Q) and later; older versions keep the theme's
        // bars. When isSettingEnabled returns true, content is laid out behind the navigation bar
        // with stable insets; otherwise the bar is colored according to the night mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())){
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // UI_MODE_NIGHT_UNDEFINED matches neither check, so no flags are set in that case.
                if (currentNightMode == Configuration.UI_MODE_NIGHT_NO || currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else {
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                    // Day mode: LIGHT_NAVIGATION_BAR requests dark navigation icons over the
                    // colorPrimary bar set next.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                } else if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                    // Night mode: colorPrimary is applied first and then replaced with black when
                    // blackThemePref is true (default true).
                    if (prefs.getBoolean("blackThemePref", true)){
                        getWindow().setNavigationBarColor(getColor(R.color.black));
                    }
                }
            }
        }

        if (connected) {

            // Runs the download on a background thread; onPostExecute then fills the fields and
            // views on the main thread. It is started only when connected, since under the error
            // layout the views it writes are null.
            new FetchDailyTask().execute("https://wallpapers.example/apps/swiftWall/categories/swiftWallDaily.json");

        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Item 0 is shown only when fbAuth.getCurrentUser() is non-null and a connection existed at creation.
        // menu_wallpapers must supply at least one item for getItem(0).
        if (fbAuth.getCurrentUser() != null) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }

        if (!connected){
            menu.getItem(0).setVisible(false);

        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Blocking image download, so it must run off the main thread, where Android would throw
     * NetworkOnMainThreadException; both the save and set tasks call it from doInBackground. It
     * returns null when the URL is malformed or any IOException occurs (MalformedURLException is
     * an IOException), and also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection urlConnection;
        try {
            URL imageUrl = new URL(url);
            urlConnection = (HttpURLConnection) imageUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream input = urlConnection.getInputStream();
            // No BitmapFactory.Options are passed, so the image is decoded at full resolution and
            // memory use grows with its pixel count.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            urlConnection.disconnect();
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }

    /**
     * Non-static inner class, so its callbacks can reach the activity's fields and views; the
     * annotation silences the lint check that flags such AsyncTasks.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchDailyTask extends AsyncTask<String, Void, String> {

        /**
         * Fetches only params[0] as text. It returns the body with each line followed by "\n", or
         * null if opening, connecting or reading throws; for example, a body of two lines "{" and
         * "}" yields "{\n}\n".
         */
        @Override
        public String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String result = null;

            try {
                // new URL throws MalformedURLException for a bad string, which the first handler
                // catches, leaving result null.
                URL requestURL = new URL(params[0]);
                urlConnection = (HttpURLConnection) requestURL.openConnection();
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder builder = new StringBuilder();
                String line;
                while((line = reader.readLine()) != null){
                    builder.append(line).append("\n");
                    // Each response line is logged at debug level as it is read.
                    Log.d("Response: ", "> " + line);
                }

                result = builder.toString();
            } catch(MalformedURLException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on success and failure alike. Closing the BufferedReader
                // also closes the wrapped InputStreamReader and its input stream.
                if (urlConnection != null){
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }

        @Override
        public void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            // nothing to show when the download failed, the body is not JSON or it holds no "Daily"
            if (jsonResponse == null) {
                return;
            }
            JSONObject mainJson = null;
            JSONObject dailyJson = null;
            try {
                // Text that does not parse as a JSON object ends the method here, leaving the
                // previous field values and the views untouched.
                mainJson = new JSONObject(jsonResponse);
            } catch (JSONException e) {e.printStackTrace(); return; }
            try {
                Log.d("JSON Object: ", "> " + mainJson);
                // getJSONObject throws when "Daily" is missing or is not an object, ending the
                // method before any field changes.
                dailyJson = mainJson.getJSONObject("Daily");
            } catch (JSONException e) {e.printStackTrace(); return; }

            // getString throws on the first missing key and skips the rest, but the assignments
            // before it stand. For example, with no "Artist", urlPreview and location are updated
            // while artist, description and url keep their earlier values (null on a first load),
            // and execution continues to the Picasso request.
            try {
                urlPreview = dailyJson.getString("UrlPreview");
                location = dailyJson.getString("Location");
                artist = dailyJson.getString("Artist");
                description = dailyJson.getString("Description");
                url = dailyJson.getString("Url");
            } catch (JSONException e) {e.printStackTrace(); }

            RequestCreator request;

            // dataSavingPref (default false) chooses the source: true loads UrlPreview, false
            // loads the full Url. The two branches are otherwise identical.
            if (prefs.getBoolean("dataSavingPref", false)) {
                request = Picasso.get()
                        .load(urlPreview)
                        .placeholder(R.drawable.ic_store_loading)
                        .error(R.drawable.ic_store_error);
                // fit() waits until headerImage has been measured and resizes to its bounds;
                // centerCrop then fills those bounds, cropping whatever overflows.
                request.fit();
                request.centerCrop();
                // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of that
                // cache, so each visit loads the image again rather than from Picasso's memory
                // cache.
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                request.priority(Picasso.Priority.HIGH);
                // With a null callback, success and failure show only through the placeholder and
                // error drawables.
                request.into(headerImage, null);
            } else {
                request = Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.ic_store_loading)
                        .error(R.drawable.ic_store_error);
                request.fit();
                request.centerCrop();
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                request.priority(Picasso.Priority.HIGH);
                request.into(headerImage, null);
            }

            // The text is set right after the image request is queued; Picasso fills headerImage
            // asynchronously, later.
            authorView.setText(artist);
            descriptionView.setText(description);
            locationView.setText(location);
        }

        /**
         * Only calls super; no loading indicator is shown while the feed is fetched.
         */
        @Override
        public void onPreExecute () {
            super.onPreExecute();
        }
    }

    public void openGallery(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Downloads the daily image and saves it with WallpaperHelpers.saveToGallery behind a
     * non-cancelable loading sheet, then confirms with a vibration and a snackbar. It must be
     * constructed on the main thread, because the constructor inflates a layout and builds the
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {

        public BottomSheetDialog dialog;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground has returned.
         */
        public Bitmap bitmap;

        public SaveWallpaperTask() {
            View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if (prefs.getBoolean("blackThemePref", true)){
                // blackThemePref (default true) picks the black sheet style; both styles use the
                // same sheet layout.
                dialog = new BottomSheetDialog(DailyWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(DailyWallpaper.this, R.style.BaseBottomSheetDialog);
            }
            dialog.setContentView(sheetView);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            // Non-cancelable, so neither back nor an outside tap closes the sheet while the
            // download runs; only onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {
            // url is the field set by FetchDailyTask, and it is null until that fetch has supplied
            // one.
            bitmap = downloadBitmap(url);
            WallpaperHelpers.saveToGallery(DailyWallpaper.this, bitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            // The isShowing guard makes sure dismiss is called only on a visible sheet.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // nothing was saved when the download failed
            if (bitmap == null) {
                return;
            }
            // A short 50 ms buzz: a VibrationEffect on API 26 (O) and later, and the millisecond
            // overload before that.
            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            Objects.requireNonNull(vibrator);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(50);
            }
            Snackbar snackSave;
            // dailyLayout is bound only in the connected branch of onCreate, where the download
            // button that starts this task lives.
            snackSave = Snackbar.make(dailyLayout, getString(R.string.wallpaper_saved_description), Snackbar.LENGTH_SHORT);
            TextView snackText = snackSave.getView().findViewById(R.id.snackbar_text);
            // The font is loaded from assets each time a snackbar is built, and both the message
            // and the action use it.
            Typeface typeface = Typeface.createFromAsset(getAssets(),"Montserrat-Regular.ttf");
            snackText.setTextColor(getColor(R.color.colorTextPrimary));
            snackText.setTypeface(typeface);
            TextView snackViewAction = snackSave.getView().findViewById(R.id.snackbar_action);
            // colorAccentX is the fallback action color, kept for "blue" and unlisted keys; the
            // chain below overwrites it for each listed key, for example "lime" gives
            // R.color.limeAccent.
            snackViewAction.setTextColor(getColor(R.color.colorAccentX));
            if (accentColor.equals("green")) {
                snackViewAction.setTextColor(getColor(R.color.greenAccent));
            }
            if (accentColor.equals("orange")) {
                snackViewAction.setTextColor(getColor(R.color.orangeAccent));
            }
            if (accentColor.equals("yellow")) {
                snackViewAction.setTextColor(getColor(R.color.yellowAccent));
            }
            if (accentColor.equals("teal")) {
                snackViewAction.setTextColor(getColor(R.color.tealAccent));
            }
            if (accentColor.equals("pink")) {
                snackViewAction.setTextColor(getColor(R.color.pinkAccent));
            }
            if (accentColor.equals("purple")) {
                snackViewAction.setTextColor(getColor(R.color.purpleAccent));
            }
            if (accentColor.equals("red")) {
                snackViewAction.setTextColor(getColor(R.color.redAccent));
            }
            if (accentColor.equals("lime")) {
                snackViewAction.setTextColor(getColor(R.color.limeAccent));
            }
            if (accentColor.equals("blue_alt")) {
                snackViewAction.setTextColor(getColor(R.color.blueAccentAlt));
            }
            if (accentColor.equals("red_alt")) {
                snackViewAction.setTextColor(getColor(R.color.redAccentAlt));
            }
            if (accentColor.equals("orange_alt")) {
                snackViewAction.setTextColor(getColor(R.color.orangeAccentAlt));
            }
            snackViewAction.setTypeface(typeface);
            WallpaperHelpers.tintSnackbar(DailyWallpaper.this, snackSave);
            // The action button calls openGallery through a method reference.
            snackSave.setAction(getString(R.string.wallpaper_saved_gallery), DailyWallpaper.this::openGallery);
            snackSave.show();
        }
    }

    /**
     * Back returns to MainActivity instead of the previous screen. CLEAR_TOP finishes any
     * activities above an existing MainActivity in this task, the animation pair replaces the
     * default transition, and finish removes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DailyWallpaper.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Inflates menu_wallpapers; onPrepareOptionsMenu then sets the visibility of its first
        // item.
        inflater.inflate(R.menu.menu_wallpapers, menu);

        return true;
    }

    /**
     * The up arrow opens MainActivity with the same animations but without CLEAR_TOP, then
     * finishes this screen. Every item, home included, is still passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            startActivity(new Intent(DailyWallpaper.this, MainActivity.class));
            overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the image, inserts it into MediaStore and opens a "Set as:" chooser for
     * ACTION_ATTACH_DATA, behind the same kind of loading sheet as SaveWallpaperTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class SetWallpaperTask extends AsyncTask<Void, Void, Void> {

        public BottomSheetDialog dialog;

        public SetWallpaperTask() {
            View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if (prefs.getBoolean("blackThemePref", true)){
                dialog = new BottomSheetDialog(DailyWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(DailyWallpaper.this, R.style.BaseBottomSheetDialog);
            }
            dialog.setContentView(sheetView);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... params) {


            Intent intent;
            // Reads the url field filled by FetchDailyTask, as the save task does.
            Bitmap bitmap = downloadBitmap(url);
            // nothing to set when the download failed or the feed has not loaded
            if (bitmap == null) {
                return null;
            }

            intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // insertImage stores the bitmap as a new media entry titled "SwiftWalls - " followed
            // by the current time's Date string, and returns its content URI as a string.
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read that URI.
            intent.setDataAndType(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,"SwiftWalls - "+Calendar.getInstance().getTime(), null)), "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            // createChooser wraps the intent, so the user is asked to pick the receiving app each
            // time.
            startActivity(Intent.createChooser(intent, "Set as:"));
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            // Dismissed once doInBackground returns, including after its early return when the
            // bitmap is null.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Restarting with the same intent creates a new instance whose onCreate repeats the
     * connectivity check. overridePendingTransition(0,0) after finish and again after
     * startActivity suppresses both the exit and the enter animation.
     */
    public void retryShowCase(View view){
        // restart activity after check for connection

        finish();
        overridePendingTransition(0,0);
        startActivity(getIntent());
        overridePendingTransition(0,0);

    }


    /**
     * Click handler; each click creates a new task, because an AsyncTask instance can execute only
     * once.
     */
    public void downloadWall(View view) {
        new SaveWallpaperTask()
                .execute();

    }

    /**
     * Same pattern as downloadWall, creating a fresh SetWallpaperTask for each click.
     */
    public void setWall(View view) {
        new SetWallpaperTask()
                .execute();
    }
}
