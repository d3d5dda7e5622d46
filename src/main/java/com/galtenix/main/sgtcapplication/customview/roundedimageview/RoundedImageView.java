/*
 * Clips the view's drawing to the largest circle centered in it, then lets ImageView draw inside
 * that clip, so nothing outside the circle is painted. The path is rebuilt on every draw from the
 * current size.
 */
package com.galtenix.main.sgtcapplication.customview.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its content to a circle.
 */
public class RoundedImageView extends ImageView {

    private Path mPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The radius is half the shorter side: a 200 x 100 view gets a circle of radius 50 at
        // (100, 50).
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be set before super.onDraw, or the image is drawn unclipped.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
