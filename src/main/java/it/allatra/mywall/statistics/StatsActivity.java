/*
 * Shows the colors found in a picture. At start the picture is the current system wallpaper, or a
 * live wallpaper's thumbnail; it appears as a header and is split into one dominant color plus six
 * Palette swatches. Each color is drawn as a tinted view with a hex subtitle, and tapping the view
 * copies the hex. onCreate applies the theme, loads the picture, binds the views and fills the
 * slots, and onActivityResult repeats the fill for a picked image. The swatch and hex fields are
 * shared state: onCreate, onActivityResult and the desaturate item write them, and the CSV export
 * and the pie chart check read them.
 */
package it.allatra.mywall.statistics;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.palette.graphics.Palette;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.e.b.a0.ContentResolverUtils;
import d.e.b.a0.WallpaperHelpers;

import it.allatra.mywall.R;
import it.allatra.mywall.core.CustomizeWallpaperActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * The fields are public and hold the state of the current picture. Any path that replaces the
 * picture or its colors rewrites the swatch, hex, subtitle and listener of each slot together, so
 * the slots stay consistent with one another.
 */
public class StatsActivity extends AppCompatActivity
{
    /**
     * Holds the picture being analysed. onCreate sets it from the wallpaper, and a picked file
     * replaces it only after it decodes. The desaturate item reads it again to recompute the
     * dominant color.
     */
    public Bitmap wallpaperBitmap;
    /**
     * Wraps wallpaperBitmap so it can serve as the header background; it is rebuilt whenever the
     * bitmap changes.
     */
    public BitmapDrawable wallpaperDrawable;
    /**
     * Found in onCreate. onActivityResult sets its background, so onCreate must have run first.
     */
    public ImageView headerImage;
    /**
     * Default shared preferences, read for the accent color and for the black theme flag. The flag
     * counts as true when it is unset.
     */
    public SharedPreferences preferences;
    /**
     * Holds the most recent error sheet from the pie chart item; each failed check builds a new
     * one.
     */
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Hex text of each slot in the form "#RRGGBB", for example "#3366CC", and null until the slot
     * gets a swatch. The copy listeners read these fields when tapped, not when they are created,
     * and the export writes them as they stand at that moment.
     */
    public String dominantHex, colorHex0, colorHex1, colorHex2, colorHex3, colorHex4, colorHex5;
    /**
     * Index n of colorViewN matches colorSwatchN and colorSubtitleN. Slot 0 is light muted, 1
     * vibrant, 2 dark vibrant, 3 the palette's dominant swatch, 4 light vibrant and 5 dark muted.
     */
    public ImageView dominantColorView, colorView0, colorView1, colorView2, colorView3, colorView4, colorView5;
    /**
     * Each subtitle shows its slot's hex, or the stats_color_error string when the slot has no
     * swatch.
     */
    public TextView dominantColorSubtitle, colorSubtitle0, colorSubtitle1, colorSubtitle2, colorSubtitle3, colorSubtitle4, colorSubtitle5;
    /**
     * A slot stays null when the palette had no swatch for it. Every reader checks for null before
     * using getRgb().
     */
    public Palette.Swatch colorSwatch0, colorSwatch1, colorSwatch2, colorSwatch3, colorSwatch4, colorSwatch5;


    /**
     * Helper function to set the tint on a ImageView from the swatch, or clear it if the swatch is null
     */
    public final void applySwatchTint(ImageView view, Palette.Swatch swatch) {
        if (swatch != null) {
            // ImageView.setColorFilter(int) tints with SRC_ATOP, so the drawable keeps its shape
            // and takes on the swatch color.
            view.setColorFilter(swatch.getRgb());
        } else {
            // Clearing matters when a new image lacks this swatch; without it the previous image's
            // tint would stay on the view.
            view.clearColorFilter();
        }
    }

