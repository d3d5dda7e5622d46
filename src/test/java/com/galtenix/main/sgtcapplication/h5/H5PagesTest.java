/*
 * Runs the app's H5 screens end to end against a StubServer: each test logs in through the real
 * login screen, opens a screen, and then plays the page's side of the JavaScript bridge. It feeds
 * queued messages to the web view client and reads back what the screen loads into the web view.
 * send numbers each message from a running callback counter, so reply and the in-flight test can
 * match answers by responseId. The driver and that counter are per-instance state, and login must
 * run first because it creates the driver. Covered jobs are offline caching, link routing and
 * login information, file picking, session navigation, attachment download, and bundle and APK
 * updates.
 */
package com.galtenix.main.sgtcapplication.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.activity.DetailsWebViewActivity;
import com.galtenix.main.sgtcapplication.activity.FieldListActivity;
import com.galtenix.main.sgtcapplication.activity.FinshedActivity;
import com.galtenix.main.sgtcapplication.activity.LoginActivity;
import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.galtenix.main.sgtcapplication.activity.SearchActivity;
import com.galtenix.main.sgtcapplication.activity.TransactionStateWebViewActivity;
import com.galtenix.main.sgtcapplication.activity.TransactioningMainActivity;
import com.galtenix.main.sgtcapplication.activity.TrandeWebViewActivity;
import com.galtenix.main.sgtcapplication.activity.WebViewDetailsActivity;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.State;

