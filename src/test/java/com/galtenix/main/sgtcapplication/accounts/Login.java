package com.galtenix.main.sgtcapplication.accounts;

import android.widget.TabHost;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.R;

import stubserver.StubServer;

/** The login steps a user takes on the login screen, shared by the job tests. */
public class Login {
    /** Member login: account, "get code" (confirming the dialog that names the phone), password and code. */
    public static AppDriver member(StubServer server, String account, String password) {
        return member(launch(server), server, account, password);
    }

    /** Member login on the login screen the app shows now. */
    static AppDriver member(AppDriver app, StubServer server, String account, String password) {
        // This gives the login screen time to finish starting before typing.
        app.waitSeconds(1);
        app.type("et_account", account);
        app.tap("btn_vip_code");
        app.waitSeconds(1);
        // The dialog that names the phone is confirmed, then the code requested here is read back
        // from the server below.
        app.tap("btn_save_cancel_save");
        app.type("et_password", password);
        app.type("et_vip_code", server.lastSmsCode(account));
        app.tap("btn_login");
        app.waitSeconds(2);
        return app;
    }

    /** Visitor login: phone and SMS code. */
    public static AppDriver visitor(StubServer server, String phone) {
        AppDriver app = launch(server);
        app.tap("ll_login_tourist");
        app.type("et_phone", phone);
        app.tap("btn_code");
        app.waitSeconds(1);
        app.type("et_code", server.lastSmsCode(phone));
        app.tap("btn_login");
        app.waitSeconds(2);
        return app;
    }

    /** Starts the app on the login screen; the stand-in offers no APK or H5 update, so the home screen stays up. */
    public static AppDriver launch(StubServer server) {
        // Nothing is offered, so no update dialog covers the login screen. This is the same as
        // StubServerRule.quiet().
        server.state().apk = null;
        server.state().h5.clear();
        server.state().pushes.clear();
        return new AppDriver().launch();
    }

    /** Logs member01 in and opens a row of the "mine" tab of the home screen. */
    public static AppDriver memberOpens(StubServer server, String mineRow) {
        return openMine(member(server, "member01", "123456"), mineRow);
    }

    /** The name the home screen shows on its "mine" tab. */
    static String userName(AppDriver app) {
        return ((TextView) app.top().findViewById(R.id.tv_main_user_name)).getText().toString();
    }

    /** On the home screen: the "mine" tab, then one of its rows. */
    public static AppDriver openMine(AppDriver app, String mineRow) {
        ((TabHost) app.find("main_tabhost")).setCurrentTab(3);
        app.settle();
        app.tap(mineRow);
        app.waitSeconds(1);
        return app;
    }
}
