/*
 * Launches the app against the stub server and checks that it opens on LoginActivity with the
 * account field visible. It then taps the tourist and vip switches in turn and checks which input
 * group each one shows.
 */
package com.galtenix.main.sgtcapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void appStartsOnLoginScreenAndSwitchesModes() {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.app instanceof MyApplication);
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals(View.VISIBLE, app.find("et_account").getVisibility());

        app.tap("ll_login_tourist");
        // The tourist tab hides the whole account group, not just its fields. isShown is true only
        // when the view and every parent are visible, so it also proves the phone group was
        // revealed.
        assertEquals(View.GONE, app.top().findViewById(com.galtenix.main.sgtcapplication.R.id.ll_login_account).getVisibility());
        assertTrue(app.find("et_phone").isShown());

        app.tap("ll_login_vip");
        // Switching back to vip must bring the password field back into view.
        assertTrue(app.find("et_password").isShown());
    }
}
