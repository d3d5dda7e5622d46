/*
 * Checks three core behaviours against the stub server. The first is how Utils rebuilds the login
 * state from the saved login preferences. The second is how an expired session on the home screen
 * returns the user to a cleared login screen. The third is how ZipArchiver unpacks a bundle and
 * reports each step to its listener. SavedLogin.save seeds the preferences with the server's data
 * for an account, and the zip test builds its archive in a TemporaryFolder and records each
 * listener call tagged by thread.
 */
package com.galtenix.main.sgtcapplication.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.galtenix.main.sgtcapplication.AppDriver;
import com.galtenix.main.sgtcapplication.StubServerRule;
import com.galtenix.main.sgtcapplication.activity.LoginActivity;
import com.galtenix.main.sgtcapplication.activity.MainActivity;
import com.galtenix.main.sgtcapplication.archiver.IArchiverListener;
import com.galtenix.main.sgtcapplication.archiver.ZipArchiver;
import com.galtenix.main.sgtcapplication.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the core classes carry. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loginMessageGivesSessionRoleAndPrivileges() {
        Context context = RuntimeEnvironment.getApplication();
        SavedLogin.save(context, stub.server, "member01", "token-1");
        // getLoginMessage reads the login preferences that SavedLogin.save wrote and fills Utils's
        // static fields from them.
        Utils.getLoginMessage(context);
        assertEquals("member01", Utils.sLoginAccount);
        assertEquals("token-1", Utils.sLoginToken);
        assertEquals("10001", Utils.sUserId);
        assertEquals("张三", Utils.sName);
        assertEquals("C0001", Utils.sCustid);
        assertEquals("zhangsan@example.com", Utils.sLoginResult.getEmail());
        assertEquals("1001", Utils.sJurisdiction);
        // One privilege member01 has and one it lacks, both taken from the saved login.
        assertTrue(Utils.isPrivilege("资金管理"));
        assertFalse(Utils.isPrivilege("超级管理"));

        // After a logout a visitor logs in: LoginActivity.saveLoginMessage saves no role and no privileges.
        context.getSharedPreferences(LoginActivity.LOGIN_FILE, Context.MODE_PRIVATE).edit().clear()
                .putString(LoginActivity.LOGIN_ACCOUNT, "13900000001")
                .putString(LoginActivity.LOGIN_TOKEN, "token-2")
                .putString(LoginActivity.LOGIN_USER_ID, "10003")
                .putString(LoginActivity.LOGIN_ALL_MSG, "{\"loginAccount\":\"13900000001\"}")
                .commit();
        // Only account, token, user id and a JSON with loginAccount are saved now. The static
        // fields still hold member01's values from the first call, so this second call must reset
        // them.
        Utils.getLoginMessage(context);
        assertEquals("13900000001", Utils.sLoginAccount);
        // Fields absent from the new login must come back null rather than keep member01's values.
        assertNull(Utils.sName);
        assertNull(Utils.sJurisdiction);
        assertFalse(Utils.isPrivilege("资金管理"));
    }

    /** A saved login whose session the server no longer knows: the news tab's poll gets 000004. */
    @Test
    public void expiredSessionReturnsToLoginScreen() {
        AppDriver app = new AppDriver();
        SavedLogin.save(app.app, stub.server, "member01", "expired-token");
        // mIsPush is static and can outlive a test, so it is cleared to keep MainActivity off the
        // push path.
        MainActivity.mIsPush = false;
        app.start(new Intent(app.app, MainActivity.class));
        // 4.5 seconds gives the news tab's poll time to run, get the expired-session reply and
        // show its dialog.
        app.waitSeconds(4.5);
        assertNotNull(app.dialog());

        app.tap("button1");
        assertSame(LoginActivity.class, app.top().getClass());
        // Confirming the dialog leaves LoginActivity as the only activity, with MainActivity
        // finished.
        assertEquals(1, app.stack.size());
        SharedPreferences login = app.app.getSharedPreferences(LoginActivity.LOGIN_FILE, Context.MODE_PRIVATE);
        // The saved login must be wiped, so a restart does not reuse the expired token.
        assertTrue(login.getAll().isEmpty());
    }

    /** The H5 bundles come as zips with a top folder per module; DownloadActivity waits for onEndArchiver. */
    @Test
    public void zipArchiverUnpacksBundleAndReportsOnMainThread() throws Exception {
        File zip = tmp.newFile("MC.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Three entries: a directory and two files. MC/js/ has no entry of its own, so the
            // archiver must create that folder for app.js.
            out.putNextEntry(new ZipEntry("MC/"));
            out.putNextEntry(new ZipEntry("MC/MC.html"));
            out.write("<html>MC</html>".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("MC/js/app.js"));
            out.write("var a = 1;".getBytes("UTF-8"));
        }
        File dest = tmp.newFolder("h5temp");
        final List<String> calls = new ArrayList<>();
        new ZipArchiver().doUnArchiver(zip.getPath(), dest.getPath(), "", new IArchiverListener() {
            @Override
            public void onStartArchiver() {
                calls.add(onMain("start"));
            }

            @Override
            public void onProgressArchiver(int currentPosition, int unZipFileCount) {
                calls.add(onMain(currentPosition + "/" + unZipFileCount));
            }

            @Override
            public void onEndArchiver() {
                calls.add(onMain("end"));
            }
        });
        // Polls up to 100 × 50 ms = 5 s. Callbacks posted to the main looper run only when it is
        // idled here, and the loop stops once "end" is recorded.
        for (int i = 0; i < 100 && !calls.contains("end"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Every entry counts toward progress, the directory too: 3 entries give 1/3, 2/3 and 3/3.
        // A call made off the main thread carries a suffix and breaks the equality.
        assertEquals(Arrays.asList("start", "1/3", "2/3", "3/3", "end"), calls);
        assertEquals("<html>MC</html>", new String(Files.readAllBytes(new File(dest, "MC/MC.html").toPath()), "UTF-8"));
        assertEquals("var a = 1;", new String(Files.readAllBytes(new File(dest, "MC/js/app.js").toPath()), "UTF-8"));
    }

    private static String onMain(String call) {
        // Tags the call when it runs on any looper other than the main one, or on a thread without
        // a looper.
        return Looper.myLooper() == Looper.getMainLooper() ? call : call + " (off the main thread)";
    }
}
