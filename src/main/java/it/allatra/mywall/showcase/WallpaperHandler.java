/*
 * Shows one showcase wallpaper full screen, with its title and subtitle, and lets the user save it
 * to the gallery, apply it and preview it on the home screen, or send it to a "Set as" chooser.
 * onCreate reads the intent extras and preferences into fields. It loads the image with Picasso,
 * captures the device's current wallpaper as a bitmap and styles the button, system bars and
 * toolbar. Menu items and the button handler each start one of three AsyncTasks, which use url,
 * prefs and content from the outer activity, so onCreate must have run first. Each task hides
 * content, shows a non-cancelable bottom sheet and downloads the full-resolution image on a worker
 * thread; onPostExecute brings content back.
 */
package it.allatra.mywall.showcase;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.jetradarmobile.snowfall.SnowfallView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import d.e.b.a0.ContentResolverUtils;
import d.e.b.a0.WallpaperHelpers;

import it.allatra.mywall.R;
import it.allatra.mywall.services.PreviewShowcaseService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Objects;

/**
 * Each task is an inner class, so it reads this activity's fields and calls its methods directly.
 */
public class WallpaperHandler extends AppCompatActivity {
    public static Bitmap sharedBitmap;
    /**
     * Full-resolution image address from the "wallURL" extra; all three tasks download from it,
     * and the HD menu item loads it into the view.
     */
    public String url;
    /**
     * Lower-resolution address, used only for the first load when the "dataSavingPref" preference
     * is on.
     */
    public String urlSaveData;
    /**
     * Accent preference value, "blue" by default; any value not matched by the if chains keeps the
     * button background and snackbar action color from the layout and resources.
     */
    public String accentColor;
    public ImageView wallImage;
    public TextView titleView;
    public TextView authorView;
    public MaterialButton setWallpaperButton;
    public RelativeLayout container;
    /**
     * Hidden while a task runs and shown again in that task's onPostExecute, but only if its
     * dialog is still showing at that point.
     */
    public LinearLayout content;
    public SharedPreferences prefs;
    /**
     * Holds the device's current wallpaper (or a rendered live-wallpaper thumbnail), not the
     * showcased image.
     */
    public Bitmap wallpaperBitmap;
    public String title;
    public String subtitle;

    @Override
    public void onBackPressed() {
        // The dispatcher performs the default back handling, and the transition is overridden
        // afterwards so the closing uses the anim_in/anim_out pair.
        getOnBackPressedDispatcher().onBackPressed();
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Picasso.Priority priority = Picasso.Priority.HIGH;
        // NO_CACHE with NO_STORE makes Picasso skip its memory cache on read and not keep the
        // result, so each opening of the screen fetches the image again.
        MemoryPolicy noStorePolicy = MemoryPolicy.NO_STORE;
        MemoryPolicy noCachePolicy = MemoryPolicy.NO_CACHE;

        // prefs is assigned before anything else because the tasks' constructors and the later
        // theme checks all read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.accentColor = prefs.getString("accent_color", "blue");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_showcase_item_wallpaper);
        wallImage = findViewById(R.id.wall);
        titleView = findViewById(R.id.wallpaper_title);
        authorView = findViewById(R.id.wallpaper_author);
        content = findViewById(R.id.content);
        container = findViewById(R.id.container);
        setWallpaperButton = findViewById(R.id.setWallpaperButton);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("wallTitle");
            subtitle = extras.getString("wallSubtitle");
            url = extras.getString("wallURL");
            urlSaveData = extras.getString("wallURLSaveData");

        }
        Log.d("URL", url);
        if (prefs.getBoolean("dataSavingPref", false)) {
            // With fit(), Picasso waits until wallImage has been measured and scales to its size;
            // centerCrop then fills the view, cutting off whatever overflows.
            RequestCreator requestCreator = Picasso.get().load(urlSaveData).placeholder(R.drawable.ic_store_loading).error(R.drawable.ic_store_error);
            requestCreator.fit();
            requestCreator.centerCrop().memoryPolicy(noCachePolicy, noStorePolicy).priority(priority);
            requestCreator.into(wallImage, null);
        } else {
            RequestCreator requestCreator = Picasso.get().load(url).placeholder(R.drawable.ic_store_loading).error(R.drawable.ic_store_error);
            requestCreator.fit();
            requestCreator.centerCrop().memoryPolicy(noCachePolicy, noStorePolicy).priority(priority);
            requestCreator.into(wallImage, null);
        }
        titleView.setText(title);
        authorView.setText(subtitle);

        // This block captures the device's current wallpaper; it does not touch the showcased
        // image.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperHandler.this);

