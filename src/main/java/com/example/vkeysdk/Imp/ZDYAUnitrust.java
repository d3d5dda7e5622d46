/*
 * Keeps SM2 certificates per account in private preferences and exposes them through callback
 * calls that each end in done, which posts a JSON reply {retCode, retDis} to the listener on the
 * main thread. Blocking work such as SM2CertDLL calls and OkHttp posts to the certificate server
 * runs on new threads started by work. PIN dialogs and the face check run on the UI thread through
 * askPin and face, which continue the chain on worker threads through the Pin and Face callbacks.
 * Applying and renewing both run a face check, then a PIN, then certify, which stores the PFX with
 * the certificate the server returns. A per-account try counter locks PIN use after six wrong PINs
 * in a row until unlockPwd resets it.
 */
package com.example.vkeysdk.Imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import com.bravazo.CertDLL.SM2CertDLL;
import com.dormenix.livebodyauthentication.LiveBodyAuthenticationActivity;
import com.example.vkeysdk.utils.ParameterList;
import com.galtenix.main.sgtcapplication.util.ServerSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The certificate SDK: the device's SM2 certificates and PINs, signing through SM2CertDLL, the certificate server. */
public class ZDYAUnitrust {
    /** The certificate (base64 DER) of the last signature made. */
    public static String signCert;

    /**
     * Number of wrong PINs allowed before the lock; written back on every good PIN, on unlock and
     * on certification, and used as the default when ACCOUNT.tries is absent.
     */
    private static final int PIN_TRIES = 6;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client; post calls it with a blocking execute, and every post call is reached
     * from a worker thread.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Shared reply for every no-certificate failure; it is only passed to done, which reads it, so
     * one instance serves all calls.
     */
    private static final JSONObject NO_CERT = reply("1", "本机没有该账户的证书，请先申请证书");

    private final Activity mActivity;
    /**
     * The device's certificates, in the private preferences "vkeysdk", per account: ACCOUNT.pfx (base64 PKCS#12 with
     * the SM2 key under the PIN), ACCOUNT.cert (base64 DER certificate), ACCOUNT.pin (the last PIN that checked out,
     * used for signing), ACCOUNT.tries (PIN tries left, 6 when absent).
     */
    private final SharedPreferences mStore;
    /**
     * Lets done deliver callbacks on the UI thread whichever thread built the reply.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by dll() and then shared by all worker threads.
     */
    private SM2CertDLL mDll;

    /**
     * Continuation that receives an entered PIN; askPin calls it on a worker thread.
     */
    private interface Pin {
        void entered(String pin);
    }

    /**
     * Continuation run after the server verified a face check; it receives the token from the
     * authorization step.
     */
    private interface Face {
        void passed(String token);
    }

    public ZDYAUnitrust(Activity activity) {
        mActivity = activity;
        mStore = activity.getSharedPreferences("vkeysdk", Context.MODE_PRIVATE);
    }

