/*
 * Supplies the root preference hierarchy when PreferenceFragmentCompat creates the screen. A
 * non-null rootKey shows only that nested screen.
 */
package f.a.a.b0;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import it.allatra.mywall.R;

/**
 * Wallpaper settings screen: shows the preferences of R.xml.preferences.
 */
public class WallpaperFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
