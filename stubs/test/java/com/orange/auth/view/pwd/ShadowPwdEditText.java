// Stand-in for the native library "pwdedittext" behind PwdEditText (native code, which cannot load in the JVM that runs Robolectric): a Robolectric shadow
// that implements its native methods in Java. It keeps the characters typed in the current input session and
// hashes them (SHA-256 over salt + UTF-8 characters) on request. Register it with @Config(shadows = ...) or
// robolectric.properties; that also makes Robolectric instrument PwdEditText, which turns its
// System.loadLibrary("pwdedittext") into a no-op.
package com.orange.auth.view.pwd;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Implements(PwdEditText.class)
public class ShadowPwdEditText extends ShadowTextView {

    @RealObject
    private PwdEditText realPwdEditText;

    private final StringBuilder typed = new StringBuilder();

    @Implementation
    protected void setup(Context context) {
    }

    @Implementation
    protected void beginInput() {
        typed.setLength(0);
        // Any non-zero pwdPtr tells the Java side that a session is open.
        ReflectionHelpers.setField(realPwdEditText, "pwdPtr", 1L);
        ReflectionHelpers.setField(realPwdEditText, "pwdIdx", 0);
    }

    @Implementation
    protected void endInput() {
        typed.setLength(0);
        ReflectionHelpers.setField(realPwdEditText, "pwdPtr", 0L);
        ReflectionHelpers.setField(realPwdEditText, "pwdIdx", 0);
    }

    @Implementation
    protected void pushPwdChar(char c) {
        typed.append(c);
        ReflectionHelpers.setField(realPwdEditText, "pwdIdx", typed.length());
    }

    @Implementation
    protected void popPwdChar() {
        if (typed.length() > 0) {
            typed.setLength(typed.length() - 1);
        }
        ReflectionHelpers.setField(realPwdEditText, "pwdIdx", typed.length());
    }

    @Implementation
    protected byte[] getPwdHash(byte[] saltBuffer) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(saltBuffer);
            md.update(typed.toString().getBytes(StandardCharsets.UTF_8));
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
