/*
 * Shows one featured wallpaper fetched as JSON from a remote feed, and lets the user save it to
 * the gallery or hand it to the system's "set as" chooser. onCreate checks connectivity once and
 * picks one of two layouts: a detail screen bound to view fields, or an error screen with a retry
 * button. On the detail path it starts FetchWallpaperTask, which downloads the feed off the main
 * thread and then fills the image, the text views and the wallpaperUrl and previewUrl fields.
 * SaveWallpaperTask and SetAsWallpaperTask both read wallpaperUrl, so they only get an image after
 * that fetch has finished. Colours throughout follow the "accent_color" and "blackThemePref"
 * preferences.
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
import androidx.core.content.ContextCompat;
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
import java.net.URL;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity both shows the screen and owns the three background tasks, which are inner classes
 * that read and write its fields directly.
 */
public class TrendyWallpaper extends AppCompatActivity {

    /**
     * Set only when the device was connected at creation; on the error layout these stay null.
     */
    public ImageView headerImage;
    public TextView authorView, descriptionView, locationView;
    /**
     * Used as the anchor view for the "saved" Snackbar.
     */
    public MotionLayout motionLayout;

    public MaterialButton wallpaperButton;
    public MaterialButton downloadButton;

    /**
     * Read once in onCreate, so a changed accent or theme preference only takes effect when the
     * activity is created again.
     */
    public SharedPreferences preferences;
    public String accentColor;

    /**
     * Kept for onPrepareOptionsMenu, which shows the first menu item only for a signed-in user.
     */
    public FirebaseAuth auth;

    /**
     * Decided once in onCreate and never refreshed; onCreate, onPrepareOptionsMenu and the layout
     * choice all depend on this one snapshot.
     */
    public Boolean connected;

    /**
     * All five stay null until FetchWallpaperTask.onPostExecute parses the feed; the save and set
     * tasks read wallpaperUrl from here.
     */
    public String previewUrl, location, artist, description, wallpaperUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The accent defaults to "blue" when the preference was never written.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        accentColor = preferences.getString("accent_color", "blue");

        super.onCreate(savedInstanceState);

        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into connected = false instead of a crash.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        connected = activeNetwork != null && activeNetwork.isConnected();

