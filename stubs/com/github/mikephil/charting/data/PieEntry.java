/* Stand-in for MPAndroidChart's PieEntry (not served): a value with a label. */
package com.github.mikephil.charting.data;

public class PieEntry {
    final float value;
    final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
