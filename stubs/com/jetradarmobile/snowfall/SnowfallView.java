/* Stand-in for com.jetradarmobile.snowfall.SnowfallView (android-snowfall, not served): a view that draws falling snowflakes while visible. */
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {

    private static final int FLAKES = 60;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Per flake: x and y as fractions of the view, size in px, fall speed in view heights per frame
    private final float[] x = new float[FLAKES], y = new float[FLAKES], size = new float[FLAKES], speed = new float[FLAKES];

    public SnowfallView(Context context) {
        this(context, null);
    }

    /**
     * Sizes, speeds and the count of 60 are fixed here, and attrs is not read, unlike the library,
     * which takes its snowflake settings from XML attributes.
     */
    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < FLAKES; i++) {
            x[i] = random.nextFloat();
            y[i] = random.nextFloat();
            size[i] = (1.5f + 2.5f * random.nextFloat()) * density;
            speed[i] = 0.002f + 0.004f * random.nextFloat();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(x[i] * w, y[i] * h, size[i], paint);
            y[i] += speed[i];
            x[i] += (random.nextFloat() - 0.5f) * 0.002f;
            if (y[i] > 1f) {
                y[i] = 0f;
                x[i] = random.nextFloat();
            }
        }
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
