/*
 * Draws a 3x3 grid of touch points, records the order in which the finger passes through them, and
 * turns that sequence into a salted SHA-1 digest that it reports to a listener. The constructor
 * inflates the point views and computes every point center in pixels. onTouchEvent hit-tests each
 * touch with getPointIndex and appends to selectedPointList, and dispatchDraw reads that list to
 * mark point views selected and draw the connecting path. On release, getGestureCode builds the
 * digest from the per-install salt and a per-point byte, and the panel then ignores new touches
 * for 200 ms before clearing the list.
 */
package com.orange.auth.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.orange.auth.R;
import com.orange.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

class GesturePanelView extends FrameLayout {

    /**
     * Side of the square panel in dp; the grid fills it minus the padding on each side.
     */
    private static final int MEASURE_SIZE = 320;
    private static final int PADDING = 4;

    private static final int[] POINT_IDS = new int[]{
            R.id.point1,
            R.id.point2,
            R.id.point3,
            R.id.point4,
            R.id.point5,
            R.id.point6,
            R.id.point7,
            R.id.point8,
            R.id.point9,
    };
    /**
     * One byte per point index, in the same order as POINT_IDS; getGestureCode feeds the byte of
     * each selected index into the digest, so changing any entry changes every gesture code
     * derived from it.
     */
    private static final byte[] POINT_CODE = new byte[]{
            26,
            'I',
            'o',
            'X',
            '<',
            'm',
            '+',
            '&',
            '~',
    };

    /**
     * Preferences file and key under which the salt is stored as Base64.
     */
    private static final String SALT_SHARED_PREFERENCE = "GesturePanelView";
    private static final String SALT_KEY = "KEY_SALT";

    /**
     * Hit radius around each point center in dp; a touch counts only if it lies strictly inside
     * it.
     */
    private static final int POINT_SELECTED_SIZE = 36;

    private static final int GESTURE_PATH_COLOR = 0x8FFFFFFF;
    private static final int GESTURE_PATH_WIDTH = 16;

    /**
     * False during the 200 ms after a gesture ends, so ACTION_DOWN declines new gestures until the
     * list has been cleared.
     */
    private boolean detectReady;
    private OnGestureDetectedListener onGestureDetectedListener;

    private float measureSize;
    private float padding;
    private float pointSize;
    private float pointSelectedSize;
    /**
     * Point centers in pixels, indexed 0 to 8 row by row; shared by hit-testing and drawing.
     */
    private float[][] pointCenterArray;
    /**
     * Ordered indices of the touched points; each index appears at most once because ACTION_MOVE
     * checks contains before adding.
     */
    private ArrayList<Integer> selectedPointList;
    /**
     * Latest touch position in pixels, used as the loose end of the drawn path.
     */
    private float currentX, currentY;

    /**
     * Loaded once per view and written before each point byte when hashing.
     */
    private byte[] codeSalt;

    public GesturePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        pointCenterArray = new float[9][2];
        selectedPointList = new ArrayList<>();
        detectReady = true;

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(View.inflate(context, R.layout.view_gesture_panel, null), layoutParams);

        codeSalt = getCodeSalt();

        measureSize = Utils.dp2px(getContext(), MEASURE_SIZE);
        padding = Utils.dp2px(getContext(), PADDING);
        // With 320 dp and 4 dp padding, each cell is (320 - 8) / 3 = 104 dp wide, so centers fall
        // at 56, 160 and 264 dp on each axis.
        pointSize = (measureSize - 2 * padding) / 3;
        pointSelectedSize = Utils.dp2px(getContext(), POINT_SELECTED_SIZE);

