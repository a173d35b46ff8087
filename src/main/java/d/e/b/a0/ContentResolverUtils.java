/*
 * Reads the secure navigation_mode setting, treating a missing value as 0. Only the value 2 yields
 * true.
 */
package d.e.b.a0;

import android.content.ContentResolver;
import android.provider.Settings;

/** Reads system settings the screens adapt to. */
public class ContentResolverUtils {

    /** True when the device navigates by gestures (Settings.Secure "navigation_mode" 2). */
    public static boolean isSettingEnabled(ContentResolver resolver) {
        return Settings.Secure.getInt(resolver, "navigation_mode", 0) == 2;
    }
}
