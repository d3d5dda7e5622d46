/*
 * Each test builds a plain Activity with ActivityController, puts a PIN field in it and reaches
 * the number keyboard through the application's latest popup window. One test opens a second
 * screen after the first is destroyed and checks that the keyboard belongs to the second. The
 * other clicks the keyboard's key views and checks the masked text, that the popup closes and the
 * bytes getPassword returns.
 */
package com.orange.auth.view.pwd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.orange.auth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** A PIN typed on the safe number keyboard comes back as its salted hash; each screen gets its own keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PwdEditTextTest {

    /** No layout of the app holds a PwdEditText, so the test places one (pwdType="num") in an activity. */
    private static PwdEditText pinField(Activity activity) {
        PwdEditText pwd = new PwdEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.pwdType, "num").build());
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(pwd);
        activity.setContentView(layout);
        // The tests expect the keyboard popup to be showing once this returns, since they read it
        // straight after.
        pwd.requestFocus();
        return pwd;
    }

    @Test
    public void aScreenOpenedLaterGetsAKeyboardOfItsOwn() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        pinField(first.get());
        // The first screen is fully destroyed before the second is built. If the keyboard were
        // still tied to the destroyed activity, the context check below would fail.
        first.pause().stop().destroy();

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        pinField(second.get());
        // The latest popup is the one opened for the second screen's field, because it is the most
        // recent.
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        // This is an identity check: the popup's views must have been built with the second
        // activity itself.
        assertTrue(keyboard.getContentView().getContext() == second.get());
        second.pause().stop().destroy();
    }

    @Test
    public void pinTypedOnTheSafeKeyboardGivesTheSaltedHash() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        PwdEditText pwd = pinField(activity);

        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        // Trace: 1, 2, 3 and 9 are typed, then delete removes the 9, then 4, 5 and 6 are typed.
        // That leaves 123456, which shows as six bullets.
        for (int key : new int[]{R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_9, R.id.key_del,
                R.id.key_4, R.id.key_5, R.id.key_6}) {
            keyboard.getContentView().findViewById(key).performClick();
        }
        assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022", pwd.getText().toString());
        // The sixth digit completes the PIN and closes the keyboard.
        assertFalse(keyboard.isShowing());

        // The expected value is SHA-256 over the UTF-8 salt followed by the UTF-8 PIN, so the salt
        // is prefixed.
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update("salt".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(sha256.digest("123456".getBytes(StandardCharsets.UTF_8)), pwd.getPassword("salt"));
        // Reading the password also empties the field.
        assertEquals("", pwd.getText().toString());
        screen.pause().stop().destroy();
    }
}
