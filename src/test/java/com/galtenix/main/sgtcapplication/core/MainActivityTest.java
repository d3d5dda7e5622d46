/*
 * Exercises the home screen MainActivity, its tabs and the screens reached from them. Before each
 * test the server is set to offer no update and MainActivity's static flags are cleared. Most
 * tests start from openHome, which saves member01's login and starts MainActivity directly. The
 * tabs, currentTabActivity and showTab helpers read and switch the TabHost and the activity hosted
 * by its current tab. Push tests hand notifications to app.push, and the H5 update test adds
 * releases to the server state through offerH5.
 */
package com.galtenix.main.sgtcapplication.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TabHost;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.activity.BiddingFieldActivity;
import com.galtenix.main.sgtcapplication.activity.CertificateAdministrationActivity;
import com.galtenix.main.sgtcapplication.activity.CertificateApplicationActivity;
import com.galtenix.main.sgtcapplication.activity.DownloadActivity;
import com.galtenix.main.sgtcapplication.activity.FieldListActivity;
import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.galtenix.main.sgtcapplication.activity.MyBidActivity;
import com.galtenix.main.sgtcapplication.activity.MyFollowActivity;
import com.galtenix.main.sgtcapplication.activity.MyTradeActivity;
import com.galtenix.main.sgtcapplication.activity.NewsWebActivity;
import com.galtenix.main.sgtcapplication.activity.NoticeCenterActivity;
import com.galtenix.main.sgtcapplication.activity.PersonalInformationSettingActivity;
import com.galtenix.main.sgtcapplication.activity.SearchActivity;
import com.galtenix.main.sgtcapplication.activity.SettingActivity;
import com.galtenix.main.sgtcapplication.activity.TrandeWebViewActivity;
import com.galtenix.main.sgtcapplication.activity.TransactioningSimulationMainActivity;
import com.galtenix.main.sgtcapplication.activity.WebViewActivity;
import com.galtenix.main.sgtcapplication.activity.WebViewDetailsActivity;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.model.UpdateH5InfoResponse;
import com.galtenix.main.sgtcapplication.model.UpdateH5Response;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.State;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() {
        // The server offers no update unless a test says so.
        stub.quiet();
        // Both flags are static, so a value set in one test would carry into the next within the
        // same JVM.
        MainActivity.mIsPush = false;
        MainActivity.mIsTransactionMainBack = false;
        // A fresh driver for each test; tests start it through launch, start or openHome.
        app = new AppDriver();
    }

    @Test
    public void memberLoginOpensHomeOnNewsTab() {
        app.launch().waitSeconds(1);
        app.type("et_account", "member01");
        app.type("et_password", "123456");
        // Requests the SMS code; the dialog that follows is dismissed before the code is typed.
        app.tap("btn_vip_code");
        app.waitSeconds(1);
        app.tap("btn_save_cancel_save");
        // The code is read back from the server, which records the last code sent to each account.
        app.type("et_vip_code", stub.server.lastSmsCode("member01"));
        app.tap("btn_login");
        app.waitSeconds(2);

        assertEquals(MainActivity.class, app.top().getClass());
        // Tab 0 is the news tab, which hosts NewsWebActivity.
        assertEquals(0, tabs().getCurrentTab());
        assertEquals(NewsWebActivity.class, currentTabActivity().getClass());
        // Tab 3 is the mine tab, where the user name is shown.
        showTab(3);
        assertEquals("张三", app.text("tv_main_user_name"));
    }

    @Test
    public void backToHomeFromTradingScreenShowsTradingTab() {
        openHome();
        showTab(3);
        app.tap("tv_mine_field_list");
        assertEquals(FieldListActivity.class, app.top().getClass());

        // The title button of the field list returns home with tab 1, hosting WebViewActivity,
        // selected.
        app.tap("ll_title_btn");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(1, tabs().getCurrentTab());
        assertEquals(WebViewActivity.class, currentTabActivity().getClass());
    }

    /** The MC page asks for another module through the bridge handler jumpToOtherModule. */
    @Test
    public void jumpToOtherModuleSwitchesTabAndOpensPage() throws Exception {
        openHome();
        BridgeWebView web = currentTabActivity().findViewById(R.id.webView);
        // A bridge queue: a JSON array whose data field is itself a JSON string, hence the double
        // escaping. It names module UT, firstLevel Y and a page url.
        String message = "[{\"handlerName\":\"jumpToOtherModule\","
                + "\"data\":\"{\\\"firstLevel\\\":\\\"Y\\\",\\\"module\\\":\\\"UT\\\",\\\"url\\\":\\\"index.html#/user\\\"}\"}]";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "yy://return/_fetchQueue/" + URLEncoder.encode(message, "UTF-8"));
        app.settle();

        assertEquals(TrandeWebViewActivity.class, app.top().getClass());
        assertEquals("file:///" + FileUtils.H5_FILE_UT_PATH + "/index.html#/user", app.top().getIntent().getStringExtra("url"));
        // The home screen at the bottom of the stack must have switched to tab 2.
        assertEquals(2, ((TabHost) app.stack.get(0).get().findViewById(R.id.main_tabhost)).getCurrentTab());
    }

    /** Installed: MC 2, TH 0. Served: MC 2 and TH 3, so only TH is newer. */
    @Test
    public void newerH5VersionStartsDownload() throws Exception {
        offerH5("MC", "2");
        offerH5("TH", "3");
        // Marks MC version 2 as installed, so the served MC 2 is not newer. TH has no saved
        // version.
        app.app.getSharedPreferences("download_update_h5_version", 0).edit().putInt("update_version_mc", 2).commit();
        // Storage not yet allowed: DownloadActivity waits on its permission request and stays on top.
        shadowOf(app.app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openHome();
        // Two seconds for the home screen's update check and the start of DownloadActivity.
        app.waitSeconds(2);

        assertEquals(DownloadActivity.class, app.top().getClass());
        Intent intent = app.top().getIntent();
        assertEquals("H5", intent.getStringExtra("update_type"));
        UpdateH5Response response = (UpdateH5Response) intent.getBundleExtra("update_msg").getSerializable("update_msg");
        List<UpdateH5InfoResponse> bundles = response.getResult().getH5New();
        assertEquals(1, bundles.size());
        assertEquals("TH", bundles.get(0).getH5Name());
        assertEquals("3", bundles.get(0).getH5Version());
        assertEquals("https://trade.portal.example/download/TH.zip", bundles.get(0).getDownLink());
        // The md5 must match the exact bytes offerH5 wrote, "TH bundle".
        assertEquals(State.md5("TH bundle".getBytes()), bundles.get(0).getMd5());

        // The user refuses storage: nothing can be downloaded, so the screen says so and goes back.
        app.top().onRequestPermissionsResult(shadowOf(app.top()).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("未获得存储权限，无法下载更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachEntryOfMineTabOpensItsScreen() {
        openHome();
        Object[][] rows = {
                {"tv_mine_field_list", FieldListActivity.class},
                {"tv_mine_search", SearchActivity.class},
                {"tv_mine_bidding_field", BiddingFieldActivity.class},
                {"tv_mine_my_trade", MyTradeActivity.class},
                {"tv_mine_my_bid", MyBidActivity.class},
                {"tv_mine_my_follow", MyFollowActivity.class},
                {"tv_mine_notice", NoticeCenterActivity.class},
                {"tv_mine_personal", PersonalInformationSettingActivity.class},
                {"tv_mine_certificate", CertificateAdministrationActivity.class},
                {"tv_mine_certificate_apply", CertificateApplicationActivity.class},
                {"tv_mine_simulation", TransactioningSimulationMainActivity.class},
                {"tv_mine_setting", SettingActivity.class},
        };
        // The mine tab is shown again each round so the row can be tapped. The row name is the
        // assertion message, so a failure names its row.
        for (Object[] row : rows) {
            showTab(3);
            app.tap((String) row[0]);
            assertEquals((String) row[0], row[1], app.top().getClass());
            // Finishing the opened screen must bring MainActivity back on top before the next row.
            app.top().finish();
            app.settle();
            assertEquals(MainActivity.class, app.top().getClass());
        }
    }

    /** The push client broadcasts the opened notification; the app's receiver hands it to NotifyController. */
    @Test
    public void openedPushNotificationOpensArticle() throws Exception {
        // Saves the login with a null token, then sends the opened-notification broadcast.
        SavedLogin.save(app.app, stub.server, "member01", null);
        app.push("opened", "{\"id\":\"5\",\"article_title\":\"小麦竞价交易公告\",\"article_desc\":\"5月20日\","
                + "\"article_content\":\"\",\"article_type\":1,\"assid\":\"\",\"image_url\":\"\"}");

        // MainActivity is started underneath the article, so closing the article lands on the home
        // screen.
        assertEquals(MainActivity.class, app.stack.get(0).get().getClass());
        assertTrue(MainActivity.mIsPush);
        assertEquals(WebViewDetailsActivity.class, app.top().getClass());
        assertEquals("5", app.top().getIntent().getStringExtra("iArticleid"));
    }

    /** The trading screen opened for a pushed article opens it once; coming back from it does not open it again. */
    @Test
    public void pushedArticleOpensOnceFromTheTradingScreen() {
        SavedLogin.save(app.app, stub.server, "member01", null);
        // Started with type MESSAGE and a notifica_id, WebViewActivity opens the article with that
        // id at once.
        app.start(new Intent(app.app, WebViewActivity.class).putExtra("type", "MESSAGE").putExtra("notifica_id", "2"));
        assertEquals(WebViewDetailsActivity.class, app.top().getClass());
        assertEquals("2", app.top().getIntent().getStringExtra("iArticleid"));
        app.top().finish();
        app.settle();
        // After the article closes, WebViewActivity stays on top and does not open it a second
        // time.
        assertEquals(WebViewActivity.class, app.top().getClass());
    }

    /** A failed load-more of the notices ends its spinner and says so, so the user can pull again. */
    @Test
    public void noticeLoadMoreThatFailsEndsAndIsShown() {
        openHome();
        showTab(3);
        app.tap("tv_mine_notice");
        app.waitSeconds(1);
        // The first page loads online; going offline then makes only the load-more request fail.
        stub.offline();
        SmartRefreshLayout list = (SmartRefreshLayout) app.find("srl_notice_center");
        // autoLoadmore returns true only when it starts a load.
        assertTrue(list.autoLoadmore());
        app.waitSeconds(1);
        assertEquals(app.app.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
        // A second load can start only if the failed one ended its spinner.
        assertTrue(list.autoLoadmore());
    }

    /** A push received while the news tab runs shows its banner, which opens the article and marks it read. */
    @Test
    public void receivedPushShowsTheBannerThatOpensTheArticle() throws Exception {
        openHome();
        // Received, not opened: the news tab shows the banner text without leaving the home
        // screen.
        app.push("received", "{\"id\":\"2\",\"url\":\"\",\"type\":\"MESSAGE\",\"message\":\"玉米竞价交易公告\"}");
        assertEquals("玉米竞价交易公告", app.text("tv_news_message"));

        app.tap("ll_jpush_news_message");
        assertEquals(WebViewDetailsActivity.class, app.top().getClass());
        assertEquals("2", app.top().getIntent().getStringExtra("iArticleid"));
        app.waitSeconds(1);
        // The second's wait lets the mark-read request reach the server, whose state must then
        // list article 2 as read for member01.
        assertTrue(stub.server.state().user("member01").read.contains(2));
    }

    private void openHome() {
        SavedLogin.save(app.app, stub.server, "member01", null);
        // Starts the home screen directly, without going through the login screen.
        app.start(new Intent(app.app, MainActivity.class));
    }

    private TabHost tabs() {
        return (TabHost) app.top().findViewById(R.id.main_tabhost);
    }

    private Activity currentTabActivity() {
        return ((MainActivity) app.top()).getLocalActivityManager().getCurrentActivity();
    }

    private void showTab(int index) {
        // Clicks the tab's own view as a user would, then settle runs the switch.
        tabs().getTabWidget().getChildTabViewAt(index).performClick();
        app.settle();
    }

    /** Serves a bundle file for name at version through the stand-in's state. */
    private void offerH5(String name, String version) throws Exception {
        File zip = tmp.newFile(name + ".zip");
        // The bundle's bytes are its name plus " bundle", matching the md5 that
        // newerH5VersionStartsDownload expects.
        Files.write(zip.toPath(), (name + " bundle").getBytes());
        State.Release release = new State.Release();
        release.h5Name = name;
        release.version = version;
        release.downLink = "https://trade.portal.example/download/" + name + ".zip";
        // Stored relative to the absolute stubs/server folder. The temporary file lies outside it,
        // so the path climbs out with .. segments.
        release.file = Paths.get("stubs/server").toAbsolutePath().relativize(zip.toPath()).toString();
        stub.server.state().h5.add(release);
    }
}
