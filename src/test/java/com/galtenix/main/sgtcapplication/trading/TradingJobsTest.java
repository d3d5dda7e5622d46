/*
 * Drives the trading screens end to end under Robolectric against the stub server held by
 * StubServerRule. Each test logs in through Login, opens a screen, taps rows and popup panels, and
 * checks their texts, the latest toast and the server's State. Rows of the lv_transactioning list
 * are found by their object code, and popups by scanning the window manager's views from newest to
 * oldest. Other bidders and clock changes come from the test side: bidAs posts a bid over HTTP
 * with another account's token, and setSession rewrites a session's countdown fields, both while
 * holding the State lock. Lists and panels update asynchronously, so most steps are followed by
 * app.waitSeconds, and rowTextOnceShown polls until a pushed price appears.
 */
package com.galtenix.main.sgtcapplication.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravazo.CertDLL.SM2CertDLL;
import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.accounts.Login;
import com.galtenix.main.sgtcapplication.activity.BidCollectionActivity;
import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.galtenix.main.sgtcapplication.activity.MyBidActivity;
import com.galtenix.main.sgtcapplication.activity.QuickTradeActivity;
import com.galtenix.main.sgtcapplication.activity.TransactioningMainActivity;
import com.galtenix.main.sgtcapplication.activity.TransactioningSimulationMainActivity;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.CertificatePaths;
import stubserver.State;

