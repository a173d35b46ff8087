package it.allatra.mywall.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores one switch's state in the given preferences. The index picks the key: 0 snowPref, 1
 * estimationPref, 2 previewPref, 3 dataSavingPref.
 */
public final class PreferenceSwitchListener implements CompoundButton.OnCheckedChangeListener{

    /**
     * Held as Object and cast on every toggle, so a non-SharedPreferences value fails with a
     * ClassCastException only when the switch changes.
     */
    public final Object preferences;
    public final int index;

    public PreferenceSwitchListener(int index, Object preferences) {
        this.index = index;
        this.preferences = preferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    // Indexes outside 0 to 3 reach throw null, which raises a NullPointerException
                    // on the first toggle.
                    if (index != 3) {
                        throw null;
                    }

                    // Get the shared preferences editor
                    SharedPreferences.Editor editor = ((SharedPreferences)preferences).edit();

                    // Save the preference value
                    editor.putBoolean("dataSavingPref", isChecked);
                    // apply() updates memory at once and writes to disk in the background.
                    editor.apply();

                } else {

                    // Get the shared preferences editor
                    SharedPreferences.Editor editor = ((SharedPreferences)preferences).edit();

                    // Save the preference value
                    editor.putBoolean("previewPref", isChecked);
                    editor.apply();

                }
            } else {

                // Get the shared preferences editor
                SharedPreferences.Editor editor = ((SharedPreferences)preferences).edit();

                // Save the preference value
                editor.putBoolean("estimationPref", isChecked);
                editor.apply();
            }
        } else {

            // Get the shared preferences editor
            SharedPreferences.Editor editor = ((SharedPreferences)preferences).edit();

            // Save the preference value
            editor.putBoolean("snowPref", isChecked);
            editor.apply();
        }
    }
}
