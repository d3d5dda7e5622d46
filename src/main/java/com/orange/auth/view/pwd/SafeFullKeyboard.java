/*
 * Full keyboard for PwdEditText with a letter layout and a symbol layout, each inflated into the
 * view when needed. Each layout maps its key views to a values array by position, and keyIdArray
 * holds the active layout's ids so onClick can turn a clicked view id into an index and push that
 * value's first character to the bound field. mode tracks lowercase, uppercase or one of two
 * symbol pages. Shift and the page key only relabel keys, while switching layouts reinflates and
 * resets to lowercase letters or to symbol page one.
 */
package com.orange.auth.view.pwd;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orange.auth.R;

import java.util.Arrays;
import java.util.List;

public final class SafeFullKeyboard extends SafeKeyboard implements View.OnClickListener {

    /**
     * Same order as KEY_FULL_ABC_VALUES; position i in each names the same key.
     */
    private static final Integer[] KEY_FULL_ABC_IDS = new Integer[]{
            R.id.key_q,
            R.id.key_w,
            R.id.key_e,
            R.id.key_r,
            R.id.key_t,
            R.id.key_y,
            R.id.key_u,
            R.id.key_i,
            R.id.key_o,
            R.id.key_p,
            R.id.key_a,
            R.id.key_s,
            R.id.key_d,
            R.id.key_f,
            R.id.key_g,
            R.id.key_h,
            R.id.key_j,
            R.id.key_k,
            R.id.key_l,
            R.id.key_z,
            R.id.key_x,
            R.id.key_c,
            R.id.key_v,
            R.id.key_b,
            R.id.key_n,
            R.id.key_m,
    };
    private static final String[] KEY_FULL_ABC_VALUES = new String[]{
            "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
            "a", "s", "d", "f", "g", "h", "j", "k", "l",
            "z", "x", "c", "v", "b", "n", "m",
    };

    /**
     * Shared by both symbol pages: the same 25 key views show KEY_FULL_CHR1_VALUES or
     * KEY_FULL_CHR2_VALUES at matching positions.
     */
    private static final Integer[] KEY_FULL_CHR_IDS = new Integer[]{
            R.id.key_chr_11,
            R.id.key_chr_12,
            R.id.key_chr_13,
            R.id.key_chr_14,
            R.id.key_chr_15,
            R.id.key_chr_16,
            R.id.key_chr_17,
            R.id.key_chr_18,
            R.id.key_chr_19,
            R.id.key_chr_1a,
            R.id.key_chr_21,
            R.id.key_chr_22,
            R.id.key_chr_23,
            R.id.key_chr_24,
            R.id.key_chr_25,
            R.id.key_chr_26,
            R.id.key_chr_27,
            R.id.key_chr_28,
            R.id.key_chr_29,
            R.id.key_chr_2a,
            R.id.key_chr_31,
            R.id.key_chr_32,
            R.id.key_chr_33,
            R.id.key_chr_34,
            R.id.key_chr_35,
    };
    private static final String[] KEY_FULL_CHR1_VALUES = new String[]{
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "-", "/", ":", "'", "(", ")", "$", "&", "@", "\"",
            ".", ",", "?", "!", "'",
    };
    /**
     * The last five entries equal those of page one, so those keys keep their labels when paging.
     */
    private static final String[] KEY_FULL_CHR2_VALUES = new String[]{
            "[", "]", "{", "}", "#", "%", "^", "*", "+", "=",
            "_", "\\", "|", "~", "<", ">", "€", "£", "¥", "•",
            ".", ",", "?", "!", "'",
    };

    private static final String LETTER_SPACE = " ";

    /**
     * The letter modes use the letter layout and the symbol modes use the symbol layout; onClick
     * picks the values array according to this mode.
     */
    private enum KeyboardMode {
        MODE_ABC_LOW,
        MODE_ABC_UP,
        MODE_CHR_1,
        MODE_CHR_2
    }

    /**
     * Ids of the value keys in the inflated layout; indexOf on this list gives the position into
     * the values array for the current mode.
     */
    private List<Integer> keyIdArray;
    private KeyboardMode mode;

    protected SafeFullKeyboard(Context context) {
        super(context);
        // A new keyboard always starts on lowercase letters.
        initAbcKeyboard();
    }

    private void initAbcKeyboard() {
        mode = KeyboardMode.MODE_ABC_LOW;
        keyIdArray = Arrays.asList(KEY_FULL_ABC_IDS);
        // The previous layout is removed before inflating, so findViewById resolves only the keys
        // of the new one.
        removeAllViews();
        addView(inflate(getContext(), R.layout.view_safe_full_abc_keyboard, null));
        for (int i = 0; i < KEY_FULL_ABC_IDS.length; i++) {
            TextView keyView = (TextView) findViewById(KEY_FULL_ABC_IDS[i]);
            keyView.setText(KEY_FULL_ABC_VALUES[i]);
            keyView.setOnClickListener(this);
        }
        // Keys that produce no characters; onClick handles each of them by id.
        int[] otherKeyIds = new int[]{
                R.id.key_shift,
                R.id.key_del,
                R.id.key_123,
                R.id.key_space,
                R.id.key_enter,
        };
        for (int keyId : otherKeyIds) {
            findViewById(keyId).setOnClickListener(this);
        }
    }

