// Stand-in for the AVLoadingIndicatorView library widget (com.wang.avi), which no registry serves:
// a small indeterminate spinner (a rotating arc) with show()/hide().
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library, which offers many named indicator animations and delays show() and hide() to
 * avoid flicker, this draws one arc and switches visibility at once.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.GRAY));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 10f;
        float left = (getWidth() - side) / 2f + stroke, top = (getHeight() - side) / 2f + stroke;
        paint.setStrokeWidth(stroke);
        oval.set(left, top, left + side - 2 * stroke, top + side - 2 * stroke);
        canvas.drawArc(oval, angle, 270, false, paint);
        // Drawing only happens while shown and attached, so the loop stops by itself when hidden.
        angle = (angle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