    /** One map {"account"} for each certificate on the device. */
    public List<Map<String, String>> ZDYA_getCerList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // The TreeSet sorts the keys, so the list comes out in account order; each account owns
        // several keys and only its .cert key adds an entry, e.g. alice.pfx, alice.cert and
        // alice.tries give one entry "alice".
        for (String key : new TreeSet<String>(mStore.getAll().keySet())) {
            String account = key.replaceFirst("\\.cert$", "");
            // A .cert without its .pfx is skipped, because stored needs both keys.
            if (key.endsWith(".cert") && stored(account)) {
                Map<String, String> cert = new HashMap<String, String>();
                cert.put("account", account);
                list.add(cert);
            }
        }
        return list;
    }

    public void ZDYA_hasCert(String account, CallBackListener listener) throws JSONException {
        // Checked at once on the calling thread, but the reply still reaches the listener through
        // the main-thread post in done.
        done(listener, stored(account) ? reply("0", "证书存在") : NO_CERT);
    }

    /** Signs data (SM2, PKCS#7 with the data attached) with the PIN kept from the last check, or one asked for. */
    public void ZDYA_sm2SignFromString(final String account, final String data, final CallBackListener listener)
            throws JSONException {
        // usable has already failed the call when there is no certificate or the PIN is locked, so
        // only a return is left.
        final String pfx = usable(account, listener);
        if (pfx == null) {
            return;
        }
        Pin sign = new Pin() {
            @Override
            public void entered(String pin) {
                // SM2Sign receives the data as UTF-8 bytes in unwrapped base64, not the raw
                // string.
                String base64 = Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
                String signature = dll().SM2Sign(base64, pfx, pin, true);
                if (signature == null) {
                    // The kept PIN is dropped on failure, so the next signature asks for the PIN
                    // instead of retrying the same one.
                    mStore.edit().remove(account + ".pin").commit();
                    done(listener, dllError());
                    return;
                }
                // signCert changes only after a successful signature and takes the certificate
                // stored for this account.
                signCert = mStore.getString(account + ".cert", null);
                // retCode "100" is the signature success code; done sends it to OnSuccess with the
                // signature in retDis.
                done(listener, reply("100", signature));
            }
        };
        // A kept PIN is the last one that passed checkPin or was set by certify or updatePwd;
        // using it skips both the dialog and the try counter.
        final String kept = mStore.getString(account + ".pin", null);
        if (kept != null) {
            work(new Runnable() {
                @Override
                public void run() {
                    sign.entered(kept);
                }
            });
        } else {
            // With the account given, askPin checks the PIN first, so a wrong one uses up a try
            // and sign never runs.
            askPin(account, "请输入证书PIN码", listener, sign);
        }
    }

    /** Asks for the PIN and checks it against the device's key; a good PIN is kept for signing. */
    public void ZDYA_nativeVerifyPwd(String account, final CallBackListener listener) throws JSONException {
        // The PFX returned by usable is not needed here; the call only serves as the guard for a
        // missing certificate or a locked PIN.
        if (usable(account, listener) != null) {
            askPin(account, "请输入证书PIN码", listener, new Pin() {
                @Override
                public void entered(String pin) {
                    // The check itself happened in checkPin, which also kept the PIN; this runs
                    // only after it passed.
                    done(listener, reply("0", "PIN码验证成功"));
                }
            });
        }
    }

    /** certInfo "0".."7": holder, issuer, serial number, version, signature algorithm, valid from, valid to, subject. */
    public void ZDYA_getCerInfo(final String account, final CallBackListener listener) throws JSONException {
        if (!stored(account)) {
            done(listener, NO_CERT);
            return;
        }
        work(new Runnable() {
            @Override
            public void run() {
                Map<String, String> info = new LinkedHashMap<String, String>();
                // Fills keys "0" to "7" in index order, one per field named in the method comment.
                for (int i = 0; i < 8; i++) {
                    // Parses the stored certificate, not the PFX.
                    info.put(String.valueOf(i), dll().CertParser(mStore.getString(account + ".cert", null), i, null));
                }
                done(listener, put(reply("0", "获取证书信息成功"), "certInfo", new JSONObject(info)));
            }
        });
    }

    /** Renewal: a face check, then the server certifies the device's key anew. */
    public void ZDYA_certExtension(final String account, final CallBackListener listener) throws JSONException {
        // usable also rejects a locked PIN, so renewal needs the PIN unlocked first.
        final String pfx = usable(account, listener);
        if (pfx == null) {
            return;
        }
        work(new Runnable() {
            @Override
            public void run() {
                // face makes blocking server posts, which is why it runs inside work.
                face(account, ParameterList.PATH_CERT_DELAY_AUTHO, ParameterList.PATH_CERT_DELAY_VERFACE, listener,
                        new Face() {
                            @Override
                            public void passed(final String token) {
                                // The PIN is checked against the existing key and the same PFX is
                                // certified again; renewal makes no new key pair.
                                askPin(account, "请输入证书PIN码", listener, new Pin() {
                                    @Override
                                    public void entered(String pin) {
                                        certify(account, pfx, pin, token, ParameterList.PATH_CERT_DELAY_DOWN, listener);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /** Changes the PIN the device's key is stored under. */
    public void ZDYA_updatePwd(final String account, final CallBackListener listener) throws JSONException {
        final String pfx = usable(account, listener);
        if (pfx == null) {
            return;
        }
        // The old PIN is checked with the account, so a wrong one uses up a try; the new PIN below
        // is asked with a null account and is not checked.
        askPin(account, "请输入原PIN码", listener, new Pin() {
            @Override
            public void entered(final String oldPin) {
                askPin(null, "请输入新PIN码", listener, new Pin() {
                    @Override
                    public void entered(String newPin) {
                        // Returns the PFX re-protected under newPin, or null on failure, which
                        // leaves the stored PFX unchanged.
                        String changed = dll().updatePwd(pfx, oldPin, newPin);
                        if (changed == null) {
                            done(listener, dllError());
                            return;
                        }
                        // PFX and kept PIN are replaced in one commit so that signing never pairs
                        // the new PFX with the old PIN.
                        mStore.edit().putString(account + ".pfx", changed).putString(account + ".pin", newPin).commit();
                        done(listener, reply("0", "PIN码修改成功"));
                    }
                });
            }
        });
    }

    /** Unlocks a PIN locked by wrong tries, after a face check. */
    public void ZDYA_unlockPwd(final String account, final CallBackListener listener) throws JSONException {
        // Does not go through usable, because the PIN is expected to be locked here.
        if (!stored(account)) {
            done(listener, NO_CERT);
            return;
        }
        final JSONObject request = new JSONObject().put("account", account);
        work(new Runnable() {
            @Override
            public void run() {
                face(account, ParameterList.PATH_UNLNOCKPWD_BRUSH, ParameterList.PATH_UNLNOCKPWD_AUTO, listener,
                        new Face() {
                            @Override
                            public void passed(String token) {
                                // The face token is added to the request built above before it
                                // goes to the server.
                                JSONObject reply = post(ParameterList.PATH_UNLNOCKPWD_UPDATE, put(request, "token", token));
                                if (ok(reply)) {
                                    // Local state changes only when the server accepts: tries go
                                    // back to six and the kept PIN is dropped, so the next
                                    // signature asks for a PIN.
                                    mStore.edit().putInt(account + ".tries", PIN_TRIES).remove(account + ".pin").commit();
                                }
                                // The server's reply is passed on whether or not the unlock
                                // succeeded.
                                done(listener, reply);
                            }
                        });
            }
        });
    }

    /** Applies for a certificate: the registered user passes a face check, then the server certifies a new key. */
    public void ZDYA_applyCerByFace(String name, String idNo, final String account, final CallBackListener listener)
            throws JSONException {
        final JSONObject user = new JSONObject().put("name", name).put("idNo", idNo).put("account", account);
        work(new Runnable() {
            @Override
            public void run() {
                // The user's status must come back "0" before any face check; any other reply ends
                // the call as it was received.
                JSONObject status = post(ParameterList.PATH_USERSTATUE, user);
                if (!ok(status)) {
                    done(listener, status);
                    return;
                }
                face(account, ParameterList.PATH_FACEAUTH, ParameterList.PATH_FACERESULTAUTH, listener, new Face() {
                    @Override
                    public void passed(final String token) {
                        // A null account skips the PIN check, since no key exists yet to check
                        // against.
                        askPin(null, "请设置证书PIN码", listener, new Pin() {
                            @Override
                            public void entered(String pin) {
                                // The new key pair's PFX is protected by the chosen PIN and is
                                // stored only if certify succeeds; on failure it is discarded.
                                String pfx = dll().genKeyPair(account, pin);
                                if (pfx == null) {
                                    done(listener, dllError());
                                    return;
                                }
                                certify(account, pfx, pin, token, ParameterList.PATH_APPLYCERT, listener);
                            }
                        });
                    }
                });
            }
        });
    }

    public void ZDYA_userRegister(String json, CallBackListener listener) throws JSONException {
        // The caller's JSON is posted as given; malformed JSON throws JSONException here, before
        // any thread starts.
        call(ParameterList.PATH_USERREGISTERED, new JSONObject(json), listener);
    }

    /** action "1" list, "2" add, "3" edit, "4" delete; json is the title (or {"id"}). */
    public void ZDYA_invoiceTitle(String idNo, String action, String json, CallBackListener listener)
            throws JSONException {
        // An empty json gives a request holding only idNo and action, e.g. listing with action
        // "1".
        JSONObject request = json.isEmpty() ? new JSONObject() : new JSONObject(json);
        call(ParameterList.PATH_INVOICW_TITLE, request.put("idNo", idNo).put("action", action), listener);
    }

    /** action "1" list, "2" add, "3" edit, "4" delete; json is the address (or {"id"}). */
    public void ZDYA_invoiceAddress(String idNo, String action, String json, CallBackListener listener)
            throws JSONException {
        // Built the same way as for titles: an empty json gives a request with just idNo and
        // action.
        JSONObject request = json.isEmpty() ? new JSONObject() : new JSONObject(json);
        call(ParameterList.PATH_INVOICW_ADDRESS, request.put("idNo", idNo).put("action", action), listener);
    }

    public void ZDYA_invoiceApply(String name, String idNo, String account, String addressId, String titleId,
                                  CallBackListener listener) throws JSONException {
        // Posts the chosen address and title ids with the applicant's details.
        call(ParameterList.PATH_INVOICW_APPLY, new JSONObject().put("name", name).put("idNo", idNo)
                .put("account", account).put("addressId", addressId).put("titleId", titleId), listener);
    }

    private boolean stored(String account) {
        // An account counts as present only with both its PFX and its certificate; tries or a kept
        // PIN alone do not count.
        return mStore.contains(account + ".pfx") && mStore.contains(account + ".cert");
    }

    /** The stored PFX of account; null, with the call failed, when there is none or its PIN is locked. */
    private String usable(String account, CallBackListener listener) {
        if (!stored(account)) {
            done(listener, NO_CERT);
            return null;
        }
        // The try count defaults to six when absent; zero or less means locked, answered with
        // retCode "2" and num "0".
        if (mStore.getInt(account + ".tries", PIN_TRIES) <= 0) {
            done(listener, put(reply("2", "PIN码已锁定，请解锁"), "num", "0"));
            return null;
        }
        return mStore.getString(account + ".pfx", null);
    }

    /**
     * Asks for a PIN and hands it to next on a worker thread; with an account the PIN is first checked against
     * its key: a good one is kept and resets the tries, a wrong one uses up a try and fails the call.
     */
    private void askPin(final String account, final String title, final CallBackListener listener, final Pin next) {
        // The dialog must be built on the UI thread, and askPin is also called from worker threads
        // such as the face-check continuations.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(mActivity);
                input.setId(android.R.id.edit);
                // Numeric keyboard with the digits masked.
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                // The dialog cannot be dismissed by back or outside taps, so one of its two
                // buttons always ends it and the listener is always reached.
                new AlertDialog.Builder(mActivity).setTitle(title).setView(input).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String pin = input.getText().toString();
                                // checkPin and the continuations call the SM2 library and the
                                // server, so they run off the UI thread.
                                work(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null account marks a new PIN (set or changed), which
                                        // is passed on unchecked.
                                        if (account == null || checkPin(account, pin, listener)) {
                                            next.entered(pin);
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling ends the chain with retCode "-1", which done sends to
                                // OnFailed.
                                done(listener, reply("-1", "已取消"));
                            }
                        }).show();
            }
        });
    }

    private boolean checkPin(String account, String pin, CallBackListener listener) {
        // verifyPwd must return 0 for a good PIN; any other value counts as wrong.
        if (dll().verifyPwd(mStore.getString(account + ".pfx", null), pin) == 0) {
            mStore.edit().putString(account + ".pin", pin).putInt(account + ".tries", PIN_TRIES).commit();
            return true;
        }
        // Example: with no stored count, 6 - 1 = 5 and the reply is "1" with num "5"; at one try
        // left, a wrong PIN stores 0, reports the locked message, and usable then rejects further
        // calls.
        int tries = mStore.getInt(account + ".tries", PIN_TRIES) - 1;
        // A wrong PIN also drops the kept PIN, so signing cannot go on with an older one.
        mStore.edit().putInt(account + ".tries", tries).remove(account + ".pin").commit();
        done(listener, put(reply("1", tries > 0 ? "PIN码错误" : "PIN码错误，已锁定"), "num", String.valueOf(tries)));
        return false;
    }

    /**
     * The face check of LiveBodyAuthenticationActivity: the server authorizes it, the activity checks the face
     * (after its own licence check), the server verifies the result; then next gets the authorization token.
     */
    private void face(final String account, String authorizePath, final String verifyPath,
                      final CallBackListener listener, final Face next) {
        // The authorization request carries only the account; a refusal ends the call with the
        // server's reply.
        JSONObject authorized = post(authorizePath, put(new JSONObject(), "account", account));
        if (!ok(authorized)) {
            done(listener, authorized);
            return;
        }
        // This token is passed to the activity as its password extra, sent with the verification
        // and finally handed to next.
        final String token = authorized.optString("token");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new headless fragment for each check, so every check gets its own result
                // callback.
                FaceCheck check = new FaceCheck();
                // onActivityResult runs on the main thread, so the server verification below is
                // moved to a worker thread.
                check.result = new FaceCheck.Result() {
                    @Override
                    public void checked(final String facialResult) {
                        work(new Runnable() {
                            @Override
                            public void run() {
                                // The result is checked locally first; only a finished, error-free
                                // result is sent to the server.
                                JSONObject refused = refused(facialResult);
                                if (refused != null) {
                                    done(listener, refused);
                                    return;
                                }
                                JSONObject request = put(put(new JSONObject(), "account", account), "token", token);
                                JSONObject verified = post(verifyPath, put(request, "facialResult", facialResult));
                                if (ok(verified)) {
                                    next.passed(token);
                                } else {
                                    done(listener, verified);
                                }
                            }
                        });
                    }
                };
                // commitNow attaches the fragment at once, since a fragment must be attached
                // before it can start an activity on the next line.
                mActivity.getFragmentManager().beginTransaction().add(check, "zdya_face").commitNow();
                check.startActivityForResult(new Intent(mActivity, LiveBodyAuthenticationActivity.class)
                        .putExtra("username", account).putExtra("password", token), 1);
            }
        });
    }

    /** The failure reply for a face check that did not finish or reported an error, else null. */
    private static JSONObject refused(String facialResult) {
        // Null means the activity did not return RESULT_OK with data.
        if (facialResult == null) {
            return reply("1", "人脸识别未完成");
        }
        try {
            // The result is read as a JSON array of objects; the first one holding "error" fails
            // the check with its errorMsg, an empty array passes, and text that does not parse
            // fails.
            JSONArray actions = new JSONArray(facialResult);
            for (int i = 0; i < actions.length(); i++) {
                if (actions.getJSONObject(i).has("error")) {
                    return reply("1", actions.getJSONObject(i).optString("errorMsg", "人脸识别失败"));
                }
            }
            return null;
        } catch (JSONException e) {
            return reply("1", "人脸识别失败");
        }
    }

    /** Has the server certify the key in pfx (a PKCS#10 request) and keeps pfx with the certificate issued. */
    private void certify(String account, String pfx, String pin, String token, String path, CallBackListener listener) {
        // The PKCS#10 request is made from the key in pfx under pin, with "CN" and the account;
        // the other fields are left null.
        String p10 = dll().genP10(pfx, pin, null, "CN", null, null, null, account);
        if (p10 == null) {
            done(listener, dllError());
            return;
        }
        JSONObject request = put(put(put(new JSONObject(), "account", account), "token", token), "p10", p10);
        JSONObject reply = post(path, request);
        if (ok(reply)) {
            // Only on success are the PFX, the certificate from the reply's "signCert", the PIN
            // and a full try count stored, which is what makes stored true for a newly applied
            // account.
            mStore.edit().putString(account + ".pfx", pfx).putString(account + ".cert", reply.optString("signCert"))
                    .putString(account + ".pin", pin).putInt(account + ".tries", PIN_TRIES).commit();
        }
        // The server's reply goes to the listener either way.
        done(listener, reply);
    }

    /**
     * Plain pass-through: posts the request on a worker thread and hands the server's reply to the
     * listener as it is.
     */
    private void call(final String path, final JSONObject request, final CallBackListener listener) {
        work(new Runnable() {
            @Override
            public void run() {
                done(listener, post(path, request));
            }
        });
    }

    /** POSTs request as JSON to a ParameterList path; the server's reply, or a failure reply. */
    private static JSONObject post(String path, JSONObject request) {
        try {
            // The trimmed path is resolved to a full URL by ServerSetting.
            Request call = new Request.Builder().url(ServerSetting.url(path.trim()))
                    .post(RequestBody.create(JSON, request.toString())).build();
            // execute blocks until the response arrives.
            Response response = HTTP.newCall(call).execute();
            try {
                // Any body that parses as JSON becomes the reply, whatever the HTTP status; the
                // response is closed in every case.
                return new JSONObject(response.body().string());
            } finally {
                response.close();
            }
        } catch (IOException | JSONException e) {
            // Network errors and unparsable bodies both come back as retCode "-1".
            return reply("-1", "连接证书服务器失败");
        }
    }

    /** Hands reply to the listener on the main thread: retCode "0" (or "100" for a signature) to OnSuccess. */
    private void done(final CallBackListener listener, final JSONObject reply) {
        // Any code other than "0" or "100", or a missing retCode, goes to OnFailed.
        final String code = reply.optString("retCode");
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(code) || "100".equals(code)) {
                    listener.OnSuccess(reply.toString());
                } else {
                    listener.OnFailed(reply.toString());
                }
            }
        });
    }

    private static boolean ok(JSONObject reply) {
        // Unlike done, only "0" counts here; it judges server replies, which never carry the
        // signature code.
        return "0".equals(reply.optString("retCode"));
    }

    private static JSONObject reply(String code, String dis) {
        return put(put(new JSONObject(), "retCode", code), "retDis", dis);
    }

    /**
     * Turns JSONException into an unchecked exception so puts can nest in expressions and run
     * inside Runnables.
     */
    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject dllError() {
        // Reads the library's last error, so it is called right after the failed library call.
        return reply("1", dll().GetErrorMessage());
    }

    /**
     * Synchronized so that concurrent worker threads create only one instance.
     */
    private synchronized SM2CertDLL dll() {
        if (mDll == null) {
            mDll = new SM2CertDLL();
        }
        return mDll;
    }

    private static void work(Runnable runnable) {
        // Every task gets a new thread; there is no pool and no ordering between calls.
        new Thread(runnable).start();
    }

    /** Headless fragment that starts the face check and hands its "facialResult" (null if none) back. */
    public static class FaceCheck extends Fragment {
        interface Result {
            void checked(String facialResult);
        }

        Result result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The fragment removes itself once the result arrives; commitAllowingStateLoss avoids
            // an exception if the activity's state was already saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (result != null) {
                // Anything but RESULT_OK with data yields null, which refused turns into the
                // not-finished failure.
                result.checked(resultCode == Activity.RESULT_OK && data != null
                        ? data.getStringExtra("facialResult") : null);
            }
        }
    }
}
