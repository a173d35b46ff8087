/*
 * Inflates the interface preferences when PreferenceFragmentCompat asks for them. A non-null
 * rootKey opens the nested screen with that key instead of the root.
 */
package app.wallpaper.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import it.allatra.mywall.R;

/**
 * Interface settings screen: shows the preferences of R.xml.preference_interface.
 */
public class InterfaceSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_interface, rootKey);
    }
}