        Drawable wallpaperDrawable;
        if (wallpaperManager.getWallpaperInfo() == null) {
            // Service is null, it is a static wallpaper
            wallpaperDrawable = (BitmapDrawable) wallpaperManager.getDrawable();
        } else {
            // Live wallpaper: use its thumbnail
            try {
                PackageManager pm = getApplicationContext().getPackageManager();
                WallpaperInfo wpInfo = WallpaperManager.getInstance(
                        WallpaperHandler.this).getWallpaperInfo();
                wallpaperDrawable = (BitmapDrawable) wpInfo.loadThumbnail(pm);
            }
            // Thumbnail is a LayerDrawable (any other drawable becomes its single layer): render
            // it into a bitmap
            catch (ClassCastException e) {
                PackageManager pm = getApplicationContext().getPackageManager();
                Drawable thumbnail = WallpaperManager.getInstance(
                        WallpaperHandler.this).getWallpaperInfo().loadThumbnail(pm);
                LayerDrawable layers = thumbnail instanceof LayerDrawable ? (LayerDrawable) thumbnail : new LayerDrawable(new Drawable[]{thumbnail});
                // For example, at 440 dpi the width is (int)(440 × 0.9) = 396 px and the height is
                // (int)(396 / 1.125) = 352 px, giving the fixed 153:136 frame.
                float aspectRatio = (float) 153 / 136; // width / height
                float densityFactor = 0.9f;
                int width = (int) (getResources().getDisplayMetrics().densityDpi * densityFactor);
                int height = (int) (width / aspectRatio);

                // This insets the second layer (index 1) by 10 px on every side; a single layer has
                // none. It is set before setBounds so that the layer bounds are computed with the
                // inset.
                if (layers.getNumberOfLayers() > 1) layers.setLayerInset(1, 10, 10, 10, 10);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layers.setBounds(0, 0, width, height);
                layers.draw(canvas);
                wallpaperDrawable = new BitmapDrawable(getResources(), bitmap);
                wallpaperDrawable.setBounds(0, 0, width, height);
            }
        }

        // Both branches leave a BitmapDrawable here: the static branch casts, and the live branch
        // either casts successfully or builds a new BitmapDrawable, so this cast holds.
        wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        // Publishes the same bitmap through ShowcaseHandler's static field so code there can read
        // it without going through this activity.
        ShowcaseHandler.wallpaperBitmap = wallpaperBitmap;