        // The layout chosen here decides which view ids exist, so every later findViewById must
        // match the branch taken.
        if (connected) {
            setContentView(R.layout.activity_showcase_daily_wallpaper);

            headerImage = findViewById(R.id.header_image);
            authorView = findViewById(R.id.wallpaper_author);
            descriptionView = findViewById(R.id.wallpaper_description);
            locationView = findViewById(R.id.wallpaper_location);
            motionLayout = findViewById(R.id.daily);
            wallpaperButton = findViewById(R.id.wallpaperButton);
            downloadButton = findViewById(R.id.downloadButton);

            // The accent values are mutually exclusive, so at most one of these independent ifs
            // matches. Each match tints both button icons with the accent and clears their
            // background tint. "blue" and any unrecognised value match none, and the buttons keep
            // the tint from the layout.
            if (accentColor.equals("green")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.greenAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.greenAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("orange")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.orangeAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.orangeAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("yellow")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.yellowAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.yellowAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("teal")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.tealAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.tealAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("pink")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.pinkAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.pinkAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("purple")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.purpleAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.purpleAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("red")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.redAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.redAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("lime")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.limeAccent));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.limeAccent));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("blue_alt")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.blueAccentAlt));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.blueAccentAlt));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("red_alt")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.redAccentAlt));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.redAccentAlt));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            if (accentColor.equals("orange_alt")) {
                wallpaperButton.setIconTint(ContextCompat.getColorStateList(this, R.color.orangeAccentAlt));
                downloadButton.setIconTint(ContextCompat.getColorStateList(this, R.color.orangeAccentAlt));
                wallpaperButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
                downloadButton.setBackgroundTintList(ContextCompat.getColorStateList(this, android.R.color.transparent));
            }

            // These four layouts are only darkened below; in light mode they keep their layout
            // backgrounds.
            LinearLayout titleLayout = findViewById(R.id.title_layout);
            LinearLayout locationLyt = findViewById(R.id.location_layout);
            LinearLayout authorLyt = findViewById(R.id.author_layout);
            LinearLayout contentLyt = findViewById(R.id.content_layout);

            // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits, so the test only
            // passes when the system is in night mode and blackThemePref is on (default true).
            // Inside, all twelve listed accents do the same thing: a black drawable for the title
            // and black for the other three layouts. A value outside the list leaves them
            // unchanged.
            if (preferences.getBoolean("blackThemePref", true) && (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

                if (accentColor.equals("purple")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("green")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("orange")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("yellow")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("teal")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("pink")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("blue")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("red")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("lime")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("blue_alt")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("red_alt")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }

                if (accentColor.equals("orange_alt")) {
                    titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    locationLyt.setBackgroundResource(R.color.black);
                    authorLyt.setBackgroundResource(R.color.black);
                    contentLyt.setBackgroundResource(R.color.black);
                }
            }
        } else {
            // The error layout has no header image, text views or action buttons, so the view
            // fields above stay null in this case.
            setContentView(R.layout.activity_showcase_error);
        }

        // Tests the same flag as the if/else above, so it runs exactly when the error layout was
        // set.
        if (!connected) {
            MaterialButton retry = findViewById(R.id.retry);
            ImageView errorImage = findViewById(R.id.image_no_connection);

            // For a recognised accent, the no-connection image gets a colour filter and the retry
            // button gets accent text with a transparent stroke. "blue" and unknown values keep
            // the layout's colours.
            if (accentColor.equals("green")) {
                errorImage.setColorFilter(getColor(R.color.greenAccent));
                retry.setTextColor(getColor(R.color.greenAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("orange")) {
                errorImage.setColorFilter(getColor(R.color.orangeAccent));
                retry.setTextColor(getColor(R.color.orangeAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("yellow")) {
                errorImage.setColorFilter(getColor(R.color.yellowAccent));
                retry.setTextColor(getColor(R.color.yellowAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("teal")) {
                errorImage.setColorFilter(getColor(R.color.tealAccent));
                retry.setTextColor(getColor(R.color.tealAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("pink")) {
                errorImage.setColorFilter(getColor(R.color.pinkAccent));
                retry.setTextColor(getColor(R.color.pinkAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("purple")) {
                errorImage.setColorFilter(getColor(R.color.purpleAccent));
                retry.setTextColor(getColor(R.color.purpleAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("red")) {
                errorImage.setColorFilter(getColor(R.color.redAccent));
                retry.setTextColor(getColor(R.color.redAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("lime")) {
                errorImage.setColorFilter(getColor(R.color.limeAccent));
                retry.setTextColor(getColor(R.color.limeAccent));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("blue_alt")) {
                errorImage.setColorFilter(getColor(R.color.blueAccentAlt));
                retry.setTextColor(getColor(R.color.blueAccentAlt));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("red_alt")) {
                errorImage.setColorFilter(getColor(R.color.redAccentAlt));
                retry.setTextColor(getColor(R.color.redAccentAlt));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            if (accentColor.equals("orange_alt")) {
                errorImage.setColorFilter(getColor(R.color.orangeAccentAlt));
                retry.setTextColor(getColor(R.color.orangeAccentAlt));
                retry.setStrokeColor(getResources().getColorStateList(android.R.color.transparent));
            }

            // Both views are looked up by id in the error layout; the toolbar is also registered
            // as the action bar here, before the shared setup below registers it again.
            LinearLayout showcaseError = findViewById(R.id.showcase_error);
            Toolbar tb = findViewById(R.id.toolbar);
            setSupportActionBar(tb);

            // Same night-mode and black-theme test as on the connected path. Every listed accent
            // paints the error container and the toolbar black.
            if (preferences.getBoolean("blackThemePref", true) && (this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

                if (accentColor.equals("purple")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("green")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("orange")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("yellow")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("teal")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("pink")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("blue")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("red")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("lime")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("blue_alt")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("red_alt")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }

                if (accentColor.equals("orange_alt")) {
                    showcaseError.setBackgroundColor(getColor(R.color.black));
                    tb.setBackgroundColor(getColor(R.color.black));
                }
            }
        }

        // The returned instance is not kept; only the FirebaseAuth instance is stored, for the
        // menu check.
        FirebaseAnalytics.getInstance(this);
        auth = FirebaseAuth.getInstance();

        // Runs for both layouts, so each must contain a view with id toolbar, and
        // setSupportActionBar must come before the getSupportActionBar calls below.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Objects.requireNonNull throws if getSupportActionBar() returns null, so the toolbar must be
        // handed to setSupportActionBar before this line in both layouts.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The title is hidden, so the title colour set next only matters if the title is shown
        // again.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));
        toolbar.setElevation(1.0f);
        // This transparent background replaces the black toolbar background set on the error path,
        // so that earlier colour does not survive past this point.
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        if (connected) {
            // The app bar exists only in the connected layout. bringToFront moves it to the top of
            // its parent's drawing order, so it stays above the header image.
            AppBarLayout appBarLayout = findViewById(R.id.appbar);
            appBarLayout.bringToFront();
        }

        // Window flags are adjusted only on Android 10 (Q) and later; older versions keep the
        // theme's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When ContentResolverUtils.isSettingEnabled reports true, the layout extends behind
            // the navigation bar in both day and night mode, and the bar colour is left alone.
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                int nightModeFlags = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES || nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    }
                }
            } else {
                // Otherwise the navigation bar gets a solid colour. In night mode it is
                // colorPrimary, replaced by black when blackThemePref is on. In day mode it is
                // colorPrimary with light-bar icons. An undefined night mode changes nothing.
                int nightModeFlags = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

                switch (nightModeFlags) {

                    case Configuration.UI_MODE_NIGHT_YES:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                            if (preferences.getBoolean("blackThemePref", true)) {
                                getWindow().setNavigationBarColor(getColor(R.color.black));
                            }
                        }

                        break;

                    case Configuration.UI_MODE_NIGHT_NO:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        }
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:

                        break;
                }
            }
        }

        if (connected) {
            // Started last, after every view field is bound, because onPostExecute writes into
            // those views on the main thread. Only the connected path starts it, since the error
            // layout lacks those views.
            new FetchWallpaperTask().execute("https://wallpapers.example/apps/swiftWall/categories/swiftWallTrendy.json");
        }
    }



    /**
     * An inner, non-static task: it holds the enclosing activity and writes its fields. Its input
     * is the feed location, its output is the raw response body or null.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchWallpaperTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            String jsonStr = null;

            try {
                // Only the first argument is used; any others are ignored.
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // HttpURLConnection throws from getInputStream for an error status such as 404,
                // which lands in the catch and leaves jsonStr null.
                InputStream inputStream = urlConnection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder buffer = new StringBuilder();
                String line;

                // readLine strips line terminators, so each line gets "\n" appended back. The JSON
                // parser ignores that whitespace, and every line is also written to the debug log.
                while ((line = reader.readLine()) != null) {

                    buffer.append(line).append("\n");
                    Log.d("Response: ", "> " + line);

                }

                // Assigned only after the whole body has been read, so an IOException part way
                // through still yields null rather than a truncated body.
                jsonStr = buffer.toString();
            } catch (IOException e) {

                e.printStackTrace();

            } finally {

                // The connection is disconnected and the reader closed whether or not the read
                // succeeded. A failure while closing is only logged, so the result already read is
                // still returned.
                if (urlConnection != null) {

                    urlConnection.disconnect();
                }

                if (reader != null) {

                    try {

                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Null on any IOException; onPostExecute treats null as nothing to show.
            return jsonStr;
        }

        @Override
        public void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            // nothing to show when the download failed, the body is not JSON or it holds no
            // "Trendy" object
            if (jsonStr == null) {
                return;
            }

            // Parsing runs on the main thread after doInBackground returns, and every parse
            // failure is logged and ends the method before any view is touched.
            JSONObject mainJsonObject = null;
            try {
                mainJsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            JSONObject jsonObject = null;
            try {
                Log.d("JSON Object: ", "> " + mainJsonObject);
                // getJSONObject throws when "Trendy" is missing or is not an object, so the body
                // must have the shape {"Trendy": {...}}.
                jsonObject = mainJsonObject.getJSONObject("Trendy");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // getString throws on the first missing key. Fields assigned before it keep their new
            // values and later ones keep their old values (null on a first load). The code then
            // goes on to load the image and set the text with whatever is there.
            try {
                previewUrl = jsonObject.getString("UrlPreview");
                location = jsonObject.getString("Location");
                artist = jsonObject.getString("Artist");
                description = jsonObject.getString("Description");
                wallpaperUrl = jsonObject.getString("Url");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestCreator request;
            // With data saving on (default off), the smaller preview image is loaded instead of
            // the full wallpaper. Both requests scale to the view and crop around the centre, and
            // bypass Picasso's memory cache for reading and writing.
            if (preferences.getBoolean("dataSavingPref", false)) {
                // The loading drawable shows while the image downloads, and the error drawable
                // replaces it if the load fails.
                request = Picasso.get().load(previewUrl).placeholder(R.drawable.ic_store_loading).error(R.drawable.ic_store_error);
                request.fit();
                request.centerCrop();
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                request = Picasso.get().load(wallpaperUrl).placeholder(R.drawable.ic_store_loading).error(R.drawable.ic_store_error);
                request.fit();
                request.centerCrop();
                request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            // priority and into apply to whichever request the branch built, so both settings
            // cover both cases.
            request.priority(Picasso.Priority.HIGH);
            // A null callback means success and failure are not observed here; the error drawable
            // is the only sign of a failed load.
            request.into(headerImage, null);
            authorView.setText(artist);
            descriptionView.setText(description);
            // The header image loads asynchronously, so these texts can appear before the picture
            // does.
            locationView.setText(location);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask publishes
         * doInBackground's writes to onPostExecute.
         */
        public Bitmap bitmap;

        /**
         * The constructor inflates views and builds a dialog, so the task must be created on the
         * main thread, as downloadWall does.
         */
        public SaveWallpaperTask() {
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);

            // The sheet style follows blackThemePref alone (default true), without the night-mode
            // check used for the screen backgrounds.
            if (preferences.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(TrendyWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(TrendyWallpaper.this, R.style.BaseBottomSheetDialog);
            }
            dialog.setContentView(view);
        }

        @Override
        public void onPreExecute() {
            // setCancelable(false) keeps the user from dismissing the sheet, so it stays up until
            // onPostExecute dismisses it.
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // bitmap is null if the download or decode fails, and it is passed on as is. If the
            // fetch has not finished, wallpaperUrl is still null. new URL(null) then throws
            // MalformedURLException, an IOException, so downloadBitmap returns null.
            bitmap = downloadBitmap(wallpaperUrl);
            // Runs on the background thread, so saving does not block the UI; the sheet stays up
            // until it returns.
            WallpaperHelpers.saveToGallery(TrendyWallpaper.this, bitmap);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // The isShowing check avoids dismissing a sheet that is no longer shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // nothing was saved when the download failed
            if (bitmap == null) {
                return;
            }

            Context context = TrendyWallpaper.this; // variable for making current context available for details

            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // VibrationEffect exists from API 26 (O); older versions use the millisecond overload.
            // Both paths vibrate for 50 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Objects.requireNonNull(vibrator).vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                //deprecated in API 26
                Objects.requireNonNull(vibrator).vibrate(50);
            }

            // motionLayout is bound only on the connected layout, which is where the save action
            // is offered.
            Snackbar snackbar = Snackbar.make(motionLayout, context.getString(R.string.wallpaper_saved_description), Snackbar.LENGTH_SHORT);
            // snackbar_text and snackbar_action are the Material library's ids for the Snackbar's
            // message and action views.
            TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
            // The font is loaded from the app's assets each time a save completes, and is applied
            // to both the message and the action.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
            snackBarTextView.setTextColor(context.getColor(R.color.colorTextPrimary));
            snackBarTextView.setTypeface(typeface);

            TextView snackBarButton = snackbar.getView().findViewById(R.id.snackbar_action);
            // colorAccentX is the fallback; a recognised accent below overwrites it, while "blue"
            // and unknown values keep it.
            snackBarButton.setTextColor(context.getColor(R.color.colorAccentX));

            if (accentColor.equals("green")) {
                snackBarButton.setTextColor(context.getColor(R.color.greenAccent));
            }

            if (accentColor.equals("orange")) {
                snackBarButton.setTextColor(context.getColor(R.color.orangeAccent));
            }

            if (accentColor.equals("yellow")) {
                snackBarButton.setTextColor(context.getColor(R.color.yellowAccent));
            }

            if (accentColor.equals("teal")) {
                snackBarButton.setTextColor(context.getColor(R.color.tealAccent));
            }

            if (accentColor.equals("pink")) {
                snackBarButton.setTextColor(context.getColor(R.color.pinkAccent));
            }

            if (accentColor.equals("purple")) {
                snackBarButton.setTextColor(context.getColor(R.color.purpleAccent));
            }

            if (accentColor.equals("red")) {
                snackBarButton.setTextColor(context.getColor(R.color.redAccent));
            }

            if (accentColor.equals("lime")) {
                snackBarButton.setTextColor(context.getColor(R.color.limeAccent));
            }

            if (accentColor.equals("blue_alt")) {
                snackBarButton.setTextColor(context.getColor(R.color.blueAccentAlt));
            }

            if (accentColor.equals("red_alt")) {
                snackBarButton.setTextColor(context.getColor(R.color.redAccentAlt));
            }

            if (accentColor.equals("orange_alt")) {
                snackBarButton.setTextColor(context.getColor(R.color.orangeAccentAlt));
            }

            snackBarButton.setTypeface(typeface);

            // tintSnackbar is applied after the manual colours, so anything it sets on these views
            // takes precedence.
            WallpaperHelpers.tintSnackbar(TrendyWallpaper.this, snackbar);
            // The method reference fits View.OnClickListener because openGallery takes a single
            // View.
            snackbar.setAction(context.getString(R.string.wallpaper_saved_gallery), TrendyWallpaper.this::openGallery);
            snackbar.show();

        }
    }

    public void openGallery(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Static and blocking, so it must run off the main thread, as both tasks do. It returns null
     * on any IOException, and BitmapFactory.decodeStream also returns null when the bytes are not
     * a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            urlConnection.disconnect();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Takes a View so its signature fits a layout onClick handler. Each call builds a new task,
     * because one AsyncTask instance cannot be executed twice.
     */
    public void downloadWall(View view) {
        new SaveWallpaperTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class SetAsWallpaperTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        public SetAsWallpaperTask() {
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            // As in SaveWallpaperTask, the sheet style depends only on blackThemePref.
            if (preferences.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(TrendyWallpaper.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(TrendyWallpaper.this, R.style.BaseBottomSheetDialog);
            }
            dialog.setContentView(view);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The same null rules as in SaveWallpaperTask apply to bitmap.
            Bitmap bitmap = downloadBitmap(wallpaperUrl);
            // nothing to set when the download failed or the feed has not loaded
            if (bitmap == null) {
                return null;
            }

            // ACTION_ATTACH_DATA with the default category offers the image to apps that accept
            // it; FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the MediaStore entry.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // insertImage adds the bitmap to the device's image store and returns the new entry's
            // URI as a string, which Uri.parse turns back into a Uri. The title includes the
            // current time, so repeated calls create separate entries. The image stays stored even
            // if the user cancels the chooser.
            intent.setDataAndType(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "SwiftWalls - " + Calendar.getInstance().getTime(), null)), "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            // The chooser opens while the loading sheet is still up; onPostExecute dismisses the
            // sheet once this method returns.
            startActivity(Intent.createChooser(intent, "Set as:"));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismissed whether or not a bitmap was obtained, so a failed download only closes the
            // sheet.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour, because super.onBackPressed is not called.
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above MainActivity in the task when
        // MainActivity is already there. The custom transition and finish() then close this
        // screen.
        Intent homeIntent = new Intent(TrendyWallpaper.this, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wallpapers, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow opens MainActivity without FLAG_ACTIVITY_CLEAR_TOP, unlike
        // onBackPressed, and closes this screen. Every item, home included, still falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent homeIntent = new Intent(TrendyWallpaper.this, MainActivity.class);
            startActivity(homeIntent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the screen by finishing and starting the same intent. That re-runs onCreate and its
     * connectivity check, and the zero transitions suppress both animations.
     */
    public void retryShowCase(View view) {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Same View-taking handler shape as downloadWall, with a new task per call.
     */
    public void setWall(View view) {
        new SetAsWallpaperTask().execute();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The first menu item is visible only when auth.getCurrentUser() is non-null and connected is true.
        // getItem(0) assumes menu_wallpapers has at least one item.
        if (auth.getCurrentUser() != null) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        // This check comes after the sign-in branch, so being offline hides the item even for a
        // signed-in user.
        if (!connected) {
            menu.getItem(0).setVisible(false);
        }
        // Returns the superclass result, so the framework still decides whether the prepared menu
        // is shown.
        return super.onPrepareOptionsMenu(menu);
    }
}
