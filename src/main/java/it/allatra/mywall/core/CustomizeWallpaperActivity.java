/*
 * Lets the user preview, edit and export a wallpaper image inside one activity. The picture comes
 * from the current system wallpaper, from a URL passed in the launch extras and fetched by
 * DownloadWallpaperTask, or from an image picked through the content chooser; a live wallpaper's
 * thumbnail is drawn into a bitmap when it is not one already. Each filter reads wallpaperBitmap,
 * builds a new bitmap and writes it back to wallpaperBitmap, currentBitmap and wallDrawable before
 * Glide shows wallDrawable in wallView, so filters stack; the blur slider instead starts from the
 * bitmap held inside wallDrawable. The pixel-loop filters run in AsyncTask subclasses behind a
 * non-cancelable loading sheet, while the RenderScript convolutions and the blur run on the main
 * thread. Export paths read currentBitmap or wallpaperBitmap: gallery save with a notification,
 * share, set-as and launcher preview.
 */
package it.allatra.mywall.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.palette.graphics.Palette;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.jetradarmobile.snowfall.SnowfallView;

import app.shared.helpers.imaging.ConvolutionMatrix;
import app.shared.helpers.listeners.NoOpClickListener;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.misc.PurchaseActivity;
import it.allatra.mywall.services.PreviewCustomizeService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

