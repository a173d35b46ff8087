/*
 * Hosts the wallpaper settings page. onCreate picks a settings-specific theme from the stored
 * accent and black-theme preferences, installs a centered custom title in the action bar, and
 * colors the bar's background; onPostCreate then places a WallpaperFragment in the window's
 * content area. Back and the action bar home button both start MainSettingsActivity and finish
 * this activity. MainSettingsActivity finishes itself when it opens this screen, so it is created
 * anew with the current preferences. The theme logic follows MainSettingsActivity but uses the
 * _settings and _settings_black styles and colors the action bar rather than a toolbar.
 */
package it.allatra.mywall.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import f.a.a.b0.WallpaperFragment;

import it.allatra.mywall.R;

import java.util.Objects;

public class SettingActivityWallpaper extends AppCompatActivity {

    @Override
    public void onPostCreate(Bundle savedInstanceState){
        // onPostCreate runs after onCreate has set the theme and content view, so the fragment is
        // added under the final theme. A new WallpaperFragment is created on every call, including
        // after recreation, and replace() first removes any fragment already in that container.
        super.onPostCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Show the wallpaper settings fragment
        fm.beginTransaction().replace(android.R.id.content, new WallpaperFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP keeps a single MainSettingsActivity if one is still in the task; finish()
        // removes this page from the back stack.
        Intent myIntent = new Intent(this, MainSettingsActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String accentPref = prefs.getString("accent_color", "blue");


        // Theme change
        if (accentPref.equals("green")) {setTheme(R.style.SwiftTheme_green_settings);}
        if (accentPref.equals("orange")) {setTheme(R.style.SwiftTheme_orange_settings);}
        if (accentPref.equals("yellow")) {setTheme(R.style.SwiftTheme_yellow_settings);}
        if (accentPref.equals("teal")) {setTheme(R.style.SwiftTheme_teal_settings);}
        if (accentPref.equals("pink")) {setTheme(R.style.SwiftTheme_pink_settings);}
        if (accentPref.equals("purple")) {setTheme(R.style.SwiftTheme_purple_settings);}
        if (accentPref.equals("red")) {setTheme(R.style.SwiftTheme_red_settings);}
        if (accentPref.equals("lime")) {setTheme(R.style.SwiftTheme_lime_settings);}
        if (accentPref.equals("blue_alt")) {setTheme(R.style.SwiftTheme_blue_alt_settings);}
        if (accentPref.equals("red_alt")) {setTheme(R.style.SwiftTheme_red_alt_settings);}
        if (accentPref.equals("orange_alt")) {setTheme(R.style.SwiftTheme_orange_alt_settings);}

        // The night-mode black variants override the accent style chosen above, so "teal" ends on
        // SwiftTheme_teal_settings_black. "blue" gets a style only here and otherwise keeps the
        // launch theme.
        boolean useBlackTheme = prefs.getBoolean("blackThemePref", true);
        if (useBlackTheme && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            if (accentPref.equals("blue")) {setTheme(R.style.SwiftTheme_default_settings_black);}
            if (accentPref.equals("green")) {setTheme(R.style.SwiftTheme_green_settings_black);}
            if (accentPref.equals("orange")) {setTheme(R.style.SwiftTheme_orange_settings_black);}
            if (accentPref.equals("yellow")) {setTheme(R.style.SwiftTheme_yellow_settings_black);}
            if (accentPref.equals("teal")) {setTheme(R.style.SwiftTheme_teal_settings_black);}
            if (accentPref.equals("pink")) {setTheme(R.style.SwiftTheme_pink_settings_black);}
            if (accentPref.equals("purple")) {setTheme(R.style.SwiftTheme_purple_settings_black);}
            if (accentPref.equals("red")) {setTheme(R.style.SwiftTheme_red_settings_black);}
            if (accentPref.equals("lime")) {setTheme(R.style.SwiftTheme_lime_settings_black);}
            if (accentPref.equals("blue_alt")) {setTheme(R.style.SwiftTheme_blue_alt_settings_black);}
            if (accentPref.equals("red_alt")) {setTheme(R.style.SwiftTheme_red_alt_settings_black);}
            if (accentPref.equals("orange_alt")) {setTheme(R.style.SwiftTheme_orange_alt_settings_black);}
        }

        // Every setTheme call comes before super.onCreate so the action bar and layout are created
        // under the chosen theme.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_bar);

        // A second, detached inflation of the same layout becomes the action bar's custom view.
        // With a null parent its root layout params are not applied, so explicit ActionBar params
        // follow: wrap-content width, full bar height, centered.
        View view = getLayoutInflater().inflate(R.layout.activity_action_bar, null);

        // LayoutParams for the custom ActionBar view
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );

        // Only the detached copy's title is set to the wallpaper string.
        TextView actionbarTitle = view.findViewById(R.id.actionbar_title);
        actionbarTitle.setText(getString(R.string.settings_wallpaper));

        // requireNonNull fails fast if the theme provides no action bar, and the
        // getSupportActionBar calls that follow assume one exists.
        Objects.requireNonNull(getSupportActionBar()).setCustomView(view, params);

        // Turning on the custom view and hiding the default title leaves only the centered text
        // visible.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Zero elevation removes the action bar shadow, and ic_back replaces the default up arrow.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // colorPrimary is the base background, which the night black branch below can replace.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // The preference is read with the same key and default as before, so it matches the
        // earlier read. In night mode with black on, each of the twelve accent branches sets a
        // black background, and any other accent keeps colorPrimary.
        useBlackTheme = prefs.getBoolean("blackThemePref", true);
        if (useBlackTheme && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Black theme
            if (accentPref.equals("purple")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("green")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("orange")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("yellow")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("teal")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("pink")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("blue")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("red")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("lime")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("blue_alt")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("red_alt")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }

            if (accentPref.equals("orange_alt")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back without CLEAR_TOP: it starts MainSettingsActivity and finishes
        // this screen. super is still called for every item.
        if(item.getItemId() == android.R.id.home){
            Intent intent = new Intent(this, MainSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
