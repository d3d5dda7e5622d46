// Stand-in for ZLoading (com.zyao89:zloading, no published package of it). Like the real one it is a plain
// wrapper, not a Dialog: show() opens an untitled dialog with a spinner in the loading colour above the hint text,
// on a dark background; dismiss() closes it and is safe when nothing is shown. The animation type is not drawn.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context mContext;
    private int mLoadingColor = Color.WHITE;
    private String mHintText;
    private float mHintTextSize = 14;
    private int mHintTextColor = Color.WHITE;
    private boolean mCancelable = true;
    private Dialog mDialog;

    public ZLoadingDialog(Context context) {
        mContext = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        mLoadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float size) {
        mHintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public void show() {
        if (mDialog == null) {
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (24 * mContext.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            ProgressBar spinner = new ProgressBar(mContext);
            spinner.setIndeterminateTintList(ColorStateList.valueOf(mLoadingColor));
            content.addView(spinner);
            TextView hint = new TextView(mContext);
            hint.setText(mHintText);
            hint.setTextSize(mHintTextSize);
            hint.setTextColor(mHintTextColor);
            content.addView(hint);
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xCC111111));
            mDialog.setContentView(content);
            mDialog.setCancelable(mCancelable);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