        float firstPointCenter = padding + pointSize / 2f;
        pointCenterArray[0] = new float[]{firstPointCenter, firstPointCenter};
        // Index i maps to column i % 3 and row i / 3; for example, i = 5 gives column 2, row 1,
        // and so the center (264, 160) dp.
        for (int i = 1; i < 9; i++) {
            pointCenterArray[i] = new float[]{firstPointCenter + i % 3 * pointSize,
                    firstPointCenter + i / 3 * pointSize};
        }
    }

    public void setOnGestureDetectedListener(OnGestureDetectedListener onGestureDetectedListener) {
        this.onGestureDetectedListener = onGestureDetectedListener;
    }

    /**
     * Returns the index whose center lies within pointSelectedSize of (x, y), or -1. The cell
     * comes from dividing by the cell size, then the circle test rejects touches near the cell's
     * corners; for example, (170, 150) dp gives row 1, column 1, index 4, and its squared distance
     * of 200 is below 36² = 1296, so 4 is returned.
     */
    private int getPointIndex(float x, float y) {
        int row = (int) ((y - padding) / pointSize);
        int col = (int) ((x - padding) / pointSize);
        int index = row * 3 + col;
        // Keeps the array access in bounds when the touch lies above or below the grid.
        if (index < 0 || index >= 9) {
            return -1;
        }
        if (Math.pow(pointCenterArray[index][0] - x, 2) +
                Math.pow(pointCenterArray[index][1] - y, 2) <
                Math.pow(pointSelectedSize, 2)) {
            return index;
        }
        return -1;
    }

    /**
     * Returns a 4-byte random salt, creating it and storing it in private preferences on first use
     * so that later views and launches hash with the same value. apply writes in the background,
     * but the salt is returned from the local string either way.
     */
    private byte[] getCodeSalt() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(SALT_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String encodedSalt = sharedPreferences.getString(SALT_KEY, null);
        if (encodedSalt == null) {
            SecureRandom secureRandom = new SecureRandom();
            byte[] salt = new byte[4];
            secureRandom.nextBytes(salt);
            encodedSalt = Base64.encodeToString(salt, Base64.NO_WRAP);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SALT_KEY, encodedSalt);
            editor.apply();
        }
        return Base64.decode(encodedSalt, Base64.NO_WRAP);
    }

    /**
     * For each selected point in order, writes the salt and then that point's byte, and returns
     * the 20-byte SHA-1 digest of the result; three points give a 15-byte input. The same points
     * in another order give a different digest, and an empty list hashes an empty input.
     */
    private byte[] getGestureCode() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int pointIdx : selectedPointList) {
            byteArrayOutputStream.write(codeSalt, 0, codeSalt.length);
            byteArrayOutputStream.write(POINT_CODE[pointIdx]);
        }
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
        }
        byte[] input = byteArrayOutputStream.toByteArray();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        md.update(input);
        return md.digest();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the switch so the trailing line drawn in dispatchDraw follows the finger
        // on every event.
        currentX = event.getX();
        currentY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for the down event means the view receives no further events of
                // this gesture, so a gesture must start on a point.
                if (!detectReady) {
                    return false;
                }
                int pointIndex = getPointIndex(currentX, currentY);
                if (pointIndex < 0) {
                    return false;
                }
                selectedPointList.add(pointIndex);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves that miss every point still redraw so the trailing line keeps tracking the
                // finger.
                pointIndex = getPointIndex(currentX, currentY);
                if (pointIndex >= 0) {
                    if (!selectedPointList.contains(pointIndex)) {
                        selectedPointList.add(pointIndex);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that reaches here began on a point, so the list holds at least one
                // index; the trailing line is snapped to that last center.
                int lastPointIdx = selectedPointList.get(selectedPointList.size() - 1);
                currentX = pointCenterArray[lastPointIdx][0];
                currentY = pointCenterArray[lastPointIdx][1];
                invalidate();
                if (onGestureDetectedListener != null) {
                    // Posted to the current thread's looper, so the listener runs after this event
                    // returns; it reads the list at that time, which is before the delayed clear
                    // runs.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            onGestureDetectedListener.onGestureDetected(selectedPointList.size(),
                                    getGestureCode());
                        }
                    });
                }
                // Blocks new gestures until the runnable below clears the selection 200 ms later.
                detectReady = false;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedPointList.clear();
                        invalidate();
                        detectReady = true;
                    }
                }, 200);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super still measures the children; the panel then forces itself to a square of
        // measureSize pixels, whatever the parent requests.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) measureSize, (int) measureSize);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the path lines appear above the point views.
        super.dispatchDraw(canvas);

        // Each point view's selected state mirrors whether its index is in the list, which relies
        // on POINT_IDS matching the index order.
        for (int i = 0; i < POINT_IDS.length; i++) {
            findViewById(POINT_IDS[i]).setSelected(selectedPointList.contains(i));
        }

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(GESTURE_PATH_COLOR);
        linePaint.setStrokeWidth(GESTURE_PATH_WIDTH);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        int size = selectedPointList.size();
        for (int i = 0; i < size - 1; i++) {
            float[] pointFrom = pointCenterArray[selectedPointList.get(i)];
            float[] pointTo = pointCenterArray[selectedPointList.get(i + 1)];
            canvas.drawLine(pointFrom[0], pointFrom[1], pointTo[0], pointTo[1], linePaint);
        }
        // Draws from the last selected center to the touch position; on release that position
        // equals the center, so the segment collapses.
        if (size > 0) {
            float[] pointFrom = pointCenterArray[selectedPointList.get(size - 1)];
            canvas.drawLine(pointFrom[0], pointFrom[1], currentX, currentY, linePaint);
        }
    }

    public interface OnGestureDetectedListener {
        /**
         * size is the number of selected points, and gesture is the SHA-1 digest built by
         * getGestureCode.
         */
        void onGestureDetected(int size, byte[] gesture);
    }
}
