/*
 * Wraps a Toast that shows an inflated custom layout for a duration given in milliseconds. show
 * starts the toast and schedules cancel after that many milliseconds on the main looper. The toast
 * therefore disappears at whichever comes first: the system's short or long length, or the
 * scheduled cancel.
 */
package com.galtenix.main.sgtcapplication.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenix.main.sgtcapplication.R;

/**
 * Toast showing a custom layout (whose TextView has id tv_toast) for a given number of milliseconds.
 */
public class MyToast {

    private Toast mToast;
    private int mDuration;

    /**
     * Private, so instances come only from makeText.
     */
    private MyToast(Toast toast, int duration) {
        mToast = toast;
        mDuration = duration;
    }

    /**
     * Empty text keeps the text written in the layout.
     */
    public static MyToast makeText(Context context, CharSequence text, int duration, int layoutRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) view.findViewById(R.id.tv_toast)).setText(text);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        // For example, 3000 ms picks LENGTH_LONG with a cancel at 3000 ms, while 2000 ms picks
        // LENGTH_SHORT.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return new MyToast(toast, duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        mToast.show();
        // Each call schedules its own cancel, so showing the same MyToast twice leaves two pending
        // cancels.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.cancel();
            }
        }, mDuration);
    }
}
