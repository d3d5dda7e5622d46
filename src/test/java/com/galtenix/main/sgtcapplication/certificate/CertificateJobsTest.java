/*
 * Runs the certificate features end to end through the app's screens: registration, applying by
 * face check, PIN checks and changes, certificate login, signed bids, invoice titles and
 * addresses, and electronic invoices. Before driving the screens, a test may seed the device, the
 * server or both. putCertificate writes a key pair and its issued certificate into the vkeysdk
 * preferences, while register and certificateServer post JSON straight to the server's services
 * path. Each test sets the driver field app through memberOpens or Login.member before using any
 * helper. The private helpers read popups, list rows and toasts through Robolectric shadows.
 */
package com.galtenix.main.sgtcapplication.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravazo.CertDLL.SM2CertDLL;
import com.dormenix.livebodyauthentication.LiveBodyAuthenticationActivity;
import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.accounts.Login;
import com.galtenix.main.sgtcapplication.activity.AddAddressActivity;
import com.galtenix.main.sgtcapplication.activity.AddInvoiceAcitity;
import com.galtenix.main.sgtcapplication.activity.AddressManagementActivity;
import com.galtenix.main.sgtcapplication.activity.CertificateApplicationActivity;
import com.galtenix.main.sgtcapplication.activity.CertificateLoginActivity;
import com.galtenix.main.sgtcapplication.activity.CertificateManagementActivity;
import com.galtenix.main.sgtcapplication.activity.InvoiceManagementActivity;
import com.galtenix.main.sgtcapplication.activity.LoginActivity;
import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.galtenix.main.sgtcapplication.activity.NewInvoiceActivity;
import com.galtenix.main.sgtcapplication.activity.TransactioningMainActivity;
import com.galtenix.main.sgtcapplication.activity.UserRegistrationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.List;

import stubserver.CertificatePaths;
import stubserver.State;

/** The certificate jobs, driven through the app's screens against the stand-in certificate server. */
@RunWith(RobolectricTestRunner.class)
public class CertificateJobsTest {
    /**
     * The identity number that register sends to the server and that the registration and
     * management screens are expected to show back.
     */
    private static final String ID_NO = "110101199001011234";

    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Null until memberOpens, openManagement or Login.member sets it, so every helper that touches
     * it must run after one of those.
     */
    private AppDriver app;


    @Test
    public void registersCertificateUser() {
        // No register() call comes first here, so the server has no certificate user for member01
        // when the notice is saved.
        memberOpens("tv_mine_certificate_apply");
        app.tap("btn_certificate_application");
        app.tap("btn_notice_save");
        // One second lets the server's reply reach the notice dialog before its message text is
        // read.
        app.waitSeconds(1);
        assertEquals("账户号不存在！", app.text("tv_jpush_msg"));
        app.tap("btn_jpush_notice_save");
        assertEquals(UserRegistrationActivity.class, app.top().getClass());
        // The ID field is never typed, so it must already hold ID_NO when the registration form
        // opens.
        assertEquals(ID_NO, app.text("et_user_registration_id"));
        app.type("et_user_registration_phone", "13800000001");
        app.type("et_user_registration_companyName", "丰谷粮油贸易有限公司");
        app.tap("ll_user_registration_province");
        // Tapping the province row opens the place picker, and pickPlace chooses the first entry
        // at each of its three levels.
        pickPlace();
        app.tap("btn_user_registration_save");
        app.waitSeconds(1);
        assertEquals("注册成功", toast());
        // A successful registration ends on the application screen, not the registration form.
        assertEquals(CertificateApplicationActivity.class, app.top().getClass());
    }

    @Test
    public void appliesForCertificateByFaceUntilTheLicenceRefuses() throws Exception {
        // Registering first means the apply screen can show the registered name and the notice
        // goes on to the face check.
        register();
        memberOpens("tv_mine_certificate_apply");
        assertEquals("张三", app.text("tv_certificate_application_name"));
        app.tap("btn_certificate_application");
        app.tap("btn_notice_save");
        waitForFaceCheck();
        assertEquals(CertificateApplicationActivity.class, app.top().getClass());
        assertEquals("权限不足，无法使用服务！", toast());
        // The face check is refused, so no key or certificate may have been written to the vkeysdk
        // preferences.
        assertTrue(app.app.getSharedPreferences("vkeysdk", 0).getAll().isEmpty());
    }