/**
 * Holds the working picture in shared fields: wallpaperBitmap is the input of the next filter, the
 * static currentBitmap is what saving and set-as export, and wallDrawable is what wallView shows.
 * The filter paths update all three together, while the blur slider updates only the two bitmaps.
 * Static fields belong to the class, so they outlive any single instance of the activity.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CustomizeWallpaperActivity extends AppCompatActivity {

    /**
     * Assigned in saveWallpaper just before the notification is posted.
     */
    public static NotificationManager notificationManager;
    /**
     * What wallView shows. Filters, refresh, download and picks replace it; the blur slider only
     * reads the bitmap inside it, so after a blur it still holds the unblurred source.
     */
    public RoundedBitmapDrawable wallDrawable;
    @SuppressLint("StaticFieldLeak")
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Stays true unless onCreate finds a launch extras bundle; false selects the download path,
     * where refresh and launcher preview only show a toast.
     */
    public boolean usingSystemWallpaper = true;
    /**
     * Input of the next filter; each filter and each blur step replace it with their output, so
     * effects stack. On the URL path it is null until the download finishes.
     */
    public Bitmap wallpaperBitmap;
    public MaterialCardView grayscaleFilterCard, posterizeFilterCard, brightnessFilterCard, sharpenFilterCard,
            fuzzyGlassCard, inkDropCard, contrastFilterCard, engraveCard, suggestionCard;
    public ImageButton dominantColorButton, colorButton0,
            colorButton1, colorButton2, colorButton3, colorButton4, colorButton5;
    /**
     * Filled by wallStats from a synchronous Palette; any of them is null when the palette finds
     * no swatch of that kind.
     */
    public Palette.Swatch swatch0, swatch1, swatch2, swatch3, swatch4, swatch5;
    public TextView dominantColorLabel, colorLabel0, colorLabel1, colorLabel2, colorLabel3, colorLabel4, colorLabel5;
    /**
     * Hex strings with the alpha byte masked off; the clipboard listeners read these fields when
     * the button is tapped, not when the listener is created.
     */
    public String dominantHex, hex0, hex1, hex2, hex3, hex4, hex5;
    public TextView blurLabel;
    public SeekBar blurSeekBar;
    /**
     * Radius passed to ScriptIntrinsicBlur, kept in 1..25 by the slider handler, since that
     * intrinsic takes radii above 0 and up to 25.
     */
    public static int blurRadius = 1;
    public SharedPreferences prefs;
    /**
     * Each sheet is created anew by the method that opens it. The apply methods dismiss
     * filtersDialog and the drawer handlers dismiss drawerDialog, so wallFilters or
     * openBottomSheetMenu must have run first.
     */
    public BottomSheetDialog uploadDialog, drawerDialog, filtersDialog, blurDialog, statsDialog;
    /**
     * initialBitmap is set only from the system wallpaper in onCreate; currentBitmap follows every
     * edit and is the bitmap saveWallpaper and setWallpaper export.
     */
    public static Bitmap initialBitmap, currentBitmap;
    /**
     * Read from the "wallURL" extra and opened by DownloadWallpaperTask.
     */
    public String wallUrl;
    public ExtendedFloatingActionButton mainButton;
    public ImageView wallView;

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle extras = getIntent().getExtras();
        // Any extras bundle switches to the download path, even one without a "wallURL" entry;
        // wallUrl is then null, new URL throws MalformedURLException (an IOException) and the task
        // ends with the failure toast.
        if (extras != null) {
            wallUrl = extras.getString("wallURL");
            usingSystemWallpaper = false;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_wallpaper);

        mainButton = findViewById(R.id.main_button);

        if (usingSystemWallpaper) {
            // getWallpaperInfo is null for a static wallpaper, whose image getDrawable returns
            // directly; a non-null value means a live wallpaper, of which only the thumbnail is
            // available.
            WallpaperManager wm = WallpaperManager.getInstance(this);
            Drawable wallpaper;
            if (wm.getWallpaperInfo() == null) wallpaper = wm.getDrawable();
            else {
                try {
                    //noinspection ConstantConditions
                    wallpaper = WallpaperManager.getInstance(this).getWallpaperInfo()
                            .loadThumbnail(getApplicationContext().getPackageManager());
                    // Succeeds when the thumbnail is a BitmapDrawable; any other drawable type
                    // throws ClassCastException here and is rendered by the catch block.
                    initialBitmap = wallpaperBitmap = ((BitmapDrawable) wallpaper).getBitmap();
                } catch (ClassCastException e) {
                    // Live wallpaper thumbnail is no bitmap: draw it into one, any drawable other
                    // than a layered one as the single layer of a LayerDrawable
                    //noinspection ConstantConditions
                    Drawable thumbnail = WallpaperManager.getInstance(this).getWallpaperInfo()
                            .loadThumbnail(getApplicationContext().getPackageManager());
                    LayerDrawable bitmapLayerDrawable = thumbnail instanceof LayerDrawable ? (LayerDrawable) thumbnail : new LayerDrawable(new Drawable[]{thumbnail});
                    // The target size scales with screen density. At 440 dpi px = (int)(0.9 × 440)
                    // = 396 and py = 396 × 136 / 153 = 352, a 153:136 frame.
                    int px = (int) (0.9f * getResources().getDisplayMetrics().densityDpi);
                    int py = (px * 136) / 153;
                    // With two layers or more, layer 1 is drawn 10 px inside each edge of the
                    // canvas.
                    if (bitmapLayerDrawable.getNumberOfLayers() > 1) bitmapLayerDrawable.setLayerInset(1, 10, 10, 10, 10);
                    Bitmap mBitmap = Bitmap.createBitmap(px, py, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mBitmap);
                    // Bounds must be set before drawing, because a drawable with empty bounds
                    // draws nothing into the canvas.
                    bitmapLayerDrawable.setBounds(0, 0, px, py);
                    bitmapLayerDrawable.draw(canvas);

                    wallpaper = new BitmapDrawable(getResources(), mBitmap);
                    wallpaper.setBounds(0, 0, px, py);
                }
            }

            // Reached for a static wallpaper and for both live-wallpaper branches. initialBitmap
            // keeps this first picture, while wallpaperBitmap will be replaced by edits.
            initialBitmap = wallpaperBitmap = ((BitmapDrawable) wallpaper).getBitmap();

            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), wallpaperBitmap);
        } else new DownloadWallpaperTask().execute();
        wallView = findViewById(R.id.wall);

        // centerCrop scales the picture to fill the view and trims whatever overflows, so the
        // aspect ratio is kept.
        Glide.with(this).load(wallDrawable).centerCrop().into(wallView);

        if (prefs.getBoolean("previewPref", true)) {
            wallView.setOnClickListener(new NoOpClickListener() {
            });
        }
        if (prefs.getBoolean("snowPref", true)) {
            SnowfallView snow = findViewById(R.id.snow);
            snow.setVisibility(View.VISIBLE);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if setSupportActionBar did not install the toolbar; the
        // unchecked second call below relies on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));
        toolbar.setElevation(1f);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.ic_back_alt_round);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Moves the app bar to the top of its parent's drawing order so it stays above the
        // wallpaper image.
        appBarLayout.bringToFront();

        // Window flags depend on Android 10+ and on the night-mode bits of uiMode. Below Q the
        // window keeps its theme defaults, and UI_MODE_NIGHT_UNDEFINED matches no case in either
        // switch, so nothing changes for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When d.e.b.a0.ContentResolverUtils.isSettingEnabled is true, day and night both lay
            // content out under the navigation bar. Otherwise the bar gets colorPrimary, with dark
            // bar icons (LIGHT_NAVIGATION_BAR) only in day mode.
            if (d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                }
            } else {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                }
            }
        }
        // On the system-wallpaper path this seeds the export copy. On the download path
        // onPostExecute sets currentBitmap again once the bitmap exists.
        currentBitmap = wallpaperBitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customize_wallpaper, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow starts MainActivity with the same animations as onBackPressed and closes
        // this screen, but without CLEAR_TOP.
        if (id == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        // Refresh rereads the system wallpaper and replaces wallpaperBitmap and currentBitmap, so
        // every edit made so far is dropped; on the download path it only shows a toast.
        if (id == R.id.refreshWallpaper) {
            if (usingSystemWallpaper) {
                Drawable wallpaper;
                WallpaperManager wm = WallpaperManager.getInstance(this);
                if (wm.getWallpaperInfo() == null) wallpaper = wm.getDrawable();
                else {
                    //noinspection ConstantConditions
                    wallpaper = WallpaperManager.getInstance(this).getWallpaperInfo()
                            .loadThumbnail(getApplicationContext().getPackageManager());
                    // This branch checks the type up front rather than catching
                    // ClassCastException. The 153:136 size and the 10 px inset on layer 1 match
                    // onCreate.
                    if (!(wallpaper instanceof BitmapDrawable)) {
                        // Live-wallpaper thumbnail that is no bitmap: drawn into one as in onCreate
                        LayerDrawable layers = wallpaper instanceof LayerDrawable ? (LayerDrawable) wallpaper : new LayerDrawable(new Drawable[]{wallpaper});
                        int px = (int) (0.9f * getResources().getDisplayMetrics().densityDpi);
                        int py = (px * 136) / 153;
                        if (layers.getNumberOfLayers() > 1) layers.setLayerInset(1, 10, 10, 10, 10);
                        Bitmap mBitmap = Bitmap.createBitmap(px, py, Bitmap.Config.ARGB_8888);
                        layers.setBounds(0, 0, px, py);
                        layers.draw(new Canvas(mBitmap));
                        wallpaper = new BitmapDrawable(getResources(), mBitmap);
                    }
                }
                //noinspection ConstantConditions
                wallpaperBitmap = ((BitmapDrawable) wallpaper).getBitmap();
                wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), wallpaperBitmap);
                // Anti-aliasing smooths the rounded drawable's edges; invalidateSelf asks any host
                // view to redraw with the new setting.
                wallDrawable.setAntiAlias(true);
                wallDrawable.invalidateSelf();
                Glide.with(this).load(wallDrawable).centerCrop().into(wallView);
                currentBitmap = wallpaperBitmap;
            } else
                Toast.makeText(this, getString(R.string.wallpaper_loaded), Toast.LENGTH_LONG).show();
        }

        if (id == R.id.saveImageToDrive) {
            // Non-pro users get the upload sheet. Pro users get the current edit inserted into
            // MediaStore and shared to one fixed package.
            if (!App.isProVersion()) {
                View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_upload, null);
                uploadDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
                uploadDialog.setContentView(viewInflated);
                uploadDialog.setCancelable(true);
                uploadDialog.show();
            } else {
                // Reads wallpaperBitmap. bitmapToUri returns null when the gallery insert fails,
                // and the share is then skipped.
                Uri bmpUri = bitmapToUri(this, wallpaperBitmap);
                // Share intent for the image: ACTION_SEND with the URI as EXTRA_STREAM and a read grant
                Intent shareIntent = ShareCompat.IntentBuilder.from(this).setType("image/jpeg").setStream(bmpUri).getIntent();
                if (bmpUri != null) startActivity(shareIntent.setPackage("com.google.android.apps.docs"));
            }
        }

        // Every item, handled or not, also reaches super, whose value is returned.
        return super.onOptionsItemSelected(item);
    }

    public final void requestOverlayPermission() {
        // Opens the system screen for the "display over other apps" permission for this package.
        // onActivityResult acts only on request code 1, so 2084 changes nothing on return, and
        // launcherPreview checks canDrawOverlays again on the next tap.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 2084);
    }

    public void moveToProVersion(View view) {
        // Same target as openDonate, but without the transition animation.
        startActivity(new Intent(this, PurchaseActivity.class));
    }

    /* AsyncTasks for wallpaper effects */
    @SuppressLint("StaticFieldLeak")
    public class GrayscaleTask extends AsyncTask<Void, Void, Void> {
        /**
         * Loading sheet built in the constructor, shown non-cancelable in onPreExecute and
         * dismissed in onPostExecute. Each effect task below repeats this pattern.
         */
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {
            // Reads the shared field once. The result replaces it, so a second filter starts from
            // this one's output.
            Bitmap sourceBitmap = wallpaperBitmap;
            Bitmap finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

            int A, R, G, B;
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();

            int pixel;
            // Visits each pixel once with getPixel and setPixel, column by column. Alpha is copied
            // unchanged.
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    pixel = sourceBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);
                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);
                    // Weighted sum with weights adding to 1: (200, 100, 50) gives 59.8 + 58.7 +
                    // 5.7 = 124.2, truncated to 124 for all three channels.
                    R = G = B = (int) (0.299 * R + 0.587 * G + 0.114 * B);
                    finalBitmap.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }

            // Built on the worker thread; it is only handed to Glide in onPostExecute, on the main
            // thread.
            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), finalBitmap);

            wallpaperBitmap = finalBitmap;
            currentBitmap = finalBitmap;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // Glide is tied to App.instance rather than to the activity. The isShowing check skips
            // a sheet that is already gone.
            Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
            if (dialog.isShowing()) dialog.dismiss();
        }

        /**
         * The constructor inflates views, so a task must be created on the main thread, which is
         * also where AsyncTask requires execute to be called.
         */
        public GrayscaleTask() {
            View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_loading, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            // Back presses and outside taps cannot close the sheet, so it stays up until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class PosterizeTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {
            Bitmap sourceBitmap = wallpaperBitmap;
            Bitmap finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

            int A, R, G, B,
                    width = sourceBitmap.getWidth(),
                    height = sourceBitmap.getHeight();

            // Quantization step 50 with a half-step shift of 25, which rounds each channel to its
            // nearest level instead of always rounding down.
            int PIX0 = 50,
                    DELTA = PIX0 / 2;

            int pixel;
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    pixel = sourceBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);
                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);

                    // Shift by DELTA, snap down to a multiple of 50, then subtract 1: 200 → 225 →
                    // 200 → 199; 24 → 49 → 0 → −1, clamped to 0; 255 → 280 → 249. The output
                    // levels are 0, 49, 99, 149, 199 and 249.
                    R += DELTA;
                    R = (R - (R % PIX0) - 1);
                    if (R < 0) R = 0;
                    G += DELTA;
                    G = (G - (G % PIX0) - 1);
                    if (G < 0) G = 0;
                    B += DELTA;
                    B = (B - (B % PIX0) - 1);
                    if (B < 0) B = 0;

                    finalBitmap.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }

            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), finalBitmap);
            wallpaperBitmap = finalBitmap;
            currentBitmap = finalBitmap;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
            if (dialog.isShowing()) dialog.dismiss();
        }

        public PosterizeTask() {
            View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_loading, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class BrightnessTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {
            Bitmap sourceBitmap = wallpaperBitmap;
            Bitmap finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

            int A, R, G, B,
                    width = sourceBitmap.getWidth(),
                    height = sourceBitmap.getHeight();

            int pixel;
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    pixel = sourceBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);
                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);

                    // Adds 100 to each channel and clips: 50 → 150 and 180 → 280 → 255. Any
                    // channel at 155 or above ends at 255.
                    R += 100;
                    if (R > 255) R = 255;
                    else if (R < 0) R = 0;

                    G += 100;
                    if (G > 255) G = 255;
                    else if (G < 0) G = 0;

                    B += 100;
                    if (B > 255) B = 255;
                    else if (B < 0) B = 0;

                    finalBitmap.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }

            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), finalBitmap);
            wallpaperBitmap = finalBitmap;
            currentBitmap = finalBitmap;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
            if (dialog.isShowing()) dialog.dismiss();
        }

        public BrightnessTask() {

            View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_loading, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class EmbossTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {
            Bitmap sourceBitmap = wallpaperBitmap;

            int A, R, G, B, sumR, sumG, sumB,
                    width = sourceBitmap.getWidth(),
                    height = sourceBitmap.getHeight();

            // Each output channel is the sum of channel × weight over the 3×3 window, divided by
            // factor, plus offset.
            ConvolutionMatrix convolutionMatrix = new ConvolutionMatrix(3);    //create 3x3 matrix
            int pixel;
            Bitmap finalBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());

            // Zeroed first so that only the two weights set below contribute.
            for (int i = 0; i < 3; ++i) {
                for (int j = 0; j < 3; ++j) {
                    convolutionMatrix.matrix[i][j] = 0.0;
                }
            }
            // With −2 at [0][0], +2 at [1][1] and offset 95, the output is 2 × (center − pixel at
            // x, y) + 95. A center red of 120 and a corner red of 100 give 40 + 95 = 135; equal
            // values give a flat 95.
            convolutionMatrix.matrix[0][0] = -2;
            convolutionMatrix.matrix[1][1] = 2;
            convolutionMatrix.factor = 1;
            convolutionMatrix.offset = 95;

            int[][] pixels = new int[3][3];
            // x and y stop at width − 2 and height − 2 so that x + 2 and y + 2 stay inside the
            // bitmap. Writes land at (x + 1, y + 1), so the outermost one-pixel frame is never
            // written and keeps the new bitmap's initial pixels.
            for (int y = 0; y < height - 2; ++y) {
                for (int x = 0; x < width - 2; ++x) {
                    for (int i = 0; i < 3; ++i) {
                        for (int j = 0; j < 3; ++j) {
                            // The first index is the x offset and the second the y offset, so
                            // matrix[r][c] pairs with column x + r and row y + c.
                            pixels[i][j] = sourceBitmap.getPixel(x + i, y + j);
                        }
                    }
                    pixel = pixels[1][1];

                    sumR = sumG = sumB = 0;
                    // Alpha comes unchanged from the center pixel of the window.
                    A = Color.alpha(pixel);
                    for (int r = 0; r < 3; ++r) {
                        for (int c = 0; c < 3; ++c) {
                            sumR += (Color.red(pixels[r][c]) * convolutionMatrix.matrix[r][c]);
                            sumG += (Color.green(pixels[r][c]) * convolutionMatrix.matrix[r][c]);
                            sumB += (Color.blue(pixels[r][c]) * convolutionMatrix.matrix[r][c]);
                        }
                    }

                    R = (int) (sumR / convolutionMatrix.factor + convolutionMatrix.offset);
                    if (R < 0) R = 0;
                    else if (R > 255) R = 255;

                    G = (int) (sumG / convolutionMatrix.factor + convolutionMatrix.offset);
                    if (G < 0) G = 0;
                    else if (G > 255) G = 255;

                    B = (int) (sumB / convolutionMatrix.factor + convolutionMatrix.offset);
                    if (B < 0) B = 0;
                    else if (B > 255) B = 255;

                    finalBitmap.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
                }
            }

            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), finalBitmap);
            wallpaperBitmap = finalBitmap;
            currentBitmap = finalBitmap;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
            if (dialog.isShowing()) dialog.dismiss();
        }

        public EmbossTask() {
            View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_loading, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class NoiseTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {
            // Works on a bulk int[] copy taken with getPixels, avoiding a getPixel call per pixel.
            Bitmap sourceBitmap = wallpaperBitmap;
            int w = sourceBitmap.getWidth(), h = sourceBitmap.getHeight();
            int[] pix = new int[w * h];
            sourceBitmap.getPixels(pix, 0, w, 0, 0, w, h);
            Random random = new Random();

            // Rows run 0..h-1 and columns 0..w-1. index = row * w + column matches the row
            // stride of w used by getPixels and setPixels.
            for (int row = 0; row < h; row++) {
                for (int column = 0; column < w; column++) {
                    int index = row * w + column;

                    // Channels are unpacked from the ARGB int; alpha plays no part in the test.
                    int r = (pix[index] >> 16) & 0xff;
                    int g = (pix[index] >> 8) & 0xff;
                    int b = pix[index] & 0xff;
                    // nextInt(255) yields 0..254, so a pixel with any channel at 254 or above
                    // never turns black. Pixel (60, 40, 30) turns black when the draw is 61..254,
                    // 194 of 255 outcomes or about 76%; darker pixels are hit more often.
                    int randColor = random.nextInt(255);
                    if (r < randColor && g < randColor && b < randColor)
                        pix[index] = Color.BLACK;
                }
            }
            // Always ARGB_8888, whatever the source config. Blackened pixels become opaque black,
            // and the others keep their full ARGB value including alpha.
            Bitmap finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            finalBitmap.setPixels(pix, 0, w, 0, 0, w, h);
            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), finalBitmap);
            wallpaperBitmap = finalBitmap;
            currentBitmap = finalBitmap;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
            if (dialog.isShowing()) dialog.dismiss();
        }

        public NoiseTask() {
            View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_loading, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ContrastTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {
            Bitmap sourceBitmap = wallpaperBitmap;

            int A, R, G, B,
                    width = sourceBitmap.getWidth(),
                    height = sourceBitmap.getHeight();

            Bitmap finalBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
            Canvas mCanvas = new Canvas();
            mCanvas.setBitmap(finalBitmap);

            Paint mPaint = new Paint(Color.BLACK);
            mCanvas.drawBitmap(sourceBitmap, 0, 0, mPaint);

            // Fixed factor (200 / 100)² = 4.
            double contrast = Math.pow((100 + 100) / 100.0, 2);

            int pixel;
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    pixel = sourceBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);

                    // Centers the channel on 0.5, scales it by 4 and maps it back: 128 → 129, 100
                    // → 17, 160 → 257 clamped to 255. Only channels from 96 to 159 escape
                    // clipping.
                    R = (int) ((((((Color.red(pixel) / 255.0) - 0.5) * contrast) + 0.5) * 255.0));
                    if (R < 0) R = 0;
                    else if (R > 255) R = 255;

                    G = (int) ((((((Color.green(pixel) / 255.0) - 0.5) * contrast) + 0.5) * 255.0));
                    if (G < 0) G = 0;
                    else if (G > 255) G = 255;

                    B = (int) ((((((Color.blue(pixel) / 255.0) - 0.5) * contrast) + 0.5) * 255.0));
                    if (B < 0) B = 0;
                    else if (B > 255) B = 255;

                    finalBitmap.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }

            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), finalBitmap);
            wallpaperBitmap = finalBitmap;
            currentBitmap = finalBitmap;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
            if (dialog.isShowing()) dialog.dismiss();
        }

        public ContrastTask() {
            View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_loading, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadWallpaperTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        @Override
        public Void doInBackground(Void... voids) {
            // Starts null so that any failure below leaves wallpaperBitmap null for onPostExecute
            // to detect.
            Bitmap downloadedBitmap = null;
            try {
                // A null or malformed wallUrl throws MalformedURLException, an IOException, so it
                // ends in the same silent catch.
                URL url = new URL(wallUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                downloadedBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException ignored) {
            }
            // A failed connection, a bad URL or an undecodable body leaves this null, because
            // IOException is swallowed and decodeStream returns null. onPostExecute then leaves
            // the screen.
            wallpaperBitmap = downloadedBitmap;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // Dismissed first so that the loading sheet is gone before the failure toast and
            // finish(), or before the success sheet.
            if (dialog.isShowing()) dialog.dismiss();
            if (wallpaperBitmap == null) {
                // Nothing was downloaded, so there is nothing to edit
                Toast.makeText(CustomizeWallpaperActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            wallView = findViewById(R.id.wall);
            // The export copy and the displayed drawable are set only here, on the main thread,
            // once the bitmap exists.
            currentBitmap = wallpaperBitmap;
            wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), wallpaperBitmap);

            Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);

            LayoutInflater inflater = getLayoutInflater();
            View viewInflated = inflater.inflate(R.layout.bottom_sheet_success, null);
            // A second, cancelable success sheet held in a local variable, separate from the
            // loading-sheet field.
            BottomSheetDialog dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BottomSheetDialogTheme);
            // The bar is transparent while the sheet shows. restoreNavigationBar sets it
            // transparent again on dismiss, but only on Android 10+.
            getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
            dialog.setContentView(viewInflated);
            dialog.setCancelable(true);
            dialog.show();
            dialog.setOnDismissListener(d -> restoreNavigationBar(d));
        }

        public DownloadWallpaperTask() {
            LayoutInflater inflater = getLayoutInflater();
            // Uses its own loading layout, distinct from the one in the effect tasks.
            View viewInflated = inflater.inflate(R.layout.bottom_sheet_loading3, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SetWallpaperTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;
        /**
         * Set on the worker thread when setBitmap throws and read in onPostExecute; AsyncTask runs
         * the two in that order and makes the write visible.
         */
        public boolean failed;

        @Override
        public Void doInBackground(Void... voids) {
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // Runs on the worker thread. After an IOException onPostExecute stays on this
                // screen instead of starting the preview service.
                manager.setBitmap(wallpaperBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            if (dialog.isShowing()) dialog.dismiss();
            if (failed) {
                Toast.makeText(CustomizeWallpaperActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }

            // On success it starts PreviewCustomizeService, sends the user to the home screen
            // where the new wallpaper shows, and closes this screen.
            startService(new Intent(CustomizeWallpaperActivity.this, PreviewCustomizeService.class));

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            finish();
        }

        public SetWallpaperTask() {
            LayoutInflater inflater = getLayoutInflater();
            // The sheet uses the preview layout rather than the loading one, and it stays up until
            // setBitmap returns.
            View viewInflated = inflater.inflate(R.layout.bottom_sheet_preview_alt, null);
            dialog = new BottomSheetDialog(CustomizeWallpaperActivity.this, R.style.BaseBottomSheetDialog);
            dialog.setContentView(viewInflated);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
        }
    }
    /* End of wallpaper effects */

    /* Presets into AsyncTasks */
    public void applyBrightness() {
        // filtersDialog exists only after wallFilters has run. Each apply method closes that
        // sheet, whose dismiss listener shows mainButton again, and then starts its task.
        filtersDialog.dismiss();
        new BrightnessTask().execute();
    }

    public void applyPosterize() {
        filtersDialog.dismiss();
        new PosterizeTask().execute();
    }

    public void applyGrayscale() {
        filtersDialog.dismiss();
        new GrayscaleTask().execute();
    }

    public void applyEmboss() {
        filtersDialog.dismiss();
        new EmbossTask().execute();
    }

    public void applyNoise() {
        filtersDialog.dismiss();
        new NoiseTask().execute();
    }

    public void applyContrast() {
        filtersDialog.dismiss();
        new ContrastTask().execute();
    }

    /**
     * Runs one 3×3 kernel through ScriptIntrinsicConvolve3x3 on the calling thread. filters holds
     * nine weights row by row, top-left first, and results are clamped to 0..255 per U8_4 channel.
     * Each call creates and destroys its own RenderScript context, and the input should be
     * ARGB_8888 to match the U8_4 element.
     */
    public final Bitmap convolve(Bitmap bitmap, float[] filters) {
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //noinspection deprecation
        RenderScript rs = RenderScript.create(this);
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
        Allocation blurOutputAlloc = Allocation.createFromBitmap(rs, mutableBitmap);
        ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        convolution.setInput(overlayAlloc);
        convolution.setCoefficients(filters);
        convolution.forEach(blurOutputAlloc);
        blurOutputAlloc.copyTo(mutableBitmap);
        rs.destroy();

        return mutableBitmap;
    }

    /**
     * Unlike the AsyncTask filters, this runs the convolution on the main thread and shows no
     * loading sheet.
     */
    public void applySharpen() {
        filtersDialog.dismiss();
        // The weights sum to 1, so flat areas keep their value. A center of 100 with four
        // neighbors at 90 gives 500 − 360 = 140.
        float[] sharpenFilter = {0, -1, 0, -1, 5, -1, 0, -1, 0};
        Bitmap outBitmap = convolve(wallpaperBitmap, sharpenFilter);

        wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), outBitmap);
        wallpaperBitmap = outBitmap;
        currentBitmap = outBitmap;
        Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
    }

    public void applyFuzzyGlass() {
        filtersDialog.dismiss();
        // The weights sum to 15 (20 + 20 − 59 + 20 + 1 + 13), so a flat area of value v becomes
        // 15v: 10 gives 150, and any v of 17 or more reaches 255.
        float[] fuzzyFilter = {0, 20, 0, 20, -59, 20, 1, 13, 0};
        Bitmap outBitmap = convolve(wallpaperBitmap, fuzzyFilter);

        wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), outBitmap);
        wallpaperBitmap = outBitmap;
        currentBitmap = outBitmap;
        Glide.with(App.instance).load(wallDrawable).centerCrop().into(wallView);
    }
    /* End of presets */

    /* Toolbar: menu methods */
    public void wallStats(View view) {
        // drawerDialog must exist, so this handler expects openBottomSheetMenu to have opened the
        // drawer first.
        drawerDialog.dismiss();
        View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_palette, null);
        statsDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        statsDialog.setContentView(viewInflated);
        statsDialog.show();
        statsDialog.setOnDismissListener(dialogInterface -> {
        });

        // The suggestion card and its spacer show only on the first visit; the flag is written at
        // once, so later visits skip them.
        if (prefs.getBoolean("firstTimeOpeningData", true)) {
            suggestionCard = viewInflated.findViewById(R.id.cardSuggestion);
            suggestionCard.setVisibility(View.VISIBLE);

            final Space spaceCard = viewInflated.findViewById(R.id.spaceForCard);
            spaceCard.setVisibility(View.VISIBLE);

            SharedPreferences.Editor editorData = prefs.edit();
            editorData.putBoolean("firstTimeOpeningData", false);
            editorData.apply();
        }

        // Scaling the whole picture to 1×1 with filtering leaves one pixel, used as the dominant
        // color. A value of 0xFF3A7BD5 is shown as #3A7BD5. The small bitmap is recycled because
        // only that pixel was needed.
        Bitmap bitmap = Bitmap.createScaledBitmap(wallpaperBitmap, 1, 1, true);
        int dominantColor = bitmap.getPixel(0, 0);
        bitmap.recycle();
        dominantColorButton = viewInflated.findViewById(R.id.stats_dominant_color);
        colorButton0 = viewInflated.findViewById(R.id.stats_color0);
        colorButton1 = viewInflated.findViewById(R.id.stats_color1);
        colorButton2 = viewInflated.findViewById(R.id.stats_color2);
        colorButton3 = viewInflated.findViewById(R.id.stats_color3);
        colorButton4 = viewInflated.findViewById(R.id.stats_color4);
        colorButton5 = viewInflated.findViewById(R.id.stats_color5);

        // Tint the palette buttons once the palette is generated in the background
        if (wallpaperBitmap != null) {
            // This asynchronous palette tints the six buttons when it finishes. A null swatch
            // leaves its button untouched through applyPaletteTint.
            Palette.Builder mBuilder = new Palette.Builder(wallpaperBitmap);
            Palette.PaletteAsyncListener listener = colors -> {
                applyPaletteTint(colorButton0, colors.getLightMutedSwatch());
                applyPaletteTint(colorButton1, colors.getVibrantSwatch());
                applyPaletteTint(colorButton2, colors.getDarkVibrantSwatch());
                applyPaletteTint(colorButton3, colors.getDominantSwatch());
                applyPaletteTint(colorButton4, colors.getLightVibrantSwatch());
                applyPaletteTint(colorButton5, colors.getDarkMutedSwatch());
            };
            mBuilder.generate(listener);
        }

        // A second, synchronous palette from the same bitmap supplies the swatches for the labels
        // and copy buttons at once.
        Palette palette = new Palette.Builder(wallpaperBitmap).generate();
        swatch0 = palette.getLightMutedSwatch();
        swatch1 = palette.getVibrantSwatch();
        swatch2 = palette.getDarkVibrantSwatch();
        swatch3 = palette.getDominantSwatch();
        swatch4 = palette.getLightVibrantSwatch();
        swatch5 = palette.getDarkMutedSwatch();

        /* DOMINANT COLOR */
        dominantColorButton.setColorFilter(dominantColor);
        dominantColorLabel = viewInflated.findViewById(R.id.stats_dominant_color_subtitle);
        // The mask drops alpha, so %06X prints exactly six hex digits.
        dominantHex = String.format("#%06X", (0xFFFFFF & dominantColor));
        dominantColorLabel.setText(dominantHex);
        dominantColorButton.setOnClickListener(v -> {
            ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipMan.setPrimaryClip(ClipData.newPlainText(getString(R.string.hex_copied), dominantHex));
            showCopiedToast();
        });
        /* END OF DOMINANT COLOR */

        /* ALL PALETTE COLORS */
        colorLabel0 = viewInflated.findViewById(R.id.stats_dominant_color0_subtitle);
        colorLabel1 = viewInflated.findViewById(R.id.stats_dominant_color1_subtitle);
        colorLabel2 = viewInflated.findViewById(R.id.stats_dominant_color2_subtitle);
        colorLabel3 = viewInflated.findViewById(R.id.stats_dominant_color3_subtitle);
        colorLabel4 = viewInflated.findViewById(R.id.stats_dominant_color4_subtitle);
        colorLabel5 = viewInflated.findViewById(R.id.stats_dominant_color5_subtitle);
        // A missing swatch shows the error label. For swatch0 only the label changes, while
        // buttons 1 to 5 also get the unavailable icon.
        if (swatch0 != null) {
            hex0 = String.format("#%06X", (0xFFFFFF & swatch0.getRgb()));
            colorLabel0.setText(hex0);
            // The clipboard entry uses the hex_copied string as its label and the hex text as its
            // content.
            colorButton0.setOnClickListener(v -> {
                ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipMan.setPrimaryClip(ClipData.newPlainText(getString(R.string.hex_copied), hex0));
                showCopiedToast();
            });
        } else colorLabel0.setText(getString(R.string.stats_color_error));
        if (swatch1 != null) {
            hex1 = String.format("#%06X", (0xFFFFFF & swatch1.getRgb()));
            colorLabel1.setText(hex1);
            colorButton1.setOnClickListener(v -> {
                ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipMan.setPrimaryClip(ClipData.newPlainText(getString(R.string.hex_copied), hex1));
                showCopiedToast();
            });
        } else {
            colorLabel1.setText(getString(R.string.stats_color_error));
            colorButton1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }
        if (swatch2 != null) {
            hex2 = String.format("#%06X", (0xFFFFFF & swatch2.getRgb()));
            colorLabel2.setText(hex2);
            colorButton2.setOnClickListener(v -> {
                ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipMan.setPrimaryClip(ClipData.newPlainText(getString(R.string.hex_copied), hex2));
                showCopiedToast();
            });
        } else {
            colorLabel2.setText(getString(R.string.stats_color_error));
            colorButton2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }
        if (swatch3 != null) {
            hex3 = String.format("#%06X", (0xFFFFFF & swatch3.getRgb()));
            colorLabel3.setText(hex3);
            colorButton3.setOnClickListener(v -> {
                ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipMan.setPrimaryClip(ClipData.newPlainText(getString(R.string.hex_copied), hex3));
                showCopiedToast();
            });
        } else {
            colorLabel3.setText(getString(R.string.stats_color_error));
            colorButton3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }
        if (swatch4 != null) {
            hex4 = String.format("#%06X", (0xFFFFFF & swatch4.getRgb()));
            colorLabel4.setText(hex4);
            colorButton4.setOnClickListener(v -> {
                ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipMan.setPrimaryClip(ClipData.newPlainText(getString(R.string.hex_copied), hex4));
                showCopiedToast();
            });
        } else {
            colorLabel4.setText(getString(R.string.stats_color_error));
            colorButton4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }
        if (swatch5 != null) {
            hex5 = String.format("#%06X", (0xFFFFFF & swatch5.getRgb()));
            colorLabel5.setText(hex5);
            colorButton5.setOnClickListener(v -> {
                ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipMan.setPrimaryClip(ClipData.newPlainText(getString(R.string.hex_copied), hex5));
                showCopiedToast();
            });
        } else {
            colorLabel5.setText(getString(R.string.stats_color_error));
            colorButton5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }
        /* END OF ALL PALETTE COLORS */
    }

    public final void applyPaletteTint(ImageView view, @Nullable final Palette.Swatch swatch) {
        // Null swatches are skipped, so that button keeps its previous look.
        if (swatch != null) view.setColorFilter(swatch.getRgb());
    }

    public final void showCopiedToast() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.custom_toast, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    public void wallShare(View view) {
        drawerDialog.dismiss();

        // Inserts wallpaperBitmap into MediaStore and offers it through a chooser with a fixed
        // subject and text. A null path means the insert failed, and nothing is shared.
        String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), wallpaperBitmap, "Swift Walls", null);
        if (path == null) return;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Swift Walls - Extracted Wallpaper");
        intent.putExtra(Intent.EXTRA_TEXT, "This wallpaper has been shared with Swift Walls." +
                " Get it now here https://play.google.com/store/apps/details?id=com.example.wallpapers");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));

        // The read grant lets the receiving app open the MediaStore content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, null));
    }

    public void wallBlur(View view) {
        drawerDialog.dismiss();
        View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_blur, null);
        blurDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        blurDialog.setContentView(viewInflated);
        blurDialog.show();
        blurDialog.setOnDismissListener(dialogInterface -> {
        });

        blurSeekBar = viewInflated.findViewById(R.id.seekBar);
        blurLabel = viewInflated.findViewById(R.id.textGaussianBlur);

        // Pro users do not see the donate row inside the blur sheet.
        if (App.isProVersion()) {
            LinearLayout linearLayout = viewInflated.findViewById(R.id.blur_donate);
            linearLayout.setVisibility(View.GONE);
        }

        // A maximum of 25 matches the ScriptIntrinsicBlur limit; starting at 1 keeps the radius
        // above 0.
        blurSeekBar.setMax(25);
        blurSeekBar.setProgress(1);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                blurLabel.setText(getString(R.string.blur_intensity2) + " " + i);
                // Progress 0 is pushed back to 1. setProgress re-enters this listener with i = 1,
                // which sets the label and the radius to 1.
                if (i <= 1) {
                    seekBar.setProgress(1);
                    blurRadius = 1;
                } else blurRadius = i;

                // Read the bitmap held by the current drawable
                Bitmap overlay, inputBitmap = null;
                try {
                    // Takes the first declared field of RoundedBitmapDrawable whose type is Bitmap
                    // and reads it from wallDrawable. Blur never replaces wallDrawable, so each
                    // slider move blurs that same source rather than the last blur: moving to 10
                    // and then to 5 gives a radius-5 blur.
                    Field[] drawableFields = RoundedBitmapDrawable.class.getDeclaredFields();
                    for (Field field : drawableFields) {
                        if (field.getType().isAssignableFrom(Bitmap.class)) {
                            field.setAccessible(true);
                            inputBitmap = (Bitmap) field.get(wallDrawable);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }

                // Works at 40% size, so 1080×2340 becomes 432×936 and the blur reaches further
                // across the picture. wallpaperBitmap and currentBitmap keep this smaller size
                // afterwards.
                overlay = Bitmap.createScaledBitmap(inputBitmap, Math.round(inputBitmap.getWidth() * 0.4f),
                        Math.round(inputBitmap.getHeight() * 0.4f), false);
                // Output target with the same size and config as overlay, so the two allocations
                // match.
                Bitmap outputBitmap = Bitmap.createBitmap(overlay);
                //noinspection deprecation
                RenderScript rs = RenderScript.create(getApplicationContext());
                ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, overlay);
                Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

                float radius = blurRadius;
                intrinsicBlur.setRadius(radius);
                intrinsicBlur.setInput(tmpIn);
                intrinsicBlur.forEach(tmpOut);

                tmpOut.copyTo(outputBitmap);
                rs.destroy();
                // The BitmapDrawable wrapper hands back outputBitmap itself.
                Bitmap endBitmap = new BitmapDrawable(getResources(), outputBitmap).getBitmap();

                RoundedBitmapDrawable endRoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), endBitmap);
                // Shows a new rounded drawable, while wallDrawable keeps the unblurred source for
                // the next slider move.
                Glide.with(App.instance).load(endRoundedBitmapDrawable).centerCrop().into(wallView);

                wallpaperBitmap = endBitmap;
                currentBitmap = endBitmap;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void wallFilters(View view) {
        drawerDialog.dismiss();
        // mainButton stays hidden while the filters sheet is up. Its dismiss listener shows the
        // button again, also when an apply method closes the sheet.
        if (mainButton.getVisibility() == View.VISIBLE) mainButton.setVisibility(View.GONE);
        View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_filters, null);
        filtersDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        filtersDialog.setContentView(viewInflated);
        filtersDialog.show();
        filtersDialog.setOnDismissListener(dialogInterface -> mainButton.setVisibility(View.VISIBLE));

        grayscaleFilterCard = viewInflated.findViewById(R.id.gs_filter);
        posterizeFilterCard = viewInflated.findViewById(R.id.of_filter);
        brightnessFilterCard = viewInflated.findViewById(R.id.b_filter);
        sharpenFilterCard = viewInflated.findViewById(R.id.sharpen_filter);
        fuzzyGlassCard = viewInflated.findViewById(R.id.fuzzy_glass_filter);
        inkDropCard = viewInflated.findViewById(R.id.ink_drop_filter);
        contrastFilterCard = viewInflated.findViewById(R.id.contrast_filter);
        engraveCard = viewInflated.findViewById(R.id.engrave_filter);

        // Each card starts one filter. The ink-drop card runs NoiseTask and the engrave card runs
        // EmbossTask.
        grayscaleFilterCard.setOnClickListener(v -> applyGrayscale());
        posterizeFilterCard.setOnClickListener(v -> applyPosterize());
        brightnessFilterCard.setOnClickListener(v -> applyBrightness());
        sharpenFilterCard.setOnClickListener(v -> applySharpen());
        fuzzyGlassCard.setOnClickListener(v -> applyFuzzyGlass());
        contrastFilterCard.setOnClickListener(v -> applyContrast());
        inkDropCard.setOnClickListener(v -> applyNoise());
        engraveCard.setOnClickListener(v -> applyEmboss());
    }

    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        // Inserts the bitmap into MediaStore under a title built from the current time, so each
        // call adds a separate gallery entry.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                bitmap, "SwiftWalls - " + Calendar.getInstance().getTime(), null);
        // insertImage gives null when the gallery insert fails
        return path == null ? null : Uri.parse(path);
    }

    public void saveWallpaper(View view) {
        drawerDialog.dismiss();
        // The title reads day/month/year - hour/minute/second. Calendar.MONTH is zero-based, hence
        // the + 1.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                currentBitmap, "SwiftWalls - " + Calendar.getInstance().get(Calendar.DATE) + "/" +
                        (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" +
                        Calendar.getInstance().get(Calendar.YEAR) + " - " +
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "/" +
                        Calendar.getInstance().get(Calendar.MINUTE) + "/" +
                        Calendar.getInstance().get(Calendar.SECOND), null);
        // A failed gallery insert gives no path: nothing was saved, so no "saved" notification
        if (path == null) return;

        // Vibrate for 50 milliseconds
        Vibrator v = Objects.requireNonNull((Vibrator) getSystemService(VIBRATOR_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(50);
        }

        String title, content;
        title = getString(R.string.wallpaper_saved);
        content = getString(R.string.wallpaper_saved_description);

        // Channel id "10001" must match the channel created below. On Android 8+ a notification
        // without a valid channel is not shown.
        notificationBuilder = new NotificationCompat.Builder(CustomizeWallpaperActivity.this, "10001");
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setLargeIcon(currentBitmap);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(content);
        notificationBuilder.setStyle(textStyle);
        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
        pictureStyle.bigPicture(currentBitmap);
        // bigLargeIcon(null) hides the large icon while the notification is expanded, since the
        // big picture already shows the image.
        pictureStyle.bigLargeIcon(null);
        notificationBuilder.setStyle(pictureStyle);
        // With auto-cancel off, tapping the notification does not remove it.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccentX));

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists keeps that channel's importance and other
            // user-visible settings, so repeated saves reuse it.
            NotificationChannel notificationChannel = new NotificationChannel("10001", getString(R.string.notifications), importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{250});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationBuilder.setChannelId("10001");
            //noinspection ConstantConditions
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 0 makes each save replace the previous notification instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public void launcherPreview(View view) {
        // Only on the system-wallpaper path. With overlay permission it closes the drawer and sets
        // the wallpaper through SetWallpaperTask; without it, it asks for the permission and
        // leaves the drawer open.
        if (usingSystemWallpaper) {
            if (Settings.canDrawOverlays(this)) {
                drawerDialog.dismiss();
                new SetWallpaperTask().execute();
            } else {
                requestOverlayPermission();
                Toast.makeText(this, getString(R.string.launcher_preview_permission), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.wallpaper_loaded), Toast.LENGTH_LONG).show();
        }
    }

    public void setWallpaper(View view) {
        drawerDialog.dismiss();
        // Hands currentBitmap to an app the user picks, through ACTION_ATTACH_DATA with a
        // MediaStore URI. A failed insert returns before any chooser appears.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri outputFileUri = bitmapToUri(this, currentBitmap);
        if (outputFileUri == null) return;
        intent.setDataAndType(outputFileUri, "image/jpeg");
        intent.putExtra("mimeType", "image/jpeg");
        startActivity(Intent.createChooser(intent, "Set as:"));
    }

    public void openDonate(View v) {
        startActivity(new Intent(this, PurchaseActivity.class));
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    public void pickImage(View view) {
        drawerDialog.dismiss();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the one onActivityResult handles.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }
    /* End of toolbar menu methods */

    public void openBottomSheetMenu(View v) {
        // Creates a fresh drawer sheet on every call and stores it in drawerDialog, which the
        // drawer handlers dismiss. mainButton stays hidden until that sheet is dismissed.
        mainButton.setVisibility(View.GONE);
        View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet_drawer, null);
        drawerDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        getWindow().setNavigationBarColor(getColor(android.R.color.transparent));
        drawerDialog.setContentView(viewInflated);
        drawerDialog.show();
        drawerDialog.setOnDismissListener(dialogInterface -> mainButton.setVisibility(View.VISIBLE));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; a cancelled pick that returns null data is skipped here.
        if (requestCode == 1 && data != null) {
            Uri imageUri = data.getData();

            try {
                InputStream input = getApplicationContext().getContentResolver().openInputStream(imageUri);
                Bitmap picked = BitmapFactory.decodeStream(input);
                input.close();
                // A file that is no image leaves the working picture as it is
                if (picked == null) throw new IOException("Not an image: " + imageUri);
                // On success the picked image becomes the working bitmap, so later filters apply
                // to it; usingSystemWallpaper keeps its value.
                wallpaperBitmap = picked;

                wallDrawable = RoundedBitmapDrawableFactory.create(getResources(), wallpaperBitmap);
                Glide.with(this).load(wallDrawable).centerCrop().into(wallView);

                currentBitmap = wallpaperBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void restoreNavigationBar(DialogInterface dialogInterface) {
        // Used as the success sheet's dismiss listener; dialogInterface is not read, and below
        // Android 10 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int colorNavBar = getResources().getColor(android.R.color.transparent);
            getWindow().setNavigationBarColor(colorNavBar);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task and removes the activities above it;
        // this screen then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }
}