/** The H5 pages' jobs, driven through the screens' bridges the way the pages call them. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {
    /**
     * The session row as the list page passes it. activityNum, activityDay and activityTime are
     * expected back as intent extras of the opened screen, and page becomes activityPage.
     */
    private static final String SESSION = "{\"activityNum\":\"ACT20240520001\",\"activityDay\":\"2024-05-20\","
            + "\"activityTime\":\"09:00-11:30\",\"type\":\"N\",\"page\":\"1\"}";

    /**
     * Gives each test its server. Some tests edit its state before login, and others switch it
     * offline partway through.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    private AppDriver app;
    /**
     * The last callback number used. JUnit makes a fresh instance per test, so the first message
     * of each test is cb_1.
     */
    private int callbacks;

    @Test
    public void newsListIsCachedAndServedFromTheCacheOffline() throws Exception {
        // The article URL carries a percent-encoded query, so the cached copy read back later can
        // be checked to hold it decoded.
        stub.server.state().articles.get(0).sURL = "https://trade.portal.example/portals-front/article/1?from=%E8%B5%84%E8%AE%AF";
        login(true);
        Activity news = tab(0);
        BridgeWebView web = page(news, "file:///" + FileUtils.H5_FILE_MC_PATH + "/MC.html#/news?params=1");
        assertTrue(reply(web, "sendLoginInformation", null).getString("responseData").contains("\"loginAccount\":\"member01\""));
        send(web, "setNavBarTitle", "{\"title\":\"资讯\",\"back\":false}");
        assertEquals("资讯", ((TextView) news.findViewById(R.id.tv_title_name_transaction)).getText().toString());

        // isNeedCache Y asks the screen to keep the reply. The same request string is sent again
        // offline, so the lookup sees an identical request.
        String request = "{\"type\":\"post\",\"isNeedCache\":\"Y\",\"url\":\"msg/SMsg007\",\"params\":{\"iColumnId\":1,\"pageNo\":1,\"pageSize\":20}}";
        send(web, "requestDataForH5", request);
        app.waitSeconds(1);
        // Online, the fresh list arrives as a reloadWithNewData handler call, not as a callback
        // response.
        JSONObject fresh = lastMessage(web);
        assertEquals("reloadWithNewData", fresh.getString("handlerName"));
        assertTrue(fresh.getString("data").contains("小麦竞价交易公告（第12期）"));

        // Offline, the cached reply comes back at once on the callback. After the wait it is still
        // the last message, so nothing newer replaced it.
        stub.offline();
        JSONObject cached = reply(web, "requestDataForH5", request);
        app.waitSeconds(1);
        assertEquals(cached.toString(), lastMessage(web).toString());
        JSONObject list = new JSONObject(cached.getString("responseData")).getJSONObject("response").getJSONObject("result");
        assertEquals("小麦竞价交易公告（第12期）", list.getJSONArray("orderBeanLists").getJSONObject(0).getString("sTitle"));
        assertEquals("https://trade.portal.example/portals-front/article/1?from=资讯",
                list.getJSONArray("orderBeanLists").getJSONObject(0).getString("sURL"));
    }

    /** A page that asks for two lists before the first reply gets each reply on its own callback and cache key. */
    @Test
    public void twoRequestsInFlightKeepTheirOwnReplyAndCache() throws Exception {
        login(true);
        BridgeWebView news = page(tab(0), null);
        // Opens an article screen, so the same pair of requests also runs on a second, different
        // screen.
        send(news, "externalLinksMethod", "{\"MC\":true,\"id\":\"2\",\"sRead\":\"N\",\"url\":\"#/loadPage?params=2&iArticleid=2\"}");
        app.settle();
        BridgeWebView article = page(app.top(), null);
        for (BridgeWebView web : new BridgeWebView[]{news, article}) {
            app.screen();
            // Both columns are asked for back to back, before either reply arrives. Column 1 takes
            // id callbacks-1 and column 3 takes callbacks.
            for (int column : new int[]{1, 3}) {
                send(web, "requestDataForH5", listRequest("N", column));
            }
            app.waitSeconds(1);
            JSONObject replies = new JSONObject();
            // Maps every to page line that has a responseId from its callback id to its data, so
            // each reply is checked against its own id whatever order they arrive in.
            for (String line : app.screen().split("\n")) {
                if (line.startsWith("to page: ") && line.contains("responseId")) {
                    JSONObject reply = new JSONObject(line.substring("to page: ".length()));
                    replies.put(reply.getString("responseId"), reply.getString("responseData"));
                }
            }
            // Example: on the news screen the link message used cb_1, so column 1 is cb_2 and
            // column 3 is cb_3.
            assertTrue(replies.getString("cb_" + (callbacks - 1)).contains("小麦竞价交易公告（第12期）"));
            assertTrue(replies.getString("cb_" + callbacks).contains("系统维护通知"));
            // These cached requests fill one cache entry per column on each screen. Their replies
            // are checked only after going offline.
            send(web, "requestDataForH5", listRequest("Y", 1));
            send(web, "requestDataForH5", listRequest("Y", 3));
        }
        app.waitSeconds(1);
        stub.offline();
        for (BridgeWebView web : new BridgeWebView[]{news, article}) {
            // Column 1 still answers with its own list on both screens, which shows that the
            // column 3 request, sent right after it, did not take over its cache entry.
            assertTrue(reply(web, "requestDataForH5", listRequest("Y", 1)).getString("responseData").contains("小麦竞价交易公告（第12期）"));
        }
    }

    /** Outside addresses opened from a page get no login information; the app's own pages do. */
    @Test
    public void outsidePagesGetNoLoginInformation() throws Exception {
        login(true);
        String outside = "https://other.example/notice.html";
        // MC false with an outside address must open the plain details screen with that address
        // loaded as is.
        send(page(tab(0), null), "externalLinksMethod", "{\"MC\":false,\"id\":\"9\",\"sRead\":\"N\",\"url\":\"" + outside + "\"}");
        app.settle();
        assertEquals(WebViewDetailsActivity.class, app.top().getClass());
        BridgeWebView web = page(app.top(), outside);
        // Asking for login information here must not load any URL that contains the account name.
        send(web, "sendLoginInformation", null);
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("member01"));
        app.back();

        mine("tv_mine_field_list");
        BridgeWebView list = page(app.top(), null);
        // On the field list, myselfH5 false sends an outside address to the trade web view screen.
        send(list, "externalLinksMethod", "{\"myselfH5\":false,\"url\":\"" + outside + "\"}");
        app.settle();
        assertEquals(TrandeWebViewActivity.class, app.top().getClass());
        web = page(app.top(), outside);
        send(web, "sendLoginInformation", null);
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("member01"));
        app.back();

        // myselfH5 true with a route stays in the app's bundle, and there login information is
        // answered.
        send(list, "externalLinksMethod", "{\"myselfH5\":true,\"url\":\"#/objectDetail?objectNum=OBJ0004\"}");
        app.settle();
        assertTrue(reply(page(app.top(), null), "sendLoginInformation", null).getString("responseData").contains("\"loginAccount\":\"member01\""));
    }

    /** Current WebViews ask for a file through onShowFileChooser: the picker opens and the picked file goes back. */
    @Test
    public void filePickerOpensForThePagesAndHandsBackThePickedFile() {
        login(true);
        // The three screens that host a page must each handle the file chooser the same way.
        pickFile(tab(0));
        app.start(new Intent(app.app, DetailsWebViewActivity.class).putExtra("objectNum", "OBJ0001"));
        pickFile(app.top());
        app.start(new Intent(app.app, FinshedActivity.class).putExtra("activityNum", "ACT20240520001"));
        pickFile(app.top());
    }

    @Test
    public void articleOpensFromTheNewsListAndIsMarkedRead() throws Exception {
        login(true);
        send(page(tab(0), null), "externalLinksMethod", "{\"MC\":true,\"id\":\"2\",\"sRead\":\"N\",\"url\":\"#/loadPage?params=2&iArticleid=2\"}");
        app.settle();
        assertEquals(WebViewDetailsActivity.class, app.top().getClass());
        // The relative route from the message is appended to the downloaded MC bundle's page.
        BridgeWebView web = page(app.top(), "file:///" + FileUtils.H5_FILE_MC_PATH + "/MC.html#/loadPage?params=2&iArticleid=2");

        send(web, "requestDataForH5", "{\"type\":\"post\",\"isNeedCache\":\"N\",\"url\":\"h5/article\",\"params\":{\"iArticleid\":2}}");
        app.waitSeconds(1);
        assertTrue(lastMessage(web).getString("responseData").contains("\"sTitle\":\"玉米竞价交易公告（第8期）\""));
        // This second call is the one expected to mark the article read, which is checked through
        // the server user's read set.
        send(web, "requestDataForH5", "{\"type\":\"post\",\"isNeedCache\":\"N\",\"url\":\"msg/MMsg002\",\"params\":{\"iArticleid\":2}}");
        app.waitSeconds(1);
        assertTrue(stub.server.state().user("member01").read.contains(2));
    }

    @Test
    public void sessionListOpensTheLiveSession() throws Exception {
        login(true);
        mine("tv_mine_field_list");
        // Only the four listed extras are asserted. The type N in the row is sent but not checked
        // here.
        send(page(app.top(), "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html#/bidding/activity?page=1"),
                "jumpToUnderlyingListController", SESSION);
        app.settle();
        assertEquals(TransactioningMainActivity.class, app.top().getClass());
        Intent intent = app.top().getIntent();
        assertEquals("ACT20240520001", intent.getStringExtra("activityNum"));
        assertEquals("2024-05-20", intent.getStringExtra("activityDay"));
        assertEquals("09:00-11:30", intent.getStringExtra("activityTime"));
        assertEquals("1", intent.getStringExtra("activityPage"));
    }

    @Test
    public void searchOpensAnEndedSessionsObjectsAndGoesBack() throws Exception {
        login(true);
        mine("tv_mine_search");
        BridgeWebView search = page(app.top(), "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/tradeSearch");
        send(search, "jumpToUnderlyingListController", "{\"activityNum\":\"ACT20240514001\",\"activityDay\":\"2024-05-14\","
                + "\"activityTime\":\"09:00-11:30\",\"type\":\"E\"}");
        app.settle();
        // Type E opens the state screen for an ended session instead of the live session screen.
        assertEquals(TransactionStateWebViewActivity.class, app.top().getClass());
        BridgeWebView state = page(app.top(), "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/overTargetList");
        // The state screen answers with the session it was opened with, type included.
        JSONObject target = new JSONObject(reply(state, "lodingTargetListH5", null).getString("responseData"));
        assertEquals("ACT20240514001", target.getString("activityNum"));
        assertEquals("E", target.getString("type"));

        app.back();
        assertEquals(SearchActivity.class, app.top().getClass());
        // The search screen's bridge must still work once it is back in front.
        send(search, "backToTradingFloorController", null);
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void pendingAndEndedObjectsOfASession() throws Exception {
        login(true);
        mine("tv_mine_field_list");
        send(page(app.top(), null), "waittingUnderlyingListWithData", SESSION);
        app.settle();
        assertEquals(TransactioningMainActivity.class, app.top().getClass());
        // Opening through waittingUnderlyingListWithData gives the live screen activityType R.
        assertEquals("R", app.top().getIntent().getStringExtra("activityType"));
        BridgeWebView objects = null;
        for (String type : new String[]{"R", "F"}) {
            TabHost tabs = app.top().findViewById(R.id.my_tabhost_transaction);
            // Tab 1 holds R objects and tab 2 holds F objects. Each tab's embedded screen must
            // load the list for its own type.
            tabs.getTabWidget().getChildTabViewAt("R".equals(type) ? 1 : 2).performClick();
            app.settle();
            objects = page(((TransactioningMainActivity) app.top()).getLocalActivityManager().getCurrentActivity(),
                    "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/bidding/objectList?activityNum=ACT20240520001&type=" + type);
            JSONObject target = new JSONObject(reply(objects, "lodingTargetListH5", null).getString("responseData"));
            assertEquals("ACT20240520001", target.getString("activityNum"));
            assertEquals(type, target.getString("targetType"));
        }

        // The data is a bare file name, not a JSON object, and the session screen must stay in
        // front.
        send(objects, "downLoadAttachment", "ACT20240520001.pdf");
        app.settle();
        assertEquals(TransactioningMainActivity.class, app.top().getClass());
        // The object link from the embedded list opens the trade web view over the session screen.
        send(objects, "externalLinksMethod", "{\"myselfH5\":true,\"url\":\"#/objectDetail?objectNum=OBJ0004\"}");
        app.settle();
        assertEquals(TrandeWebViewActivity.class, app.top().getClass());
        page(app.top(), "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/objectDetail?objectNum=OBJ0004");
    }

    @Test
    public void objectDetailGetsTheRowItOpensFrom() throws Exception {
        login(true);
        String row = "{\"objectNum\":\"OBJ0001\",\"activityNum\":\"ACT20240520001\",\"newPrice\":\"2610\"}";
        app.start(new Intent(app.app, DetailsWebViewActivity.class).putExtra("activityMsg", row).putExtra("objectNum", "OBJ0001"));
        BridgeWebView web = page(app.top(), "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html#/objectDetail?objectNum=OBJ0001");
        // The row passed as activityMsg comes back unchanged as the reply data.
        assertEquals(row, reply(web, "lodingDetailsH5", null).getString("responseData"));
        send(web, "setNavBarTitle", "{\"title\":\"标的详情\",\"back\":true}");
        assertEquals("标的详情", ((TextView) app.top().findViewById(R.id.tv_title_name_transaction)).getText().toString());
    }

    @Test
    public void attachmentIsDownloadedThenOpened() throws Exception {
        login(true);
        mine("tv_mine_field_list");
        BridgeWebView web = page(app.top(), null);
        // Deleted first so the first request has to download. The second request then finds the
        // file already on disk.
        File file = new File(FileUtils.ENLOSURE_DOWNlOAD_PATH, "ACT20240520001.pdf");
        file.delete();
        String attachment = "{\"name\":\"ACT20240520001.pdf\",\"url\":\"https://trade.example/portals-front/attachment/ACT20240520001.pdf\"}";
        send(web, "downLoadAttachment", attachment);
        app.waitSeconds(2);
        assertEquals(FieldListActivity.class, app.top().getClass());
        // The PDF header shows that the saved bytes are the served file, not an error body.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF"));
        assertEquals(1, app.external.size());
        assertEquals(Intent.ACTION_VIEW, app.external.get(0).getAction());

        // With the file present, no screen changes, and one more view intent carries the same data
        // Uri as the first.
        send(web, "downLoadAttachment", attachment);
        app.settle();
        assertEquals(FieldListActivity.class, app.top().getClass());
        assertEquals(2, app.external.size());
        assertEquals(app.external.get(0).getData(), app.external.get(1).getData());
    }

    @Test
    public void freshInstallDownloadsAndInstallsTheH5Bundles() throws Exception {
        // With no bundle versions saved, the app treats every bundle as missing and fetches them
        // all.
        login(false);
        app.waitSeconds(5);
        assertEquals(MainActivity.class, app.top().getClass());
        for (String[] bundle : new String[][]{{FileUtils.H5_FILE_MC_PATH, "MC/MC.html"},
                {FileUtils.H5_FILE_TH_PATH, "TH/index.html"}, {FileUtils.H5_FILE_UT_PATH, "UT/index.html"}}) {
            // Each bundle's page must match the served file under stubs/server/h5 byte for byte,
            // and h5.js must sit beside it.
            File page = new File(bundle[0], new File(bundle[1]).getName());
            assertEquals(new String(Files.readAllBytes(new File("stubs/server/h5", bundle[1]).toPath()), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
            assertTrue(new File(bundle[0], "h5.js").isFile());
        }
        // The TH version must have been recorded after install. The default 0 would mean nothing
        // was saved.
        assertEquals(1, app.app.getSharedPreferences("download_update_h5_version", Context.MODE_PRIVATE).getInt("update_version_th", 0));
    }

    @Test
    public void newerApkIsDownloadedUpToTheInstallIntent() throws Exception {
        // A server APK version of 2 is expected to start the update, ending in one install intent.
        stub.server.state().apk.version = "2";
        login(false);
        app.waitSeconds(3);
        assertEquals(1, app.external.size());
        assertEquals("application/vnd.android.package-archive", app.external.get(0).getType());
        assertEquals(Intent.ACTION_VIEW, app.external.get(0).getAction());
    }

    @Test
    public void logOutFromTheTradingPage() throws Exception {
        login(true);
        Activity trading = tab(1);
        // The trading tab loads its page from the packaged assets, not from a downloaded bundle.
        BridgeWebView web = page(trading, "file:///android_asset/TH/index.html#/boot");
        send(web, "setNavBarTitle", "{\"title\":\"交易\",\"back\":true}");
        assertEquals("交易", ((TextView) trading.findViewById(R.id.tv_title_name_transaction)).getText().toString());
        send(web, "registLogOut", null);
        app.settle();
        assertEquals(LoginActivity.class, app.top().getClass());
        // Logging out must empty the whole login preferences file, not just remove the token.
        assertTrue(app.app.getSharedPreferences("login_message_save_file", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** The page's file input on a current WebView: the picker starts, and the picked image goes back to the page. */
    private void pickFile(Activity screen) {
        BridgeWebView web = screen.findViewById(R.id.webView);
        // A one-slot holder, so the anonymous callback can store the Uris it is given.
        final Uri[][] picked = new Uri[1][];
        // true means the chrome client takes on the request and will call back later.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null));
        app.settle();
        // The picker must be the latest intent sent outside the app.
        assertEquals(Intent.ACTION_GET_CONTENT, app.external.get(app.external.size() - 1).getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Feeds the picked image back as the result. The screen must then hand it to the callback
        // that is still waiting.
        shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
    }

    /**
     * Builds a list request for one column. cache is Y or N for isNeedCache, and the page stays 1
     * with 20 rows.
     */
    private static String listRequest(String cache, int column) {
        return "{\"type\":\"post\",\"isNeedCache\":\"" + cache + "\",\"url\":\"msg/SMsg007\",\"params\":{\"iColumnId\":" + column
                + ",\"pageNo\":1,\"pageSize\":20}}";
    }

    /** Logs in as member01; updated: the served H5 bundles count as installed, so no update starts. */
    private void login(boolean updated) {
        app = new AppDriver();
        // When updated, each served bundle's version is saved under update_version_ plus the
        // lower-cased name. For example, bundle TH at version 3 becomes update_version_th = 3.
        // parseInt throws on a non-numeric version.
        for (State.Release bundle : updated ? stub.server.state().h5 : new ArrayList<State.Release>()) {
            app.app.getSharedPreferences("download_update_h5_version", Context.MODE_PRIVATE).edit()
                    .putInt("update_version_" + bundle.h5Name.toLowerCase(), Integer.parseInt(bundle.version)).commit();
        }
        app.launch().waitSeconds(1);
        app.type("et_account", "member01");
        app.type("et_password", "123456");
        app.tap("btn_vip_code");
        app.waitFor("btn_save_cancel_save", 10);
        app.tap("btn_save_cancel_save");
        // The code is read from the server after the code request, so the typed code is the one
        // the server issued.
        app.type("et_vip_code", stub.server.lastSmsCode("member01"));
        app.tap("btn_login");
        app.waitSeconds(1.5);
    }

    /**
     * Clicks a main tab and returns the activity the tab host now shows. Tests use 0 for news, 1
     * for trading and 3 for the mine rows.
     */
    private Activity tab(int index) {
        ((TabHost) app.top().findViewById(R.id.main_tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        app.settle();
        return ((MainActivity) app.top()).getLocalActivityManager().getCurrentActivity();
    }

    private void mine(String row) {
        tab(3);
        app.tap(row);
    }

    /** The screen's web view, after checking the page it loads (when url is given) and letting the page finish loading. */
    private static BridgeWebView page(Activity screen, String url) {
        // Every hosting screen in these tests keeps its web view under the same id.
        BridgeWebView web = screen.findViewById(R.id.webView);
        if (url != null) {
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        }
        // No real page loads here, so onPageFinished is fired by hand. This lets whatever the
        // client does on finish run before messages arrive.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** Sends one message from the page, as WebViewJavascriptBridge.js queues it. */
    private void send(BridgeWebView web, String handler, String data) throws Exception {
        // callbacks is increased before use, so reply can rebuild this id from the current value.
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "cb_" + (++callbacks));
        // With null data the key is left out, rather than sent as null.
        if (data != null) {
            message.put("data", data);
        }
        // The message goes in a one-element array, URL-encoded after the _fetchQueue prefix, the
        // form the client reads as the page's queue.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "yy://return/_fetchQueue/" + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
    }

    /** Sends a message and returns the screen's answer to it. */
    private JSONObject reply(BridgeWebView web, String handler, String data) throws Exception {
        send(web, handler, data);
        JSONObject reply = lastMessage(web);
        // Makes sure the last message answers this call and not an earlier one.
        assertEquals("cb_" + callbacks, reply.getString("responseId"));
        return reply;
    }

    /** The last message the screen sent to the page (javascript:WebViewJavascriptBridge._handleMessageFromNative('...')). */
    private static JSONObject lastMessage(BridgeWebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL itself is the failure message, so a wrong load shows what was loaded instead.
        assertTrue(url, url.startsWith(AppDriver.TO_PAGE));
        return new JSONObject(AppDriver.message(url));
    }
}