    @Test
    public void managesCertificate() throws Exception {
        String cert = putCertificate();
        register();
        openManagement();
        // The expected date is taken from the same certificate that putCertificate stored. Its
        // notAfter is formatted in the JVM's default time zone as yyyy-MM-dd HH:mm:ss, so the
        // screen has to match it to the second.
        String expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(((X509Certificate) CertificateFactory
                .getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(cert))))
                .getNotAfter());
        assertEquals(expiry, app.text("tv_management_date"));
        assertEquals(ID_NO, app.text("tv_management_id"));

        app.tap("ll_management_check");
        // A wrong PIN first: the toast must report the retries left, then the correct PIN passes.
        enterPin("111111");
        assertEquals("PIN码错误剩余次数5次", toast());
        app.tap("ll_management_check");
        enterPin("123456");
        assertEquals("检验PIN码成功!", toast());

        app.tap("ll_management_modify_password");
        // Changing the PIN takes two dialogs in order, the old PIN and then the new one.
        enterPin("123456");
        enterPin("654321");
        assertEquals("证书密码修改成功!", toast());
        app.tap("ll_management_check");
        // Checking with the new PIN proves the change was stored, not just acknowledged.
        enterPin("654321");
        assertEquals("检验PIN码成功!", toast());

        app.tap("ll_management_renew");
        waitForFaceCheck();
        // Renewal is refused after the face check, and the expected toast ends in a space that
        // assertEquals compares exactly.
        assertEquals("权限不足，无法使用服务！ ", toast());
        app.tap("ll_manageme_unlock");
        waitForFaceCheck();
        // Unlock reports its refusal on the screen instead of in a toast, followed by the support
        // number from R.string.zd_phone.
        assertEquals("权限不足，无法使用服务！ 客服电话:" + app.app.getString(R.string.zd_phone),
                app.text("tv_manage_message"));
    }

    @Test
    public void logsInWithCertificate() throws Exception {
        putCertificate();
        memberOpens("tv_mine_certificate_apply");
        app.tap("btn_certificate_application");
        // Closing the notice without applying leads to the login screen, where certificate login
        // is offered.
        app.tap("btn_notice_close");
        assertEquals(LoginActivity.class, app.top().getClass());
        app.waitSeconds(1);
        app.tap("tv_login_certificate");
        assertEquals(CertificateLoginActivity.class, app.top().getClass());
        // Row 0 of the certificate list is member01's, the only certificate putCertificate stored.
        clickItem("lv_invoice_login", 0);
        enterPin("123456");
        app.waitSeconds(1);
        // After the PIN the login completes and the home screen shows the account's name.
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("张三", userName(app));
    }

    @Test
    public void certificateUserBidsWithSignature() throws Exception {
        putCertificate();
        // Logs in by account and password rather than by certificate; the certificate is still on
        // the device for signing the bid.
        app = Login.member(stub.server, "member01", "123456");
        // The extras name the trading activity, its day, its time slot and its page.
        app.start(new Intent(app.app, TransactioningMainActivity.class).putExtra("activityNum", "ACT20240520001")
                .putExtra("activityDay", "2024-05-20").putExtra("activityTime", "09:00-11:30")
                .putExtra("activityPage", "1"));
        app.waitSeconds(2);
        RecyclerView list = (RecyclerView) app.find("lv_transactioning");
        // getChildAt(0) is the first laid-out row, so the list must have loaded during the
        // two-second wait.
        list.getChildAt(0).findViewById(id("btn_transaction_my_price")).performClick();
        app.waitSeconds(1);
        // Bidding asks for the certificate PIN before the price popup's save button appears.
        enterPin("123456");
        app.waitSeconds(1);
        popup("btn_save_price").performClick();
        app.waitSeconds(2);
        assertEquals("应价成功", toast());
        State state = stub.server.state();
        // State is read under its own monitor, so the read does not interleave with any writer
        // that locks it too.
        synchronized (state) {
            JsonArray bids = state.activities.get(0).getAsJsonArray("objects").get(0).getAsJsonObject()
                    .getAsJsonArray("bids");
            // The last entry of bids is taken as this test's bid. It must carry member01's user id
            // 10001 and the signed flag.
            JsonObject bid = bids.get(bids.size() - 1).getAsJsonObject();
            assertEquals("10001", bid.get("userId").getAsString());
            assertTrue(bid.get("signed").getAsBoolean());
        }
    }

    @Test
    public void managesInvoiceTitles() {
        memberOpens("tv_mine_certificate");
        app.tap("ll_certificate_administration_invoice_title");
        assertEquals(InvoiceManagementActivity.class, app.top().getClass());
        app.waitSeconds(1);
        // Looking up the empty-list view is the check that no invoice title exists yet.
        app.find("ll_address_management_not_message");

        app.tap("btn_address_add");
        app.tap("ll_invoice_type");
        // The invoice type list sits in a popup window, not in the activity's view tree, so popup
        // finds it.
        clickItem((ListView) popup("lv_popu_invoice_type"), 0);
        app.type("et_invoice_name", "丰谷粮油贸易有限公司");
        app.type("et_invoice_number", "91410100MA0000000X");
        app.tap("ll_invoice_address");
        pickPlace();
        app.type("et_invoice_detail_address", "金水路1号");
        app.type("et_invoice_phone", "037112345678");
        app.type("et_invoice_opening_bank", "工商银行郑州分行");
        app.type("et_invoice_bank_account", "4111111111111111");
        app.type("et_invoice_email", "zhangsan@example.com");
        app.tap("btn_new_invoice_save");
        app.waitSeconds(1);
        assertEquals("添加发票抬头成功!", toast());
        // The invoice screen reuses the address screen's list ids, so lv_address_management holds
        // the invoice titles here.
        assertEquals("丰谷粮油贸易有限公司", rowText("lv_address_management", 0, "tv_item_invoice_name"));

        row("lv_address_management", 0).findViewById(id("btn_edit_invoice")).performClick();
        // settle runs the pending main-thread work so the edit screen is on top before it is
        // checked.
        app.settle();
        assertEquals(AddInvoiceAcitity.class, app.top().getClass());
        app.type("et_invoice_name", "丰谷粮油");
        app.tap("btn_new_invoice_save");
        app.waitSeconds(1);
        assertEquals("丰谷粮油", rowText("lv_address_management", 0, "tv_item_invoice_name"));

        row("lv_address_management", 0).findViewById(id("btn_delete_invoice")).performClick();
        app.waitSeconds(1);
        assertEquals("删除成功!", toast());
        // After the delete the empty-list view must be present again.
        app.find("ll_address_management_not_message");
    }

    @Test
    public void managesInvoiceAddresses() {
        memberOpens("tv_mine_certificate");
        app.tap("ll_certificate_administration_address");
        assertEquals(AddressManagementActivity.class, app.top().getClass());
        app.waitSeconds(1);
        app.find("ll_address_management_not_message");

        app.tap("btn_address_add");
        app.type("et_address_name", "张三");
        app.type("et_address_number", "13800000001");
        app.type("et_address_detailed", "金水路1号");
        app.type("et_address_zip_code", "450000");
        app.tap("ll_address_address");
        pickPlace();
        app.tap("btn_address_save");
        app.waitSeconds(1);
        assertEquals("添加地址成功!", toast());
        assertEquals("张三", rowText("lv_address_management", 0, "tv_item_address_name"));

        row("lv_address_management", 0).findViewById(id("btn_edit_address")).performClick();
        app.settle();
        assertEquals(AddAddressActivity.class, app.top().getClass());
        app.type("et_address_name", "李四");
        app.tap("btn_address_save");
        app.waitSeconds(1);
        // Editing an address gives its own toast, distinct from the one for adding.
        assertEquals("修改地址成功!", toast());
        assertEquals("李四", rowText("lv_address_management", 0, "tv_item_address_name"));

        row("lv_address_management", 0).findViewById(id("btn_delete_address")).performClick();
        app.waitSeconds(1);
        // The address delete is checked only by the empty-list view returning, with no toast read.
        app.find("ll_address_management_not_message");
    }

    @Test
    public void requestsEInvoice() throws Exception {
        putCertificate();
        // Seeds one title and one address for ID_NO directly on the server, so each pick list
        // below has a row 0.
        certificateServer("invoiceTitle", "{\"idNo\":\"" + ID_NO + "\",\"action\":\"2\",\"name\":\"丰谷粮油\",\"type\":\"1\"}");
        certificateServer("address", "{\"idNo\":\"" + ID_NO + "\",\"action\":\"2\",\"name\":\"张三\",\"address\":\"金水路1号\"}");
        openManagement();
        app.tap("ll_management_electronic_invoice");
        assertEquals(NewInvoiceActivity.class, app.top().getClass());
        // The certificate account shown is the logged-in account, member01.
        assertEquals("member01", app.text("tv_new_invoice_certificate_account"));

        app.tap("ll_new_invoice_title");
        app.waitSeconds(1);
        // The title picker reuses the management list id; row 0 is the seeded title.
        clickItem("lv_address_management", 0);
        app.tap("ll_new_invoice_address");
        app.waitSeconds(1);
        clickItem("lv_address_management", 0);
        assertEquals("丰谷粮油", app.text("tv_new_invoice_title"));
        assertEquals("张三", app.text("tv_new_invoice_address"));
        app.tap("btn_new_invoice_message_save");
        app.waitSeconds(1);
        assertEquals("开票申请已提交", toast());
        // After submission the success view must be present.
        app.find("tv_new_invoice_success");
    }

    // ---- helpers ----

    /** Logs member01 in and opens a row of the "mine" tab of the home screen. */
    private void memberOpens(String mineRow) {
        // Replaces app, so any driver the test held before is dropped.
        app = Login.memberOpens(stub.server, mineRow);
    }

    /** Certificate management: "mine", certificates, the certificate of the account. */
    private void openManagement() {
        memberOpens("tv_mine_certificate");
        app.tap("ll_certificate_administration_application");
        assertEquals(CertificateManagementActivity.class, app.top().getClass());
        // One second lets the management screen load its certificate data before tests read it.
        app.waitSeconds(1);
    }

    /**
     * The test's own call: a key pair under PIN 123456 for member01 on the device, the stand-in's certificate for it,
     * both put where ZDYAUnitrust keeps them. Returns the certificate.
     */
    private String putCertificate() throws Exception {
        SM2CertDLL dll = new SM2CertDLL();
        // genKeyPair returns the key container as a String protected by the PIN. genP10 then
        // builds a certificate request from it with member01 as the subject's final field.
        String pfx = dll.genKeyPair("member01", "123456");
        String p10 = dll.genP10(pfx, "123456", null, "CN", null, null, null, "member01");
        // The issued certificate is a Base64 string; managesCertificate decodes it to read the
        // expiry.
        String cert = CertificatePaths.issueCertificate("member01", p10);
        // commit writes synchronously, so the SDK finds both entries as soon as the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("vkeysdk", 0).edit()
                .putString("member01.pfx", pfx).putString("member01.cert", cert).commit();
        return cert;
    }

    /** The test's own registration of member01 as a certificate user. */
    private void register() throws Exception {
        // The server's field names are kept as they stand, including contenxtName. The JSON ties
        // member01 to the name and to ID_NO.
        certificateServer("userRegister", "{\"contenxtName\":\"member01\",\"name\":\"张三\",\"idNo\":\"" + ID_NO + "\"}");
    }

    private void certificateServer(String service, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.server.port()
                + "/Manager_Ukey3/services/" + service).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so such a reply fails the test before the
        // retCode check.
        String reply = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply must contain retCode "0"; otherwise the whole reply becomes the failure
        // message.
        assertTrue(reply, reply.contains("\"retCode\":\"0\""));
    }

    /** Lets the face check open, refuse on its licence check and close, and its result arrive. */
    private void waitForFaceCheck() {
        // Waits up to 20 × 0.5 s = 10 s for LiveBodyAuthenticationActivity to reach the top,
        // stopping early once it does.
        for (int i = 0; i < 20 && !(app.top() instanceof LiveBodyAuthenticationActivity); i++) {
            app.waitSeconds(0.5);
        }
        // Then waits up to 40 × 0.5 s = 20 s for it to leave. If it never appeared, this loop ends
        // at once.
        for (int i = 0; i < 40 && app.top() instanceof LiveBodyAuthenticationActivity; i++) {
            app.waitSeconds(0.5);
        }
        // A further second for the face check's result to reach the screen that started it.
        app.waitSeconds(1);
    }

    /** Types a PIN into the certificate SDK's PIN dialog and confirms it. */
    private void enterPin(String pin) {
        // Half a second for the PIN dialog to appear before typing.
        app.waitSeconds(0.5);
        app.type("edit", pin);
        app.tap("button1");
        // One second for the check's result, usually a toast, to arrive.
        app.waitSeconds(1);
    }

    /** Picks the first province, city and district of the place picker. */
    private void pickPlace() {
        for (int i = 0; i < 3; i++) {
            // Looked up again each round, so the newest shown selector is used. Its child at index
            // 2 is taken as the list and its first item is clicked.
            ViewGroup selector = (ViewGroup) popup("address_selector");
            clickItem((ListView) selector.getChildAt(2), 0);
        }
    }

    private void clickItem(String listIdName, int position) {
        clickItem((AdapterView<?>) app.find(listIdName), position);
    }

    private void clickItem(AdapterView<?> list, int position) {
        // The clicked view is built fresh by the adapter rather than taken from the screen. The
        // position is passed as both position and id, and settle then runs what the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.settle();
    }

    private View row(String listIdName, int position) {
        ListView list = (ListView) app.find(listIdName);
        // Builds the row from the adapter's current data, so it works even before the list has
        // laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(String listIdName, int position, String idName) {
        return ((TextView) row(listIdName, position).findViewById(id(idName))).getText().toString();
    }

    private int id(String idName) {
        // Resolves an id name at run time; getIdentifier returns 0 when no id has that name.
        return app.app.getResources().getIdentifier(idName, "id", app.app.getPackageName());
    }

    /** The newest window (a popup) showing a view with this id. */
    private View popup(String idName) {
        // Robolectric's window manager shadow lists the root views of the windows added, in the
        // order they were added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.top().getSystemService(
                Context.WINDOW_SERVICE))).getViews();
        // Scanning from the end returns the newest window first, so a popup over the activity
        // wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id(idName));
            // Hidden views are skipped, so a dismissed popup that still has the id does not match.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no window shows " + idName);
    }

    private static String toast() {
        // String.valueOf gives "null" when no toast has been shown, so the comparison fails with a
        // readable value.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static String userName(AppDriver app) {
        return ((TextView) app.top().findViewById(R.id.tv_main_user_name)).getText().toString();
    }

    @Test
    public void certificateLoginTellsOfANetworkFailure() throws Exception {
        putCertificate();
        memberOpens("tv_mine_certificate_apply");
        app.tap("btn_certificate_application");
        app.tap("btn_notice_close");
        app.waitSeconds(1);
        app.tap("tv_login_certificate");
        clickItem("lv_invoice_login", 0);
        // The server goes offline after the certificate is chosen, so only the login request made
        // after the PIN fails.
        stub.offline();
        enterPin("123456");
        app.waitSeconds(1);
        assertEquals(CertificateLoginActivity.class, app.top().getClass());
        // No dialog may be left open, and the screen stays on certificate login with the
        // connect_error toast.
        assertNull(app.dialog());
        assertEquals(app.app.getString(R.string.connect_error), toast());
    }
}
