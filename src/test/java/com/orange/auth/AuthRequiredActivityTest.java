/*
 * Checks how AuthRequiredActivity reacts when AuthController invalidates the login. Screens in the
 * background finish at once, while the visible one shows a re-login dialog and finishes only when
 * it is confirmed; a screen opened afterwards asks straight away. The second test checks that a
 * screen survives recreation and that two invalidations leave a single dialog fragment. Screens
 * are opened through open(), which keeps their controllers so closeScreens can tear them down, and
 * the main looper is idled so the broadcast and the dialog are delivered.
 */
package com.orange.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.model.OAAuthInfo;
import com.orange.auth.stub.AndroidKeyStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** AuthController.invalidAuth's broadcast closes the screens that need a login; a rotation does not. */
@RunWith(RobolectricTestRunner.class)
public class AuthRequiredActivityTest {

    /** Nothing in the app extends AuthRequiredActivity; this is the smallest screen that does. */
    public static class Screen extends AuthRequiredActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompat activities need an AppCompat theme before super.onCreate, or creation
            // throws.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Every controller that open() builds, kept for closeScreens.
     */
    private final List<ActivityController<Screen>> screens = new ArrayList<>();

    @Before
    public void freshController() {
        // The device key store lives in the JVM; start it anew.
        AndroidKeyStoreProvider.install();
    }

    /** Closes the screens the test opened. */
    @After
    public void closeScreens() {
        for (ActivityController<Screen> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private ActivityController<Screen> open() {
        // setup() runs create, start and resume, so the screen is already visible when it is
        // returned.
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        screens.add(screen);
        return screen;
    }

    @Test
    public void invalidAuthBroadcastClosesTheScreensThatNeedALogin() {
        AuthController controller = AuthController.getInstance(RuntimeEnvironment.getApplication());
        // An empty OAAuthInfo is enough to count as logged in, so no dialog shows yet.
        controller.login(new OAAuthInfo());
        // behind is paused and stopped to act as a screen under another one; shown stays resumed
        // on top.
        ActivityController<Screen> behind = open().pause().stop();
        Screen shown = open().get();
        assertTrue(ShadowDialog.getLatestDialog() == null);

        controller.invalidAuth();
        // Idling the main looper delivers the broadcast and shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The stopped screen finishes at once; the resumed one stays open behind the dialog.
        assertTrue(behind.get().isFinishing());
        assertFalse(shown.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("登录状态已失效，请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog is what finishes the visible screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isFinishing());

        // Once the login is gone, a screen that needs it asks for it as soon as it opens.
        Screen next = open().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(next.isFinishing());
    }

    @Test
    public void aScreenOutlivesARotationAndTwoInvalidationsShowOneDialog() {
        AuthController controller = AuthController.getInstance(RuntimeEnvironment.getApplication());
        controller.login(new OAAuthInfo());
        ActivityController<Screen> screen = open();
        // recreate() destroys and rebuilds the activity, so screen.get() now returns the new
        // instance.
        screen.recreate();
        assertFalse(screen.get().isFinishing());

        controller.invalidAuth();
        controller.invalidAuth();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one fragment is attached, so the second invalidation did not add a second
        // dialog.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
