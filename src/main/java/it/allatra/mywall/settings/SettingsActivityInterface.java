/*
 * Presents the interface settings page, themed and given an action bar according to two stored
 * preferences. onCreate reads the accent colour and the black-theme switch, applies the matching
 * style before the window is built, then puts a centred custom title and back indicator into the
 * support action bar. onPostCreate follows and places the interface fragment in the content
 * container. Back and the home item both return to MainSettingsActivity with the same animations
 * and finish this activity.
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

import app.wallpaper.ui.settings.InterfaceSettingsFragment;

import it.allatra.mywall.R;

import java.util.Objects;

public class SettingsActivityInterface extends AppCompatActivity {

    /**
     * Runs after onCreate, when the bar and theme are set. A new InterfaceSettingsFragment is
     * committed on each call, and replace drops anything already in android.R.id.content.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        InterfaceSettingsFragment fragment = new InterfaceSettingsFragment();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Back does not use the back stack; it explicitly opens MainSettingsActivity and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivityInterface.this, MainSettingsActivity.class);
        // If MainSettingsActivity is already in the task, CLEAR_TOP closes everything above it and
        // reuses that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Must directly follow startActivity so these animations replace the default transition.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pick the theme from the saved accent colour
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "blue", which has no light-mode case below, so an unset preference keeps
        // the activity's declared theme.
        String accentColor = sharedPreferences.getString("accent_color", "blue");

        // Matches are exact and case-sensitive; a stored value not among these eleven sets no
        // style.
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

        // Black styles require the switch (default true) and system night mode: uiMode AND
        // UI_MODE_NIGHT_MASK must equal UI_MODE_NIGHT_YES.
        if(sharedPreferences.getBoolean("blackThemePref", true) && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // The last setTheme before super.onCreate wins, so "pink" at night ends on the pink
            // black style.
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

        // The theme must be settled before this call and setContentView, because the window and
        // action bar are created from it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_bar);

        // A second, parentless inflation of the layout supplies the view placed in the action bar.
        View view = getLayoutInflater().inflate(R.layout.activity_action_bar, null);
        // The title wraps its width, fills the bar's height and is centred.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView textTitle = view.findViewById(R.id.actionbar_title);
        textTitle.setText(getString(R.string.settings_interface));

        // Throws NullPointerException at this point if getSupportActionBar() returns null, before the later
        // unchecked calls.
        Objects.requireNonNull(getSupportActionBar()).setCustomView(view,params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setElevation(0);
        // Back arrow icon
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // Default bar colour is colorPrimary; the black-mode block may overwrite it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // Re-evaluates the night test; each of the twelve listed accents, blue included, then
        // makes the bar black, while an unlisted value keeps colorPrimary.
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
            // This intent gets no CLEAR_TOP flag, unlike the one in onBackPressed.
            Intent intent = new Intent(this, MainSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        // The superclass result is returned for every item, including home once finish has been
        // requested.
        return super.onOptionsItemSelected(item);
    }

}