/** The live trading jobs: the socket.io feed of a session, bids, deposits, deals and the screens around them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TradingJobsTest {
    /**
     * The session most tests open; its list holds the rows XM2024001 and XM2024002, which these
     * tests read.
     */
    private static final String SESSION = "ACT20240520001";

    /**
     * JUnit creates a new test object for each test method, so each test gets its own rule
     * instance and stub server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Set by the login at the start of each test; every helper reads it, so helpers may only run
     * after Login has returned.
     */
    private AppDriver app;

    @Test
    public void liveSessionShowsObjectsAndTheirPriceAndTimeUpdate() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        openSession(SESSION, null);
        // The first object has no bid yet and shows "--"; the second already carries 2660 from the
        // server's data.
        assertEquals("--", rowText("XM2024001", "tv_new_price"));
        assertEquals("2660", rowText("XM2024002", "tv_new_price"));
        // The countdown text is kept so the test can show it changes when a bid lands; the pattern
        // accepts 00:20:00 through 00:29:59.
        String time = rowText("XM2024001", "tv_transaction_time");
        assertTrue(time, time.matches("00:2\\d:\\d\\d"));

        // admin01 bids outside the app, so the new price can only reach this screen through the
        // session's live feed.
        bidAs("admin01", SESSION, "OBJ0001", 2600);
        assertEquals("2600", rowTextOnceShown("XM2024001", "tv_new_price", "2600"));
        assertNotEquals(time, rowText("XM2024001", "tv_transaction_time"));
    }

    @Test
    public void bidPassesThePermissionCheckFreezesTheDepositAndReachesTheList() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        openSession(SESSION, null);
        tapBid("XM2024001");
        // With no bid yet, the panel proposes the starting price of 2600 and a deposit of 61500.00
        // for it.
        assertEquals("2600", popupText("et_pirce"));
        assertEquals("61500.00", popupText("tv_required_deposit"));
        // The balance is checked before any save, because opening the panel already runs the
        // permission check and freezes the deposit.
        assertEquals(318500, stub.server.state().balances.get("C0001").balance, 0.001);
        // One tap on the raise button adds a step of 2, so 2600 becomes 2602; reset then returns
        // the field to the proposed 2600.
        tapPopup("iv_price_increase");
        assertEquals("2602", popupText("et_pirce"));
        tapPopup("btn_reset_price");
        assertEquals("2600", popupText("et_pirce"));
        tapPopup("btn_save_price");
        assertEquals("应价成功", toast());
        assertEquals("2600", rowTextOnceShown("XM2024001", "tv_new_price", "2600"));
        // After a successful save, the row's success marker becomes visible.
        assertTrue(row("XM2024001").findViewById(id("tv_transaction_success")).isShown());

        // After another member bids 2602, the proposal moves to 2602 + 2 = 2604.
        bidAs("admin01", SESSION, "OBJ0001", 2602);
        assertEquals("2602", rowTextOnceShown("XM2024001", "tv_new_price", "2602"));
        tapBid("XM2024001");
        assertEquals("2604", popupText("et_pirce"));
        ((EditText) popup("et_pirce")).setText("2603");
        tapPopup("btn_save_price");
        assertEquals("应价不得低于2604", toast());
        assertEquals("2602", rowText("XM2024001", "tv_new_price"));
    }

    @Test
    public void myDealsOfTheSessionAndTheDepositBalance() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        openSession(SESSION, null);
        // With no deal yet, the deals button answers with a toast instead of a dialog.
        app.tap("tv_this_field_deal");
        app.waitSeconds(1);
        assertEquals("您本场暂无成交的标的!", toast());

        tapBid("XM2024001");
        tapPopup("btn_save_price");
        app.tap("tv_this_field_deal");
        app.waitSeconds(1);
        assertEquals("3000", popupText("tv_dialog_deal_total"));
        // The deals dialog is closed before the bond balance is tapped, so popup finds the balance
        // dialog and not the deals one.
        tapPopup("btn_dialog_my_deal_close");
        app.tap("tv_bond_balance");
        app.waitSeconds(1);
        // The bond balance reads 318500, the same figure the bid test sees once the panel is open,
        // formatted by Utils.moneyFormat as the app shows money.
        assertEquals(Utils.moneyFormat(318500), popupText("tv_dialog_bond_balance"));
    }

    @Test
    public void quickTradeBidsOnACollectedObject() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        openSession(SESSION, null);
        // tv_my_tender_price opens QuickTradeActivity; its list also has the id lv_transactioning,
        // so row and tapBid work there unchanged.
        app.tap("tv_my_tender_price");
        app.waitSeconds(2);
        assertEquals(QuickTradeActivity.class, app.top().getClass());
        tapBid("XM2024001");
        tapPopup("btn_save_price");
        assertEquals("应价成功", toast());
        assertTrue(row("XM2024001").findViewById(id("tv_transaction_success")).isShown());
    }

    @Test
    public void bidFavouritesShowCollectedObjectsAndTakeBids() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        // BidCollectionActivity is started directly rather than through the menus.
        app.start(new Intent(app.app, BidCollectionActivity.class));
        app.waitSeconds(2);
        assertEquals("--", rowText("XM2024001", "tv_new_price"));
        tapBid("XM2024001");
        tapPopup("btn_save_price");
        assertEquals("应价成功", toast());
        assertEquals("2600", rowTextOnceShown("XM2024001", "tv_new_price", "2600"));
    }

    @Test
    public void myBidsShowWhereIWasOutbidAndTakeANewBid() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        mine("tv_mine_my_bid");
        assertEquals(MyBidActivity.class, app.top().getClass());
        // XM2024002 already holds 2660 from another bidder, so the proposal below is 2660 + 2 =
        // 2662.
        assertEquals("2660", rowText("XM2024002", "tv_new_price"));
        tapBid("XM2024002");
        assertEquals("2662", popupText("et_pirce"));
        tapPopup("btn_save_price");
        assertEquals("应价成功", toast());
        assertEquals("2662", rowTextOnceShown("XM2024002", "tv_new_price", "2662"));
        assertTrue(row("XM2024002").findViewById(id("tv_transaction_success")).isShown());
    }

    @Test
    public void practiceTradingTakesBidsAndListsMine() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        mine("tv_mine_simulation");
        assertEquals(TransactioningSimulationMainActivity.class, app.top().getClass());
        assertEquals("--", rowText("MN2024001", "tv_new_price"));
        tapBid("MN2024001");
        // Practice objects start at 2500, and the panel shows the practice balance of 380000.
        assertEquals("2500", popupText("et_pirce"));
        assertEquals(Utils.moneyFormat(380000), popupText("tv_balance"));
        tapPopup("btn_save_price");
        assertEquals("应价成功", toast());
        assertEquals("2500", rowTextOnceShown("MN2024001", "tv_new_price", "2500"));

        ((TabHost) app.find("my_tabhost_transaction")).getTabWidget().getChildTabViewAt(1).performClick();
        app.waitSeconds(2);
        assertEquals("2500", rowText("MN2024001", "tv_new_price"));
    }

    @Test
    public void sessionOpensAfterItsCountdownAndItsEndClosesBidding() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        // Setting opensIn before the screen opens makes it show the waiting message and the
        // countdown instead of the object list.
        setSession("ACT20240521001", "opensIn", 300);
        openSession("ACT20240521001", null);
        assertEquals("竞价即将开始", app.text("tv_transactioning_next_msg"));
        int opensIn = Integer.parseInt(app.text("tv_transactioning_next_time"));
        // After the two-second wait in openSession, the 300 seconds must have counted down to a
        // value strictly between 280 and 300.
        assertTrue(opensIn > 280 && opensIn < 300);

        // Dropping opensIn to 1 lets the session start within the three-second wait, after which
        // its object YM2024001 shows with no price.
        setSession("ACT20240521001", "opensIn", 1);
        app.waitSeconds(3);
        assertEquals("--", rowText("YM2024001", "tv_new_price"));

        // A secondsLeft of 1 ends the session: the empty-list view appears, and the server refuses
        // further bids on OBJ0003 with a not-in-trading message.
        setSession("ACT20240521001", "secondsLeft", 1);
        app.waitSeconds(2);
        assertTrue(app.find("ll_transaction_null").isShown());
        assertTrue(bidAs("admin01", "ACT20240521001", "OBJ0003", 2300).contains("该标的当前不在交易中"));
        app.tap("btn_transtioning_back_list");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void timeLimitSessionShowsItsObjectsAndTheCloseCountdown() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        // 5000 seconds is 1 hour plus 1400 seconds, which is 23 minutes and 20 seconds, so the
        // close countdown shows 1 and 23.
        setSession(SESSION, "secondsLeft", 5000);
        // biddingMode "Y" opens the time-limit layout with ll_transactioning.
        openSession(SESSION, "Y");
        assertEquals("--", rowText("XM2024001", "tv_new_price"));
        assertEquals("2660", rowText("XM2024002", "tv_new_price"));
        assertTrue(app.find("ll_transactioning").isShown());
        assertEquals("1", app.text("tv_time_close_time"));
        assertEquals("23", app.text("tv_time_close_minute"));
    }

    @Test
    public void visitorIsToldToUpgradeToBid() throws Exception {
        // A visitor may open the session but is refused at the bid button with an upgrade toast.
        app = Login.visitor(stub.server, "13900000001");
        openSession(SESSION, null);
        tapBid("XM2024001");
        assertEquals("您暂无此操作权限，请升级会员后操作！", toast());
    }

    @Test
    public void blackListedMemberIsRefusedAndGreyListedOneFreezesTheMultiple() throws Exception {
        app = Login.member(stub.server, "member03", "123456");
        openSession(SESSION, null);
        tapBid("XM2024001");
        // member03 is black-listed and refused with a toast.
        assertEquals("贵司已被列入黑名单，暂不能参与竞价", toast());
        // Closes the screens left from member03 before logging in as member02.
        AppDriver.closeAll();

        app = Login.member(stub.server, "member02", "123456");
        openSession(SESSION, null);
        // member02 is grey-listed, so a confirmation text comes first; btn_pre_save confirms it
        // and opens the panel.
        tapBid("XM2024002");
        assertEquals("贵司已被列入灰名单，本次交易保证金按2倍冻结，是否继续？", app.text("tv_pre_msg"));
        app.tap("btn_pre_save");
        app.waitSeconds(2);
        // 82000.00 is twice the 41000.00 deposit for XM2024002, matching the doubling the
        // confirmation announces.
        assertEquals("82000.00", popupText("tv_required_deposit"));
        tapPopup("btn_dialog_transaction_close");

        app.tap("tv_my_tender_price");
        app.waitSeconds(2);
        tapBid("XM2024001");
        app.tap("btn_pre_save");
        app.waitSeconds(2);
        // 123000.00 is twice the 61500.00 that member01 is asked for XM2024001.
        assertEquals("123000.00", popupText("tv_required_deposit"));
        // Both doubled deposits stay frozen although neither bid was saved, so C0002's 300000
        // drops to 95000.
        assertEquals(300000 - 82000 - 123000, stub.server.state().balances.get("C0002").balance, 0.001);
    }

    @Test
    public void greyListedCertificateUserFreezesTheMultipleAfterThePin() throws Exception {
        // Creates a key pair and a certificate for member02 and commits them synchronously to the
        // "vkeysdk" preferences before login, so the bid flow finds a certificate and asks for its
        // PIN.
        SM2CertDLL dll = new SM2CertDLL();
        String pfx = dll.genKeyPair("member02", "123456");
        String cert = CertificatePaths.issueCertificate("member02",
                dll.genP10(pfx, "123456", null, "CN", null, null, null, "member02"));
        RuntimeEnvironment.getApplication().getSharedPreferences("vkeysdk", 0).edit()
                .putString("member02.pfx", pfx).putString("member02.cert", cert).commit();
        app = Login.member(stub.server, "member02", "123456");
        openSession(SESSION, null);
        tapBid("XM2024002");
        app.tap("btn_pre_save");
        enterPin("123456");
        // With a certificate, the deposits are the same doubled figures as in the test without
        // one.
        assertEquals("82000.00", popupText("tv_required_deposit"));
        tapPopup("btn_dialog_transaction_close");

        app.tap("tv_my_tender_price");
        app.waitSeconds(2);
        tapBid("XM2024001");
        app.tap("btn_pre_save");
        enterPin("123456");
        assertEquals("123000.00", popupText("tv_required_deposit"));
    }

    @Test
    public void timeLimitSessionPagesBackAndShowsTheEndedTabAfterItsEnd() throws Exception {
        app = Login.member(stub.server, "member01", "123456");
        // Adds five deep copies of the session's first object, XM2024003 to XM2024007 (OBJ0103 to
        // OBJ0107), so the time-limit list spans more than one page; deepCopy keeps each copy's
        // properties apart from the original.
        State state = stub.server.state();
        synchronized (state) {
            JsonArray objects = state.activities.get(0).getAsJsonArray("objects");
            for (int i = 3; i <= 7; i++) {
                JsonObject object = objects.get(0).getAsJsonObject().deepCopy();
                object.addProperty("objectNum", "OBJ010" + i);
                object.addProperty("objectCode", "XM202400" + i);
                objects.add(object);
            }
        }
        // Thirty seconds leaves time for the paging checks before the session is ended below.
        setSession(SESSION, "secondsLeft", 30);
        openSession(SESSION, "Y");
        app.tap("btn_transactioning_up");
        // On the first page, paging up only shows a toast.
        assertEquals("已经是第一页", toast());
        app.tap("btn_transactioning_down");
        app.waitSeconds(2);
        assertEquals("XM2024007", rowText("XM2024007", "tv_transaction_target"));
        app.tap("btn_transactioning_up");
        app.waitSeconds(2);
        assertEquals("第 1 页", app.text("tv_transactioning_num"));
        assertEquals("--", rowText("XM2024001", "tv_new_price"));

        app.tap("tv_my_tender_price");
        app.waitSeconds(2);
        // The session ends while QuickTradeActivity is on top; going back returns to the session
        // screen, whose result button selects tab 2.
        setSession(SESSION, "secondsLeft", 1);
        app.waitSeconds(3);
        app.back();
        app.waitSeconds(1);
        app.tap("btn_transtioning_result");
        assertEquals(2, ((TabHost) app.find("my_tabhost_transaction")).getCurrentTab());
    }

    // ---- helpers ----

    /** Opens a row of the home screen's "mine" tab. */
    private void mine(String row) {
        ((TabHost) app.find("main_tabhost")).getTabWidget().getChildTabViewAt(3).performClick();
        // Lets the switch to tab 3, the "mine" tab, finish before its row is tapped.
        app.settle();
        app.tap(row);
        app.waitSeconds(2);
    }

    /** Taps a row's bid button and lets the checks before the price panel answer. */
    private void tapBid(String objectCode) {
        row(objectCode).findViewById(id("btn_transaction_my_price")).performClick();
        // Two seconds cover the server's answer to the checks, so a toast or the panel is in place
        // for the next assertion.
        app.waitSeconds(2);
    }

    /** Types a PIN into the certificate SDK's PIN dialog and confirms it. */
    private void enterPin(String pin) {
        // Half a second lets the PIN dialog appear before the PIN is typed.
        app.waitSeconds(0.5);
        app.type("edit", pin);
        app.tap("button1");
        app.waitSeconds(2);
    }

    private void tapPopup(String idName) {
        // The wait lets the server answer and any toast or panel change settle before the next
        // read.
        popup(idName).performClick();
        app.waitSeconds(2);
    }

    private String popupText(String idName) {
        // Throws an AssertionError through popup when no shown window holds the id.
        return ((TextView) popup(idName)).getText().toString();
    }

    /** Opens a session the way the trading hall's bridge handler jumpToUnderlyingListController does. */
    private void openSession(String activityNum, String biddingMode) {
        // biddingMode is passed even when null; the tests that pass "Y" get the time-limit layout.
        // The day, time and page extras are the same for every test.
        app.start(new Intent(app.app, TransactioningMainActivity.class).putExtra("activityNum", activityNum)
                .putExtra("activityDay", "2024-05-20").putExtra("activityTime", "09:00-11:30")
                .putExtra("activityPage", "1").putExtra("biddingMode", biddingMode));
        app.waitSeconds(2);
    }

    private View row(String objectCode) {
        // A RecyclerView holds only its laid-out rows as children, so an object off screen is not
        // found; the tall w360dp-h1200dp configuration keeps more rows attached.
        RecyclerView list = (RecyclerView) app.find("lv_transactioning");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (objectCode.equals(text(row, "tv_transaction_target"))) {
                return row;
            }
        }
        // The message compares attached rows with the adapter's count and gives the list height
        // and the whole screen, which shows whether the row was off screen or absent.
        throw new AssertionError("no row " + objectCode + " of " + list.getChildCount() + "/" + list.getAdapter().getItemCount()
                + " h " + list.getHeight() + " on\n" + app.screen());
    }

    private String rowText(String objectCode, String idName) {
        return text(row(objectCode), idName);
    }

    /** The row's text once it shows the expected one, or what it shows after five seconds: the list redraws each second. */
    private String rowTextOnceShown(String objectCode, String idName, String expected) {
        // Fifty tries of 0.1 s make the five seconds. The final read returns whatever is shown, so
        // the caller's assertEquals reports the wrong text.
        for (int i = 0; i < 50 && !expected.equals(rowText(objectCode, idName)); i++) {
            app.waitSeconds(0.1);
        }
        return rowText(objectCode, idName);
    }

    private String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    private int id(String idName) {
        // Resolves a view id by its resource name at run time; an unknown name gives 0.
        return app.app.getResources().getIdentifier(idName, "id", app.app.getPackageName());
    }

    /** The newest window (a popup panel) holding a view with this id. */
    private View popup(String idName) {
        // Robolectric's window manager shadow lists every added window, activities and popups
        // alike. Scanning from the end finds the most recent one first, and isShown skips hidden
        // views.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.top().getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id(idName));
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no window shows " + idName);
    }

    private String toast() {
        // String.valueOf turns a missing toast into "null", so assertions compare strings instead
        // of failing on null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Another member bids from their own device: a bid straight to the stand-in. */
    private String bidAs(String account, String activityNum, String objectNum, double price) throws Exception {
        // Logs the account in on the server directly to get its token, without touching the app.
        State state = stub.server.state();
        String token;
        synchronized (state) {
            token = state.login(state.user(account));
        }
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.server.port()
                + "/sgtcTrade-front/sgtc/targets/MTar014").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", token);
        try (OutputStream out = post.getOutputStream()) {
            // price is a double, so a bid of 2600 is sent as "biddingPrice":2600.0.
            out.write(("{\"activityNum\":\"" + activityNum + "\",\"objectNum\":\"" + objectNum + "\",\"biddingPrice\":"
                    + price + "}").getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here when the server answers with an error status; refusals
        // that callers check must come back as normal responses.
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sets a field of a session of the stand-in (its countdowns opensIn, secondsLeft). */
    private void setSession(String activityNum, String field, int value) {
        State state = stub.server.state();
        // Holds the State lock that the other writers here also take, so the change is not seen
        // half made.
        synchronized (state) {
            for (JsonObject session : state.activities) {
                // Changes every session with that number; addProperty replaces the field if it is
                // already present.
                if (activityNum.equals(session.get("activityNum").getAsString())) {
                    session.addProperty(field, value);
                }
            }
        }
    }
}
