/*
 * Password field that shows one bullet per typed character, while the real characters go to native
 * code through JNI and only a hash comes back out. Input arrives from a SafeKeyboard, which calls
 * pushLetter, popLetter and confirmPassword. The field binds and shows that keyboard when it is
 * focused or tapped, and hides it on focus loss, the back key or detach. A native session starts
 * on attach and ends on detach, and getPassword returns the hash salted with the given flag, then
 * restarts the session.
 */
package com.orange.auth.view.pwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.orange.auth.R;
import com.orange.common.Utils;

public final class PwdEditText extends EditText {

    private static final int MAX_PWD_LENGTH = 32;
    private static final int DEFAULT_NUM_PWD_LENGTH = 6;

    private static final int PWD_TYPE_NUM = 1;
    private static final int PWD_TYPE_FULL = 2;

    private int pwdType;
    private int numPwdLength;

    private SafeKeyboard safeKeyboard;

    private static final String FAKE_LETTER = "\u2022";
    private StringBuffer contentBuffer;

    // JNI VAR
    private long pwdPtr;
    /**
     * pwdPtr is nonzero while a native input session is open; isInputting tests it.
     */
    private int pwdIdx;

    static {
        // Loaded once with the class, before any native method can be called.
        System.loadLibrary("pwdedittext");
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pwdStyle);
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.PwdEditText, defStyleAttr, 0);
        // Reads the attribute as an integer, mapping 1 to the numeric keyboard and 2 to the full
        // one; a missing attribute means full, and any other value becomes -1, which is passed as
        // is to SafeKeyboard.getInstance.
        pwdType = typedArray.getLayoutDimension(
                R.styleable.PwdEditText_pwdType, PWD_TYPE_FULL);
        switch (pwdType) {
            case PWD_TYPE_NUM:
                pwdType = SafeKeyboard.TYPE_NUM;
                break;
            case PWD_TYPE_FULL:
                pwdType = SafeKeyboard.TYPE_FULL;
                break;
            default:
                pwdType = -1;
        }
        numPwdLength = typedArray.getLayoutDimension(
                R.styleable.PwdEditText_pwdNumLength, DEFAULT_NUM_PWD_LENGTH);
        // Lengths above 32 are capped; for example, 40 becomes 32.
        numPwdLength = numPwdLength > MAX_PWD_LENGTH ? MAX_PWD_LENGTH : numPwdLength;
        typedArray.recycle();

        setSaveEnabled(false);
        // Because of the override below, this call still sets the text password type.
        setInputType(InputType.TYPE_NULL);
        setSingleLine();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setShowSoftInputOnFocus(false);
        }
    }

    @Override
    public void setRawInputType(int type) {
        //Nothing
    }

    @Override
    public void setInputType(int type) {
        // Every requested type is replaced by text password, so the field always masks its text.
        super.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasFocus()) {
            showSafeKeyboard();
        } else {
            requestFocus();
        }
        // Super is not called, so the default text touch handling never runs; the first tap only
        // requests focus, and onFocusChanged then shows the safe keyboard.
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showSafeKeyboard();
        } else {
            hideSafeKeyboard();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key down only while the safe keyboard is showing, so that the matching
        // key up below can hide it instead of the screen handling back.
        return isSafeKeyboardShowing() &&
                keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isSafeKeyboardShowing() &&
                keyCode == KeyEvent.KEYCODE_BACK) {
            hideSafeKeyboard();
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Opens a fresh native session and an empty display only when no session is open.
        if (!isInputting()) {
            beginInput();
            contentBuffer = new StringBuffer();
            setText(null);
        }
        hideSafeKeyboard();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInputting()) {
            endInput();
        }
        hideSafeKeyboard();
    }

    final synchronized void pushLetter(char c) {
        // The check runs before appending, so the length stops at MAX_PWD_LENGTH.
        if (getInputLength() >= MAX_PWD_LENGTH) {
            return;
        }
        // The display only ever holds bullets; the real character goes only to native code.
        contentBuffer.append(FAKE_LETTER);
        setText(contentBuffer);
        setSelection(contentBuffer.length());
        pushPwdChar(c);
    }

    final synchronized void popLetter() {
        if (contentBuffer.length() > 0) {
            // Every display character is the same bullet, so removing the first one shortens the
            // display by one.
            contentBuffer.deleteCharAt(0);
            setText(contentBuffer);
            setSelection(contentBuffer.length());
        }
        popPwdChar();
    }

    final synchronized int getInputLength() {
        return contentBuffer.length();
    }

    /**
     * Returns the native hash computed with the default-charset bytes of startFlag as salt, then
     * ends and restarts the session and clears the display, so each entry can be read only once.
     * With no open session it returns an empty array.
     */
    public byte[] getPassword(String startFlag) {
        if (isInputting()) {
            byte[] sec = getPwdHash(startFlag.getBytes());
            endInput();
            beginInput();
            contentBuffer = new StringBuffer();
            setText(null);
            return sec;
        }

        return new byte[0];
    }

    /**
     * Hides the safe keyboard and moves focus to the next view below; the system keyboard is shown
     * only for a plain EditText, since another PwdEditText opens its own keyboard when it gains
     * focus.
     */
    void confirmPassword() {
        hideSafeKeyboard();
        View nextView = this.focusSearch(View.FOCUS_DOWN);
        if (nextView != null) {
            nextView.requestFocus();
            if (nextView instanceof EditText) {
                if (!(nextView instanceof PwdEditText)) {
                    Utils.showKeyboard(nextView);
                }
            }
        }
    }

    int getNumPasswordLength() {
        return numPwdLength;
    }

    private boolean isInputting() {
        return pwdPtr != 0L;
    }

    private boolean isSafeKeyboardShowing() {
        return safeKeyboard != null && safeKeyboard.isShowing();
    }

    /**
     * Created lazily with this field's type, then bound to this field before showing so that key
     * presses reach it.
     */
    private synchronized void showSafeKeyboard() {
        if (safeKeyboard == null) {
            safeKeyboard = SafeKeyboard.getInstance(getContext(), pwdType);
        }
        safeKeyboard.bind(this);
        safeKeyboard.show();
    }

    private synchronized void hideSafeKeyboard() {
        if (safeKeyboard != null) {
            safeKeyboard.hide();
        }
    }

    private native void setup(Context context);

    private native void beginInput();

    private native void endInput();

    private native void pushPwdChar(char c);

    private native void popPwdChar();

    private native byte[] getPwdHash(byte[] saltBuffer);

}
