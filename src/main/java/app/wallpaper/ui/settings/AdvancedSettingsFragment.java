/*
 * Builds a preference screen from an XML resource. PreferenceFragmentCompat calls
 * onCreatePreferences while creating the fragment, and a non-null rootKey selects the nested
 * screen with that key.
 */
package app.wallpaper.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import it.allatra.mywall.R;

/**
 * Advanced settings screen: shows the preferences of R.xml.preference_advanced.
 */
public class AdvancedSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_advanced, rootKey);
    }
}
