/* Stand-in for MPAndroidChart's Legend (not served): only the member the app calls; the chart draws it while enabled. */
package com.github.mikephil.charting.components;

public class Legend {
    /** enabled */
    public boolean a_5 = true;
}
