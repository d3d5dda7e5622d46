/*
 * Numeric keypad for the safe keyboard: ten digit keys and a delete key edit the bound
 * PwdEditText. bind reads the required password length from that field. Each digit press appends
 * one character while the input is shorter than that length, and the press that reaches it calls
 * confirmPassword. The digit labels can be shuffled each time the view is attached, and
 * KEY_NUM_VALUE always holds the digit shown on each key position.
 */
package com.orange.auth.view.pwd;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orange.auth.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SafeNumKeyboard extends SafeKeyboard implements View.OnClickListener {

    /**
     * Key ids in position order; the key at index i enters KEY_NUM_VALUE[i].
     */
    private static final int[] KEY_NUM_IDS = new int[]{
            R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_0
    };

    /**
     * Static and not final because shuffling reorders it, so every instance shares the same
     * mapping.
     */
    private static String[] KEY_NUM_VALUE = new String[]{
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    };

    private int pwdLength; //密码长度

    //是否需要随机显示0-9
    private boolean shuffleNeeded = false;

    protected SafeNumKeyboard(Context context) {
        super(context);
        addView(inflate(context, R.layout.view_safe_num_keyboard, null));

        for (int keyID : KEY_NUM_IDS) {
            findViewById(keyID).setOnClickListener(this);
        }
        findViewById(R.id.key_del).setOnClickListener(this);
    }

    @Override
    protected void bind(PwdEditText pwdEditText) {
        super.bind(pwdEditText);
        pwdLength = pwdEditText.getNumPasswordLength();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shuffleNeeded) {
            // Arrays.asList is backed by the array, so the shuffle reorders KEY_NUM_VALUE itself;
            // toArray then copies into that same array, since the sizes match.
            List<String> chars = Arrays.asList(KEY_NUM_VALUE);
            Collections.shuffle(chars);
            KEY_NUM_VALUE = chars.toArray(KEY_NUM_VALUE);
            // Labels are rewritten from the shuffled values so each key shows the digit it will
            // enter.
            for (int i = 0; i < KEY_NUM_IDS.length; i++) {
                ((TextView) findViewById(KEY_NUM_IDS[i]))
                        .setText(String.format(Locale.getDefault(), "%s", KEY_NUM_VALUE[i]));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.key_del) {
            int pointer = -1;
            int id = v.getId();
            // Clicks come only from the registered digit keys here, so pointer is set to that
            // key's index.
            for (int i = 0; i < KEY_NUM_IDS.length; i++) {
                if (id == KEY_NUM_IDS[i]) {
                    pointer = i;
                }
            }
            // With a length of 6 and 5 characters typed, the next press adds the sixth character
            // and calls confirmPassword; any further press adds nothing.
            if (pwdEditText.getInputLength() < pwdLength) {
                pwdEditText.pushLetter(KEY_NUM_VALUE[pointer].charAt(0));
                // 如果输入完成，调用回调函数
                if (pwdEditText.getInputLength() == pwdLength) {
                    pwdEditText.confirmPassword();
                }
            }
        } else {
            pwdEditText.popLetter();
        }
    }
}
