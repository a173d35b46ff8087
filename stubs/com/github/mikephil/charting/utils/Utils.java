/* Stand-in for MPAndroidChart's Utils (not served): only the member the app calls. */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {
    /**
     * No init is needed here because the system display density is used; MPAndroidChart returns dp
     * unchanged until its Utils is initialised with a context.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
