/* Stand-in for MPAndroidChart's PieChart (not served): a small view that draws the pie slices of the data it is given. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Utils;

import java.util.Locale;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    /** Share of each slice's sweep drawn so far (animateY). */
    private float phase = 1f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * onDraw never reads it, so an enabled description draws nothing here, unlike MPAndroidChart,
     * which draws the description text in a corner of the chart.
     */
    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }

    public void setExtraLeftOffset(float dp) { extraLeft = Utils.convertDpToPixel(dp); invalidate(); }

    public void setExtraTopOffset(float dp) { extraTop = Utils.convertDpToPixel(dp); invalidate(); }

    public void setExtraRightOffset(float dp) { extraRight = Utils.convertDpToPixel(dp); invalidate(); }

    public void setExtraBottomOffset(float dp) { extraBottom = Utils.convertDpToPixel(dp); invalidate(); }

    /**
     * Clamped as in MPAndroidChart but never read: this stub has no touch handling, so the pie
     * cannot be spun or tapped to highlight a slice, unlike the library's chart.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }

    public void setHoleColor(int color) { holeColor = color; invalidate(); }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadiusPercent = percent; invalidate(); }

    public void setData(PieData data) { this.data = data; invalidate(); }

    /** animateY: the slices grow from nothing to their full sweep over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(anim -> { phase = (float) anim.getAnimatedValue(); invalidate(); });
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) return;
        float total = 0f;
        int visible = 0;
        for (int i = 0; i < data.getEntryCount(); i++) {
            total += Math.abs(data.getValue(i));
            if (data.getValue(i) != 0f) visible++;
        }
        if (total <= 0f) return;

        float legendHeight = legend.isEnabled() ? Utils.convertDpToPixel(20f) : 0f;
        float left = getPaddingLeft() + extraLeft, top = getPaddingTop() + extraTop;
        float right = getWidth() - getPaddingRight() - extraRight;
        float bottom = getHeight() - getPaddingBottom() - extraBottom - legendHeight;
        float radius = Math.min(right - left, bottom - top) / 2f - data.getSelectionShift();
        if (radius <= 0f) return;
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);

        // Slices, clockwise from the top, as ring segments around the hole.
        paint.setStyle(Paint.Style.FILL);
        float gap = visible > 1 ? (float) Math.toDegrees(data.getSliceSpace() / radius) : 0f;
        float angle = 270f;
        for (int i = 0; i < data.getEntryCount(); i++) {
            float sweep = Math.abs(data.getValue(i)) / total * 360f * phase;
            float drawn = sweep - gap;
            if (drawn > 0f) {
                Path path = new Path();
                if (drawn >= 360f) {
                    path.addOval(outer, Path.Direction.CW);
                    if (holeRadius > 0f) path.addOval(inner, Path.Direction.CCW);
                } else {
                    float start = angle + (sweep - drawn) / 2f;
                    path.arcTo(outer, start, drawn);
                    if (holeRadius > 0f) path.arcTo(inner, start + drawn, -drawn);
                    else path.lineTo(cx, cy);
                    path.close();
                }
                paint.setColor(data.getColor(i));
                canvas.drawPath(path, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            float circle = radius * transparentCircleRadiusPercent / 100f;
            if (circle > holeRadius) {
                paint.setColor(Color.argb(105, 255, 255, 255));
                Path ring = new Path();
                ring.addCircle(cx, cy, circle, Path.Direction.CW);
                ring.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                canvas.drawPath(ring, paint);
            }
            if (Color.alpha(holeColor) > 0) {
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, holeRadius, paint);
            }
        }

        // Entry labels and values at the middle of each slice.
        paint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = (radius + holeRadius) / 2f;
        angle = 270f;
        for (int i = 0; i < data.getEntryCount(); i++) {
            float sweep = Math.abs(data.getValue(i)) / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (labelRadius * Math.cos(mid)), y = cy + (float) (labelRadius * Math.sin(mid));
            // Percent mode always appends " %" here; MPAndroidChart passes the percentage to the
            // data set's value formatter, which adds the sign only when a percent formatter is
            // set.
            String value = usePercentValues
                    ? String.format(Locale.getDefault(), "%.1f %%", Math.abs(data.getValue(i)) / total * 100f)
                    : String.format(Locale.getDefault(), "%.1f", data.getValue(i));
            if (sweep > 0f) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(Utils.convertDpToPixel(13f));
                if (data.getLabel(i) != null) canvas.drawText(data.getLabel(i), x, y, paint);
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize());
                canvas.drawText(value, x, y + paint.getTextSize() * 1.2f, paint);
            }
            angle += sweep;
        }

        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(Utils.convertDpToPixel(11f));
            float x = left, y = getHeight() - getPaddingBottom() - extraBottom - Utils.convertDpToPixel(6f), box = Utils.convertDpToPixel(8f);
            for (int i = 0; i < data.getEntryCount(); i++) {
                paint.setColor(data.getColor(i));
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + Utils.convertDpToPixel(4f);
                String label = data.getLabel(i) == null ? "" : data.getLabel(i);
                paint.setColor(Color.GRAY);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + Utils.convertDpToPixel(10f);
            }
        }
    }
}
