package it.allatra.mywall.settings;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import b.b.k.f_2;
import b.m.d.a0;
import b.t.j_2;

import app.wallpaper.ui.settings.InterfaceSettingsFragment;

import it.allatra.mywall.R;

import java.util.Objects;

public class SettingsActivityInterface extends f_2 {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called on every onPostCreate, including recreation, so a new fragment is placed into
        // android.R.id.content each time.
        a0 fragmentTransaction = new b.m.d.a(x());
        InterfaceSettingsFragment fragment = new InterfaceSettingsFragment();
        fragmentTransaction.f(android.R.id.content, fragment);
        fragmentTransaction.c();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivityInterface.this, MainSettingsActivity.class);
        // CLEAR_TOP returns to an existing MainSettingsActivity in the task and removes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Must come right after startActivity for the custom animation to take effect.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pick the theme from the saved accent colour
        SharedPreferences sharedPreferences = j_2.a(this);
        // Comparisons are exact and case-sensitive; an absent key reads as "blue".
        String accentColor = sharedPreferences.getString("accent_color", "blue");

        // "blue" is absent from these light branches, so it and any unmatched or differently cased
        // value keep the theme already set on the activity.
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

        // The dark block runs second, so its setTheme overrides the light choice when both match.
        // blackThemePref defaults to true if unset. Masking isolates the night bits: 0x21 & 0x30 =
        // 0x20, equal to UI_MODE_NIGHT_YES.
        if(sharedPreferences.getBoolean("blackThemePref", true) && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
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

        // All setTheme calls have to happen before super.onCreate and setContentView, or inflated
        // views keep the previous theme.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_bar);

        LayoutInflater inflator = (LayoutInflater) this .getLayoutInflater();
        // With a null parent the root's XML layout attributes are ignored; the params below supply
        // width, height and centring instead.
        View v = inflator.inflate(R.layout.activity_action_bar, null);
        b.b.k.a.a_2 params = new b.b.k.a.a_2(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView textTitle = v.findViewById(R.id.actionbar_title);
        textTitle.setText(getString(R.string.settings_interface));

        // Throws NullPointerException at this point if C() returns null, before the later
        // unchecked calls.
        Objects.requireNonNull(C()).setCustomView(v,params);
        C().setDisplayShowCustomEnabled(true);
        C().setDisplayShowTitleEnabled(false);

        C().setElevation(0);
        // Back arrow icon
        C().setHomeAsUpIndicator(R.drawable.ic_back);
        // Remains only if the dark condition is false or the accent matches none of the branches
        // below.
        C().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // Must test the same condition as the theme block, keeping the black bar tied to the black
        // theme.
        if(sharedPreferences.getBoolean("blackThemePref", true) && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {

            if (accentColor.equals("purple")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("green")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("orange")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("yellow")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("teal")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("pink")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("blue")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("red")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("lime")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("blue_alt")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("red_alt")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}

            if (accentColor.equals("orange_alt")) {
                Objects.requireNonNull(C()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
