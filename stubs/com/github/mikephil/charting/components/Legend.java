/* Stand-in for MPAndroidChart's Legend (not served): only the member the app calls; the chart draws it while enabled. */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