        // The accent values are distinct strings, so at most one of these independent checks
        // matches.
        if (accentColor.equals("green")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.greenAccent));
        }

        if (accentColor.equals("orange")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.orangeAccent));
        }
        if (accentColor.equals("yellow")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.yellowAccent));
        }

        if (accentColor.equals("teal")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.tealAccent));
        }

        if (accentColor.equals("pink")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.pinkAccent));
        }

        if (accentColor.equals("purple")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.purpleAccent));
        }

        if (accentColor.equals("red")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.redAccent));
        }

        if (accentColor.equals("lime")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.limeAccent));
        }

        if (accentColor.equals("blue_alt")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.blueAccentAlt));
        }

        if (accentColor.equals("red_alt")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.redAccentAlt));
        }
        if (accentColor.equals("orange_alt")) {
            setWallpaperButton.setBackgroundColor(getColor(R.color.orangeAccentAlt));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                // Masking uiMode keeps only the night bits; if they are neither YES nor NO
                // (undefined), none of the branches below change the bars.
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    // LAYOUT_HIDE_NAVIGATION lets the layout draw behind the navigation bar, and
                    // LAYOUT_STABLE keeps the reported insets fixed as bars show or hide.
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else {
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    // Phone is in Night mode
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // In night mode the navigation bar takes colorPrimary, unless the black theme
                    // preference (on by default) is set, in which case black replaces it.
                    getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                    if (prefs.getBoolean("blackThemePref", true)) {
                        getWindow().setNavigationBarColor(getColor(R.color.black));
                    }

                } else if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
                    // Phone is in Day mode
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                }
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This fails at once if getSupportActionBar() returns null. The next line reuses
        // getSupportActionBar() without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));
        toolbar.setElevation(1);

        // The toolbar is made transparent and the app bar brought to the front so the back arrow
        // and menu sit on top of the full-screen image.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        AppBarLayout appbar = findViewById(R.id.appbar);
        appbar.bringToFront();

        // The snowfall overlay is shown unless the user has turned off "snowPref", which is on by
        // default.
        if (prefs.getBoolean("snowPref", true)) {

            SnowfallView snowfallView = findViewById(R.id.snow);
            snowfallView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity with the same transition as the back
        // button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            return true;
        }
        if (item.getItemId() == R.id.downloadWallpaper) {
            // content is hidden before the task starts; SaveToGalleryTask shows it again when it
            // closes its dialog.
            content.setVisibility(View.INVISIBLE);
            new SaveToGalleryTask().execute();
            return true;
        }
        if (item.getItemId() == R.id.hdWallpaper) {
            // The HD item does something only in data-saving mode: it shows the HD banner and
            // reloads the view from the full-resolution url. In either case it falls through to
            // the super call.
            if (prefs.getBoolean("dataSavingPref", false)) {
                MaterialCardView hdBanner = findViewById(R.id.cardHdWallpaper);
                hdBanner.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(url).placeholder(R.drawable.ic_store_loading).error(R.drawable.ic_store_error);
                requestCreator.fit();
                requestCreator.centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).priority(Picasso.Priority.HIGH);
                requestCreator.into(wallImage, null);
            }
        }
        if (item.getItemId() == R.id.launcherPreview) {
            // SetWallpaperTask's success path starts PreviewShowcaseService, and that preview runs
            // only when drawing over other apps is allowed. Otherwise the user is sent to grant
            // that permission and must pick the item again.
            if (Settings.canDrawOverlays(WallpaperHandler.this)) {
                new SetWallpaperTask().execute();
            } else {
                requestOverlayPermission();
                Toast.makeText(this, getString(R.string.launcher_preview_permission), Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void requestOverlayPermission() {
        // The "package:" URI opens the overlay-permission settings page for this app directly,
        // instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 2084);
    }


    /**
     * Has the (View) signature of a click handler, so it can be passed as the snackbar action's
     * listener by method reference. It opens an app that can view images; NEW_TASK starts that
     * viewer in its own task.
     */
    public void openImageGallery(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveToGalleryTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;
        /** Whether the download gave a picture to save; without one no saved feedback is given. */
        public boolean downloaded;

        public SaveToGalleryTask() {
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if (prefs.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(WallpaperHandler.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(WallpaperHandler.this, R.style.BaseBottomSheetDialog);
            }
            dialog.setContentView(view);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
            // Making the sheet non-cancelable stops the user from dismissing it while the work
            // runs, so it stays up until onPostExecute.
            dialog.setCancelable(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // downloadBitmap blocks on the network, which Android does not allow on the main
            // thread, so it is called from doInBackground.
            Bitmap bitmap = downloadBitmap(url);
            downloaded = bitmap != null;
            WallpaperHelpers.saveToGallery(WallpaperHandler.this, bitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                content.setVisibility(View.VISIBLE);
            }
            if (!downloaded) {
                return;
            }
            // A 50 ms vibration confirms the save; the VibrationEffect API is used from Android O,
            // and the older millisecond overload before that.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Objects.requireNonNull(vibrator).vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                Objects.requireNonNull(vibrator).vibrate(50);
            }
            Snackbar snackbar = Snackbar.make(container, getString(R.string.wallpaper_saved_description), Snackbar.LENGTH_SHORT);
            TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Manrope-SemiBold.ttf");
            snackbarText.setTextColor(getColor(R.color.colorTextPrimary));
            snackbarText.setTypeface(typeface);
            TextView snackbarAction = snackbar.getView().findViewById(R.id.snackbar_action);
            // colorAccentX is the default action color; the checks below replace it when a known
            // accent value matches.
            snackbarAction.setTextColor(getColor(R.color.colorAccentX));

            if (WallpaperHandler.this.accentColor.equals("green")) {
                snackbarAction.setTextColor(getColor(R.color.greenAccent));
            }
            if (WallpaperHandler.this.accentColor.equals("orange")) {
                snackbarAction.setTextColor(getColor(R.color.orangeAccent));
            }
            if (WallpaperHandler.this.accentColor.equals("yellow")) {
                snackbarAction.setTextColor(getColor(R.color.yellowAccent));
            }

            if (WallpaperHandler.this.accentColor.equals("teal")) {
                snackbarAction.setTextColor(getColor(R.color.tealAccent));
            }

            if (WallpaperHandler.this.accentColor.equals("pink")) {
                snackbarAction.setTextColor(getColor(R.color.pinkAccent));
            }

            if (WallpaperHandler.this.accentColor.equals("purple")) {
                snackbarAction.setTextColor(getColor(R.color.purpleAccent));
            }

            if (WallpaperHandler.this.accentColor.equals("red")) {
                snackbarAction.setTextColor(getColor(R.color.redAccent));
            }

            if (WallpaperHandler.this.accentColor.equals("lime")) {
                snackbarAction.setTextColor(getColor(R.color.limeAccent));
            }

            if (WallpaperHandler.this.accentColor.equals("blue_alt")) {
                snackbarAction.setTextColor(getColor(R.color.blueAccentAlt));
            }

            if (WallpaperHandler.this.accentColor.equals("red_alt")) {
                snackbarAction.setTextColor(getColor(R.color.redAccentAlt));
            }
            if (WallpaperHandler.this.accentColor.equals("orange_alt")) {
                snackbarAction.setTextColor(getColor(R.color.orangeAccentAlt));
            }
            snackbarAction.setTypeface(typeface);
            WallpaperHelpers.tintSnackbar(WallpaperHandler.this, snackbar);
            // The action button opens an image viewer through openImageGallery.
            snackbar.setAction(getString(R.string.wallpaper_saved_gallery), WallpaperHandler.this::openImageGallery);
            snackbar.show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ShareWallpaperTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;

        public ShareWallpaperTask() {
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_loading2, null);
            if (prefs.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(WallpaperHandler.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(WallpaperHandler.this, R.style.BaseBottomSheetDialog);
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
            Bitmap bitmap = downloadBitmap(url);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Grants the app picked in the chooser read access to the content URI placed in the
            // intent's data.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // insertImage returns the new image's content URI as a string; the current time is
            // appended to the title the image is stored under.
            String path = MediaStore.Images.Media.insertImage(WallpaperHandler.this.getContentResolver(), bitmap, "SwiftWalls - " + Calendar.getInstance().getTime(), null);
            // A failed download (null bitmap) or a failed insert gives no path and nothing to share.
            if (path == null) {
                return null;
            }
            Uri screenshotUri = Uri.parse(path);
            intent.setDataAndType(screenshotUri, "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            // The chooser is started from doInBackground, before onPostExecute closes the loading
            // sheet.
            startActivity(Intent.createChooser(intent, "Set as:"));
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                content.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches url over HTTP(S) and decodes the body in one blocking call, so it must run on a
     * worker thread. It returns null on any IOException, a malformed URL included, and also when
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL address = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)address.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        }
        catch(IOException e)
        {
            return null;
        }

        return bitmap;
    }

    @SuppressLint("StaticFieldLeak")
    public class SetWallpaperTask extends AsyncTask<Void, Void, Void> {
        public BottomSheetDialog dialog;
        /** Set once the wallpaper has been set; otherwise onPostExecute only closes the dialog. */
        public boolean applied;

        public SetWallpaperTask() {
            // Uses the preview bottom sheet layout rather than the plain loading one the other two
            // tasks use.
            View view = getLayoutInflater().inflate(R.layout.bottom_sheet_preview, null);
            if (prefs.getBoolean("blackThemePref", true)) {
                dialog = new BottomSheetDialog(WallpaperHandler.this, R.style.BaseBottomSheetDialogBlack);
            } else {
                dialog = new BottomSheetDialog(WallpaperHandler.this, R.style.BaseBottomSheetDialog);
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
            Bitmap bitmap = downloadBitmap(url);
            // The application context is passed so the wallpaper manager is not tied to this
            // activity.
            WallpaperManager wallpaperManager
                    = WallpaperManager.getInstance(getApplicationContext());

            try {
                // A failed download leaves nothing to set; a failure to set is logged. Either way
                // onPostExecute stays on this screen.
                if (bitmap != null) {
                    wallpaperManager.setBitmap(bitmap);
                    applied = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            if (dialog.isShowing()) {
                dialog.dismiss();
                content.setVisibility(View.VISIBLE);
            }
            if (!applied) {
                return;
            }
            // On success the preview service is started and the home screen brought up, so the new
            // wallpaper shows behind the launcher. finish() then closes this screen.
            startService(new Intent(WallpaperHandler.this, PreviewShowcaseService.class));
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            finish();
        }
    }


    /**
     * Has the (View) signature Android requires for an android:onClick handler in a layout. It
     * removes the HD banner with GONE so it no longer takes up space.
     */
    public void hideHdWallpaperBanner(View view) {
        MaterialCardView hdBanner = findViewById(R.id.cardHdWallpaper);
        hdBanner.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu, with the download, HD and preview items handled
        // above, appear in the toolbar.
        this.getMenuInflater().inflate(R.menu.menu_item_wallpaper, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * An onClick-style handler that runs ShareWallpaperTask, the "Set as:" chooser flow, not
     * SetWallpaperTask. content is hidden until that task's onPostExecute restores it.
     */
    public void setWallpaper(View view) {
        content.setVisibility(View.INVISIBLE);
        new ShareWallpaperTask().execute();

    }

}
