/*
 * Builds a settings screen whose theme and action bar follow two stored preferences, then fills
 * the content area with the advanced settings fragment. onCreate reads the accent colour and the
 * black-theme switch, applies the matching style before the window is created, and puts a centred
 * custom title and a back indicator in the support action bar. onPostCreate runs after that setup
 * and places the fragment. Both back and the action bar home item open MainSettingsActivity with
 * the same animations and finish this screen.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import app.wallpaper.ui.settings.AdvancedSettingsFragment;

import it.allatra.mywall.R;

import java.util.Objects;

public class SettingsActivityAdvanced extends AppCompatActivity {

    /**
     * Runs after onCreate, so the themed action bar already exists when the fragment arrives. Each
     * call commits a new AdvancedSettingsFragment with replace, so whatever currently fills
     * android.R.id.content is removed first.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back does not pop the back stack; it always opens MainSettingsActivity and then finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivityAdvanced.this, MainSettingsActivity.class);
        // With CLEAR_TOP, if MainSettingsActivity is already in the task, the activities above it
        // are closed and that instance comes to the front instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Placed right after startActivity so these enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pick the theme from the saved accent colour
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "blue" is used when nothing is stored, and no light-mode check below matches "blue", so
        // the default keeps the theme declared for the activity.
        String accentColor = sharedPreferences.getString("accent_color", "blue");


        // Each check is an exact, case-sensitive match; a value outside these eleven names, such
        // as "Blue", sets no theme here and the declared theme stays.
        if (accentColor.equals("green")) {setTheme(R.style.SwiftTheme_green_settings);}
        if (accentColor.equals("orange")) {setTheme(R.style.SwiftTheme_orange_settings);}
        if (accentColor.equals("yellow")) {setTheme(R.style.SwiftTheme_yellow_settings);}
        if (accentColor.equals("teal")) {setTheme(R.style.SwiftTheme_teal_settings);}
        if (accentColor.equals("pink")) {setTheme(R.style.SwiftTheme_pink_settings);}
        if (accentColor.equals("purple")) {setTheme(R.style.SwiftTheme_purple_settings);}
        if (accentColor.equals("red")) {setTheme(R.style.SwiftTheme_red_settings);}
        if (accentColor.equals("lime")) {setTheme(R.style.SwiftTheme_lime_settings);}
        if (accentColor.equals("blue_alt")) {setTheme(R.style.SwiftTheme_blue_alt_settings);}
        if (accentColor.equals("red_alt")) {setTheme(R.style.SwiftTheme_red_alt_settings);}
        if (accentColor.equals("orange_alt")) {setTheme(R.style.SwiftTheme_orange_alt_settings);}

        // Black styles apply only when the switch (default true) is on and the system is in night
        // mode: masking uiMode with UI_MODE_NIGHT_MASK keeps just the night bits, which must equal
        // UI_MODE_NIGHT_YES.
        if(sharedPreferences.getBoolean("blackThemePref", true) && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // These calls run after the light ones, so the later setTheme wins; "green" at night
            // first gets the green style, then the green black style.
            if (accentColor.equals("blue")) {
                setTheme(R.style.SwiftTheme_default_settings_black);}

            if (accentColor.equals("green")) {
                setTheme(R.style.SwiftTheme_green_settings_black);}

            if (accentColor.equals("orange")) {
                setTheme(R.style.SwiftTheme_orange_settings_black);}

            if (accentColor.equals("yellow")) {
                setTheme(R.style.SwiftTheme_yellow_settings_black);}

            if (accentColor.equals("teal")) {
                setTheme(R.style.SwiftTheme_teal_settings_black);}

            if (accentColor.equals("pink")) {
                setTheme(R.style.SwiftTheme_pink_settings_black);}

            if (accentColor.equals("purple")) {
                setTheme(R.style.SwiftTheme_purple_settings_black);}

            if (accentColor.equals("red")) {
                setTheme(R.style.SwiftTheme_red_settings_black);}

            if (accentColor.equals("lime")) {
                setTheme(R.style.SwiftTheme_lime_settings_black);}

            if (accentColor.equals("blue_alt")) {
                setTheme(R.style.SwiftTheme_blue_alt_settings_black);}

            if (accentColor.equals("red_alt")) {
                setTheme(R.style.SwiftTheme_red_alt_settings_black);}

            if (accentColor.equals("orange_alt")) {
                setTheme(R.style.SwiftTheme_orange_alt_settings_black);}
        }

        // Every setTheme call must come before super.onCreate and setContentView, because the
        // window and action bar are built from the theme current at that moment.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_bar);

        // A separate copy of the same layout is inflated with no parent to serve as the action
        // bar's custom view.
        View view = getLayoutInflater().inflate(R.layout.activity_action_bar, null);
        // The custom title takes its own width, fills the bar's height and is centred.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView textTitle = view.findViewById(R.id.actionbar_title);
        textTitle.setText(getString(R.string.settings_more_description));

        // Throws NullPointerException here if getSupportActionBar() returns null, before the unchecked calls below
        // run.
        Objects.requireNonNull(getSupportActionBar()).setCustomView(view,params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setElevation(0);
        // Back arrow icon
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // colorPrimary is the default bar colour; the block below may overwrite it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // Same night test as the theme block; when it holds, any of the twelve listed accent
        // values, blue included, turns the bar black, while an unlisted value leaves colorPrimary.
        if(sharedPreferences.getBoolean("blackThemePref", true) && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

            if (accentColor.equals("purple")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("green")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("orange")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("yellow")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("teal")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("pink")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("blue")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("red")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("lime")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("blue_alt")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("red_alt")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("orange_alt")) {
                Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike onBackPressed, no CLEAR_TOP flag is added to this intent.
            Intent intent = new Intent(this, MainSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        // The superclass result is returned for every item, home included, after finish has
        // already been requested.
        return super.onOptionsItemSelected(item);
    }

}
