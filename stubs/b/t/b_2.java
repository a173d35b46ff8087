/* Adapter: b.t.b_2, a shrunk name of androidx.preference.PreferenceManager; each member hands on to the real class. */
package b.t;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class b_2 {
    /** getDefaultSharedPreferences */
    public static SharedPreferences a(Context context) { return PreferenceManager.getDefaultSharedPreferences(context); }
    /** setDefaultValues */
    public static void e(Context context, int resId, boolean readAgain) { PreferenceManager.setDefaultValues(context, resId, readAgain); }
}
