/*
 * Builds the top-level settings screen. onCreate picks a theme from the stored accent color and
 * black-theme preference before the layout is inflated, sets up the toolbar, blacks out
 * backgrounds in night mode, and adjusts the system bar flags on Android 10 and later. The other
 * methods handle navigation. Back returns to MainActivity, the toolbar home button starts
 * MainActivity, and six click handlers each open one settings or about screen with the shared
 * anim_in/anim_out transition and then finish this activity. All state is read from the default
 * SharedPreferences and the current configuration, and none is kept in fields.
 */
package it.allatra.mywall.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import d.e.b.a0.ContentResolverUtils;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;
import it.allatra.mywall.ui.AboutActivity;

import java.util.Objects;

public class MainSettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reads the same default preferences file that SettingActivityWallpaper reads; "blue" is
        // returned when no accent has been saved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String accentPref = prefs.getString("accent_color", "blue");

        // Theme change
        if (accentPref.equals("green")) {setTheme(R.style.SwiftTheme_green);}
        if (accentPref.equals("orange")) {setTheme(R.style.SwiftTheme_orange);}
        if (accentPref.equals("yellow")) {setTheme(R.style.SwiftTheme_yellow);}
        if (accentPref.equals("teal")) {setTheme(R.style.SwiftTheme_teal);}
        if (accentPref.equals("pink")) {setTheme(R.style.SwiftTheme_pink);}
        if (accentPref.equals("purple")) {setTheme(R.style.SwiftTheme_purple);}
        if (accentPref.equals("red")) {setTheme(R.style.SwiftTheme_red);}
        if (accentPref.equals("lime")) {setTheme(R.style.SwiftTheme_lime);}
        if (accentPref.equals("blue_alt")) {setTheme(R.style.SwiftTheme_blue_alt);}
        if (accentPref.equals("red_alt")) {setTheme(R.style.SwiftTheme_red_alt);}
        if (accentPref.equals("orange_alt")) {setTheme(R.style.SwiftTheme_orange_alt);}

        // The black theme applies only when the preference is on (it defaults to true) and the
        // system is in night mode, tested by masking uiMode with UI_MODE_NIGHT_MASK. When both
        // hold, the second setTheme call replaces the accent theme chosen above, so accent "green"
        // ends on SwiftTheme_green_general_black.
        boolean useBlackTheme = prefs.getBoolean("blackThemePref", true);
        if (useBlackTheme && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

            // Only here does "blue" get an explicit style. In day mode or with the black
            // preference off, "blue" and any unlisted value make no setTheme call, and the
            // activity keeps the theme it was started with.
            if (accentPref.equals("blue")) {setTheme(R.style.SwiftTheme_default_general_black);}
            if (accentPref.equals("green")) {setTheme(R.style.SwiftTheme_green_general_black);}
            if (accentPref.equals("orange")) {setTheme(R.style.SwiftTheme_orange_general_black);}
            if (accentPref.equals("yellow")) {setTheme(R.style.SwiftTheme_yellow_general_black);}
            if (accentPref.equals("teal")) {setTheme(R.style.SwiftTheme_teal_general_black);}
            if (accentPref.equals("pink")) {setTheme(R.style.SwiftTheme_pink_general_black);}
            if (accentPref.equals("purple")) {setTheme(R.style.SwiftTheme_purple_general_black);}
            if (accentPref.equals("red")) {setTheme(R.style.SwiftTheme_red_general_black);}
            if (accentPref.equals("lime")) {setTheme(R.style.SwiftTheme_lime_general_black);}
            if (accentPref.equals("blue_alt")) {setTheme(R.style.SwiftTheme_blue_alt_general_black);}
            if (accentPref.equals("red_alt")) {setTheme(R.style.SwiftTheme_red_alt_general_black);}
            if (accentPref.equals("orange_alt")) {setTheme(R.style.SwiftTheme_orange_alt_general_black);}
        }

        // Every setTheme call runs before super.onCreate and setContentView so the chosen theme
        // applies to the inflated views. Calling setTheme after them would leave the screen in the
        // launch theme.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_settings);

        final Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextAppearance(this, R.style.FontStyle);
        // requireNonNull throws if the toolbar did not become the action bar, and the calls after
        // it rely on that check. Home-as-up shows the back arrow that onOptionsItemSelected
        // handles, and the built-in title is hidden.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The settings container and the toolbar are recolored after inflation because these
        // colors are set on the views directly. In black night mode each of the twelve accent
        // branches below paints both of them black; any other accent value keeps the theme's
        // colors.
        final LinearLayout settings = findViewById(R.id.settings);

        // Last styles override
        if (useBlackTheme && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Black theme
            if (accentPref.equals("purple")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("green")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("orange")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("yellow")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("teal")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("pink")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("blue")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("red")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("lime")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("blue_alt")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("orange_alt")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }

            if (accentPref.equals("red_alt")) {
                settings.setBackgroundColor(getColor(R.color.black));
                myToolbar.setBackgroundColor(getColor(R.color.black));
            }
        }

        // System bar changes run only on Android 10 (Q) and later; on older versions the window
        // keeps what the theme defines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When ContentResolverUtils.isSettingEnabled returns true for this resolver, the
            // layout extends behind the navigation bar. Otherwise the navigation bar is given an
            // explicit color.
            if (ContentResolverUtils.isSettingEnabled(getContentResolver())) {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    // Dark theme
                    case Configuration.UI_MODE_NIGHT_YES:
                        // LAYOUT_HIDE_NAVIGATION together with LAYOUT_STABLE lets content draw
                        // under the navigation bar while keeping stable insets; the bar itself
                        // stays visible.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        break;

                    // Light theme
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Light mode adds LIGHT_STATUS_BAR so status bar icons are drawn dark on a
                        // light background.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        break;

                    // An undefined night mode leaves the window flags and colors unchanged.
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } else {
                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    // Dark theme
                    case Configuration.UI_MODE_NIGHT_YES:
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));

                        // The preference is read again with the same key and default, so it
                        // matches the value read at the top. When it is on, black replaces the
                        // colorPrimary navigation bar color set just before, whatever the accent.
                        useBlackTheme = prefs.getBoolean("blackThemePref", true);
                        if (useBlackTheme) {
                            getWindow().setNavigationBarColor(getColor(R.color.black));
                        }
                        break;

                    // Light theme
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Both light flags make the navigation bar and status bar icons dark, to
                        // pair with the colorPrimary navigation bar.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setNavigationBarColor(getColor(R.color.colorPrimary));
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking another copy. finish() then closes this screen so back does not return here.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Unlike back, home starts MainActivity without CLEAR_TOP and without finishing, so
            // this screen stays on the back stack. super is still called for every item.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler taking the clicked View, the signature that layout onClick attributes require.
     * It and the five handlers below differ only in the target activity. Each one finishes this
     * screen, so the target must restart MainSettingsActivity itself to return here, as
     * SettingActivityWallpaper does.
     */
    public void openAppearance(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    public void openInterface(View view) {
        Intent intent = new Intent(this, SettingsActivityInterface.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    /**
     * SettingActivityWallpaper starts a new MainSettingsActivity from both its back and home
     * handlers.
     */
    public void openWallpaper(View view) {
        Intent intent = new Intent(this, SettingActivityWallpaper.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    public void openAnimations(View view) {
        Intent intent = new Intent(this, SettingsActivityAnimations.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    public void openAdvanced(View view) {
        Intent intent = new Intent(this, SettingsActivityAdvanced.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    public void openAbout(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

}
