/*
 * Base for in-app keyboards that appear in a popup at the bottom of the window, working on one
 * bound PwdEditText at a time. Callers get the shared instance for a type from getInstance, bind a
 * field, then call show; hide dismisses the popup and clears the binding. isShowing is true only
 * between a show that found a bound field and the next hide. The popup takes its height from a
 * dimension resource and does not ask for the system input method.
 */
package com.orange.auth.view.pwd;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.orange.auth.R;
import com.orange.common.Utils;

public abstract class SafeKeyboard extends FrameLayout {

    static final int TYPE_FULL = 1;
    static final int TYPE_NUM = 2;

    /**
     * Each kept instance holds the Context it was built with until getInstance is called with a
     * different Context.
     */
    private static SafeFullKeyboard fullKeyboard;
    private static SafeNumKeyboard numKeyboard;

    private PopupWindow popupWindow;

    private boolean showing;

    protected PwdEditText pwdEditText;

    /**
     * One lazily created instance per type, shared by callers with the same Context; another
     * Context gets a new one, which replaces the kept one. Any other type returns null.
     */
    static SafeKeyboard getInstance(Context context, int type) {
        switch (type) {
            case TYPE_FULL:
                if (fullKeyboard == null || fullKeyboard.getContext() != context) {
                    fullKeyboard = new SafeFullKeyboard(context);
                }
                return fullKeyboard;
            case TYPE_NUM:
                if (numKeyboard == null || numKeyboard.getContext() != context) {
                    numKeyboard = new SafeNumKeyboard(context);
                }
                return numKeyboard;
        }
        return null;
    }

    protected SafeKeyboard(Context context) {
        super(context);
        // The popup's content is this view itself, at full width and a fixed height.
        popupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.save_keyboard_height));
        // With the input method not needed, the popup does not bring up or sit over the system
        // soft keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        popupWindow.setAnimationStyle(R.style.SafeKeyboardAnimStyle);
    }

    protected void bind(PwdEditText pwdEditText) {
        this.pwdEditText = pwdEditText;
    }

    synchronized boolean isShowing() {
        // Both checks are needed: hide clears the flag and the binding, and show sets the flag
        // only once a field is bound.
        return pwdEditText != null && showing;
    }

    synchronized void show() {
        if (pwdEditText == null) {
            return;
        }
        showing = true;
        // Hiding the system keyboard and placing the popup happen only when it is not already up,
        // so a repeated show only sets the flag.
        if (!popupWindow.isShowing()) {
            //第一次显示因为使用键盘输入，所以要隐藏键盘
            Utils.hideKeyboard(pwdEditText);
            try {
                // If placing the popup throws, show returns here and the selection is left where
                // it was.
                popupWindow.showAtLocation(pwdEditText.getRootView(), Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
                return;
            }
            //显示完毕后scroll到尾部
            if (pwdEditText != null) {
                pwdEditText.setSelection(pwdEditText.length());
            }
        }
    }

    synchronized void hide() {
        // The binding is cleared last, so the selection of the bound field is moved to its end
        // after the popup is dismissed.
        showing = false;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (pwdEditText != null) {
                pwdEditText.setSelection(pwdEditText.length());
            }
        }
        pwdEditText = null;
    }
}
