/* Stand-in for MPAndroidChart's PieDataSet (not served): the entries, their colours and slice spacing. */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<PieEntry> entries;
    final String label;
    final List<Integer> colors = new ArrayList<>();
    float sliceSpace;
    /** selection shift in pixels: room kept around the pie */
    float selectionShift = Utils.convertDpToPixel(18f);

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** in dp (0..20) */
    public void setSliceSpace(float space) {
        sliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(20f, space)));
    }

    /** in dp */
    public void setSelectionShift(float shift) { selectionShift = Utils.convertDpToPixel(shift); }

    /** Colours given as resource ids, resolved through the context. */
    public void setColors(int[] colorIds, Context context) {
        colors.clear();
        for (int id : colorIds) {
            colors.add(context.getResources().getColor(id, context.getTheme()));
        }
    }

    int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
