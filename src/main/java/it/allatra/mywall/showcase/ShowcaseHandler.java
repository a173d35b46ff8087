/*
 * Shows one wallpaper category as a grid of twelve cards filled from a remote JSON file, and lets
 * the user open, customize or apply any entry. onCreate checks connectivity, picks the matching
 * layout, captures the current system wallpaper as a bitmap, styles the toolbar and system bars,
 * then draws one JSON file URL at random from the category's array and starts LoadWallpapersTask.
 * That task downloads the file off the main thread, copies the preview URLs, titles, artists and
 * full URLs of the category object into the indexed fields, loads the previews with Picasso and
 * wires each card to its showWallpaperN method. Each showWallpaperN opens a bottom sheet and
 * records the entry's full URL in sheetUrl, which ApplyWallpaperTask later downloads and sets as
 * the system wallpaper before starting PreviewShowcaseService and going to the home screen. The
 * reload menu item repeats the random pick and fetch, and retryShowCase restarts the activity with
 * the same intent.
 */
package it.allatra.mywall.showcase;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import d.b.a.a.UiHelpers;


import app.ui.core.showcase.PreviewClickListener;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.core.CustomizeWallpaperActivity;
import it.allatra.mywall.services.PreviewShowcaseService;
import it.allatra.mywall.settings.SettingsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by onCreate, the menu handlers and the two inner AsyncTask classes, which
 * read and write them directly. The UI work of all of these runs on the main thread; the two
 * background methods touch only their argument, sheetUrl, the applied flag, the network and the
 * wallpaper manager.
 */
public class ShowcaseHandler extends AppCompatActivity {

    /**
     * Default shared preferences, set at the very start of onCreate; read for the one-time hint
     * flag and, on every sheet opening, for dataSavingPref.
     */
    public SharedPreferences prefs;
    /**
     * Category name taken from the "Category" extra; it selects the URL array, the toolbar title
     * and the JSON key. It stays null when offline or when the intent has no extras, and null
     * matches none of the fifteen names.
     */
    public String category;
    /**
     * Connectivity as seen once in onCreate; the reload menu item reuses this value instead of
     * checking again.
     */
    public Boolean isConnected;

    /**
     * Full-size image URLs of the twelve entries, from keys Url0 to Url11 of the category object.
     * Index N lines up with previewUrlN, titleN, artistN, wallpaperCardN and previewImageN. They
     * are null until the first successful parse and keep their earlier values when a later parse
     * stops at a missing key before reaching them.
     */
    public String url0;
    public String url1;
    public String url2;
    public String url3;
    public String url4;
    public String url5;
    public String url6;
    public String url7;
    public String url8;
    public String url9;
    public String url10;
    public String url11;

