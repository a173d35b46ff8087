/*
 * Turns a theme name into AppCompat's app-wide default night mode: "light" forces day, "dark"
 * forces night, and any other value follows the system on Android 10 and up, or battery saver
 * below it.
 */
package it.allatra.mywall.themeEngine;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper extends AppCompatActivity {

    /**
     * Matching is case-sensitive, so "Dark" takes the default branch, and a null themeName throws
     * NullPointerException at the switch.
     */
    public static void applyThemeMode(final String themeName) {

        boolean isAboveAndroid10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        switch (themeName) {

            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;

            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;

            default:
                if (isAboveAndroid10)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);

        }
    }

}
