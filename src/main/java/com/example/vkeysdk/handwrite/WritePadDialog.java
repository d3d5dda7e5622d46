/*
 * Shows a titleless dialog that hosts a PaintView sized to the display, with three buttons wired
 * in onCreate. Confirming hands the view's bitmap to the listener and then dismisses, but only
 * when the view's path is non-empty. Clearing resets the view, and cancelling notifies the
 * listener and then dismisses. The listener passed to either constructor is called by the confirm
 * and cancel handlers, so it must be non-null.
 */
package com.example.vkeysdk.handwrite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.vkeysdk.R;

public class WritePadDialog extends Dialog {
    private FrameLayout mFrameLayout;
    private Button mBtnOK;
    private Button mBtnClear;
    private PaintView mPaintView;
    private Context mContext;
    private Button mBtnCancel;
    private WriteDialogListener mWriteDialogListener;

    public WritePadDialog(Context context, int theme, WriteDialogListener writeDialogListener) {
        super(context, theme);
        mContext = context;
        mWriteDialogListener = writeDialogListener;
    }

    public WritePadDialog(Context context, WriteDialogListener writeDialogListener) {
        super(context);
        mContext = context;
        mWriteDialogListener = writeDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hand_view);
        mFrameLayout = (FrameLayout) findViewById(R.id.tablet_view);
        // The paint view is sized from the default display's pixel metrics, not from the frame's
        // size; on a 1080 by 1920 screen it gets 1080 by 1920.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        mPaintView = new PaintView(mContext, width, height);
        mFrameLayout.addView(mPaintView);
        mPaintView.requestFocus();
        mBtnOK = (Button) findViewById(R.id.tablet_ok);
        mBtnOK.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty path means nothing was drawn, so the dialog stays open and the listener
                // is not called.
                if (mPaintView.getPath().isEmpty()) {
                    Toast.makeText(mContext, "签名结果不能为NULL,请签名!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The listener is notified before dismiss, so it receives the bitmap while the
                    // dialog is still showing.
                    mWriteDialogListener.onPaintDone(mPaintView.getPaintBitmap());
                    WritePadDialog.this.dismiss();

                }

            }
        });
        mBtnClear = (Button) findViewById(R.id.tablet_clear);
        mBtnClear.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPaintView.clear();
            }
        });

        mBtnCancel = (Button) findViewById(R.id.tablet_cancel);
        mBtnCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWriteDialogListener.onCancle();
                WritePadDialog.this.dismiss();

            }
        });
    }
}