    /**
     * Each category owns an array of JSON file URLs, and one entry is drawn per load with
     * Random.nextInt(length). Each file is expected to hold an object whose key equals the
     * category name, here "Nature", containing the 48 keys read in onPostExecute.
     */
    public static final String[] natureUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_nature0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_nature1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_nature2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_nature3.json",
    };

    public static final String[] cityUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_city0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_city1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_city2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_city3.json",
    };

    public static final String[] plantsUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_plants0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_plants1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_plants2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_plants3.json",
    };

    public static final String[] vehiclesUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_vehicles0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_vehicles1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_vehicles2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_vehicles3.json",
    };

    public static final String[] aerialUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_aerial0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_aerial1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_aerial2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_aerial3.json",
    };

    public static final String[] texturesUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_textures0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_textures1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_textures2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_textures3.json",
    };

    public static final String[] lifeUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_life0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_life1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_life2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_life3.json",
    };

    public static final String[] spaceUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_space0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_space1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_space2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_space3.json",
    };

    public static final String[] geometryUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_geometry0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_geometry1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_geometry2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_geometry3.json",
    };

    public static final String[] mixUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_mix0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_mix1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_mix2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_mix3.json",
    };

    public static final String[] seaUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sea0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sea1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sea2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sea3.json",
    };

    public static final String[] amoledUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_amoled0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_amoled1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_amoled2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_amoled3.json",
    };

    public static final String[] animalsUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_animals0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_animals1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_animals2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_animals3.json",
    };

    public static final String[] sportUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sport0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sport1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sport2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_sport3.json",
    };

    /**
     * This array has eight files instead of four, so nextInt(8) yields 0 to 7 and each file has a
     * 1 in 8 chance per load. The category string and the JSON key both stay "Exclusive".
     */
    public static final String[] exclusiveUrls = new String[]{
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro0.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro1.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro2.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro3.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro4.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro5.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro6.json",
            "https://wallpapers.example/apps/SwiftWalls/wallpapers/category_pro7.json",
    };

    /**
     * Twelve card views looked up at the end of onCreate. This class attaches their click
     * listeners in LoadWallpapersTask.onPostExecute, after a successful parse, so before that a
     * tap reaches no handler from here.
     */
    public MaterialCardView wallpaperCard0;
    public MaterialCardView wallpaperCard1;
    public MaterialCardView wallpaperCard2;
    public MaterialCardView wallpaperCard3;
    public MaterialCardView wallpaperCard4;
    public MaterialCardView wallpaperCard5;
    public MaterialCardView wallpaperCard6;
    public MaterialCardView wallpaperCard7;
    public MaterialCardView wallpaperCard8;
    public MaterialCardView wallpaperCard9;
    public MaterialCardView wallpaperCard10;
    public MaterialCardView wallpaperCard11;
    /**
     * Looked up and made visible on the first connected opening of the screen; otherwise this
     * field stays null.
     */
    public MaterialCardView randomCard;

    /**
     * Targets of the twelve preview requests issued in onPostExecute, one per card with the same
     * index.
     */
    public ImageView previewImage0;
    public ImageView previewImage1;
    public ImageView previewImage2;
    public ImageView previewImage3;
    public ImageView previewImage4;
    public ImageView previewImage5;
    public ImageView previewImage6;
    public ImageView previewImage7;
    public ImageView previewImage8;
    public ImageView previewImage9;
    public ImageView previewImage10;
    public ImageView previewImage11;
    /**
     * Image view of the newest bottom sheet; each showWallpaperN replaces it with the view from
     * its own freshly inflated sheet.
     */
    public ImageView sheetImage;

    /**
     * Preview image URLs from keys UrlPreview0 to UrlPreview11. They feed the card thumbnails and,
     * with data saving on, the sheet image too.
     */
    public String previewUrl0;
    public String previewUrl1;
    public String previewUrl2;
    public String previewUrl3;
    public String previewUrl4;
    public String previewUrl5;
    public String previewUrl6;
    public String previewUrl7;
    public String previewUrl8;
    public String previewUrl9;
    public String previewUrl10;
    public String previewUrl11;

    /**
     * Titles from keys Title0 to Title11, shown in the sheet's title view.
     */
    public String title0;
    public String title1;
    public String title2;
    public String title3;
    public String title4;
    public String title5;
    public String title6;
    public String title7;
    public String title8;
    public String title9;
    public String title10;
    public String title11;

    /**
     * Artist names from keys Artist0 to Artist11, shown in the sheet's author view.
     */
    public String artist0;
    public String artist1;
    public String artist2;
    public String artist3;
    public String artist4;
    public String artist5;
    public String artist6;
    public String artist7;
    public String artist8;
    public String artist9;
    public String artist10;
    public String artist11;

    /**
     * Current system wallpaper as a bitmap, captured in onCreate. Being static, it belongs to the
     * class, so a newer instance of this activity overwrites the value an older one set.
     */
    public static Bitmap wallpaperBitmap;
    /**
     * Same bitmap as wallpaperBitmap, captured in the same three places of onCreate, but held per
     * instance.
     */
    public Bitmap sheetBitmap;
    public TextView sheetTitle;
    public TextView sheetAuthor;
    /**
     * Full-size URL of the entry whose sheet was opened last; ApplyWallpaperTask reads it when its
     * background work starts.
     */
    public String sheetUrl;
    /**
     * JSON file URL drawn for the current load, in onCreate or by the reload item; stays unchanged
     * when the category matches none of the names.
     */
    public String selectedUrl;
    /**
     * Dialog of the last opened sheet; applyWallpaperWithOverlay dismisses it, so a sheet must
     * have been opened before that call.
     */
    public BottomSheetDialog previewSheet;


    /**
     * Runs the whole setup in a fixed order: layout by connectivity, wallpaper capture, toolbar
     * and title, app bar colors, system bar flags, then the fetch and the view lookups. Every
     * findViewById here depends on the content view chosen first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        super.onCreate(savedInstanceState);

        // getActiveNetworkInfo returns null when there is no default network, so both a missing
        // network and one that is not yet connected count as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            setContentView(R.layout.activity_showcase_wallpapers);

            // The extra is read only on the connected path, so an offline opening leaves category
            // null and no title, URL or JSON key can match.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                category = bundle.getString("Category");
            }
        } else {
            setContentView(R.layout.activity_showcase_error);
        }

        // Captures the current wallpaper on both the connected and the offline path. The branch
        // depends on whether a live wallpaper is running, since only then does getWallpaperInfo
        // return an object.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        BitmapDrawable wallDrawable;

        // A static wallpaper has no WallpaperInfo; a live wallpaper is represented by its thumbnail
        if (wallpaperManager.getWallpaperInfo() == null) {
            // The static wallpaper drawable is cast to BitmapDrawable to reach its pixels; both
            // fields then point at the very same Bitmap object.
            wallDrawable = (BitmapDrawable) wallpaperManager.getDrawable();

            sheetBitmap = wallDrawable.getBitmap();

            wallpaperBitmap = wallDrawable.getBitmap();
        } else {
            try {
                PackageManager manager = getApplicationContext().getPackageManager();
                WallpaperManager mgr = WallpaperManager.getInstance(this);

                WallpaperInfo info = mgr.getWallpaperInfo();
                // Loads the thumbnail that the running live wallpaper declares, through the
                // package manager. When it is some other drawable type the cast throws
                // ClassCastException and the catch below renders it instead.
                wallDrawable = (BitmapDrawable)info.loadThumbnail(manager);

                sheetBitmap = wallDrawable.getBitmap();

                wallpaperBitmap = wallDrawable.getBitmap();
            } catch (ClassCastException e) {
                // Reached when the live wallpaper's thumbnail is not a BitmapDrawable. The
                // thumbnail is then loaded again as a LayerDrawable (any other drawable as its
                // single layer) and drawn onto a fresh ARGB_8888 bitmap.
                PackageManager manager = getApplicationContext().getPackageManager();
                WallpaperManager mgr = WallpaperManager.getInstance(this);

                WallpaperInfo info = mgr.getWallpaperInfo();
                Drawable thumbnail = info.loadThumbnail(manager);
                LayerDrawable layers = thumbnail instanceof LayerDrawable ? (LayerDrawable) thumbnail : new LayerDrawable(new Drawable[]{thumbnail});

                // For a layer-drawable thumbnail, the bitmap width is 90% of the screen density in
                // dpi, truncated to an int. The height keeps a 153:136 ratio in integer math.
                // Example: densityDpi 440 gives width (int)396.0 = 396 and height 396 * 136 / 153
                // = 352.
                int width = (int)(getResources().getDisplayMetrics().densityDpi * 0.9F);
                int height = width * 136 / 153;

                // Shrinks layer index 1 by 10 px on every side so the layer below shows around it.
                // A thumbnail of a single layer has no such index and is drawn whole.
                if (layers.getNumberOfLayers() > 1) layers.setLayerInset(1,10,10,10,10);

                // ARGB_8888 stores 4 bytes per pixel, so the 396 by 352 example above needs
                // 139,392 pixels, that is 557,568 bytes.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // A drawable paints only inside its bounds, which start as an empty rectangle, so
                // the bounds are set to the full bitmap before drawing.
                layers.setBounds(0, 0, width, height);
                layers.draw(canvas);

                // Wrapping the rendered bitmap gives the same BitmapDrawable type as the other two
                // paths, so the two field assignments below work the same way.
                wallDrawable = new BitmapDrawable(getResources(), bitmap);
                wallDrawable.setBounds(0, 0, width, height);

                sheetBitmap = wallDrawable.getBitmap();

                wallpaperBitmap = wallDrawable.getBitmap();
            }
        }

        // Both content layouts must contain R.id.toolbar and R.id.app_bar_layout, since these
        // views are used below without null checks whichever layout was set.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Title text appearance
        toolbar.setTitleTextAppearance(this, R.style.FontStyle);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here; requireNonNull would throw a NullPointerException otherwise, and the next two
        // calls rely on the same result.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Set after the display options so the custom back drawable is the last navigation icon
        // applied to the toolbar.
        toolbar.setNavigationIcon(R.drawable.ic_back);

        // Each known category sets its own title string. The checks are independent ifs, but at
        // most one can match since category holds a single value; Objects.equals accepts a null
        // category, which matches none and leaves the title unset.
        if (Objects.equals(category, "Nature")) {
            toolbar.setTitle(R.string.store_category0);
        }

        if (Objects.equals(category, "City")) {
            toolbar.setTitle(R.string.store_category1);
        }

        if (Objects.equals(category, "Plants")) {
            toolbar.setTitle(R.string.store_category_10);
        }

        if (Objects.equals(category, "Vehicles")) {
            toolbar.setTitle(R.string.store_category_11);
        }

        if (Objects.equals(category, "Aerial")) {
            toolbar.setTitle(R.string.store_category2);
        }

        if (Objects.equals(category, "Textures")) {
            toolbar.setTitle(R.string.store_category3);
        }

        if (Objects.equals(category, "Life")) {
            toolbar.setTitle(R.string.store_category4);
        }

        if (Objects.equals(category, "Space")) {
            toolbar.setTitle(R.string.store_category5);
        }

        if (Objects.equals(category, "Geometry")) {
            toolbar.setTitle(R.string.store_category6);
        }

        if (Objects.equals(category, "Mix")) {
            toolbar.setTitle(R.string.store_category7);
        }

        if (Objects.equals(category, "Sea")) {
            toolbar.setTitle(R.string.store_category_12);
        }

        if (Objects.equals(category, "Amoled")) {
            toolbar.setTitle(R.string.store_category_13);
        }

        if (Objects.equals(category, "Sport")) {
            toolbar.setTitle(R.string.store_category_14);
        }

        if (Objects.equals(category, "Exclusive")) {
            toolbar.setTitle(R.string.store_category8);
        }

        if (Objects.equals(category, "Animals")) {
            toolbar.setTitle(R.string.store_category_9);
        }

        // Recolors the toolbar and the status bar as the app bar collapses and expands; the
        // listener runs on every offset change while scrolling.
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Minus one means the range has not been read yet. It is read on the first callback
            // and then kept, so a later change of the app bar's height is not reflected in the
            // comparison below.
            private int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Fully collapsed app bar
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(ShowcaseHandler.this, R.color.colorPrimarySurface));
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(R.color.colorPrimarySurface));
                    // On Android 12 and later, the colorPrimarySurface status bar set just above
                    // is overwritten with a system neutral tone by night mode, shade 700 at night
                    // and 100 by day. An undefined night mode matches neither case and keeps
                    // colorPrimarySurface.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        int currentNightMode = getResources().getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_MASK;
                        switch (currentNightMode) {
                            case Configuration.UI_MODE_NIGHT_YES:
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_700));
                                break;
                            case Configuration.UI_MODE_NIGHT_NO:
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_100));
                                break;
                        }
                    }
                } else {
                    toolbar.setBackgroundColor(ContextCompat.getColor(ShowcaseHandler.this, R.color.colorPrimary));
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(R.color.colorPrimary));
                    // Expanded state on Android 12 and later: shade 900 at night and 50 by day
                    // replace colorPrimary, again only for the two defined night modes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        int currentNightMode = getResources().getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_MASK;
                        switch (currentNightMode) {
                            case Configuration.UI_MODE_NIGHT_YES:
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_900));
                                break;
                            case Configuration.UI_MODE_NIGHT_NO:
                                window.setStatusBarColor(getColor(android.R.color.system_neutral1_50));
                                break;
                        }
                    }
                }
            }
        });

        // Offline, category was never read, so none of the title checks above matched and this
        // string becomes the only title.
        if (!isConnected) {
            toolbar.setTitle(getString(R.string.connection_not_available));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // With gesture navigation the window lays out behind the navigation bar; otherwise the
            // bar gets colorPrimary. In day mode the light-bar flags give dark icons on light bars.
            // In night mode they are left out.
            if (d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                int currentNightMode = getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        // In this branch only the status bar gets the light flag; the other branch
                        // below adds SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR as well.
                        getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                }
            } else {
                int currentNightMode = getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                }
            }
        }

        // Maps the category to its array and draws one file at random. A new Random is built per
        // branch, but only the matching branch ever builds one; with no match selectedUrl keeps
        // its previous value, which is null on first creation.
        if (isConnected) {
            if (Objects.equals(category, "Nature")) {
                // nextInt(4) returns 0 to 3 with equal chance; a draw of 2 picks the third nature
                // file.
                selectedUrl = natureUrls[new Random().nextInt(natureUrls.length)];
            }

            if (Objects.equals(category, "City")) {
                selectedUrl = cityUrls[new Random().nextInt(cityUrls.length)];
            }

            if (Objects.equals(category, "Plants")) {
                selectedUrl = plantsUrls[new Random().nextInt(plantsUrls.length)];
            }

            if (Objects.equals(category, "Vehicles")) {
                selectedUrl = vehiclesUrls[new Random().nextInt(vehiclesUrls.length)];
            }

            if (Objects.equals(category, "Aerial")) {
                selectedUrl = aerialUrls[new Random().nextInt(aerialUrls.length)];
            }

            if (Objects.equals(category, "Textures")) {
                selectedUrl = texturesUrls[new Random().nextInt(texturesUrls.length)];
            }

            if (Objects.equals(category, "Life")) {
                selectedUrl = lifeUrls[new Random().nextInt(lifeUrls.length)];
            }

            if (Objects.equals(category, "Space")) {
                selectedUrl = spaceUrls[new Random().nextInt(spaceUrls.length)];
            }

            if (Objects.equals(category, "Geometry")) {
                selectedUrl = geometryUrls[new Random().nextInt(geometryUrls.length)];
            }

            if (Objects.equals(category, "Mix")) {
                selectedUrl = mixUrls[new Random().nextInt(mixUrls.length)];
            }

            if (Objects.equals(category, "Sea")) {
                selectedUrl = seaUrls[new Random().nextInt(seaUrls.length)];
            }

            if (Objects.equals(category, "Amoled")) {
                selectedUrl = amoledUrls[new Random().nextInt(amoledUrls.length)];
            }

            if (Objects.equals(category, "Sport")) {
                selectedUrl = sportUrls[new Random().nextInt(sportUrls.length)];
            }

            if (Objects.equals(category, "Exclusive")) {
                selectedUrl = exclusiveUrls[new Random().nextInt(exclusiveUrls.length)];
            }

            if (Objects.equals(category, "Animals")) {
                selectedUrl = animalsUrls[new Random().nextInt(animalsUrls.length)];
            }

            // AsyncTask.execute must be called on the main thread and runs tasks one at a time on
            // a shared serial executor. Its onPostExecute is posted to the main thread and so runs
            // only after onCreate returns, by which time the card and image fields below have been
            // assigned.
            new LoadWallpapersTask().execute(selectedUrl);

            // Shows the hint card once. The flag defaults to true when absent and is written false
            // right after, so the second connected opening skips it; an offline opening never
            // reaches this block and leaves the flag as it is.
            if (prefs.getBoolean("firstTimeOpeningShowcase", true)) {
                randomCard = findViewById(R.id.cardRandomFunction);
                randomCard.setVisibility(View.VISIBLE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("firstTimeOpeningShowcase", false);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background, so the new value is visible to the next read even before the write
                // finishes.
                editor.apply();
            }
        }

        // onPostExecute dereferences all twelve cards and twelve images directly, so any layout
        // used with a successful load must contain cardView0 to cardView11 and imageView0 to
        // imageView11.
        wallpaperCard0 = findViewById(R.id.cardView0);
        wallpaperCard1 = findViewById(R.id.cardView1);
        wallpaperCard2 = findViewById(R.id.cardView2);
        wallpaperCard3 = findViewById(R.id.cardView3);
        wallpaperCard4 = findViewById(R.id.cardView4);
        wallpaperCard5 = findViewById(R.id.cardView5);
        wallpaperCard6 = findViewById(R.id.cardView6);
        wallpaperCard7 = findViewById(R.id.cardView7);
        wallpaperCard8 = findViewById(R.id.cardView8);
        wallpaperCard9 = findViewById(R.id.cardView9);
        wallpaperCard10 = findViewById(R.id.cardView10);
        wallpaperCard11 = findViewById(R.id.cardView11);

        previewImage0 = findViewById(R.id.imageView0);
        previewImage1 = findViewById(R.id.imageView1);
        previewImage2 = findViewById(R.id.imageView2);
        previewImage3 = findViewById(R.id.imageView3);
        previewImage4 = findViewById(R.id.imageView4);
        previewImage5 = findViewById(R.id.imageView5);
        previewImage6 = findViewById(R.id.imageView6);
        previewImage7 = findViewById(R.id.imageView7);
        previewImage8 = findViewById(R.id.imageView8);
        previewImage9 = findViewById(R.id.imageView9);
        previewImage10 = findViewById(R.id.imageView10);
        previewImage11 = findViewById(R.id.imageView11);
    }

    /**
     * Inflates the store menu that holds the reload item; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_store_wallpapers, menu);
        return true;
    }

    /**
     * Handles the reload item and the toolbar's up arrow; other items fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Reload relies on isConnected from onCreate rather than a fresh check, so a
            // connection lost or gained since then does not change which branch runs.
            case R.id.reloadStore:
                if (isConnected) {
                    // Same category-to-array mapping as onCreate, listed in another order. A
                    // reload may draw the same file again, for instance with a chance of 1 in 4
                    // for a four-file category.
                    if (Objects.equals(category, "Nature")) {
                        selectedUrl = natureUrls[new Random().nextInt(natureUrls.length)];
                    }

                    if (Objects.equals(category, "City")) {
                        selectedUrl = cityUrls[new Random().nextInt(cityUrls.length)];
                    }

                    if (Objects.equals(category, "Aerial")) {
                        selectedUrl = aerialUrls[new Random().nextInt(aerialUrls.length)];
                    }

                    if (Objects.equals(category, "Textures")) {
                        selectedUrl = texturesUrls[new Random().nextInt(texturesUrls.length)];
                    }

                    if (Objects.equals(category, "Life")) {
                        selectedUrl = lifeUrls[new Random().nextInt(lifeUrls.length)];
                    }

                    if (Objects.equals(category, "Space")) {
                        selectedUrl = spaceUrls[new Random().nextInt(spaceUrls.length)];
                    }

                    if (Objects.equals(category, "Geometry")) {
                        selectedUrl = geometryUrls[new Random().nextInt(geometryUrls.length)];
                    }

                    if (Objects.equals(category, "Mix")) {
                        selectedUrl = mixUrls[new Random().nextInt(mixUrls.length)];
                    }

                    if (Objects.equals(category, "Exclusive")) {
                        selectedUrl = exclusiveUrls[new Random().nextInt(exclusiveUrls.length)];
                    }

                    if (Objects.equals(category, "Animals")) {
                        selectedUrl = animalsUrls[new Random().nextInt(animalsUrls.length)];
                    }

                    if (Objects.equals(category, "Sport")) {
                        selectedUrl = sportUrls[new Random().nextInt(sportUrls.length)];
                    }

                    if (Objects.equals(category, "Plants")) {
                        selectedUrl = plantsUrls[new Random().nextInt(plantsUrls.length)];
                    }

                    if (Objects.equals(category, "Vehicles")) {
                        selectedUrl = vehiclesUrls[new Random().nextInt(vehiclesUrls.length)];
                    }

                    if (Objects.equals(category, "Sea")) {
                        selectedUrl = seaUrls[new Random().nextInt(seaUrls.length)];
                    }

                    if (Objects.equals(category, "Amoled")) {
                        selectedUrl = amoledUrls[new Random().nextInt(amoledUrls.length)];
                    }

                    // A new task instance is needed for each fetch, because one AsyncTask instance
                    // can be executed only once.
                    new LoadWallpapersTask().execute(selectedUrl);

                    // Removes the app's cache directory and everything under it. The fetch just
                    // started runs in the background, and this call does not wait for it.
                    kotlin.io.FilesKt.deleteRecursively(getCacheDir());

                } else {
                    // Offline, a custom toast view inflated without a parent is shown at the
                    // bottom for the short duration, and no fetch starts.
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View toastView = inflater.inflate(R.layout.error_toast, null);
                    Toast errorToast = new Toast(getApplicationContext());
                    errorToast.setDuration(Toast.LENGTH_SHORT);
                    errorToast.setGravity(Gravity.BOTTOM, 0, 0);
                    errorToast.setView(toastView);
                    errorToast.show();
                }

                return true;
            // The up arrow opens MainActivity with the slide animations and closes this screen;
            // unlike onBackPressed it adds no FLAG_ACTIVITY_CLEAR_TOP.
            case android.R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes one JSON URL, returns the response body or null from the background thread, and
     * applies the result to the activity on the main thread. As a non-static inner class it reads
     * and writes the enclosing activity's fields and calls its methods directly, and the lint
     * warning about that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadWallpapersTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Runs on a background thread and must not touch views. It gets its result by reading the
         * whole response line by line into one string, returning null after any caught failure.
         */
        @Override
        public String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Only the first argument is used; both calls in this class pass exactly one URL.
            String jsonUrl = strings[0];

            try {
                URL url = new URL(jsonUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // For an HTTP error status such as 404, getInputStream throws an IOException,
                // which lands in the catch below and yields null.
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();

                String line;
                // readLine drops the line terminators, so each line is joined back with a newline;
                // the JSON parser treats these as whitespace, so the text parses the same.
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                    // Logs each line of the body at debug level, so large files produce many log
                    // entries.
                    Log.d("Response: ", "> " + line);
                }

                // The finally block still runs before this value leaves the method, disconnecting
                // the connection and closing the reader.
                return sb.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both resources may still be null when the URL or the connection failed early,
                // hence the null checks before releasing them.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }

            // Reached only after one of the caught exceptions; onPostExecute treats null as a
            // failed fetch.
            return null;
        }

        /**
         * Runs on the main thread with the body from doInBackground. It gets its result in three
         * stages: parse the body, pick the category object, copy its 48 strings, and then it
         * issues the twelve preview loads and wires the cards.
         */
        @Override
        public void onPostExecute(String data) {
            super.onPostExecute(data);

            // A failed fetch (null) or a body that is not JSON leaves response empty, so no
            // category object is found below.
            JSONObject response = new JSONObject();
            try {
                if (data != null) {
                    response = new JSONObject(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Null here marks that no usable category object was found, which the check further
            // down turns into the error layout.
            JSONObject categoryJson = null;

            try {
                Log.d("JSON Object: ", "> " + response);

                // Each lookup uses the category name itself as the key. getJSONObject throws when
                // the key is missing or its value is not an object, and the catch leaves
                // categoryJson null; for example, the empty object left by a failed fetch throws
                // on "Nature".
                if (Objects.equals(category, "Nature")) {
                    categoryJson = response.getJSONObject("Nature");
                }
                if (Objects.equals(category, "City")) {
                    categoryJson = response.getJSONObject("City");
                }
                if (Objects.equals(category, "Plants")) {
                    categoryJson = response.getJSONObject("Plants");
                }
                if (Objects.equals(category, "Vehicles")) {
                    categoryJson = response.getJSONObject("Vehicles");
                }
                if (Objects.equals(category, "Aerial")) {
                    categoryJson = response.getJSONObject("Aerial");
                }
                if (Objects.equals(category, "Textures")) {
                    categoryJson = response.getJSONObject("Textures");
                }
                if (Objects.equals(category, "Life")) {
                    categoryJson = response.getJSONObject("Life");
                }
                if (Objects.equals(category, "Space")) {
                    categoryJson = response.getJSONObject("Space");
                }
                if (Objects.equals(category, "Geometry")) {
                    categoryJson = response.getJSONObject("Geometry");
                }
                if (Objects.equals(category, "Mix")) {
                    categoryJson = response.getJSONObject("Mix");
                }
                if (Objects.equals(category, "Sea")) {
                    categoryJson = response.getJSONObject("Sea");
                }
                if (Objects.equals(category, "Amoled")) {
                    categoryJson = response.getJSONObject("Amoled");
                }
                if (Objects.equals(category, "Sport")) {
                    categoryJson = response.getJSONObject("Sport");
                }
                if (Objects.equals(category, "Exclusive")) {
                    categoryJson = response.getJSONObject("Exclusive");
                }
                if (Objects.equals(category, "Animals")) {
                    categoryJson = response.getJSONObject("Animals");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Without the category object there is nothing to show: the error layout with its
            // retry button replaces the cards.
            if (categoryJson == null) {
                setContentView(R.layout.activity_showcase_error);
                return;
            }

            // Reads 48 strings in a fixed order: twelve preview URLs, twelve titles, twelve
            // artists, twelve full URLs. getString throws at the first missing key and the rest is
            // skipped, so a missing Title3 leaves title0 to title2 updated and everything after
            // them at its earlier value; numeric values come back as their text.
            try {
                previewUrl0 = categoryJson.getString("UrlPreview0");
                previewUrl1 = categoryJson.getString("UrlPreview1");
                previewUrl2 = categoryJson.getString("UrlPreview2");
                previewUrl3 = categoryJson.getString("UrlPreview3");
                previewUrl4 = categoryJson.getString("UrlPreview4");
                previewUrl5 = categoryJson.getString("UrlPreview5");
                previewUrl6 = categoryJson.getString("UrlPreview6");
                previewUrl7 = categoryJson.getString("UrlPreview7");
                previewUrl8 = categoryJson.getString("UrlPreview8");
                previewUrl9 = categoryJson.getString("UrlPreview9");
                previewUrl10 = categoryJson.getString("UrlPreview10");
                previewUrl11 = categoryJson.getString("UrlPreview11");

                title0 = categoryJson.getString("Title0");
                title1 = categoryJson.getString("Title1");
                title2 = categoryJson.getString("Title2");
                title3 = categoryJson.getString("Title3");
                title4 = categoryJson.getString("Title4");
                title5 = categoryJson.getString("Title5");
                title6 = categoryJson.getString("Title6");
                title7 = categoryJson.getString("Title7");
                title8 = categoryJson.getString("Title8");
                title9 = categoryJson.getString("Title9");
                title10 = categoryJson.getString("Title10");
                title11 = categoryJson.getString("Title11");

                artist0 = categoryJson.getString("Artist0");
                artist1 = categoryJson.getString("Artist1");
                artist2 = categoryJson.getString("Artist2");
                artist3 = categoryJson.getString("Artist3");
                artist4 = categoryJson.getString("Artist4");
                artist5 = categoryJson.getString("Artist5");
                artist6 = categoryJson.getString("Artist6");
                artist7 = categoryJson.getString("Artist7");
                artist8 = categoryJson.getString("Artist8");
                artist9 = categoryJson.getString("Artist9");
                artist10 = categoryJson.getString("Artist10");
                artist11 = categoryJson.getString("Artist11");

                url0 = categoryJson.getString("Url0");
                url1 = categoryJson.getString("Url1");
                url2 = categoryJson.getString("Url2");
                url3 = categoryJson.getString("Url3");
                url4 = categoryJson.getString("Url4");
                url5 = categoryJson.getString("Url5");
                url6 = categoryJson.getString("Url6");
                url7 = categoryJson.getString("Url7");
                url8 = categoryJson.getString("Url8");
                url9 = categoryJson.getString("Url9");
                url10 = categoryJson.getString("Url10");
                url11 = categoryJson.getString("Url11");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cards 0 to 4 get Picasso.Priority.HIGH; cards 5 to 11 are issued without that call.
            RequestCreator previewRequest0 = UiHelpers.picassoRequest(Picasso.get(), previewUrl0, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest0.fit();
            previewRequest0.centerCrop();
            // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the decoded result out of
            // it, so every load decodes again and these previews do not fill Picasso's memory
            // cache.
            previewRequest0.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest0.priority(Picasso.Priority.HIGH);
            previewRequest0.into(previewImage0, null);
            // this::showWallpaper0 refers to the method on this task instance and matches
            // View.OnClickListener's onClick(View). A later successful reload replaces the
            // listener with one bound to the newer task.
            wallpaperCard0.setOnClickListener(this::showWallpaper0);

            RequestCreator previewRequest1 = UiHelpers.picassoRequest(Picasso.get(), previewUrl1, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest1.fit();
            previewRequest1.centerCrop();
            previewRequest1.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest1.priority(Picasso.Priority.HIGH);
            previewRequest1.into(previewImage1, null);
            wallpaperCard1.setOnClickListener(this::showWallpaper1);

            RequestCreator previewRequest2 = UiHelpers.picassoRequest(Picasso.get(), previewUrl2, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest2.fit();
            previewRequest2.centerCrop();
            previewRequest2.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest2.priority(Picasso.Priority.HIGH);
            previewRequest2.into(previewImage2, null);
            wallpaperCard2.setOnClickListener(this::showWallpaper2);

            RequestCreator previewRequest3 = UiHelpers.picassoRequest(Picasso.get(), previewUrl3, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest3.fit();
            previewRequest3.centerCrop();
            previewRequest3.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest3.priority(Picasso.Priority.HIGH);
            previewRequest3.into(previewImage3, null);
            wallpaperCard3.setOnClickListener(this::showWallpaper3);

            RequestCreator previewRequest4 = UiHelpers.picassoRequest(Picasso.get(), previewUrl4, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest4.fit();
            previewRequest4.centerCrop();
            previewRequest4.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest4.priority(Picasso.Priority.HIGH);
            previewRequest4.into(previewImage4, null);
            wallpaperCard4.setOnClickListener(this::showWallpaper4);

            // Without a priority call this request runs at Picasso's default priority, NORMAL,
            // behind the five HIGH requests above when they compete.
            RequestCreator previewRequest5 = UiHelpers.picassoRequest(Picasso.get(), previewUrl5, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest5.fit();
            previewRequest5.centerCrop();
            previewRequest5.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest5.into(previewImage5, null);
            wallpaperCard5.setOnClickListener(this::showWallpaper5);

            RequestCreator previewRequest6 = UiHelpers.picassoRequest(Picasso.get(), previewUrl6, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest6.fit();
            previewRequest6.centerCrop();
            previewRequest6.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest6.into(previewImage6, null);
            wallpaperCard6.setOnClickListener(this::showWallpaper6);

            RequestCreator previewRequest7 = UiHelpers.picassoRequest(Picasso.get(), previewUrl7, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest7.fit();
            previewRequest7.centerCrop();
            previewRequest7.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest7.into(previewImage7, null);
            wallpaperCard7.setOnClickListener(this::showWallpaper7);

            RequestCreator previewRequest8 = UiHelpers.picassoRequest(Picasso.get(), previewUrl8, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest8.fit();
            previewRequest8.centerCrop();
            previewRequest8.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest8.into(previewImage8, null);
            wallpaperCard8.setOnClickListener(this::showWallpaper8);

            RequestCreator previewRequest9 = UiHelpers.picassoRequest(Picasso.get(), previewUrl9, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest9.fit();
            previewRequest9.centerCrop();
            previewRequest9.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest9.into(previewImage9, null);
            wallpaperCard9.setOnClickListener(this::showWallpaper9);

            RequestCreator previewRequest10 = UiHelpers.picassoRequest(Picasso.get(), previewUrl10, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest10.fit();
            previewRequest10.centerCrop();
            previewRequest10.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest10.into(previewImage10, null);
            wallpaperCard10.setOnClickListener(this::showWallpaper10);

            RequestCreator previewRequest11 = UiHelpers.picassoRequest(Picasso.get(), previewUrl11, R.drawable.ic_store_loading, R.drawable.ic_store_error);
            previewRequest11.fit();
            previewRequest11.centerCrop();
            previewRequest11.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            previewRequest11.into(previewImage11, null);
            wallpaperCard11.setOnClickListener(this::showWallpaper11);
        }

        /**
         * Opens a bottom sheet for entry 0 with its image, title and artist, records url0 in
         * sheetUrl, and wires the preview and customize buttons. Each tap inflates a new sheet and
         * dialog rather than reusing an earlier one.
         */
        public void showWallpaper0(View v) {
            // Inflated without a parent because the dialog supplies the container; the lint
            // warning about the null root is suppressed.
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            // The new dialog replaces previewSheet, so applyWallpaperWithOverlay later dismisses
            // this sheet, not any earlier one.
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            // The navigation bar turns transparent before the sheet is shown, so it is already
            // changed when the sheet appears.
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            // Set after show but still called on dismissal. On Android 10 and later it sets the
            // navigation bar to transparent again; older versions keep the color it has at that
            // time.
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            // These lookups search the sheet's own view tree, not the activity layout, so the ids
            // must exist in bottom_sheet_wallpaper.
            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            // Data saving shows the preview image instead of the full wallpaper
            RequestCreator sheetRequest;
            // The preference is read on every tap, so a change made in settings applies to the
            // next sheet opened.
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl0, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url0, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            // HIGH priority applies in both branches, placing the sheet image ahead of
            // normal-priority card loads still pending.
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title0);
            sheetAuthor.setText(artist0);
            // sheetUrl gets the full-size URL in both branches, so applying downloads the full
            // image even with data saving on.
            sheetUrl = url0;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            // The listener receives this task instance, through which it can reach the activity's
            // state.
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            // The lambda reads url0 when the button is pressed, not when the sheet opened, so a
            // reload finishing in between changes the URL that is sent.
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                // The key "wallURL" must match the one CustomizeWallpaperActivity reads for the
                // image address.
                customizeIntent.putExtra("wallURL", url0);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 1: previewUrl1 or url1 for the sheet image,
         * title1 and artist1 for the text, and url1 for sheetUrl and the customize extra.
         */
        public void showWallpaper1(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            // As in every sheet, dataSavingPref picks the small preview over the full image only
            // for display, not for applying.
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl1, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url1, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title1);
            sheetAuthor.setText(artist1);
            sheetUrl = url1;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url1);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 2, using previewUrl2 or url2, title2 and artist2,
         * and url2 for sheetUrl and the customize extra.
         */
        public void showWallpaper2(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl2, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url2, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title2);
            sheetAuthor.setText(artist2);
            // Overwrites the URL of any sheet opened before, so only the latest sheet's entry can
            // be applied.
            sheetUrl = url2;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url2);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 3, using previewUrl3 or url3, title3 and artist3,
         * and url3 for sheetUrl and the customize extra.
         */
        public void showWallpaper3(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl3, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url3, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title3);
            sheetAuthor.setText(artist3);
            sheetUrl = url3;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            // Each press starts another CustomizeWallpaperActivity; the sheet stays open behind
            // it.
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url3);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 4, the last card whose preview loads at HIGH
         * priority; the sheet image itself is HIGH for every entry.
         */
        public void showWallpaper4(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl4, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url4, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title4);
            sheetAuthor.setText(artist4);
            sheetUrl = url4;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url4);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 5, using previewUrl5 or url5, title5 and artist5,
         * and url5 for sheetUrl and the customize extra.
         */
        public void showWallpaper5(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl5, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url5, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title5);
            sheetAuthor.setText(artist5);
            sheetUrl = url5;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url5);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 6, using previewUrl6 or url6, title6 and artist6,
         * and url6 for sheetUrl and the customize extra.
         */
        public void showWallpaper6(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl6, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url6, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title6);
            sheetAuthor.setText(artist6);
            sheetUrl = url6;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url6);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 7, using previewUrl7 or url7, title7 and artist7,
         * and url7 for sheetUrl and the customize extra.
         */
        public void showWallpaper7(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl7, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url7, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title7);
            sheetAuthor.setText(artist7);
            sheetUrl = url7;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url7);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 8, using previewUrl8 or url8, title8 and artist8,
         * and url8 for sheetUrl and the customize extra.
         */
        public void showWallpaper8(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl8, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url8, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title8);
            sheetAuthor.setText(artist8);
            sheetUrl = url8;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url8);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 9, using previewUrl9 or url9, title9 and artist9,
         * and url9 for sheetUrl and the customize extra.
         */
        public void showWallpaper9(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl9, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url9, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title9);
            sheetAuthor.setText(artist9);
            sheetUrl = url9;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url9);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for entry 10, using previewUrl10 or url10, title10 and
         * artist10, and url10 for sheetUrl and the customize extra.
         */
        public void showWallpaper10(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl10, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url10, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title10);
            sheetAuthor.setText(artist10);
            sheetUrl = url10;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url10);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }

        /**
         * Same steps as showWallpaper0 for the last entry, 11, using previewUrl11 or url11,
         * title11 and artist11, and url11 for sheetUrl and the customize extra.
         */
        public void showWallpaper11(View v) {
            @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_wallpaper, null);
            previewSheet = new BottomSheetDialog(ShowcaseHandler.this, R.style.BottomSheetDialogTheme);
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            previewSheet.setContentView(sheetView);
            previewSheet.show();
            previewSheet.setOnDismissListener(dialog -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                }
            });

            sheetImage = sheetView.findViewById(R.id.wall);
            sheetTitle = sheetView.findViewById(R.id.wallpaper_title);
            sheetAuthor = sheetView.findViewById(R.id.wallpaper_author);
            RequestCreator sheetRequest;
            if (prefs.getBoolean("dataSavingPref", false)) {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), previewUrl11, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            } else {
                sheetRequest = UiHelpers.picassoRequest(Picasso.get(), url11, R.drawable.ic_store_loading, R.drawable.ic_store_error);
                sheetRequest.fit();
                sheetRequest.centerCrop();
                sheetRequest.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            sheetRequest.priority(Picasso.Priority.HIGH);
            sheetRequest.into(sheetImage, null);
            sheetTitle.setText(title11);
            sheetAuthor.setText(artist11);
            sheetUrl = url11;

            MaterialButton previewMode = sheetView.findViewById(R.id.previewMode);
            previewMode.setOnClickListener(new PreviewClickListener(this));

            MaterialButton customizeButton = sheetView.findViewById(R.id.customizeWallpaper);
            customizeButton.setOnClickListener(v1 -> {
                Intent customizeIntent = new Intent(ShowcaseHandler.this, CustomizeWallpaperActivity.class);
                customizeIntent.putExtra("wallURL", url11);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            });
        }
    }

    /**
     * Opens the system page where this package can be allowed to draw over other apps; the
     * "package:" URI selects this app's own entry, and 2084 is the request code that comes back
     * with the result.
     */
    public final void requestOverlayPermission() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), 2084);
    }

    /**
     * Checks the overlay permission on each call. When granted, it dismisses the last opened sheet
     * and starts a new ApplyWallpaperTask for sheetUrl; otherwise it opens the permission page and
     * shows a long toast, applying nothing, so the user has to trigger it again after granting.
     */
    public void applyWallpaperWithOverlay() {
        if (Settings.canDrawOverlays(ShowcaseHandler.this)) {
            previewSheet.dismiss();

            new ApplyWallpaperTask().execute();
        } else {
            requestOverlayPermission();
            Toast.makeText(this, getString(R.string.launcher_preview_permission), Toast.LENGTH_LONG).show();
        }
    }

    // Sets the selected wallpaper, then starts the preview service and goes to the home screen
    @SuppressLint("StaticFieldLeak")
    public class ApplyWallpaperTask extends AsyncTask<Void, Void, Void> {

        /**
         * Non-cancelable sheet shown while the wallpaper downloads and is set; only onPostExecute
         * dismisses it.
         */
        public BottomSheetDialog progressDialog;
        /**
         * Set once the downloaded wallpaper has been set; otherwise onPostExecute only closes the
         * dialog.
         */
        public boolean applied;

        /**
         * The dialog is inflated and built here, so the task must be created on the main thread,
         * where views may be made.
         */
        public ApplyWallpaperTask() {
            View contentView = getLayoutInflater().inflate(R.layout.bottom_sheet_preview, null);
            progressDialog = new BottomSheetDialog(ShowcaseHandler.this, R.style.BaseBottomSheetDialog);
            progressDialog.setContentView(contentView);
        }

        @Override
        public void onPreExecute() {
            // Shown before the download starts; setCancelable(false) keeps back presses and
            // outside touches from closing it mid-work.
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        /**
         * Runs on a background thread. It gets its result by downloading sheetUrl, decoding it to
         * a bitmap and handing that to WallpaperManager, recording success in applied.
         */
        @Override
        public Void doInBackground(Void... arg0) {

            // sheetUrl is read when the background work begins, so it holds the full-size URL of
            // whichever sheet was opened last.
            String url = sheetUrl;
            Bitmap bitmap = null;

            try {
                URL imageUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the bytes do not form a decodable image, which
                // leaves nothing to set; the image is decoded at full size without sampling.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
            }

            // The application context is used, so the manager does not depend on this activity
            // instance.
            WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(getApplicationContext());

            try {
                // A failed download leaves bitmap null, and nothing is set.
                if (bitmap != null) {
                    // Replaces the system wallpaper with the decoded bitmap; this requires the
                    // SET_WALLPAPER permission and throws IOException when setting fails.
                    wallpaperManager.setBitmap(bitmap);
                    // Set only after setBitmap returns normally. The value written here is visible
                    // in onPostExecute, which AsyncTask runs after doInBackground completes.
                    applied = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread once the background work is done; it closes the progress sheet
         * and, after a successful apply, leaves the screen.
         */
        @Override
        public void onPostExecute(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Without a successful apply the activity stays open with the sheet already dismissed,
            // and no message is shown.
            if (!applied) {
                return;
            }
            Intent homeIntent;
            // The preview service starts before the home screen is opened, so it is running when
            // the launcher comes up.
            startService(new Intent(ShowcaseHandler.this, PreviewShowcaseService.class));
            homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            // Closes this screen, so returning from the home screen does not come back to this
            // showcase.
            finish();
        }
    }

    /**
     * Back goes to MainActivity instead of the previous screen. FLAG_ACTIVITY_CLEAR_TOP removes
     * any activities above an existing MainActivity in the task, and finish closes this one; the
     * superclass method is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShowcaseHandler.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    /**
     * Public and taking a View, which fits a layout android:onClick attribute or a listener method
     * reference; it opens settings with the slide animations and keeps this screen open.
     */
    public void openSettings(View view) {
        startActivity(new Intent(ShowcaseHandler.this, SettingsActivity.class));
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Restarts the screen with the same intent, so the Category extra is kept and onCreate runs
     * again with a fresh connectivity check and a new random file. Both
     * overridePendingTransition(0, 0) calls suppress the closing and the opening animation.
     */
    public void retryShowCase(View view) {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }
}
