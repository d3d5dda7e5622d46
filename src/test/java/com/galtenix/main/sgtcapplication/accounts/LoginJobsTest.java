/*
 * Drives the jobs of the login screen from start to finish under Robolectric, against the stub
 * server that StubServerRule starts for each test. The jobs are member and visitor login, the tag
 * choice on a first login, network loss, and asking again for an SMS code on the password screen.
 * Each test reaches the app through the Login helpers, taps and types by view id or text through
 * AppDriver, and then checks the top activity, the latest toast or the state the server recorded.
 * Some tests use ReflectionHelpers to read private fields of the server or to remove a route
 * before the app calls it.
 */
package com.galtenix.main.sgtcapplication.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.activity.ChoiceMeesageActivity;
import com.galtenix.main.sgtcapplication.activity.LoginActivity;
import com.galtenix.main.sgtcapplication.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void certificateRegistrationSendsTheTypedAddress() {
        // The notice dialogs are confirmed in turn, then province, city and district are picked by
        // their text. The server is expected to store the district joined to the typed street with
        // no space between them.
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_certificate_apply");
        app.tap("btn_certificate_application");
        app.tap("btn_notice_save");
        app.waitSeconds(1);
        app.tap("btn_jpush_notice_save");
        app.type("et_user_registration_companyName", "丰谷粮油贸易有限公司");
        app.tap("ll_user_registration_province");
        app.tap("河北省");
        app.tap("石家庄市");
        app.tap("长安区");
        app.type("et_user_registration_address", "金水路1号");
        app.tap("btn_user_registration_save");
        app.waitSeconds(1);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Map<String, JsonObject> users = ReflectionHelpers.getField(
                ReflectionHelpers.getField(stub.server, "certificates"), "users");
        assertEquals("长安区金水路1号", users.get("member01").get("accountAddress").getAsString());
    }

    @Test
    public void memberLogsInWithAccountPasswordAndCode() {
        // The wrong password leaves LoginActivity on top, and the same screen serves the next two
        // attempts. lastSmsCode returns the code sent for the earlier get-code tap, so appending
        // "0" makes a wrong code.
        AppDriver app = Login.member(stub.server, "member01", "wrong");
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        String code = stub.server.lastSmsCode("member01");
        app.type("et_password", "123456");
        app.type("et_vip_code", code + "0");
        app.tap("btn_login");
        app.waitSeconds(1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        app.type("et_vip_code", code);
        app.tap("btn_login");
        app.waitSeconds(2);
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("张三", Login.userName(app));
    }

    @Test
    public void visitorLogsInWithPhoneAndCode() {
        // A visitor has no profile name, so the home screen is expected to show the phone number
        // in its place.
        AppDriver app = Login.visitor(stub.server, "13900000001");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("13900000001", Login.userName(app));
    }

    @Test
    public void firstLoginPicksTagsThenOpensHome() {
        AppDriver app = Login.member(stub.server, "admin01", "123456");
        // For this account the login is expected to lead to the tag screen, not to home.
        assertEquals(ChoiceMeesageActivity.class, app.top().getClass());

        app.tap("btn_choice_save");
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());

        ViewGroup tags = (ViewGroup) app.find("lvg_lable");
        assertEquals(8, tags.getChildCount());
        // Child positions 1 and 3 are expected to be saved as tag ids 2 and 4, each one more than
        // its position, as the last assertion checks.
        tags.getChildAt(1).performClick();
        tags = (ViewGroup) app.find("lvg_lable");
        tags.getChildAt(3).performClick();
        app.tap("btn_choice_save");
        app.waitSeconds(1);
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(Arrays.asList(2, 4), stub.server.state().user("admin01").tags);
    }

    @Test
    public void selectAllWhenTheTagListFailedToLoad() {
        Map<String, Object> routes = ReflectionHelpers.getField(stub.server, "routes");
        // Without this route the tag-list request fails. Tapping select-all must then keep the tag
        // screen up, not throw or leave it.
        routes.remove("tga/STag002");
        AppDriver app = Login.member(stub.server, "admin01", "123456");
        assertEquals(ChoiceMeesageActivity.class, app.top().getClass());
        app.tap("cb_choice_message");
        assertEquals(ChoiceMeesageActivity.class, app.top().getClass());
    }

    @Test
    public void memberLoginTellsOfANetworkFailure() throws Exception {
        AppDriver app = Login.launch(stub.server);
        app.waitSeconds(1);
        app.type("et_account", "member01");
        app.tap("btn_vip_code");
        app.waitSeconds(1);
        app.tap("btn_save_cancel_save");
        app.type("et_password", "123456");
        app.type("et_vip_code", stub.server.lastSmsCode("member01"));
        // Going offline only after the code has arrived makes the login request itself fail. The
        // app is expected to close its progress dialog and show the connection toast.
        stub.offline();
        app.tap("btn_login");
        app.waitSeconds(1);
        assertNull(app.dialog());
        assertEquals(app.app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());

        // The login answers; the network is gone before the privilege request.
        stub.online();
        app.tap("btn_login");
        // The real three-second sleep lets the login answer before the network goes away, so the
        // failure falls on the request that follows it. LoginActivity must stay on top.
        Thread.sleep(3000);
        stub.offline();
        // Cleared so that the assertion below sees only a toast raised by the second failure.
        ShadowToast.reset();
        app.waitSeconds(1);
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals(app.app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordCodeCanBeAskedAgainAfterAFailure() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_setting");
        // The password screen is opened while offline. Then one code request succeeds, one fails
        // offline and a third succeeds, and only after that is the code button expected to be
        // disabled.
        stub.offline();
        app.tap("ll_setting_modify_pwd");
        app.waitSeconds(1);
        stub.online();
        app.type("et_old_password", "123456");
        app.type("et_new_password", "abc123");
        app.type("et_confirm_new_password", "abc123");
        app.tap("btn_modify_code");
        app.waitSeconds(1);

        stub.offline();
        app.tap("btn_modify_code");
        app.waitSeconds(1.5);
        stub.online();
        app.tap("btn_modify_code");
        app.waitSeconds(2);
        assertFalse(app.find("btn_modify_code").isEnabled());

        // Confirms the dialog that follows the code request. lastSmsCode then gives the newest of
        // the codes sent.
        app.tap("btn_save_cancel_save");
        app.type("et_get_code", stub.server.lastSmsCode("member01"));
        app.tap("btn_modify_save");
        app.waitSeconds(1);
        assertEquals("密码修改成功，请重新登录!", app.text("message"));
    }
}
