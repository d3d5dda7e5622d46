/*
 * Turns touch events into a single smoothed Path and draws it both on screen and into a bitmap.
 * onTouchEvent extends the path and records the last point, which the next move uses as its curve
 * control point; onDraw and getPaintBitmap draw the same path with the same paint, so the exported
 * image matches what was drawn, and clear resets it.
 */
package com.example.vkeysdk.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/** The drawing pad of WritePadDialog: finger strokes, kept as one path, on a canvas of the given size. */
public class PaintView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * The bitmap size is fixed at construction and does not follow the view's laid-out size, so
     * strokes beyond it are cut off in the image.
     */
    private final int mWidth;
    private final int mHeight;
    /**
     * Last touch point, used as the control point of the next curve segment.
     */
    private float mX;
    private float mY;

    public PaintView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        setFocusable(true);
    }

    public Path getPath() {
        return mPath;
    }

    /** The strokes drawn so far, black on white. */
    public Bitmap getPaintBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }

    public void clear() {
        mPath.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The segment curves through the previous point and ends halfway to the new one:
                // previous (10,10) and new (20,30) end the curve at (15,20).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the stroke at the exact point where the finger lifted.
                mPath.lineTo(x, y);
                break;
            default:
                // Other actions are not consumed and leave the last point unchanged.
                return false;
        }
        mX = x;
        mY = y;
        invalidate();
        return true;
    }
}
