/*
 * Shows how much of the current wallpaper falls into a light muted colour swatch versus a dark
 * vibrant one, as a two-slice pie chart. onCreate does all the work in order: it picks a black
 * theme from saved preferences, turns the wallpaper (a static image or a live wallpaper's
 * thumbnail) into a Bitmap, styles the toolbar and system bars, then runs Palette on the bitmap
 * and feeds the two swatch populations to the chart. The "estimationPref" preference chooses
 * between a branch that scales the bitmap first and uses accent-matched slice colours, and one
 * that analyses the bitmap as is with default colours. Back and the toolbar's home button both
 * return to StatsActivity with the same transition.
 */
package it.allatra.mywall.statistics;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;
import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.e.b.a0.ContentResolverUtils;

import it.allatra.mywall.R;

import java.util.ArrayList;
import java.util.Objects;

public class PieChartActivity extends AppCompatActivity {

    /**
     * Holds the chart view found in whichever estimation branch runs.
     */
    public PieChart pieChart;
    /**
     * Pixel count of the light muted swatch; stays 0 unless Palette finds that swatch.
     */
    public int lightPopulation;
    public int darkPopulation;
    /**
     * Only the estimation branch assigns this field; the other branch builds a local data set of
     * the same name, so there the field stays null.
     */
    public PieDataSet dataSet;
    /**
     * Set from the static wallpaper or from a live wallpaper's thumbnail; may end up null, which
     * the bitmap step below handles.
     */
    public Drawable wallpaperDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView so the chosen style applies
        // when the views are inflated. An accent outside the twelve listed values, or a non-black
        // mode, leaves the manifest theme in place.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String accentPref = pref.getString("accent_color", "blue");
        boolean blackOLED = pref.getBoolean("blackThemePref", true);
        // Masking keeps only the night bits of uiMode, so the value is NIGHT_YES, NIGHT_NO or
        // NIGHT_UNDEFINED. With UNDEFINED none of the switches below match and no system UI flags
        // are set.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (blackOLED && currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            if (accentPref.equals("blue")) { setTheme(R.style.SwiftTheme_default_general_black); }
            if (accentPref.equals("green")) { setTheme(R.style.SwiftTheme_green_general_black); }
            if (accentPref.equals("orange")) { setTheme(R.style.SwiftTheme_orange_general_black); }
            if (accentPref.equals("yellow")) { setTheme(R.style.SwiftTheme_yellow_general_black); }
            if (accentPref.equals("teal")) { setTheme(R.style.SwiftTheme_teal_general_black); }
            if (accentPref.equals("pink")) { setTheme(R.style.SwiftTheme_pink_general_black); }
            if (accentPref.equals("purple")) { setTheme(R.style.SwiftTheme_purple_general_black); }
            if (accentPref.equals("red")) { setTheme(R.style.SwiftTheme_red_general_black); }
            if (accentPref.equals("lime")) { setTheme(R.style.SwiftTheme_lime_general_black); }
            if (accentPref.equals("blue_alt")) { setTheme(R.style.SwiftTheme_blue_alt_general_black); }
            if (accentPref.equals("red_alt")) { setTheme(R.style.SwiftTheme_red_alt_general_black); }
            if (accentPref.equals("orange_alt")) { setTheme(R.style.SwiftTheme_orange_alt_general_black); }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_chart);
        //ANALYTICS
        FirebaseAnalytics.getInstance(this);
        //GET CURRENT WALLPAPER TO GET DOMINANT COLORS
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // A null WallpaperInfo means a static image wallpaper, which getDrawable returns directly.
        // Otherwise a live wallpaper is running, and its thumbnail is loaded from its package.
        if (wallpaperManager.getWallpaperInfo() == null) {
            wallpaperDrawable = wallpaperManager.getDrawable();
        } else {
            try {
                PackageManager packageManager = getApplicationContext().getPackageManager();
                wallpaperDrawable = WallpaperManager.getInstance(this).getWallpaperInfo().loadThumbnail(packageManager);
            } catch (ClassCastException e) {
            }
        }
        // Palette needs a Bitmap. A thumbnail that is no BitmapDrawable is drawn into one; with no
        // thumbnail at all the bitmap stays blank and the chart has nothing to measure.
        Bitmap wallpaperBitmap;
        if (wallpaperDrawable instanceof BitmapDrawable) {
            wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        } else {
            // Fixed 400 by 400 ARGB canvas; setBounds fills it completely, so the drawable is
            // stretched to that square whatever its own size.
            wallpaperBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            if (wallpaperDrawable != null) {
                wallpaperDrawable.setBounds(0, 0, 400, 400);
                wallpaperDrawable.draw(new Canvas(wallpaperBitmap));
            }
        }
        //TOOLBAR
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.FontStyle);
        // getSupportActionBar is non-null here because setSupportActionBar ran just above;
        // requireNonNull would throw NullPointerException otherwise.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //TO COLOR THE CHART BACKGROUND
        RelativeLayout chartLayout = findViewById(R.id.chart);
        // Every listed accent makes the same two calls, so in black night mode any of the twelve
        // accents paints the chart area and toolbar black; other accent strings leave them
        // unchanged.
        if (blackOLED && currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            if (accentPref.equals("purple")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("green")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("orange")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("yellow")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("teal")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("pink")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("blue")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("red")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("lime")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("blue_alt")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("red_alt")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
            if (accentPref.equals("orange_alt")) { chartLayout.setBackgroundColor(getColor(R.color.black)); toolbar.setBackgroundColor(getColor(R.color.black)); }
        }
        //EDGE-TO-EDGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Both cases keep LAYOUT_STABLE. LAYOUT_HIDE_NAVIGATION lets content draw behind the
            // navigation bar, and LIGHT_STATUS_BAR, only in day mode, switches status icons to
            // dark for a light background.
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        break;
                }
            } else {
                // Reads the same night bits as currentNightMode. In this branch the content stays
                // clear of the navigation bar, which gets an explicit colour instead.
                int currentNightModeFallBack = getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightModeFallBack) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        // Runs after the primary colour is set, so when blackOLED is true black
                        // overrides it.
                        if(blackOLED) getWindow().setNavigationBarColor(getColor(R.color.black));
                        break;
                }
            }
        }
        //START ESTIMATION
        if(pref.getBoolean("estimationPref",true)){
            // Scaling with filtering to a fixed 400 by 400 (160,000 pixels) keeps the analysis
            // cost the same for any wallpaper size; the else branch passes the full bitmap.
            Bitmap resized = Bitmap.createScaledBitmap(wallpaperBitmap, 400, 400, true);
            Palette palette = new Palette.Builder(resized).generate();

            // Only pixels assigned to these two swatches are counted; pixels in Palette's other
            // swatches count toward neither slice.
            Palette.Swatch lightSwatch = palette.getLightMutedSwatch();
            // With no swatch found, lightPopulation keeps its previous value, which is 0 on a
            // fresh activity. The same holds for darkPopulation below.
            if (lightSwatch != null) {
                lightPopulation = lightSwatch.getPopulation();
            }

            Palette.Swatch darkSwatch = palette.getDarkVibrantSwatch();
            if (darkSwatch != null) {
                darkPopulation = darkSwatch.getPopulation();
            }
            //BEGIN PIE CHART
            pieChart = findViewById(R.id.pie_chart);
            // With percent values on, each slice shows its share of the two counts. For example
            // light 300 and dark 100 give a total of 400, shown as 75% and 25%.
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);

            pieChart.setExtraLeftOffset(5);
            pieChart.setExtraTopOffset(10);
            pieChart.setExtraRightOffset(5);
            pieChart.setExtraBottomOffset(5);

            // Animates the slices along the Y axis over 1400 milliseconds when the chart first
            // appears.
            pieChart.animateY(1400);

            pieChart.setDragDecelerationFrictionCoef(0.95f);

            pieChart.setDrawHoleEnabled(true);
            // A transparent hole lets the chart background, black in OLED mode, show through the
            // centre.
            pieChart.setHoleColor(Color.TRANSPARENT);

            pieChart.setTransparentCircleRadius(61f);

            pieChart.getLegend().setEnabled(false);

            ArrayList<PieEntry> values = new ArrayList<>();

            // Each slice's value is whatever lightPopulation and darkPopulation hold. Because
            // percent values are on, the chart shows each value's share of their sum.
            values.add(new PieEntry(lightPopulation, getString(R.string.light)));
            // Entry order fixes the colour each slice takes: index 0 (light) uses the first colour
            // in the array and index 1 (dark) the second.
            values.add(new PieEntry(darkPopulation, getString(R.string.dark)));

            // The label "Colors" is not shown, because the legend is disabled above.
            dataSet = new PieDataSet(values, "Colors");

            dataSet.setSliceSpace(3f);

            // A selected slice moves 5 units outward; slices are separated by a 3 unit gap.
            dataSet.setSelectionShift(5f);
            // Each array holds colour resource ids, which the Context overload resolves to
            // colours. With two entries only the first two ids (accent, then its dark shade) are
            // drawn. Unmatched accent strings leave the data set's default colours.
            if(accentPref.equals("blue")) dataSet.setColors(new int[] { R.color.colorAccentX, R.color.colorAccentXDark, R.color.colorAccentX, R.color.colorAccentXDark }, this);
            if(accentPref.equals("green")) dataSet.setColors(new int[] { R.color.greenAccent, R.color.greenAccentDark, R.color.greenAccent, R.color.greenAccentDark }, this);
            if(accentPref.equals("orange")) dataSet.setColors(new int[] { R.color.orangeAccent, R.color.orangeAccentDark, R.color.orangeAccent, R.color.orangeAccentDark }, this);
            if(accentPref.equals("yellow")) dataSet.setColors(new int[] { R.color.yellowAccent, R.color.yellowAccentDark, R.color.yellowAccent, R.color.yellowAccentDark }, this);
            if(accentPref.equals("teal")) dataSet.setColors(new int[] { R.color.tealAccent, R.color.tealAccentDark, R.color.tealAccent, R.color.tealAccentDark }, this);
            if(accentPref.equals("pink")) dataSet.setColors(new int[] { R.color.pinkAccent, R.color.pinkAccentDark, R.color.pinkAccent, R.color.pinkAccentDark }, this);
            if(accentPref.equals("purple")) dataSet.setColors(new int[] { R.color.purpleAccent, R.color.purpleAccentDark, R.color.purpleAccent, R.color.purpleAccentDark }, this);
            if(accentPref.equals("red")) dataSet.setColors(new int[] { R.color.redAccent, R.color.redAccentDark, R.color.redAccent, R.color.redAccentDark }, this);
            if(accentPref.equals("lime")) dataSet.setColors(new int[] { R.color.limeAccent, R.color.limeAccentDark, R.color.limeAccent, R.color.limeAccentDark }, this);
            if(accentPref.equals("blue_alt")) dataSet.setColors(new int[] { R.color.blueAccentAlt, R.color.blueAccentAltDark, R.color.blueAccentAlt, R.color.blueAccentAltDark }, this);
            if(accentPref.equals("red_alt")) dataSet.setColors(new int[] { R.color.redAccentAlt, R.color.redAccentAltDark, R.color.redAccentAlt, R.color.redAccentAltDark }, this);
            if(accentPref.equals("orange_alt")) dataSet.setColors(new int[] { R.color.orangeAccentAlt, R.color.orangeAccentAltDark, R.color.orangeAccentAlt, R.color.orangeAccentAltDark }, this);

            PieData data = new PieData(dataSet);
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.WHITE);

            // setData attaches the finished data; the animation set earlier plays when the chart
            // draws.
            pieChart.setData(data);
        } else {
            // Same steps as the estimation branch, but Palette runs on the unscaled bitmap, and
            // the slice colours below ignore the accent preference.
            Palette palette = new Palette.Builder(wallpaperBitmap).generate();

            Palette.Swatch lightSwatch = palette.getLightMutedSwatch();
            if (lightSwatch != null) {
                lightPopulation = lightSwatch.getPopulation();
            }

            Palette.Swatch darkSwatch = palette.getDarkVibrantSwatch();
            if (darkSwatch != null) {
                darkPopulation = darkSwatch.getPopulation();
            }
            //BEGIN PIE CHART
            pieChart = findViewById(R.id.pie_chart);
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);

            pieChart.setExtraLeftOffset(5);
            pieChart.setExtraTopOffset(10);
            pieChart.setExtraRightOffset(5);
            pieChart.setExtraBottomOffset(5);

            pieChart.animateY(1400);

            pieChart.setDragDecelerationFrictionCoef(0.95f);

            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.TRANSPARENT);

            
            pieChart.setTransparentCircleRadius(61f);

            pieChart.getLegend().setEnabled(false);

            ArrayList<PieEntry> values = new ArrayList<>();

            values.add(new PieEntry(lightPopulation, getString(R.string.light)));
            values.add(new PieEntry(darkPopulation, getString(R.string.dark)));

            // Local variable; the activity's dataSet field is not assigned on this path.
            PieDataSet dataSet = new PieDataSet(values, "Colors");

            dataSet.setSliceSpace(3f);

            dataSet.setSelectionShift(5f);
            // Always the default blue accent pair, whatever accent is saved.
            dataSet.setColors(new int[] { R.color.colorAccentX, R.color.colorAccentXDark, R.color.colorAccentX, R.color.colorAccentXDark }, this);

            PieData data = new PieData(dataSet);
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.WHITE);

            pieChart.setData(data);
        }

    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses an existing StatsActivity in the task and closes any activities above
        // it, instead of stacking a new copy. overridePendingTransition must follow startActivity
        // to apply to that transition, and finish then removes this screen.
        Intent intent = new Intent(this, StatsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only the home (up) button is handled. Other items go straight to the superclass.
        switch(item.getItemId()){
            case android.R.id.home:
                // Unlike onBackPressed, this intent carries no CLEAR_TOP flag. After finish,
                // control still reaches the superclass call, and its result is returned.
                startActivity(new Intent(this, StatsActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
