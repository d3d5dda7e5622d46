/*
 * Draws a rounded horizontal bar: a full-width track in one color, then a fill in a second color
 * whose width is the share currentCount / maxCount of the view width, capped at full. Both setters
 * store the value and call invalidate so that onDraw runs again with it. One Paint and one RectF
 * are reused on every draw, so the fill step changes the track rectangle in place.
 */
package com.galtenix.main.sgtcapplication.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal progress bar filled in proportion to currentCount / maxCount.
 */
public class SpringProgressView extends View {

    /**
     * Defaults to 100, so setting only the current count reads it as a percentage.
     */
    private float mMaxCount = 100;
    private float mCurrentCount;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SpringProgressView(Context context) {
        super(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(float maxCount) {
        mMaxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        mCurrentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Nothing is filled when max is zero or negative, which keeps the division below from
        // using it, or when the count is zero or below.
        if (mMaxCount > 0 && mCurrentCount > 0) {
            mPaint.setColor(Color.parseColor("#FF9944"));
            // Example: count 30, max 120 and width 200 give 200 * 0.25 = 50; a count above max is
            // held at full width by the min with 1.
            mRect.right = getWidth() * Math.min(mCurrentCount / mMaxCount, 1f);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