    /**
     * Handles the image picked through the statsLoad item and redoes the whole color fill for it.
     * Every state change comes after the decode check. A failed read or a non-image file therefore
     * ends in the catch with a toast, and the old picture, swatches and hexes stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri filePath;
        // Request code 2 is the one passed by startActivityForResult in the statsLoad branch, and
        // other codes are ignored. resultCode is not checked; a null intent skips all the work.
        if (requestCode == 2) {
            // Load the chosen image
            if (intent != null) {
                try {
                    filePath = intent.getData();
                    InputStream stream = getApplicationContext().getContentResolver().openInputStream(filePath);
                    Bitmap picked = BitmapFactory.decodeStream(stream);
                    // The stream is closed before the null check, so it is released even when
                    // decoding yields no bitmap.
                    stream.close();
                    // A file that is no image leaves the current picture and colors as they are
                    if (picked == null) throw new IOException("Not an image: " + filePath);
                    // The fields are written only here, after the decode has succeeded.
                    wallpaperBitmap = picked;
                    wallpaperDrawable = new BitmapDrawable(getResources(), wallpaperBitmap);
                    // The header shows the new picture at once, before any palette work runs.
                    headerImage.setBackground(wallpaperDrawable);
                    // Use the image in parameter to grab a color palette
                    if (wallpaperBitmap != null) {
                        // This asynchronous generate tints the six views when its callback runs.
                        // The synchronous generate below computes the palette again for the
                        // fields, so the hex texts are set right away and the tints follow when
                        // the callback fires.
                        new Palette.Builder(wallpaperBitmap).generate(palette -> {
                            // Tint each view with its swatch from the palette
                            applySwatchTint(colorView0, palette.getLightMutedSwatch());
                            applySwatchTint(colorView1, palette.getVibrantSwatch());
                            applySwatchTint(colorView2, palette.getDarkVibrantSwatch());
                            applySwatchTint(colorView3, palette.getDominantSwatch());
                            applySwatchTint(colorView4, palette.getLightVibrantSwatch());
                            applySwatchTint(colorView5, palette.getDarkMutedSwatch());
                        });
                    }
                    // Obtain each swatch from the palette
                    Palette palette = new Palette.Builder(wallpaperBitmap).generate();
                    // These fields replace the previous image's swatches. Any of them is null when
                    // Palette found no matching swatch in this image.
                    colorSwatch0 = palette.getLightMutedSwatch();
                    colorSwatch1 = palette.getVibrantSwatch();
                    colorSwatch2 = palette.getDarkVibrantSwatch();
                    colorSwatch3 = palette.getDominantSwatch();
                    colorSwatch4 = palette.getLightVibrantSwatch();
                    colorSwatch5 = palette.getDarkMutedSwatch();
                    // Set the dominant color
                    int dominantColor = WallpaperHelpers.dominantColor(wallpaperBitmap);
                    // WallpaperHelpers.dominantColor computes this color from the bitmap,
                    // separately from the palette's dominant swatch that fills slot 3.
                    dominantColorView.setColorFilter(dominantColor);
                    dominantColorSubtitle = findViewById(R.id.stats_dominant_color_subtitle);
                    // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six upper-case
                    // digits. For example, 0xFF0033CC gives "#0033CC", keeping the leading zeros.
                    dominantHex = String.format("#%06X", (0xFFFFFF & dominantColor));
                    dominantColorSubtitle.setText(dominantHex);
                    // The new listener replaces the one from onCreate. The lambda reads
                    // dominantHex when tapped, so it copies whatever the field holds at that
                    // moment.
                    dominantColorView.setOnClickListener(v -> {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), dominantHex);
                        clipboard.setPrimaryClip(clip);
                        showCopiedToast();
                    });
                    // Set each swatch. A slot this image has no swatch for loses the previous
                    // image's hex, tint and copy listener.
                    colorHex0 = colorHex1 = colorHex2 = colorHex3 = colorHex4 = colorHex5 = null;
                    // Every slot follows one pattern. With a swatch it gets a hex, a subtitle and
                    // a copy listener. Without one it gets the error text and no listener, and
                    // slots 1 to 5 also get the unavailable icon.
                    if (colorSwatch0 != null) {
                        colorHex0 = String.format("#%06X", (0xFFFFFF & colorSwatch0.getRgb()));
                        colorSubtitle0.setText(colorHex0);
                        colorView0.setOnClickListener(v -> {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex0);
                            clipboard.setPrimaryClip(clip);
                            showCopiedToast();
                        });
                    } else {
                        colorSubtitle0.setText(getString(R.string.stats_color_error));
                        // Passing null removes the old listener, so tapping an empty slot copies
                        // nothing.
                        colorView0.setOnClickListener(null);
                    }

                    if (colorSwatch1 != null) {
                        colorHex1 = String.format("#%06X", (0xFFFFFF & colorSwatch1.getRgb()));
                        colorSubtitle1.setText(colorHex1);
                        colorView1.setOnClickListener(v -> {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex1);
                            clipboard.setPrimaryClip(clip);
                            showCopiedToast();
                        });
                    } else {
                        colorSubtitle1.setText(getString(R.string.stats_color_error));
                        colorView1.setOnClickListener(null);
                        // The view's drawable is swapped for the unavailable icon. The palette
                        // callback above sees the same null swatch for this slot and clears its
                        // tint.
                        colorView1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
                    }

                    if (colorSwatch2 != null) {
                        colorHex2 = String.format("#%06X", (0xFFFFFF & colorSwatch2.getRgb()));
                        colorSubtitle2.setText(colorHex2);
                        colorView2.setOnClickListener(v -> {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex2);
                            clipboard.setPrimaryClip(clip);
                            showCopiedToast();
                        });
                    } else {
                        colorSubtitle2.setText(getString(R.string.stats_color_error));
                        colorView2.setOnClickListener(null);
                        colorView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
                    }

                    if (colorSwatch3 != null) {
                        colorHex3 = String.format("#%06X", (0xFFFFFF & colorSwatch3.getRgb()));
                        colorSubtitle3.setText(colorHex3);
                        colorView3.setOnClickListener(v -> {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex3);
                            clipboard.setPrimaryClip(clip);
                            showCopiedToast();
                        });
                    } else {
                        colorSubtitle3.setText(getString(R.string.stats_color_error));
                        colorView3.setOnClickListener(null);
                        colorView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
                    }

                    if (colorSwatch4 != null) {
                        colorHex4 = String.format("#%06X", (0xFFFFFF & colorSwatch4.getRgb()));
                        colorSubtitle4.setText(colorHex4);
                        colorView4.setOnClickListener(v -> {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex4);
                            clipboard.setPrimaryClip(clip);
                            showCopiedToast();
                        });
                    } else {
                        colorSubtitle4.setText(getString(R.string.stats_color_error));
                        colorView4.setOnClickListener(null);
                        colorView4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
                    }

                    if (colorSwatch5 != null) {
                        colorHex5 = String.format("#%06X", (0xFFFFFF & colorSwatch5.getRgb()));
                        colorSubtitle5.setText(colorHex5);
                        colorView5.setOnClickListener(v -> {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex5);
                            clipboard.setPrimaryClip(clip);
                            showCopiedToast();
                        });
                    } else {
                        colorSubtitle5.setText(getString(R.string.stats_color_error));
                        colorView5.setOnClickListener(null);
                        colorView5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
                    }
                } catch (IOException e) {
                    // IOException covers an unreadable Uri, a failed close and the non-image case
                    // thrown above; the user sees a short toast.
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /*--------------------
     * ON CREATE
     *--------------------*/
    @SuppressLint({"SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Preferences are read and the theme is set before super.onCreate and setContentView,
        // because the theme has to be in place before views are inflated. Moving these steps later
        // would leave the views styled by the earlier theme.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Set the theme according to the accent color chosen
        final String swiftAccentColor = preferences.getString("accent_color", "blue");
        // These are independent ifs over one value, so at most one matches. "blue" has no entry
        // here, so blue keeps the activity's existing theme; an unknown value also leaves the
        // theme unchanged.
        if (swiftAccentColor.equals("green")) {
            setTheme(R.style.SwiftTheme_green_stats);
        }
        if (swiftAccentColor.equals("orange")) {
            setTheme(R.style.SwiftTheme_orange_stats);
        }
        if (swiftAccentColor.equals("yellow")) {
            setTheme(R.style.SwiftTheme_yellow_stats);
        }
        if (swiftAccentColor.equals("teal")) {
            setTheme(R.style.SwiftTheme_teal_stats);
        }
        if (swiftAccentColor.equals("pink")) {
            setTheme(R.style.SwiftTheme_pink_stats);
        }
        if (swiftAccentColor.equals("purple")) {
            setTheme(R.style.SwiftTheme_purple_stats);
        }
        if (swiftAccentColor.equals("red")) {
            setTheme(R.style.SwiftTheme_red_stats);
        }
        if (swiftAccentColor.equals("lime")) {
            setTheme(R.style.SwiftTheme_lime_stats);
        }
        if (swiftAccentColor.equals("blue_alt")) {
            setTheme(R.style.SwiftTheme_blue_alt_stats);
        }
        if (swiftAccentColor.equals("red_alt")) {
            setTheme(R.style.SwiftTheme_red_alt_stats);
        }
        if (swiftAccentColor.equals("orange_alt")) {
            setTheme(R.style.SwiftTheme_orange_alt_stats);
        }
        // Switch to black theme if the preference is set
        if (preferences.getBoolean("blackThemePref", true)) {
            // This applies only with the black theme flag on (default true) and night mode active.
            // Then the matching black variant replaces the theme chosen above, and blue gets a
            // black variant here even though it had no entry above. Any other night mode value, or
            // the flag being off, changes nothing.
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    if (swiftAccentColor.equals("blue")) {
                        setTheme(R.style.SwiftTheme_default_stats_black);
                    }
                    if (swiftAccentColor.equals("green")) {
                        setTheme(R.style.SwiftTheme_green_stats_black);
                    }
                    if (swiftAccentColor.equals("orange")) {
                        setTheme(R.style.SwiftTheme_orange_stats_black);
                    }
                    if (swiftAccentColor.equals("yellow")) {
                        setTheme(R.style.SwiftTheme_yellow_stats_black);
                    }
                    if (swiftAccentColor.equals("teal")) {
                        setTheme(R.style.SwiftTheme_teal_stats_black);
                    }
                    if (swiftAccentColor.equals("pink")) {
                        setTheme(R.style.SwiftTheme_pink_stats_black);
                    }
                    if (swiftAccentColor.equals("purple")) {
                        setTheme(R.style.SwiftTheme_purple_stats_black);
                    }
                    if (swiftAccentColor.equals("red")) {
                        setTheme(R.style.SwiftTheme_red_stats_black);
                    }
                    if (swiftAccentColor.equals("lime")) {
                        setTheme(R.style.SwiftTheme_lime_stats_black);
                    }
                    if (swiftAccentColor.equals("blue_alt")) {
                        setTheme(R.style.SwiftTheme_blue_alt_stats_black);
                    }
                    if (swiftAccentColor.equals("red_alt")) {
                        setTheme(R.style.SwiftTheme_red_alt_stats_black);
                    }
                    if (swiftAccentColor.equals("orange_alt")) {
                        setTheme(R.style.SwiftTheme_orange_alt_stats_black);
                    }
            }
        }
        // super.onCreate runs after setTheme, so the chosen style applies to this activity's
        // window and content.
        super.onCreate(savedInstanceState);
        // The layout is inflated here, and every findViewById below depends on it.
        setContentView(R.layout.activity_stats);
        LinearLayout titleLayout = findViewById(R.id.title_layout);
        WallpaperManager wm = WallpaperManager.getInstance(this);
        // WallpaperManager.getWallpaperInfo returns null when the wallpaper is a static image, so
        // the wallpaper drawable is read directly. A live wallpaper has no such image, so its
        // thumbnail is used instead.
        if (wm.getWallpaperInfo() == null) {
            // The cast takes the static wallpaper drawable to be a BitmapDrawable and keeps its
            // bitmap.
            wallpaperBitmap = ((BitmapDrawable)wm.getDrawable()).getBitmap();
        } else {
            // A thumbnail that is a BitmapDrawable is used as it is. Any other Drawable type
            // throws ClassCastException and is drawn into a new bitmap in the catch.
            try {
                PackageManager packageManager = getApplicationContext().getPackageManager();
                wallpaperBitmap = ((BitmapDrawable) WallpaperManager
                        .getInstance(this)
                        .getWallpaperInfo()
                        .loadThumbnail(packageManager)).getBitmap();
            } catch (ClassCastException e) {
                // The thumbnail is loaded again because the first load happened inside the failed
                // cast expression, and its result was not kept.
                PackageManager packageManager = getApplicationContext().getPackageManager();
                LayerDrawable layerDrawable;
                Drawable thumbnail = WallpaperManager
                        .getInstance(this)
                        .getWallpaperInfo()
                        .loadThumbnail(packageManager);
                // Any other drawable is drawn as the single layer of a LayerDrawable
                layerDrawable = thumbnail instanceof LayerDrawable ? (LayerDrawable) thumbnail : new LayerDrawable(new Drawable[]{thumbnail});
                // Size the thumbnail from the screen density
                int height, width;
                // Width is 0.9 of the density in dpi, truncated. At densityDpi 480 it is (int)
                // 432.0 = 432, and height then comes to 432 * 136 / 153 = 384.
                width = (int) (getResources().getDisplayMetrics().densityDpi * 0.9f);
                // Integer math, multiplied before divided so it truncates only once. At densityDpi
                // 420, width = 378 and height = 378 * 136 / 153 = 336. Higher densities give larger
                // bitmaps with the same aspect ratio.
                height = width * 136 / 153;
                // This targets layer index 1, when the thumbnail has two layers or more.
                // Each side of that layer is inset 10 px inside the width by height bounds set
                // below.
                if (layerDrawable.getNumberOfLayers() > 1) layerDrawable.setLayerInset(1, 10, 10, 10, 10);
                Bitmap bitmap;
                Canvas canvas;
                // The ARGB_8888 bitmap is exactly width by height. Giving the drawable the same
                // bounds makes it fill the whole bitmap when drawn, and areas no layer covers stay
                // transparent.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, width, height);
                // Drawing renders every layer of the LayerDrawable, in layer order, onto the
                // bitmap through the canvas.
                layerDrawable.draw(canvas);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                bitmapDrawable.setBounds(0, 0, width, height);
                // The BitmapDrawable only wraps the new bitmap, so wallpaperBitmap ends up as that
                // same bitmap; the bounds set above do not affect it.
                wallpaperBitmap = bitmapDrawable.getBitmap();
            }
        }
        // Both branches end here with wallpaperBitmap set, and the header uses it as its
        // background.
        wallpaperDrawable = new BitmapDrawable(getResources(), wallpaperBitmap);
        headerImage = findViewById(R.id.header_image);
        headerImage.setBackground(wallpaperDrawable);
        // Set up the toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull turns a missing action bar into an immediate NullPointerException;
        // setSupportActionBar above is what provides the action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Set the title color
        toolbar.setTitleTextColor(getColor(R.color.colorTextPrimary));
        toolbar.setElevation(1);
        // The transparent background with elevation 1 lets the header image show through behind
        // the toolbar.
        toolbar.setBackgroundColor(Color.TRANSPARENT); // transparent color
        // Keep the app bar above the content
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // bringToFront moves the app bar to the top of its parent's drawing order, so the content
        // does not cover it.
        appBarLayout.bringToFront();
        CoordinatorLayout statsContent = findViewById(R.id.stats_content);
        MaterialCardView card0 = findViewById(R.id.card0);
        // Switch to black theme if the preference is set
        if (preferences.getBoolean("blackThemePref", true)) {
            // Same condition as the theme block. For each listed accent, in night mode with the
            // flag on, the content, the first card and the title area get black backgrounds set in
            // code on top of the theme.
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    if (swiftAccentColor.equals("purple")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("green")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("orange")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("yellow")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("teal")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("pink")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("blue")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("red")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("lime")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("blue_alt")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("red_alt")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
                    if (swiftAccentColor.equals("orange_alt")) {
                        statsContent.setBackgroundColor(getColor(R.color.black));
                        card0.setCardBackgroundColor(getColor(R.color.black));
                        titleLayout.setBackground(getDrawable(R.drawable.stats_bg_black));
                    }
            }
        }
        // Navigation bar handling runs only on Android 10 (API 29) and above; older versions keep
        // whatever the theme gives the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When ContentResolverUtils.isSettingEnabled reports true, the layout extends behind
            // the navigation bar in day and night mode alike, and the bar color is left as it is.
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_YES:
                        // LAYOUT_HIDE_NAVIGATION lays content out as if the bar were hidden,
                        // though the bar stays visible. LAYOUT_STABLE keeps the insets steady when
                        // system bars change.
                        @SuppressLint("WrongConstant") int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        getWindow().getDecorView().setSystemUiVisibility(option);
                }
            } else {
                // Set the navbar background
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        // In day mode the light navigation bar flag gives dark bar icons over the
                        // colorPrimary bar.
                        @SuppressLint("WrongConstant") int flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        getWindow().getDecorView().setSystemUiVisibility(flags);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode drops the light bar flag, so the bar icons stay light.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        // The bar was set to colorPrimary just above; with the black theme flag
                        // on, it is overwritten with black.
                        if (preferences.getBoolean("blackThemePref", true)) {
                            getWindow().setNavigationBarColor(getColor(R.color.black));
                        }
                        break;
                }
            }
        }
        // Set the same dominant color of the wallpaper
        int dominantColor = WallpaperHelpers.dominantColor(wallpaperBitmap);
        // Initialize views globally
        dominantColorView = findViewById(R.id.stats_dominant_color);
        // The views are kept in fields because onActivityResult and the menu items update them
        // later.
        colorView0 = findViewById(R.id.stats_color0);
        colorView1 = findViewById(R.id.stats_color1);
        colorView2 = findViewById(R.id.stats_color2);
        colorView3 = findViewById(R.id.stats_color3);
        colorView4 = findViewById(R.id.stats_color4);
        colorView5 = findViewById(R.id.stats_color5);
        // Use the image in parameter to grab a color palette
        if (wallpaperBitmap != null) {
            // Same split as in onActivityResult: an asynchronous generate for the tints, and a
            // synchronous generate below for the fields and hexes.
            new Palette.Builder(wallpaperBitmap).generate(palette -> {
                // Tint each view with its swatch from the palette
                applySwatchTint(colorView0, palette.getLightMutedSwatch());
                applySwatchTint(colorView1, palette.getVibrantSwatch());
                applySwatchTint(colorView2, palette.getDarkVibrantSwatch());
                applySwatchTint(colorView3, palette.getDominantSwatch());
                applySwatchTint(colorView4, palette.getLightVibrantSwatch());
                applySwatchTint(colorView5, palette.getDarkMutedSwatch());
            });
        }
        // Obtain each swatch from the palette
        Palette palette = new Palette.Builder(wallpaperBitmap).generate();
        // These fields drive the rest of onCreate and the pie chart check, which needs slots 0 and
        // 2.
        colorSwatch0 = palette.getLightMutedSwatch();
        colorSwatch1 = palette.getVibrantSwatch();
        colorSwatch2 = palette.getDarkVibrantSwatch();
        colorSwatch3 = palette.getDominantSwatch();
        colorSwatch4 = palette.getLightVibrantSwatch();
        colorSwatch5 = palette.getDarkMutedSwatch();
        // Set the dominant color
        dominantColorView.setColorFilter(dominantColor);
        dominantColorSubtitle = findViewById(R.id.stats_dominant_color_subtitle);
        // Same hex rule as elsewhere: the alpha byte is dropped and six digits are written.
        dominantHex = String.format("#%06X", (0xFFFFFF & dominantColor));
        dominantColorSubtitle.setText(dominantHex);
        dominantColorView.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), dominantHex);
            clipboard.setPrimaryClip(clip);
            showCopiedToast();
        });
        // Initialize more TextViews globally
        colorSubtitle0 = findViewById(R.id.stats_dominant_color0_subtitle);
        // These bindings, together with the one above, must come before the slot blocks below,
        // which write to them.
        colorSubtitle1 = findViewById(R.id.stats_dominant_color1_subtitle);
        colorSubtitle2 = findViewById(R.id.stats_dominant_color2_subtitle);
        colorSubtitle3 = findViewById(R.id.stats_dominant_color3_subtitle);
        colorSubtitle4 = findViewById(R.id.stats_dominant_color4_subtitle);
        colorSubtitle5 = findViewById(R.id.stats_dominant_color5_subtitle);
        // Set each swatch
        if (colorSwatch0 != null) {
            // An empty slot keeps its hex null and gets no listener; slots 1 to 5 also get the
            // unavailable icon.
            colorHex0 = String.format("#%06X", (0xFFFFFF & colorSwatch0.getRgb()));
            colorSubtitle0.setText(colorHex0);
            colorView0.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex0);
                clipboard.setPrimaryClip(clip);
                showCopiedToast();
            });
        } else {
            // When empty, slot 0 shows only the error text.
            colorSubtitle0.setText(getString(R.string.stats_color_error));
        }

        if (colorSwatch1 != null) {
            colorHex1 = String.format("#%06X", (0xFFFFFF & colorSwatch1.getRgb()));
            colorSubtitle1.setText(colorHex1);
            colorView1.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex1);
                clipboard.setPrimaryClip(clip);
                showCopiedToast();
            });
        } else {
            colorSubtitle1.setText(getString(R.string.stats_color_error));
            colorView1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }

        if (colorSwatch2 != null) {
            colorHex2 = String.format("#%06X", (0xFFFFFF & colorSwatch2.getRgb()));
            colorSubtitle2.setText(colorHex2);
            colorView2.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex2);
                clipboard.setPrimaryClip(clip);
                showCopiedToast();
            });
        } else {
            colorSubtitle2.setText(getString(R.string.stats_color_error));
            colorView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }

        if (colorSwatch3 != null) {
            colorHex3 = String.format("#%06X", (0xFFFFFF & colorSwatch3.getRgb()));
            colorSubtitle3.setText(colorHex3);
            colorView3.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex3);
                clipboard.setPrimaryClip(clip);
                showCopiedToast();
            });
        } else {
            colorSubtitle3.setText(getString(R.string.stats_color_error));
            colorView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }

        if (colorSwatch4 != null) {
            colorHex4 = String.format("#%06X", (0xFFFFFF & colorSwatch4.getRgb()));
            colorSubtitle4.setText(colorHex4);
            colorView4.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex4);
                clipboard.setPrimaryClip(clip);
                showCopiedToast();
            });
        } else {
            colorSubtitle4.setText(getString(R.string.stats_color_error));
            colorView4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }

        if (colorSwatch5 != null) {
            colorHex5 = String.format("#%06X", (0xFFFFFF & colorSwatch5.getRgb()));
            colorSubtitle5.setText(colorHex5);
            colorView5.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex5);
                clipboard.setPrimaryClip(clip);
                showCopiedToast();
            });
        } else {
            colorSubtitle5.setText(getString(R.string.stats_color_error));
            colorView5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
        }

        // Obtain the FirebaseAnalytics instance
        FirebaseAnalytics.getInstance(this);
    }


    /*--------------------
     * ON OPTIONS ITEM SELECTED
     *--------------------*/
    @SuppressLint({"SetTextI18n"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation starts CustomizeWallpaperActivity and finishes this activity. This branch
        // does not return, so the result comes from super.onOptionsItemSelected at the end.
        if (item.getItemId() == android.R.id.home){
            startActivity(new Intent(this, CustomizeWallpaperActivity.class));
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            // finish removes this activity, so back from the started screen does not return here.
            finish();
        }
        // Open the PieChart Activity
        if (item.getItemId() == R.id.statsPieChart) {
            // Do some checks
            if (colorSwatch0 != null && colorSwatch2 != null) {
                // The chart opens only when the light muted (slot 0) and dark vibrant (slot 2)
                // swatches both exist in the last image analysed; otherwise an explanation sheet
                // is shown. This activity stays in the back stack.
                startActivity(new Intent(this, PieChartActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            } else {
                // Generate a Dialog to explain the error occurred
                View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_stats_error, null);
                // Switch to black theme if the preference is set
                if (preferences.getBoolean("blackThemePref", true)) {
                    // The black theme flag picks the sheet style. Night mode is not checked here,
                    // so with the flag at its default of true the black style is used in day mode
                    // too.
                    bottomSheetDialog = new BottomSheetDialog(this, R.style.BaseBottomSheetDialogBlack);
                } else {
                    bottomSheetDialog = new BottomSheetDialog(this, R.style.BaseBottomSheetDialog);
                }
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.setCancelable(true);
                bottomSheetDialog.show();
                // After the sheet is dismissed on Android 10 and above, the navigation bar turns
                // transparent, whatever color it had before. The listener is set after show but
                // runs only on dismiss.
                bottomSheetDialog.setOnDismissListener(dialog -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                    }
                });
            }
            // Both outcomes report the item as handled.
            return true;
        }
        // Open an intent for exporting the palette color
        if (item.getItemId() == R.id.statsExport) {
            // Create Strings for each swatch in order to fill the Cell column
            String dominantTitle = getString(R.string.stats_dominant_color_title);
            // The titles form the first column of each CSV row, in the same slot order as the hex
            // fields.
            String colorTitle0 = getString(R.string.stats_dominant_color0_title);
            String colorTitle1 = getString(R.string.stats_dominant_color1_title);
            String colorTitle2 = getString(R.string.stats_dominant_color2_title);
            String colorTitle3 = getString(R.string.stats_dominant_color3_title);
            String colorTitle4 = getString(R.string.stats_dominant_color4_title);
            String colorTitle5 = getString(R.string.stats_dominant_color5_title);
            // Build the csv content
            final StringBuilder builder = new StringBuilder();
            // The result is a header line and seven rows, separated by "\n" with no trailing
            // newline. With title T and hex #3366CC a row reads "T,#3366CC". A null hex is
            // concatenated as the text "null".
            final String data = builder
                    .append("Color" + "," + "Hexadecimal")
                    .append("\n" + dominantTitle + "," + dominantHex)
                    .append("\n" + colorTitle0 + "," + colorHex0)
                    .append("\n" + colorTitle1 + "," + colorHex1)
                    .append("\n" + colorTitle2 + "," + colorHex2)
                    .append("\n" + colorTitle3 + "," + colorHex3)
                    .append("\n" + colorTitle4 + "," + colorHex4)
                    .append("\n" + colorTitle5 + "," + colorHex5)
                    .toString();
            // Write the csv to internal storage
            try {
                // MODE_PRIVATE replaces any earlier export with the same name. data.getBytes()
                // uses the platform default charset.
                FileOutputStream fileOutputStream = openFileOutput("SwiftWallsPalette.csv", MODE_PRIVATE);
                fileOutputStream.write(data.getBytes());
                fileOutputStream.close();
                // Exporting part
                Context applicationContext = getApplicationContext();
                String fileLocation = "SwiftWallsPalette.csv";
                // openFileOutput writes under getFilesDir(), so this File points at the file just
                // written.
                File file = new File(getFilesDir(), fileLocation);
                // FileProvider.getUriForFile requires the authority to match a provider declared
                // by the app, with paths that cover the files directory. Otherwise it throws
                // IllegalArgumentException, which the catch below handles.
                Uri fileUri = FileProvider.getUriForFile(applicationContext, "it.sampledev.mywall.fileprovider", file);
                Intent fileIntent = new Intent(Intent.ACTION_SEND);
                fileIntent.setType("text/csv");
                fileIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "This palette of colors has been shared with Swift Walls. Get it now here https://play.google.com/store/apps/details?id=it.sampledev.mywall");
                // The read grant lets the receiving app open the content Uri without any storage
                // permission of its own.
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // The chooser lets the user pick the target app each time, even when a default
                // exists.
                startActivity(Intent.createChooser(fileIntent, "Choose what to do with the palette of colors"));
            } catch (Exception e) {
                // The catch covers the write, the Uri lookup and starting the chooser; any failure
                // shows the same toast.
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Open an intent for loading an image
        if (item.getItemId() == R.id.statsLoad) {
            // Select picture
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 2 routes the result to the matching branch of onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
            // The picked image is handled later, in onActivityResult; nothing changes here.
            return true;
        }
        // Desaturate all the colors
        if (item.getItemId() == R.id.statsDesaturateColors) {
            // Set the same dominant color of the wallpaper
            int dominantColor = WallpaperHelpers.dominantColor(wallpaperBitmap);
            // The dominant color is recomputed from wallpaperBitmap and scaled by 0.4f, while the
            // swatches use 0.04f. Every scaling starts from the stored originals rather than from
            // the colors on screen, so choosing the item again repeats the same inputs instead of
            // stacking reductions.
            int newDominantColor = WallpaperHelpers.scaleSaturation(dominantColor, 0.4f);
            dominantColorView.setColorFilter(newDominantColor);
            dominantColorSubtitle = findViewById(R.id.stats_dominant_color_subtitle);
            dominantHex = String.format("#%06X", (0xFFFFFF & newDominantColor));
            dominantColorSubtitle.setText(dominantHex);
            dominantColorView.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), dominantHex);
                clipboard.setPrimaryClip(clip);
                showCopiedToast();
            });
            // Set each swatch
            if (colorSwatch0 != null) {
                // This path sets the tint directly from the scaled color rather than through
                // applySwatchTint, and both the displayed and the copied hex are those of the
                // scaled color.
                int newColorSwatch0 = WallpaperHelpers.scaleSaturation(colorSwatch0.getRgb(), 0.04f);
                colorHex0 = String.format("#%06X", (0xFFFFFF & newColorSwatch0));
                colorView0.setColorFilter(newColorSwatch0);
                colorSubtitle0.setText(colorHex0);
                colorView0.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex0);
                    clipboard.setPrimaryClip(clip);
                    showCopiedToast();
                });
            } else {
                // With no swatch for slot 0, only the error text is set; the rest of the view is
                // left as it was.
                colorSubtitle0.setText(getString(R.string.stats_color_error));
            }

            if (colorSwatch1 != null) {
                int newColorSwatch1 = WallpaperHelpers.scaleSaturation(colorSwatch1.getRgb(), 0.04f);
                colorHex1 = String.format("#%06X", (0xFFFFFF & newColorSwatch1));
                colorView1.setColorFilter(newColorSwatch1);
                colorSubtitle1.setText(colorHex1);
                colorView1.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex1);
                    clipboard.setPrimaryClip(clip);
                    showCopiedToast();
                });
            } else {
                colorSubtitle1.setText(getString(R.string.stats_color_error));
                colorView1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
            }

            if (colorSwatch2 != null) {
                int newColorSwatch2 = WallpaperHelpers.scaleSaturation(colorSwatch2.getRgb(), 0.04f);
                colorHex2 = String.format("#%06X", (0xFFFFFF & newColorSwatch2));
                colorView2.setColorFilter(newColorSwatch2);
                colorSubtitle2.setText(colorHex2);
                colorView2.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex2);
                    clipboard.setPrimaryClip(clip);
                    showCopiedToast();
                });
            } else {
                colorSubtitle2.setText(getString(R.string.stats_color_error));
                colorView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
            }

            if (colorSwatch3 != null) {
                int newColorSwatch3 = WallpaperHelpers.scaleSaturation(colorSwatch3.getRgb(), 0.04f);
                colorHex3 = String.format("#%06X", (0xFFFFFF & newColorSwatch3));
                colorView3.setColorFilter(newColorSwatch3);
                colorSubtitle3.setText(colorHex3);
                colorView3.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex3);
                    clipboard.setPrimaryClip(clip);
                    showCopiedToast();
                });
            } else {
                colorSubtitle3.setText(getString(R.string.stats_color_error));
                colorView3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
            }

            if (colorSwatch4 != null) {
                int newColorSwatch4 = WallpaperHelpers.scaleSaturation(colorSwatch4.getRgb(), 0.04f);
                colorHex4 = String.format("#%06X", (0xFFFFFF & newColorSwatch4));
                colorView4.setColorFilter(newColorSwatch4);
                colorSubtitle4.setText(colorHex4);
                colorView4.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex4);
                    clipboard.setPrimaryClip(clip);
                    showCopiedToast();
                });
            } else {
                colorSubtitle4.setText(getString(R.string.stats_color_error));
                colorView4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
            }

            if (colorSwatch5 != null) {
                int newColorSwatch5 = WallpaperHelpers.scaleSaturation(colorSwatch5.getRgb(), 0.04f);
                colorHex5 = String.format("#%06X", (0xFFFFFF & newColorSwatch5));
                colorView5.setColorFilter(newColorSwatch5);
                colorSubtitle5.setText(colorHex5);
                colorView5.setOnClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.hex_copied), colorHex5);
                    clipboard.setPrimaryClip(clip);
                    showCopiedToast();
                });
            } else {
                colorSubtitle5.setText(getString(R.string.stats_color_error));
                colorView5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_stats_color_unavailable));
            }
        }
        // Branches that return true stop before this line. The home and desaturate branches, and
        // any other item, reach super.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Show the custom Toast layout
     */
    public final void showCopiedToast() {
        // Inflates the custom layout with no parent, since Toast.setView supplies its own
        // container.
        View layout = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
        // The toast is built with the application context and shown at the bottom with zero
        // offsets.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /*--------------------
     * ON BACK PRESSED
     *--------------------*/
    @Override
    public void onBackPressed() {
        // Back returns to CustomizeWallpaperActivity and then finishes this activity.
        Intent backIntent = new Intent(this, CustomizeWallpaperActivity.class);
        // If CustomizeWallpaperActivity is already in the task, CLEAR_TOP removes the activities
        // above it instead of stacking a new one on top.
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }


    /*--------------------
     * ON CREATE OPTIONS MENU
     *--------------------*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating menu_stats supplies the statsPieChart, statsExport, statsLoad and
        // statsDesaturateColors items that onOptionsItemSelected handles; returning true shows the
        // menu.
        getMenuInflater().inflate(R.menu.menu_stats, menu);
        return true;
    }

}
