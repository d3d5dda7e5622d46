/*
 * Covers the jobs behind the rows of the "mine" tab against the stub server that StubServerRule
 * starts for each test: password change, profile edit, followed tags, the notice list, trade
 * screens, sessions, session expiry and certificate records. Most tests log member01 in through
 * Login.memberOpens and then act through AppDriver by view id or text. The results are checked in
 * toasts, dialogs and the top activity, and in the server's State, which the tests also change
 * beforehand by removing routes, privileges or sessions. certificateRecord seeds records through
 * the certificate SDK before a screen loads them.
 */
package com.galtenix.main.sgtcapplication.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.activity.BiddingFieldActivity;
import com.galtenix.main.sgtcapplication.activity.LoginActivity;
import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.galtenix.main.sgtcapplication.activity.MyFollowActivity;
import com.galtenix.main.sgtcapplication.activity.MyTradeActivity;
import com.galtenix.main.sgtcapplication.activity.NewInvoiceActivity;
import com.galtenix.main.sgtcapplication.activity.PersonalInformationSettingActivity;
import com.galtenix.main.sgtcapplication.activity.TrandeWebViewActivity;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.NewsListContentInfo;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.State;

/** The jobs of the "mine" tab of the home screen, each started from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void changesThePasswordWithAnSmsCode() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_setting");
        app.tap("ll_setting_modify_pwd");
        app.waitSeconds(1);
        // The first save uses a wrong old password and must fail with a toast. The second save
        // keeps the new password and the code already typed and changes only the old password.
        app.type("et_old_password", "654321");
        app.type("et_new_password", "abc123");
        app.type("et_confirm_new_password", "abc123");
        app.tap("btn_modify_code");
        app.waitSeconds(1);
        app.tap("btn_save_cancel_save");
        app.type("et_get_code", stub.server.lastSmsCode("member01"));
        app.tap("btn_modify_save");
        app.waitSeconds(1);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        app.type("et_old_password", "123456");
        app.tap("btn_modify_save");
        app.waitSeconds(1);
        assertEquals("密码修改成功，请重新登录!", app.text("message"));
        // Confirming the success dialog logs the user out to LoginActivity.
        app.tap("button1");
        assertEquals(LoginActivity.class, app.top().getClass());

        // Uses the overload that takes an AppDriver, because the app already shows the login
        // screen. Logging in with "abc123" proves the server stored the new password.
        Login.member(app, stub.server, "member01", "abc123");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void editsThePersonalProfile() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_personal");
        assertEquals("张三", app.text("et_personal_name"));
        app.type("et_personal_name", "张小三");
        app.type("et_personal_email", "xiaosan@example.com");
        app.tap("ll_edit_sex");
        // The sex choice opens in a popup window, not in the activity. Picking tv_sex_woman is
        // expected to reach the server as "F".
        shadowOf(app.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_sex_woman).performClick();
        app.tap("ll_personal_corporate_address_edit");
        ViewGroup selector = shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(R.id.address_selector);
        // Child 2 of the selector is the list that offers each level in turn. Clicking positions
        // 1, 0 and 0 on that same list walks from province to city to district.
        ListView places = (ListView) selector.getChildAt(2);
        for (int position : new int[]{1, 0, 0}) { // 河北省, 石家庄市, 长安区
            places.performItemClick(null, position, position);
        }
        assertEquals("河北省 石家庄市  长安区", app.text("tv_personal_corporate_address_edit"));
        app.tap("btn_personal_save");
        app.waitSeconds(1);

        assertEquals(MainActivity.class, app.top().getClass());
        State.User user = stub.server.state().user("member01");
        assertEquals("张小三", user.name);
        assertEquals("xiaosan@example.com", user.email);
        assertEquals("F", user.sex);
        assertEquals("河北省 石家庄市  长安区", user.address);
    }

    @Test
    public void profileSaveWithoutConnectionSaysSo() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_personal");
        // Offline, the save must fail in place: the profile screen stays on top, no progress
        // dialog is left, and the connection toast shows.
        stub.offline();
        app.tap("btn_personal_save");
        app.waitSeconds(1);
        assertEquals(PersonalInformationSettingActivity.class, app.top().getClass());
        assertNull(app.dialog());
        assertEquals(app.app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followsAndIgnoresTags() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_my_follow");
        assertEquals(MyFollowActivity.class, app.top().getClass());
        ViewGroup follow = (ViewGroup) app.find("lvg_my_follow");
        // Two followed and six unfollowed tags make eight in all. Moving the first followed tag
        // (id 1) out and the first unfollowed tag (id 2) in gives followed [3, 2] and ignored [4,
        // 5, 6, 7, 8, 1]: each moved id goes to the end of its new list.
        assertEquals(2, follow.getChildCount());
        assertEquals(6, ((ViewGroup) app.find("lvg_my_unfollow")).getChildCount());

        follow.getChildAt(0).performClick(); // 小麦
        app.tap("btn_my_follow_delete");
        ((ViewGroup) app.find("lvg_my_unfollow")).getChildAt(0).performClick(); // 玉米
        app.tap("btn_my_follow_save");
        app.waitSeconds(1);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        State.User user = stub.server.state().user("member01");
        assertEquals(Arrays.asList(3, 2), user.tags);
        assertEquals(Arrays.asList(4, 5, 6, 7, 8, 1), user.ignoredTags);
    }

    @Test
    public void tagsMoveWhenTheOtherTagListFailedToLoad() {
        Map<String, Object> routes = ReflectionHelpers.getField(stub.server, "routes");
        // With the unfollowed list failing to load, deleting a followed tag must still remove it:
        // two followed become one.
        Object unfollowed = routes.remove("tga/STag010");
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_my_follow");
        ((ViewGroup) app.find("lvg_my_follow")).getChildAt(0).performClick(); // 小麦
        app.tap("btn_my_follow_delete");
        assertEquals(1, ((ViewGroup) app.find("lvg_my_follow")).getChildCount());

        // The unfollowed route is put back and the followed route removed, and the screen is
        // reopened. Picking an unfollowed tag must still move it, so six become five.
        routes.put("tga/STag010", unfollowed);
        routes.remove("tga/STag006");
        app.tap("btn_back");
        app.tap("tv_mine_my_follow");
        app.waitSeconds(1);
        ((ViewGroup) app.find("lvg_my_unfollow")).getChildAt(0).performClick(); // 玉米
        assertEquals(5, ((ViewGroup) app.find("lvg_my_unfollow")).getChildCount());
    }

    @Test
    public void noticeListLoadsPageByPage() {
        // Adds nine more articles with column id 3, sTitle "通知0" to "通知8".
        for (int i = 0; i < 9; i++) {
            State.Article article = new State.Article();
            article.iArticleid = 100 + i;
            article.iColumnId = 3;
            article.sTitle = "通知" + i;
            stub.server.state().articles.add(article);
        }
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_notice");
        ListView list = (ListView) app.find("lv_notice_center");
        // The first load shows 10 items, and one load-more brings 12, ending with the last article
        // added. A second load-more must add nothing more.
        assertEquals(10, list.getAdapter().getCount());

        ((SmartRefreshLayout) app.find("srl_notice_center")).autoLoadmore();
        app.waitSeconds(1);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("通知8", ((NewsListContentInfo) list.getAdapter().getItem(11)).getsTitle());

        ((SmartRefreshLayout) app.find("srl_notice_center")).autoLoadmore();
        app.waitSeconds(1);
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void myTradeShowsBalanceAndGatesTheMenu() {
        // Removes one privilege from the role keyed "1001"; the query row is then expected to
        // answer with the no-access toast.
        stub.server.state().roles.get("1001").privileges.remove("资金管理");
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_my_trade");
        assertEquals(MyTradeActivity.class, app.top().getClass());
        // The balance is expected with thousands separators and two decimals.
        assertEquals("380,000.00", app.text("tv_trade_margin_balance"));

        app.tap("ll_trade_query");
        assertEquals("无访问权限", ShadowToast.getTextOfLatestToast());
        app.tap("ll_trade_bid_bargaining");
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        app.tap("ll_trade_contract");
        assertEquals(TrandeWebViewActivity.class, app.top().getClass());
    }

    @Test
    public void visitorGetsNoMemberRows() {
        // A visitor is expected to lose the password row on the settings screen. My-trade must
        // show the visitor panel, not the member one, with the phone masked: 13900000001 becomes
        // 139****0001, with the first three and last four digits kept.
        AppDriver app = Login.openMine(Login.visitor(stub.server, "13900000001"), "tv_mine_setting");
        assertFalse(app.top().findViewById(R.id.ll_setting_modify_pwd).isShown());
        app.back();
        app.tap("tv_mine_my_trade");
        assertTrue(app.find("ll_my_trade_tourst").isShown());
        assertFalse(app.top().findViewById(R.id.ll_my_trade_member).isShown());
        assertEquals("139****0001", app.text("tv_my_trade_tourst_name"));
    }

    @Test
    public void sessionFilterLoadsTheSessions() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_bidding_field");
        assertEquals(BiddingFieldActivity.class, app.top().getClass());
        // No toast means the session request did not fail. The three sessions are read from the
        // screen's private mData field.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The screen keeps the sessions for its filter bars without listing them.
        List<?> sessions = ReflectionHelpers.getField(app.top(), "mData");
        assertEquals(3, sessions.size());
    }

    @Test
    public void expiredSessionSendsTheUserBackToLogin() {
        AppDriver app = Login.member(stub.server, "member01", "123456");
        // Clearing the server's sessions after login makes the next request from the app come back
        // as an expired login.
        stub.server.state().sessions.clear();
        Login.openMine(app, "tv_mine_my_trade");
        assertNotNull(app.dialog());
        assertEquals("登录已失效，请重新登录", app.text("message"));

        // Confirming the expiry dialog must return to LoginActivity and leave the saved login
        // preferences empty.
        app.tap("button1");
        assertEquals(LoginActivity.class, app.top().getClass());
        assertTrue(app.app.getSharedPreferences(LoginActivity.LOGIN_FILE, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void editingAnInvoiceTitleKeepsItsAddress() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_certificate");
        // The first title's address has no region in front and the second's has one. Editing the
        // first must put the whole text in the detail field and leave the region empty.
        certificateRecord(app, "invoiceTitle", "{\"name\":\"丰谷粮油\",\"type\":\"1\",\"address\":\"金水路1号\"}");
        certificateRecord(app, "invoiceTitle",
                "{\"name\":\"丰谷粮油\",\"type\":\"1\",\"address\":\"北京市 北京市 东城区金水路1号\"}");
        app.tap("ll_certificate_administration_invoice_title");
        app.waitSeconds(1);
        app.tap("btn_edit_invoice");
        assertEquals("金水路1号", app.text("et_invoice_detail_address"));
        assertEquals("", app.text("tv_invoice_address"));
        app.tap("btn_back");
        app.waitSeconds(1);
        // The second edit button belongs to the second title. Its leading "北京市" becomes the
        // region, and the detail keeps the rest, leading space included: " 北京市 东城区金水路1号".
        app.tap("btn_edit_invoice", 2);
        assertEquals("北京市", app.text("tv_invoice_address"));
        assertEquals(" 北京市 东城区金水路1号", app.text("et_invoice_detail_address"));
    }

    @Test
    public void addressPickLeftHalfwayKeepsTheRegion() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_certificate");
        certificateRecord(app, "address", "{\"name\":\"张三\",\"tel\":\"13800000001\",\"postcode\":\"450000\","
                + "\"province\":\"河北省\",\"city\":\"石家庄市\",\"county\":\"长安区\",\"address\":\"金水路1号\"}");
        app.tap("ll_certificate_administration_address");
        app.waitSeconds(1);
        app.tap("btn_edit_address");
        // Picks only a province and then backs out of the picker. Saving must keep the stored
        // province, city and district, joined with no spaces in the list row.
        app.tap("ll_address_address");
        app.tap("北京市");
        app.back();
        app.tap("btn_address_save");
        app.waitSeconds(1);
        assertEquals("修改地址成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("河北省石家庄市长安区金水路1号", app.text("tv_item_address_detail"));
    }

    @Test
    public void closedInvoiceScreensStopListening() {
        AppDriver app = Login.memberOpens(stub.server, "tv_mine_certificate");
        // The listener lists of both events are read after the certificate screen is open. Opening
        // and closing the address, title and new-invoice screens must leave both sizes as they
        // were.
        List<?> refresh = ReflectionHelpers.getField(UiEventManager.addressFresh, "m_Listeners");
        List<?> picked = ReflectionHelpers.getField(UiEventManager.addressAndTitleFresh, "m_Listeners");
        int refreshing = refresh.size();
        int picking = picked.size();
        app.tap("ll_certificate_administration_address");
        app.waitSeconds(1);
        app.tap("btn_back");
        app.tap("ll_certificate_administration_invoice_title");
        app.waitSeconds(1);
        app.tap("btn_back");
        app.start(new Intent(app.app, NewInvoiceActivity.class));
        app.tap("btn_back");
        assertEquals(refreshing, refresh.size());
        assertEquals(picking, picked.size());
    }

    /** Adds a record of the user's to the certificate server through the certificate SDK, as its screens do. */
    private static void certificateRecord(AppDriver app, String kind, String json) {
        // The SDK is built on the activity now on top. Its callbacks are ignored, so a record
        // counts as added only once a later screen shows it after the one-second wait below.
        ZDYAUnitrust sdk = new ZDYAUnitrust(app.top());
        CallBackListener ignored = new CallBackListener() {
            public void OnSuccess(String data) {
            }

            public void OnFailed(String errorMsg) {
            }
        };
        try {
            if ("address".equals(kind)) {
                sdk.ZDYA_invoiceAddress(Utils.sIDNumber, "2", json, ignored);
            } else {
                sdk.ZDYA_invoiceTitle(Utils.sIDNumber, "2", json, ignored);
            }
        } catch (org.json.JSONException e) {
            // A JSONException from the SDK fails the test at once rather than being swallowed.
            throw new AssertionError(e);
        }
        app.waitSeconds(1);
    }
}
