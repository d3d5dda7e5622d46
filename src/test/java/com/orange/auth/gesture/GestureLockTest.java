/*
 * Walks the gesture lock through SettingActivity and GestureActivity: turning it on by drawing a
 * pattern twice, verifying it, changing and removing it, locking out after five wrong patterns,
 * and dropping it when another account logs in. Each test logs in as member01 against a fresh stub
 * server and opens the settings. Patterns are drawn one after another through draw, which waits
 * out the panel's reset. Results are checked through the screen texts and switch and through
 * AuthController, whose gesture flag and stored auth struct persist across screens.
 */
package com.orange.auth.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.accounts.Login;
import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.galtenix.main.sgtcapplication.activity.SettingActivity;
import com.galtenix.main.sgtcapplication.model.OAAuthInfo;
import com.orange.auth.AuthController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The gesture lock set, verified, changed, removed and locked out from SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Dots are numbered 1 to 9 row by row. Z runs along the top row, down the diagonal through 5
     * and along the bottom row; L goes down the left column and along the bottom; N goes up the
     * left column, down the diagonal and up the right column. All three differ, so any one serves
     * as the wrong pattern for another.
     */
    private static final int[] Z = {1, 2, 3, 5, 7, 8, 9};
    private static final int[] L = {1, 4, 7, 8, 9};
    private static final int[] N = {7, 4, 1, 5, 9, 6, 3};

    private AppDriver app;

    @Test
    public void gestureLockIsTurnedOnByDrawingThePatternTwice() {
        openSettings();
        app.tap("sc_setting_gesture_cipher");
        assertEquals(GestureActivity.class, app.top().getClass());

        draw(Z);
        draw(L);
        assertEquals("两次绘制的手势密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("设置手势密码", app.text("title"));
        // A mismatch sends the setup back to its first step and leaves the lock off.
        assertFalse(AuthController.getInstance(app.app).isGesturePwdEnabled());

        draw(Z);
        assertEquals("请再次绘制手势密码", app.text("title"));
        draw(Z);
        // 0.7 s lets the gesture screen finish and SettingActivity return after the second
        // matching pattern.
        app.waitSeconds(0.7);
        assertEquals(SettingActivity.class, app.top().getClass());
        assertTrue(((Switch) app.find("sc_setting_gesture_cipher")).isChecked());
        assertTrue(app.find("ll_setting_update_pwd").isShown());
        assertTrue(AuthController.getInstance(app.app).isGesturePwdEnabled());
    }

    @Test
    public void verifyModeAcceptsOnlyTheSetPattern() {
        // Nothing in the app opens GestureActivity in verify mode; it is started here with its mode extra.
        openSettings();
        turnOn(Z);
        app.start(new Intent(app.app, GestureActivity.class)
                .putExtra(GestureActivity.EXTRA_MODE, GestureActivity.MODE_VERIFY));
        Activity verify = app.top();
        assertEquals("请绘制手势密码", app.text("title"));

        draw(L);
        assertEquals("手势密码错误，请重新绘制", app.text("tip"));
        draw(Z);
        app.waitSeconds(0.3);
        // By the time this runs, the activity may be finishing or already destroyed.
        assertTrue(verify.isFinishing() || verify.isDestroyed());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The token handed back is the one putAuthStruct accepts, as the assertion below shows.
        String token = shadowOf(verify).getResultIntent().getStringExtra(GestureActivity.DATA_TOKEN);
        assertNotNull(token);
        assertTrue(AuthController.getInstance(app.app).putAuthStruct("data", token));
    }

    @Test
    public void gestureLockIsChangedFromSettings() {
        openSettings();
        turnOn(Z);
        app.tap("ll_setting_update_pwd");
        // Changing the lock asks first for the old pattern, then for the new one twice.
        assertEquals("请绘制原手势密码", app.text("title"));
        draw(Z);
        draw(N);
        draw(N);
        app.waitSeconds(0.3);
        assertEquals(SettingActivity.class, app.top().getClass());

        app.tap("ll_setting_update_pwd");
        // Z is now wrong because the lock was changed to N; N passes, and the title moves on to
        // the new pattern.
        draw(Z);
        assertEquals("原手势密码错误，请重新绘制", app.text("tip"));
        draw(N);
        assertEquals("请绘制新手势密码", app.text("title"));
    }

    @Test
    public void gestureLockIsRemovedFromSettings() {
        openSettings();
        turnOn(Z);
        app.tap("sc_setting_gesture_cipher");
        assertEquals("请绘制手势密码以关闭", app.text("title"));
        draw(L);
        assertEquals("手势密码错误，请重新绘制", app.text("tip"));
        assertTrue(AuthController.getInstance(app.app).isGesturePwdEnabled());

        draw(Z);
        app.waitSeconds(0.3);
        assertEquals(SettingActivity.class, app.top().getClass());
        assertFalse(((Switch) app.find("sc_setting_gesture_cipher")).isChecked());
        assertFalse(app.top().findViewById(com.galtenix.main.sgtcapplication.R.id.ll_setting_update_pwd).isShown());
        assertFalse(AuthController.getInstance(app.app).isGesturePwdEnabled());
    }

    @Test
    public void fiveWrongPatternsLockItOut() {
        openSettings();
        turnOn(Z);
        app.tap("sc_setting_gesture_cipher");
        // Wrong tries 1 and 2 show the plain retry tip. From the third, the tip counts: try 3 says
        // 3 wrong with 5 - 3 = 2 left, and try 4 says 4 wrong with 1 left.
        for (int i = 1; i <= 4; i++) {
            draw(L);
            assertEquals(i < 3 ? "手势密码错误，请重新绘制" : "手势密码已错误" + i + "次，还可以尝试" + (5 - i) + "次",
                    app.text("tip"));
        }
        assertTrue(app.dialog() == null);
        // The fifth wrong pattern opens the lockout dialog; confirming it returns to settings with
        // the lock turned off.
        draw(L);
        AlertDialog dialog = (AlertDialog) app.dialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(SettingActivity.class, app.top().getClass());
        assertFalse(((Switch) app.find("sc_setting_gesture_cipher")).isChecked());
        assertFalse(AuthController.getInstance(app.app).isGesturePwdEnabled());

        // Changing it asks for the old pattern under the same limit.
        turnOn(Z);
        app.tap("ll_setting_update_pwd");
        for (int i = 1; i <= 4; i++) {
            draw(L);
            assertEquals(i < 3 ? "原手势密码错误，请重新绘制" : "原手势密码已错误" + i + "次，还可以尝试" + (5 - i) + "次",
                    app.text("tip"));
        }
        // A fifth wrong old pattern brings the same dialog, and confirming it also turns the lock
        // off.
        draw(L);
        ((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(SettingActivity.class, app.top().getClass());
        assertFalse(AuthController.getInstance(app.app).isGesturePwdEnabled());
    }

    @Test
    public void savedDataOutlivesAFailedSaveAndTheSettingsOpenedAgain() {
        openSettings();
        turnOn(Z);
        AuthController controller = AuthController.getInstance(app.app);
        // verify draws Z on a new gesture check and returns its token.
        assertTrue(controller.putAuthStruct("data", verify(Z)));
        // A struct that cannot be serialized is refused and leaves the saved one as it was.
        assertFalse(controller.putAuthStruct(new ArrayList<>(List.of(new Object())), verify(Z)));
        // Leaving and reopening the settings must still show the switch on and the struct readable
        // with a new token.
        app.back();
        Login.openMine(app, "tv_mine_setting");
        assertEquals(SettingActivity.class, app.top().getClass());
        assertTrue(((Switch) app.find("sc_setting_gesture_cipher")).isChecked());
        assertEquals("data", controller.getAuthStruct(verify(Z)));
    }

    @Test
    public void gestureLockIsDroppedWhenAnotherUserLogsIn() {
        openSettings();
        turnOn(Z);
        app.back();
        Login.openMine(app, "tv_mine_setting");
        assertTrue(((Switch) app.find("sc_setting_gesture_cipher")).isChecked());

        OAAuthInfo other = new OAAuthInfo();
        other.account = "member02";
        // Logging in a different account clears the gesture flag set for member01.
        AuthController.getInstance(app.app).login(other);
        assertFalse(AuthController.getInstance(app.app).isGesturePwdEnabled());
    }

    /** Logs in as member01 and opens the settings from the "mine" tab. */
    private void openSettings() {
        app = Login.member(stub.server, "member01", "123456");
        assertEquals(MainActivity.class, app.top().getClass());
        Login.openMine(app, "tv_mine_setting");
        assertEquals(SettingActivity.class, app.top().getClass());
    }

    /** Draws the pattern on the gesture check and returns the token it hands back. */
    private String verify(int[] pattern) {
        // Starts verify mode directly and reads the token from the result the finished activity
        // leaves.
        app.start(new Intent(app.app, GestureActivity.class)
                .putExtra(GestureActivity.EXTRA_MODE, GestureActivity.MODE_VERIFY));
        Activity verify = app.top();
        draw(pattern);
        app.waitSeconds(0.3);
        return shadowOf(verify).getResultIntent().getStringExtra(GestureActivity.DATA_TOKEN);
    }

    private void turnOn(int[] pattern) {
        // With the lock off, tapping the switch opens the setup, and the same pattern twice turns
        // the lock on.
        app.tap("sc_setting_gesture_cipher");
        draw(pattern);
        draw(pattern);
        app.waitSeconds(0.7);
        assertEquals(SettingActivity.class, app.top().getClass());
    }

    /** Drags a finger over the given dots (1-9, row by row) of the gesture panel. */
    private void draw(int... points) {
        app.draw("gesture_panel", points);
        // The panel takes no new pattern until its 200 ms reset has run.
        app.waitSeconds(0.3);
    }
}
