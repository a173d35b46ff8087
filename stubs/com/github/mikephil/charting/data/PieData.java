/* Stand-in for MPAndroidChart's PieData (not served): one data set and its value text style. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public class PieData {
    final PieDataSet dataSet;
    float valueTextSize = Utils.convertDpToPixel(17f);
    int valueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * This stub keeps the colour on this PieData alone, whereas MPAndroidChart's ChartData passes
     * it on to each of its data sets.
     */
    public void setValueTextColor(int color) { valueTextColor = color; }

    /** in dp */
    public void setValueTextSize(float size) { valueTextSize = Utils.convertDpToPixel(size); }

    public int getEntryCount() { return dataSet.entries.size(); }

    public float getValue(int index) { return dataSet.entries.get(index).value; }

    public String getLabel(int index) { return dataSet.entries.get(index).label; }

    public int getColor(int index) { return dataSet.getColor(index); }

    public float getSliceSpace() { return dataSet.sliceSpace; }

    public float getSelectionShift() { return dataSet.selectionShift; }

    public float getValueTextSize() { return valueTextSize; }

    public int getValueTextColor() { return valueTextColor; }
}
