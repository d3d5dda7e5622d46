/*
 * Loads the logged-in user's session from the login preferences into static fields, then derives
 * certificate status, privileges and role from it for the rest of the app to read. getLoginMessage
 * must run before the fields or isPrivilege are used; until then they read null or false. close
 * undoes the session: it wipes the saved preferences, resets push tags and notifications, and
 * restarts at the login screen as a fresh task. UI helpers post to the main looper, so they can be
 * called from any thread. The remaining methods are stateless formatting, hashing, device and
 * input helpers.
 */
package com.galtenix.main.sgtcapplication.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.galtenix.main.sgtcapplication.activity.LoginActivity;
import com.galtenix.main.sgtcapplication.model.Cache;
import com.galtenix.main.sgtcapplication.model.MemberLoginInfo;
import com.galtenix.main.sgtcapplication.model.PrivilegeListInfo;
import com.galtenix.main.sgtcapplication.model.PrivilegeResponse;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/** Session state of the logged-in user and small UI, text and device helpers. */
public class Utils {
    public static final String ANDROID = Constant.ChannelCode;

    /**
     * Each of these is null until getLoginMessage runs, and stays null when its key was never
     * saved.
     */
    public static String sLoginAccount;
    public static String sUserId;
    public static String sLoginToken;
    public static String sResult;
    public static String sIDNumber;
    public static String sName;
    public static String sTelNumber;
    public static String sBusiName;
    public static String sCustid;
    public static String sJurisdiction;
    public static boolean zhongDunUser;
    public static boolean nativeVerifyPwd;
    public static MemberLoginInfo sLoginResult;
    /**
     * Stays null when no privilege JSON was saved or it failed to parse, so isPrivilege then
     * answers false for every name.
     */
    private static List<PrivilegeListInfo> sPrivileges;

    /**
     * Matches any single ASCII or full-width punctuation character in the set; the input filter
     * only needs one match to reject the typed text.
     */
    private static final Pattern SPECIAL_CHARS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\]");

    public static void getLoginMessage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LoginActivity.LOGIN_FILE, Context.MODE_PRIVATE);
        sLoginAccount = sp.getString(LoginActivity.LOGIN_ACCOUNT, null);
        sLoginToken = sp.getString(LoginActivity.LOGIN_TOKEN, null);
        sUserId = sp.getString(LoginActivity.LOGIN_USER_ID, null);
        sResult = sp.getString(LoginActivity.LOGIN_ALL_MSG, null);
        sTelNumber = sp.getString(LoginActivity.LOGIN_TEL_NUMBER, null);
        sIDNumber = sp.getString(LoginActivity.LOGIN_CERT_CODE, null);
        sName = sp.getString(LoginActivity.LOGIN_NAME, null);
        sBusiName = sp.getString(LoginActivity.LOGIN_BUSI_NAME, null);
        sCustid = sp.getString(LoginActivity.LOGIN_CUSTID, null);
        // A missing or malformed saved message leaves sLoginResult null.
        sLoginResult = JsonUtils.parseJson(sResult, MemberLoginInfo.class);
        // A certificate user holds a certificate for the account on this device (where ZDYAUnitrust keeps them).
        zhongDunUser = sLoginAccount != null && context.getSharedPreferences("vkeysdk", Context.MODE_PRIVATE)
                .contains(sLoginAccount + ".cert");
        PrivilegeResponse privileges = JsonUtils.parseJson(
                sp.getString(LoginActivity.LOGIN_PRIVILEGE, null), PrivilegeResponse.class);
        sPrivileges = privileges == null ? null : privileges.getResult();
        // The role is the character id of the saved privileges; without them, the user type.
        sJurisdiction = sp.getString(LoginActivity.LOGIN_TYPE, null);
        // The first non-null character id wins: for entries with ids null and "2", the role is
        // "2"; if every id is null, the saved user type stays.
        if (sPrivileges != null) {
            for (PrivilegeListInfo info : sPrivileges) {
                if (info.getCharaterId() != null) {
                    sJurisdiction = info.getCharaterId();
                    break;
                }
            }
        }
    }

    /**
     * The name must not be null. It is compared by exact, case-sensitive match against each
     * privilege's name.
     */
    public static boolean isPrivilege(String name) {
        if (sPrivileges != null) {
            for (PrivilegeListInfo info : sPrivileges) {
                if (name.equals(info.getPrivName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void runOnUiThread(Runnable runnable) {
        // This always posts, even when already on the main thread, so the runnable runs later
        // rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void toastUtil(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void AlertClose(final Activity activity, final String tag, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tab page has no window of its own, so its host shows the dialog.
                Activity host = activity.getParent() != null ? activity.getParent() : activity;
                // The dialog cannot be cancelled, so OK is the only way out, and it always ends
                // the session.
                new AlertDialog.Builder(host)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The original activity is passed, not the host, so close finishes
                                // the tab page itself.
                                close(activity, tag);
                            }
                        })
                        .show();
            }
        });
    }

    public static void close(Activity activity, String tag) {
        SharedPreferences.Editor edit = activity.getSharedPreferences(LoginActivity.LOGIN_FILE, Context.MODE_PRIVATE).edit();
        edit.clear();
        // commit writes synchronously, so the empty session is on disk before the login screen
        // starts and reads it.
        edit.commit();
        Cache.clearTags();
        // Tags are read only after clearing and adding the marker, so the push service gets the
        // reset set.
        Cache.addTag("clear_all_tag");
        JPushInterface.clearAllNotifications(activity);
        setTags(activity, Cache.getTags());
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the task, so back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void setTags(Context context, Set<String> tags) {
        JPushInterface.setTags(context, tags, null);
    }

    public static String stringToMD5(String text) {
        try {
            // getBytes uses the platform charset, and a null text throws a NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the signed byte 0–255, and %02x pads it: -1 gives "ff"
                // and 5 gives "05", for 32 hex characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return com.orange.common.Utils.dp2px(context, dp);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String doubleToString(double value) {
        // The value is rounded to two decimals: 3.14159 gives "3.14", and 2 gives "2.00".
        return new DecimalFormat("0.00").format(value);
    }

    public static String moneyFormat(double money) {
        // A grouping separator is added every three digits: 1234567.891 gives "1,234,567.89".
        return new DecimalFormat("#,##0.00").format(money);
    }

    public static String toTimeStr(long ms) {
        // Partial seconds are dropped: 3725999 ms gives 3725 s, which prints "01:02:05".
        long seconds = ms / 1000;
        // Hours have no upper limit, so 100 hours prints "100:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static float convertToFloat(String value, float defaultValue) {
        try {
            // A null or non-numeric value falls back to the default, while " 2.5 " gives 2.5.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted chunk, so pasting "ab!c" inserts nothing;
                // null keeps the input as typed.
                return SPECIAL_CHARS.matcher(source.subSequence(start, end)).find() ? "" : null;
            }
        };
        // Existing filters such as a length limit are kept and this one runs last. Calling this
        // twice appends a second copy.
        InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
        filters[filters.length - 1] = filter;
        editText.setFilters(filters);
    }

    public static String stringPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Only 11-character numbers are masked: "13812345678" gives "138****5678". Any other
        // length, or null, is returned unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, when the package cannot be found.
            return "";
        }
    }
}
