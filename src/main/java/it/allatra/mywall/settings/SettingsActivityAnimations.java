/*
 * Shows the animations settings page under a theme and action bar chosen from two saved
 * preferences. onCreate reads the accent colour and the black-theme switch, sets the matching
 * style before the window exists, then installs a centred custom title and back indicator in the
 * support action bar. After that setup, onPostCreate swaps the animations fragment into the
 * content container. Leaving by back or by the home item opens MainSettingsActivity with the same
 * animation pair and finishes this activity.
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

import app.wallpaper.ui.settings.AnimationsSettingsFragment;

import it.allatra.mywall.R;

import java.util.Objects;

public class SettingsActivityAnimations extends AppCompatActivity {

    /**
     * Runs once onCreate has finished, so the themed bar is in place. Each call commits a fresh
     * AnimationsSettingsFragment; replace clears whatever already sits in android.R.id.content.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AnimationsSettingsFragment fragment = new AnimationsSettingsFragment();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back always navigates to MainSettingsActivity rather than returning through the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivityAnimations.this, MainSettingsActivity.class);
        // CLEAR_TOP brings an existing MainSettingsActivity in this task to the front and closes
        // the activities above it, rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Must follow startActivity directly for these animations to replace the default
        // transition.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pick the theme from the saved accent colour
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored value the colour is "blue", and the light-mode checks below have no
        // "blue" case, so the activity's declared theme remains.
        String accentColor = sharedPreferences.getString("accent_color", "blue");

        // Exact, case-sensitive comparisons; any other string leaves the declared theme unchanged.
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

        // Black styles need both the switch (true when unset) and system night mode; uiMode masked
        // with UI_MODE_NIGHT_MASK must equal UI_MODE_NIGHT_YES, so day mode skips this block.
        if(sharedPreferences.getBoolean("blackThemePref", true) && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // A later setTheme overrides an earlier one, so "teal" at night ends on the teal black
            // style, not the plain teal style set above.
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

        // The theme has to be final before this call and setContentView, since both the window and
        // the action bar are built from it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_bar);

        // An extra instance of the layout, inflated without a parent, becomes the action bar's
        // custom view.
        View view = getLayoutInflater().inflate(R.layout.activity_action_bar, null);
        // Width wraps the title, height fills the bar, and the view is centred in it.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView textTitle = view.findViewById(R.id.actionbar_title);
        textTitle.setText(getString(R.string.settings_animations));

        // A null result from getSupportActionBar() throws NullPointerException here, ahead of the unguarded calls
        // that follow.
        Objects.requireNonNull(getSupportActionBar()).setCustomView(view,params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setElevation(0);
        // Back arrow icon
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // Starts the bar at colorPrimary; black mode may replace it just below.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // The night test is recomputed here; for any of the twelve listed accents the bar turns
        // black, and an unlisted value keeps colorPrimary.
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
            // No CLEAR_TOP flag is set here, unlike the back handler.
            Intent intent = new Intent(this, MainSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        // Returns the superclass result for all items, including home after finish has been
        // requested.
        return super.onOptionsItemSelected(item);
    }
}
