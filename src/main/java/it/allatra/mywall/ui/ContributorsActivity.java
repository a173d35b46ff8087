/*
 * Shows a contributors screen whose theme, colors and system-bar styling follow stored preferences
 * and the current night mode, and which returns to AboutActivity on back or up. onCreate reads
 * accent_color, blackThemePref and animationPref once from the default SharedPreferences. It picks
 * a theme before the base class creates the window, then inflates the layout and wires the
 * toolbar. An app-bar offset listener recolors the toolbar and status bar as the header collapses
 * or expands, while the black-background and navigation-bar steps run once after inflation.
 */
package it.allatra.mywall.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import it.allatra.mywall.R;

import java.util.Objects;

public class ContributorsActivity extends AppCompatActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // accent_color defaults to "blue", which has no branch in this first list, so the
        // activity's declared theme stays unless the black-theme block below applies; an
        // unrecognized value behaves the same way.
        String accentPref = sharedPref.getString("accent_color", "blue");
        // Each branch tests a distinct string, so at most one setTheme call in this list runs.
        if (accentPref.equals("green")) {
            setTheme(R.style.SwiftTheme_green);
        }
        if (accentPref.equals("orange")) {
            setTheme(R.style.SwiftTheme_orange);
        }
        if (accentPref.equals("yellow")) {
            setTheme(R.style.SwiftTheme_yellow);
        }
        if (accentPref.equals("teal")) {
            setTheme(R.style.SwiftTheme_teal);
        }
        if (accentPref.equals("pink")) {
            setTheme(R.style.SwiftTheme_pink);
        }
        if (accentPref.equals("purple")) {
            setTheme(R.style.SwiftTheme_purple);
        }
        if (accentPref.equals("red")) {
            setTheme(R.style.SwiftTheme_red);
        }
        if (accentPref.equals("lime")) {
            setTheme(R.style.SwiftTheme_lime);
        }
        if (accentPref.equals("blue_alt")) {
            setTheme(R.style.SwiftTheme_blue_alt);
        }
        if (accentPref.equals("red_alt")) {
            setTheme(R.style.SwiftTheme_red_alt);
        }
        if (accentPref.equals("orange_alt")) {
            setTheme(R.style.SwiftTheme_orange_alt);
        }

        // blackThemePref defaults to true, so with no stored value a device in night mode gets the
        // black variant, whose setTheme overrides the one chosen above; e.g. accent "teal" at
        // night ends on SwiftTheme_teal_black. In day mode, or with the preference false, the
        // earlier choice stands.
        if (sharedPref.getBoolean("blackThemePref", true)) {
            Configuration conf = getResources().getConfiguration();
            if ((conf.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                // Unlike the list above, "blue" has its own black theme here.
                if (accentPref.equals("blue")) {
                    setTheme(R.style.SwiftTheme_default_black);
                }

                if (accentPref.equals("green")) {
                    setTheme(R.style.SwiftTheme_green_black);
                }

                if (accentPref.equals("orange")) {
                    setTheme(R.style.SwiftTheme_orange_black);
                }

                if (accentPref.equals("yellow")) {
                    setTheme(R.style.SwiftTheme_yellow_black);
                }

                if (accentPref.equals("teal")) {
                    setTheme(R.style.SwiftTheme_teal_black);
                }

                if (accentPref.equals("pink")) {
                    setTheme(R.style.SwiftTheme_pink_black);
                }

                if (accentPref.equals("purple")) {
                    setTheme(R.style.SwiftTheme_purple_black);
                }

                if (accentPref.equals("red")) {
                    setTheme(R.style.SwiftTheme_red_black);
                }

                if (accentPref.equals("lime")) {
                    setTheme(R.style.SwiftTheme_lime_black);
                }

                if (accentPref.equals("blue_alt")) {
                    setTheme(R.style.SwiftTheme_blue_alt_black);
                }

                if (accentPref.equals("red_alt")) {
                    setTheme(R.style.SwiftTheme_red_alt_black);
                }

                if (accentPref.equals("orange_alt")) {
                    setTheme(R.style.SwiftTheme_orange_alt_black);
                }
            }
        }
        // Every setTheme call happens before super.onCreate and setContentView so the inflated
        // views take the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributors);

        // Defaults to true, so the fade at the end runs unless the preference was turned off.
        boolean animationPref = sharedPref.getBoolean("animationPref", true);

        FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.FontStyle);
        // requireNonNull throws if setSupportActionBar did not install an action bar; the next
        // calls rely on that check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.about_translators);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Cached on the first callback and reused on every later one; -1 marks it as not yet
            // measured.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout barLayout, int verticalOffset) {
                int statusBarColor;
                if (scrollRange == -1) {
                    scrollRange = barLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when fully expanded down to minus the scroll range,
                // so the sum is zero only when fully collapsed: with a range of 300, an offset of
                // -300 takes this branch and -299 takes the else branch.
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(ContributorsActivity.this, R.color.colorPrimarySurface));
                    Window window = getWindow();
                    // The flag makes the window draw the status-bar background, which
                    // setStatusBarColor needs to take effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(R.color.colorPrimarySurface));
                    // On Android 12 and later the status bar is recolored again from the system
                    // neutral palette, replacing the colorPrimarySurface just set: shade 100 by
                    // day, 700 at night.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                            case Configuration.UI_MODE_NIGHT_NO:
                                statusBarColor=android.R.color.system_neutral1_100;
                                break;
                            case Configuration.UI_MODE_NIGHT_YES:
                                statusBarColor=android.R.color.system_neutral1_700;
                                break;
                            // With night mode undefined the method returns early, leaving the
                            // colorPrimarySurface status bar in place.
                            default:
                                return;
                        }
                        window.setStatusBarColor(getColor(statusBarColor));
                    }
                } else {
                    // Expanded or partly scrolled header: toolbar and status bar use colorPrimary.
                    toolbar.setBackgroundColor(ContextCompat.getColor(ContributorsActivity.this, R.color.colorPrimary));
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getColor(R.color.colorPrimary));
                    // Same Android 12 override as the collapsed case, with the lighter 50 shade by
                    // day and the darker 900 at night; an undefined night mode again returns
                    // early.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                            case Configuration.UI_MODE_NIGHT_NO:
                                statusBarColor=android.R.color.system_neutral1_50;
                                break;
                            case Configuration.UI_MODE_NIGHT_YES:
                                statusBarColor=android.R.color.system_neutral1_900;
                                break;
                            default:
                                return;
                        }
                        window.setStatusBarColor(getColor(statusBarColor));
                    }
                }
            }
        });

        // Looked up here because both the black-background block and the closing fade act on this
        // root layout.
        CoordinatorLayout mainLayout = findViewById(R.id.contributors);
        MaterialCardView mCard0 = findViewById(R.id.card0);

        // Same condition as the black theme choice: every accent in the theme list, including
        // "blue", paints the root layout, the card and the toolbar black, while an accent outside
        // the list leaves them as the theme draws them.
        if (sharedPref.getBoolean("blackThemePref", true)) {
            Configuration conf = getResources().getConfiguration();
            if ((conf.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                if (accentPref.equals("purple")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("green")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("orange")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("yellow")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("teal")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("pink")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("blue")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("red")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("lime")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("blue_alt")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("red_alt")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }

                if (accentPref.equals("orange_alt")) {
                    mainLayout.setBackgroundColor(getColor(R.color.black));
                    mCard0.setCardBackgroundColor(getColor(R.color.black));
                    toolbar.setBackgroundColor(getColor(R.color.black));
                }
            }
        }

        // From Android 10, system UI flags depend on isSettingEnabled and the night mode; below
        // that level the window keeps its theme defaults. An undefined night mode matches no case
        // in either switch, so no flags are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean gestureNavigation = d.e.b.a0.ContentResolverUtils.isSettingEnabled(getContentResolver());
            // When the check is true the layout extends under the navigation bar and, by day, asks
            // for dark status-bar icons; the navigation bar color is not set on this path.
            if (gestureNavigation) {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        break;
                }
            } else {
                // Otherwise the layout stays stable and the navigation bar is painted
                // colorPrimary; by day both bars get the light-background flags.
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        // At night blackThemePref, default true, replaces colorPrimary with black
                        // whatever the accent.
                        if (sharedPref.getBoolean("blackThemePref", true))
                            getWindow().setNavigationBarColor(getColor(R.color.black));

                        break;
                }
            }
        }

        if (animationPref) {
            // Fades the root layout from 10% to full opacity over 1200 ms; fill-after keeps it at
            // full opacity once the animation ends.
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setFillAfter(true);
            animation.setDuration(1200);
            mainLayout.startAnimation(animation);
        }
    }


    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an AboutActivity already in the task and drops the
        // activities above it instead of stacking a new copy; finishing this activity then removes
        // it as well.
        Intent intent = new Intent(this, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so the custom enter and exit animations replace the
        // default transition.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        this.finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up button is handled: it opens AboutActivity without CLEAR_TOP,
        // applies the same transition and finishes this screen. Every item, handled or not, still
        // returns the base class result.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
