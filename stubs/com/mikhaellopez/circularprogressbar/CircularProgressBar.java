// Stand-in for the CircularProgressBar library widget (com.mikhaellopez.circularprogressbar): the
// code calls both setColor (gone from the served 3.x) and setProgressMax (absent from the served
// 1.1.1), so no served version fits. A ring with a progress arc out of a settable maximum.
package com.mikhaellopez.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library, which reads its own XML attributes and can animate progress, attrs go only
 * to View here, so each setting starts at the fixed defaults below and every change shows at once.
 */
public class CircularProgressBar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private float progressMax = 100f;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setStyle(Paint.Style.STROKE);
        foreground.setStyle(Paint.Style.STROKE);
        foreground.setStrokeCap(Paint.Cap.ROUND);
        background.setColor(Color.LTGRAY);
        foreground.setColor(Color.DKGRAY);
        setProgressBarWidth(4f);
        setBackgroundProgressBarWidth(4f);
    }

    public void setProgress(float progress) {
        this.progress = Math.min(progress, progressMax);
        invalidate();
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax > 0 ? progressMax : 100f;
        invalidate();
    }

    /** Widths are in dp. */
    public void setProgressBarWidth(float width) {
        foreground.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void setBackgroundProgressBarWidth(float width) {
        background.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void setColor(int color) {
        foreground.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.max(background.getStrokeWidth(), foreground.getStrokeWidth()) / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, background);
        canvas.drawArc(oval, -90, 360 * progress / progressMax, false, foreground);
    }
}