    private void initChrKeyboard() {
        mode = KeyboardMode.MODE_CHR_1;
        keyIdArray = Arrays.asList(KEY_FULL_CHR_IDS);
        removeAllViews();
        addView(inflate(getContext(), R.layout.view_safe_full_chr_keyboard, null));
        for (int i = 0; i < KEY_FULL_CHR_IDS.length; i++) {
            TextView keyView = (TextView) findViewById(KEY_FULL_CHR_IDS[i]);
            keyView.setText(KEY_FULL_CHR1_VALUES[i]);
            keyView.setOnClickListener(this);
        }
        int[] otherKeyIds = new int[]{
                R.id.key_chr,
                R.id.key_del,
                R.id.key_abc,
                R.id.key_space,
                R.id.key_enter,
        };
        for (int keyId : otherKeyIds) {
            findViewById(keyId).setOnClickListener(this);
        }
    }

    /**
     * Switches between the two layouts; from either letter mode it opens symbol page one, and
     * otherwise it returns to lowercase letters.
     */
    private void toggleInputMode() {
        if (mode == KeyboardMode.MODE_ABC_UP || mode == KeyboardMode.MODE_ABC_LOW) {
            initChrKeyboard();
        } else {
            initAbcKeyboard();
        }
    }

    /**
     * Flips between lowercase and uppercase and relabels the 26 letter keys; it returns early on a
     * symbol page, where no shift key gets a listener.
     */
    private void toggleLetterCase() {
        boolean isUpper;
        switch (mode) {
            case MODE_ABC_LOW:
                isUpper = true;
                mode = KeyboardMode.MODE_ABC_UP;
                break;
            case MODE_ABC_UP:
                isUpper = false;
                mode = KeyboardMode.MODE_ABC_LOW;
                break;
            default:
                return;
        }
        for (int i = 0; i < KEY_FULL_ABC_IDS.length; i++) {
            String letter = KEY_FULL_ABC_VALUES[i];
            if (isUpper) {
                letter = letter.toUpperCase();
            }
            TextView keyView = (TextView) findViewById(KEY_FULL_ABC_IDS[i]);
            keyView.setText(letter);
        }
    }

    /**
     * Flips between the two symbol pages and relabels the 25 keys; it returns early in the letter
     * modes.
     */
    private void toggleChrPage() {
        String[] newValues;
        switch (mode) {
            case MODE_CHR_1:
                mode = KeyboardMode.MODE_CHR_2;
                newValues = KEY_FULL_CHR2_VALUES;
                break;
            case MODE_CHR_2:
                mode = KeyboardMode.MODE_CHR_1;
                newValues = KEY_FULL_CHR1_VALUES;
                break;
            default:
                return;
        }
        for (int i = 0; i < newValues.length; i++) {
            TextView keyView = (TextView) findViewById(KEY_FULL_CHR_IDS[i]);
            keyView.setText(newValues[i]);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Control keys are matched first; any other clicked view is a value key of the current
        // layout.
        if (viewId == R.id.key_space) {
            pwdEditText.pushLetter(LETTER_SPACE.charAt(0));
        } else if (viewId == R.id.key_del) {
            pwdEditText.popLetter();
        } else if (viewId == R.id.key_enter) {
            pwdEditText.confirmPassword();
        } else if (viewId == R.id.key_chr) {
            toggleChrPage();
        } else if (viewId == R.id.key_shift) {
            toggleLetterCase();
        } else if (viewId == R.id.key_abc || viewId == R.id.key_123) {
            toggleInputMode();
        } else {
            // The index is found by view id; for example, in uppercase mode the key_a view sits at
            // position 10, whose value "a" is pushed as 'A', and on symbol page two position 0
            // pushes '['.
            switch (mode) {
                case MODE_ABC_LOW:
                    pwdEditText.pushLetter(KEY_FULL_ABC_VALUES[keyIdArray.indexOf(viewId)].charAt(0));
                    break;
                case MODE_ABC_UP:
                    pwdEditText.pushLetter(
                            KEY_FULL_ABC_VALUES[keyIdArray.indexOf(viewId)].toUpperCase().charAt(0));
                    break;
                case MODE_CHR_1:
                    pwdEditText.pushLetter(KEY_FULL_CHR1_VALUES[keyIdArray.indexOf(viewId)].charAt(0));
                    break;
                case MODE_CHR_2:
                    pwdEditText.pushLetter(KEY_FULL_CHR2_VALUES[keyIdArray.indexOf(viewId)].charAt(0));
                    break;
            }
        }
    }
}
