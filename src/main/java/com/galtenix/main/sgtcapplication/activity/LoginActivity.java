/*
 * Runs a login screen with two modes, chosen by bLoginType: member mode (account, password and a
 * code sent by SMS) and tourist mode (phone number and SMS code). onCreate builds the views and
 * requests a public key into the static mPublicKey, which member login needs to encode the account
 * and hashed password. Either login posts JSON through HttpUtils.postJson. On a success code,
 * getPrivilege fetches privileges using the session token, saves the member data to the LOGIN_FILE
 * preferences and opens MainActivity or ChoiceMeesageActivity. Text watchers enable the login
 * button only when the current mode's fields are filled. ThreadBtnCodeTime counts down a code
 * button after each code request, and mIsCode lets a failed request end that countdown early.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.customview.MyToast;
import com.galtenix.main.sgtcapplication.model.Cache;
import com.galtenix.main.sgtcapplication.model.LoginCodeResponse;
import com.galtenix.main.sgtcapplication.model.LoginRequest;
import com.galtenix.main.sgtcapplication.model.LoginResponse;
import com.galtenix.main.sgtcapplication.model.MemberLoginResponse;
import com.galtenix.main.sgtcapplication.model.MemberLoginResquest;
import com.galtenix.main.sgtcapplication.model.PrivilegeRequest;
import com.galtenix.main.sgtcapplication.model.PrivilegeResponse;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.PublicKeyResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.DeviceUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.RSAsecurityUtil;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * onClick handles every clickable view by switching on its id. onAnimationUpdate is implemented
 * with an empty body.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ValueAnimator.AnimatorUpdateListener {
    /**
     * Keys in the private LOGIN_FILE preferences. They are written by saveMemberLoginMessage and
     * saveLoginMessage, and are public so other classes can read the same entries.
     */
    public static final String LOGIN_FILE = "login_message_save_file";
    public static final String LOGIN_ACCOUNT = "account";
    public static final String LOGIN_TOKEN = "token";
    public static final String LOGIN_USER_ID = "user_id";
    public static final String LOGIN_TAGLIST = "login_taglist_msg";
    public static final String LOGIN_ALL_MSG = "login_all_msg";
    public static final String LOGIN_TEL_NUMBER = "login_tel_number";
    public static final String LOGIN_CERT_CODE = "login_cert_code";
    public static final String LOGIN_EMAIL = "login_email";
    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGIN_NAME = "login_name";
    public static final String LOGIN_BUSI_NAME = "login_busi_name";
    public static final String LOGIN_UUID = "login_uuid";
    public static final String LOGIN_CUSTID = "login_custid";
    public static final String LOGIN_PRIVILEGE = "login_privilege";

    private static final String TAG = "LoginActivity";

    /**
     * The phone field is shown as 3-4-4 digit groups with a space at index 3 and at index 8, so an
     * 11-digit number displays as 13 characters. The formatting code uses the literal 8 for the
     * second position.
     */
    private static final char SEPARATOR = ' ';
    private static final int FIRST_SEPARATOR_POSITION = 3;
    private static final int SECOND_SEPARATOR_POSITION = 7;

    private Button mBtnCode;
    private Button mBtnLogin;
    private Button mBtnVipCode;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPassword;
    private EditText mEtAccount;
    private EditText mEtVipCode;
    private LinearLayout mLlLoginVip;
    private LinearLayout mLlLoginTourist;
    private TextView mTvLoginVip;
    private ImageView mIvLoginVip;
    private TextView mTvLoginTourist;
    private ImageView mIvLoginTourist;
    private TextView mTvLoginCertificate;
    private LinearLayout mLlCode;
    private LinearLayout mLlLoginAccount;
    private LinearLayout mLlLoginPhone;
    private LinearLayout mLlPassword;
    private LinearLayout mLlVipCode;
    private View mVVipCode;
    private ImageView mIvPasswordHide;

    /**
     * Reference to this activity, used from network callbacks and from the countdown thread to
     * reach runOnUiThread and getString.
     */
    private Activity mActivity = this;
    /**
     * Loop condition of ThreadBtnCodeTime. It is set true before each countdown starts, and a
     * failed code request sets it false so the running countdown stops.
     */
    private boolean mIsCode = true;

    /**
     * True while member mode is shown, false in tourist mode. It decides which fields
     * loginButtonState checks and which login the login button runs.
     */
    private boolean bLoginType = true;
    private boolean launching;

    private EditText usernameInput, passwordInput;
    private boolean mBPasswordHide = true;
    /**
     * Filled only by a successful getPublicKey response. It is static, so it keeps its value for
     * later instances of this activity.
     */
    public static String mPublicKey;
    private ZDYAUnitrust mZDYAUnitrust;
    /**
     * Certificate list returned by ZDYAUnitrust.ZDYA_getCerList. A non-empty list makes the
     * certificate-login link visible on start.
     */
    private List<Map<String, String>> mData;
    /**
     * Loading dialog. It is shown before a request starts and dismissed in that request's
     * callbacks.
     */
    private ZLoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // The key request is asynchronous. If it has not answered by the time the user taps login,
        // memberlogin asks for the key again instead of logging in.
        getPublicKey();
    }

    /**
     * The screen starts in member mode: the account and password rows are visible, the phone and
     * code rows are hidden, and the login button stays disabled until the watchers see every
     * required field filled.
     */
    private void initView() {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mBtnCode = (Button) findViewById(R.id.btn_code);
        mBtnCode.setOnClickListener(this);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mBtnLogin.setEnabled(false);
        mLlLoginVip = (LinearLayout) findViewById(R.id.ll_login_vip);
        mLlLoginVip.setOnClickListener(this);
        mTvLoginVip = (TextView) findViewById(R.id.tv_login_vip);
        mIvLoginVip = (ImageView) findViewById(R.id.iv_login_vip);
        mLlLoginTourist = (LinearLayout) findViewById(R.id.ll_login_tourist);
        mLlLoginTourist.setOnClickListener(this);
        mTvLoginTourist = (TextView) findViewById(R.id.tv_login_tourist);
        mIvLoginTourist = (ImageView) findViewById(R.id.iv_login_tourist);
        mTvLoginCertificate = (TextView) findViewById(R.id.tv_login_certificate);
        mTvLoginCertificate.setOnClickListener(this);
        mLlVipCode = (LinearLayout) findViewById(R.id.ll_vip_code);
        mVVipCode = findViewById(R.id.v_vip_code);
        mEtVipCode = (EditText) findViewById(R.id.et_vip_code);
        mEtVipCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mBtnVipCode = (Button) findViewById(R.id.btn_vip_code);
        mBtnVipCode.setOnClickListener(this);
        mLlCode = (LinearLayout) findViewById(R.id.ll_code);
        mLlCode.setVisibility(View.GONE);
        mLlPassword = (LinearLayout) findViewById(R.id.ll_password);
        mLlPassword.setVisibility(View.VISIBLE);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mIvPasswordHide = (ImageView) findViewById(R.id.iv_password_hide);
        mIvPasswordHide.setOnClickListener(this);
        // The certificate link appears only when Utils.zhongDunUser is set and getCertificate
        // returned at least one entry. getCertificate runs synchronously, so mData is ready by the
        // next line.
        if (Utils.zhongDunUser) {
            getCertificate();
            if (mData != null && mData.size() > 0) {
                mTvLoginCertificate.setVisibility(View.VISIBLE);
            } else {
                mTvLoginCertificate.setVisibility(View.GONE);
            }
        } else {
            mTvLoginCertificate.setVisibility(View.GONE);
        }
        mLlLoginPhone = (LinearLayout) findViewById(R.id.ll_login_phone);
        mLlLoginPhone.setVisibility(View.GONE);
        mLlLoginAccount = (LinearLayout) findViewById(R.id.ll_login_account);
        mLlLoginAccount.setVisibility(View.VISIBLE);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        // Watchers are attached only after every field has been looked up, because each watcher
        // calls loginButtonState, which reads the fields for both modes.
        monitorEditText();
        monitorEditTextVip();
        mDialog = AlterDialogUtils.loadingDialog(this);
    }

    /**
     * Keeps the phone field in the 3-4-4 layout. Each repair made through the Editable fires this
     * watcher again, so a broken string is fixed one step per call until parsePhoneNumber returns
     * 0.
     */
    private void monitorEditText() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = mEtPhone.getEditableText();
                // A one-character deletion starting at index 3 or 8 means the user backspaced a
                // separator. Without this return, case 2 or 3 would reinsert the space at once and
                // the deletion could never take effect.
                if (before == 1) {
                    if (start == 3 || start == 8) {
                        return;
                    }
                }
                // Worked example: typing the fourth digit gives "1381". Index 3 is not a space, so
                // case 2 inserts one to give "138 1", and the re-entrant call then returns 0.
                int length = parsePhoneNumber(editable.toString());
                switch (length) {
                    case 1:
                        int index = getOneInvalidSeparatorIndex(editable.toString());
                        editable.delete(index, index + 1);
                        break;
                    case 2:
                        editable.insert(FIRST_SEPARATOR_POSITION, String.valueOf(SEPARATOR));
                        break;
                    case 3:
                        editable.insert(8, String.valueOf(SEPARATOR));
                        break;
                    case 4:
                        // The text is longer than 13 characters, which is more than 11 digits plus
                        // two spaces, so the last character typed is dropped.
                        editable.delete(editable.length() - 1, editable.length());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every change, including the repairs above, so the button
                // state always matches the final text.
                loginButtonState();
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButtonState();
            }
        });


    }

    /**
     * Attaches the member-mode watchers: any change to the account, password or member code
     * re-checks whether login is allowed.
     */
    private void monitorEditTextVip() {
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButtonState();
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButtonState();
            }
        });
        mEtVipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButtonState();
            }
        });
    }

    /**
     * Builds the ZDYAUnitrust helper with this activity and keeps the certificate list it returns
     * in mData.
     */
    private void getCertificate() {
        mZDYAUnitrust = new ZDYAUnitrust(this);
        mData = mZDYAUnitrust.ZDYA_getCerList();
    }

    /**
     * Enables the login button and sets its active background only when the current mode's fields
     * are all non-empty. Member mode needs account, password and member code; tourist mode needs
     * phone and code. Appending "" turns each Editable into a String, so an empty field gives ""
     * and counts as empty.
     */
    private void loginButtonState() {
        if (bLoginType) {
            String account = mEtAccount.getText() + "";
            String password = mEtPassword.getText() + "";
            String vipCode = mEtVipCode.getText() + "";
            if (!TextUtils.isEmpty(vipCode) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                mBtnLogin.setBackgroundResource(R.drawable.btn_login_bg);
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setBackgroundResource(R.mipmap.btn_login_dis_bg);
                mBtnLogin.setEnabled(false);
            }
        } else {
            String phone = mEtPhone.getText() + "";
            String code = mEtCode.getText() + "";
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone)) {
                mBtnLogin.setBackgroundResource(R.drawable.btn_login_bg);
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setBackgroundResource(R.mipmap.btn_login_dis_bg);
                mBtnLogin.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                // Removes the separators added by the formatter. A full display of 13 characters
                // becomes 11 digits, the only length accepted.
                String phone = mEtPhone.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    Utils.toastUtil(this, getString(R.string.phone_number_error));
                } else {
                    // mIsCode is set back to true before the thread starts, because a false left
                    // over from an earlier failed request would end the new countdown on its first
                    // check. Type 0 makes the thread drive mBtnCode.
                    getCode();
                    mIsCode = true;
                    new ThreadBtnCodeTime(0).start();
                }
                break;
            case R.id.btn_login:
                if (bLoginType) {
                    memberlogin();
                } else {
                    login();
                }
                break;
            case R.id.btn_vip_code:
                // Only emptiness is checked here; the account format is left to the server. Type 1
                // makes the countdown drive mBtnVipCode.
                String account = mEtAccount.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(account)) {
                    Utils.toastUtil(this, getString(R.string.account_not_null));
                } else {
                    getVipCode();
                    mIsCode = true;
                    new ThreadBtnCodeTime(1).start();
                }
                break;
            // Switches the password between masked and plain display and swaps the eye icon.
            // mBPasswordHide records the current state.
            case R.id.iv_password_hide:
                if (mBPasswordHide) {
                    mBPasswordHide = false;
                    mIvPasswordHide.setImageResource(R.mipmap.btn_open);
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mBPasswordHide = true;
                    mIvPasswordHide.setImageResource(R.mipmap.btn_close);
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            // Switches to tourist mode by swapping the visible rows and the tab styling.
            // bLoginType changes before the fields are cleared, so the watchers fired by
            // setText("") judge the button by the new mode.
            case R.id.ll_login_tourist:
                //游客登录
                mIvLoginTourist.setImageResource(R.mipmap.ic_login_chioce_click);
                mTvLoginTourist.setTextColor(getResources().getColorStateList(R.color.black_4646));
                mTvLoginTourist.getPaint().setFakeBoldText(true);
                mIvLoginVip.setImageResource(R.mipmap.ic_login_chioce_normal);
                mTvLoginVip.setTextColor(getResources().getColorStateList(R.color.hint_9292));
                mTvLoginVip.getPaint().setFakeBoldText(false);
                mBtnCode.setVisibility(View.VISIBLE);
                mLlLoginAccount.setVisibility(View.GONE);
                mLlLoginPhone.setVisibility(View.VISIBLE);
                mLlVipCode.setVisibility(View.GONE);
                mVVipCode.setVisibility(View.GONE);
                mLlCode.setVisibility(View.VISIBLE);
                mLlPassword.setVisibility(View.GONE);
                mTvLoginCertificate.setVisibility(View.GONE);
                monitorEditText();
                bLoginType = false;
                mEtPhone.setText("");
                mEtAccount.setText("");
                mEtCode.setText("");
                break;
            // Restores the member-mode rows. The certificate link depends only on
            // Utils.zhongDunUser here, whereas initView also required a non-empty certificate
            // list.
            case R.id.ll_login_vip:
                //会员登录
                mIvLoginVip.setImageResource(R.mipmap.ic_login_chioce_click);
                mTvLoginVip.setTextColor(getResources().getColorStateList(R.color.black_4646));
                mTvLoginVip.getPaint().setFakeBoldText(true);
                mIvLoginTourist.setImageResource(R.mipmap.ic_login_chioce_normal);
                mTvLoginTourist.setTextColor(getResources().getColorStateList(R.color.hint_9292));
                mTvLoginTourist.getPaint().setFakeBoldText(false);
                mLlLoginAccount.setVisibility(View.VISIBLE);
                mLlLoginPhone.setVisibility(View.GONE);
                mLlVipCode.setVisibility(View.VISIBLE);
                mVVipCode.setVisibility(View.VISIBLE);
                mLlCode.setVisibility(View.GONE);
                mLlPassword.setVisibility(View.VISIBLE);
                if (Utils.zhongDunUser) {
                    mTvLoginCertificate.setVisibility(View.VISIBLE);
                }
                bLoginType = true;
                mEtPhone.setText("");
                mEtAccount.setText("");
                mEtCode.setText("");
                break;
            // Replaces this screen with CertificateLoginActivity. finish() removes the login
            // screen from the back stack.
            case R.id.tv_login_certificate:
                //证书登录
                Intent intent = new Intent(this, CertificateLoginActivity.class);
                startActivity(intent);
                this.finish();
                break;
        }
    }

    /**
     * Classifies the first formatting problem, checked in this order: -1 null, 1 a space in the
     * wrong place, 2 no space at index 3, 3 no space at index 8, 4 longer than 13 characters, 0
     * well formed. Pasting "13812345678" gives 2, so a space is inserted to make "138 12345678".
     * Index 8 then holds '5', giving 3, so a second space makes "138 1234 5678", which gives 0.
     */
    private int parsePhoneNumber(String number) {
        if (number == null) {
            return -1;
        }
        int onwIndex = getOneInvalidSeparatorIndex(number);
        if (onwIndex != -1) {
            return 1;
        }
        if (number.length() > FIRST_SEPARATOR_POSITION && number.charAt(FIRST_SEPARATOR_POSITION) != SEPARATOR) {
            return 2;
        }
        if (number.length() > 8 && number.charAt(8) != SEPARATOR) {
            return 3;
        }
        if (number.length() > 13) {
            return 4;
        }
        return 0;
    }

    /**
     * Returns the index of the first space not at 3 or 8, or -1 if there is none. For "13 8" it
     * returns 2, and case 1 deletes that space.
     */
    private int getOneInvalidSeparatorIndex(String number) {
        if (number == null) {
            return -1;
        }
        for (int i = 0; i < number.length(); i++) {
            if (i != FIRST_SEPARATOR_POSITION && i != 8) {
                if (number.charAt(i) == SEPARATOR) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }

    /**
     * Requests an SMS code for the tourist phone number with the channel code. A transport error
     * or a non-success code resets mBtnCode to its idle text and size and sets mIsCode false to
     * stop the countdown. A success shows the custom code toast a quarter of the window height
     * down from the top.
     */
    private void getCode() {
        mDialog.show();//loading
        String phone = mEtPhone.getText().toString().replace(" ", "");
        PubilRparameterInfo info = new PubilRparameterInfo();
        info.setChannelCode(Utils.ANDROID);
        info.setLoginAccount(phone);
        HttpUtils.postJson("https://trade.portal.example/sgtcPortals-front/sgtc/smsMessage/MSms001", info, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnCode.setTextSize(11);
                        mBtnCode.setText(mActivity.getString(R.string.login_code));
                        mBtnCode.setEnabled(true);
                        mIsCode = false;
                        mDialog.dismiss();//loading
                    }
                });
                Utils.toastUtil(LoginActivity.this, getString(R.string.login_getcode_fail));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();//loading
                    }
                });
                String json = response + "";
                if (!TextUtils.isEmpty(json)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();//loading
                        }
                    });
                    // The body is parsed with the shared Gson, and the server's code field is
                    // compared with Constant.SUCCESS_CODE.
                    LoginCodeResponse loginCodeResponse = JsonUtils.getGson().fromJson(json, LoginCodeResponse.class);
                    if (Constant.SUCCESS_CODE.equals(loginCodeResponse.getCode())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast toast = MyToast.makeText(LoginActivity.this,
                                        "", 1500, R.layout.code_toast);
                                toast.setGravity(Gravity.TOP, 0, Utils.getWindowHeight(LoginActivity.this) / 4);
                                toast.show();
                            }
                        });

                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnCode.setTextSize(11);
                                mBtnCode.setText(mActivity.getString(R.string.login_code));
                                mBtnCode.setEnabled(true);
                                mIsCode = false;
                            }
                        });
                        // The server's own message is shown, so the wording of the failure comes
                        // from the response.
                        Utils.toastUtil(LoginActivity.this, loginCodeResponse.getMsg());
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Requests a member code for the entered account using the same flow as getCode, but it drives
     * mBtnVipCode. On success, the number returned in the result is shown in a dialog.
     */
    private void getVipCode() {
        mDialog.show();//loading
        String account = mEtAccount.getText().toString().replace(" ", "");
        PubilRparameterInfo info = new PubilRparameterInfo();
        info.setChannelCode(Utils.ANDROID);
        info.setLoginAccount(account);
        HttpUtils.postJson("https://trade.portal.example/sgtcPortals-front/sgtc/userCenter/userCusCode", info, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnVipCode.setTextSize(11);
                        mBtnVipCode.setText(mActivity.getString(R.string.login_code));
                        mBtnVipCode.setEnabled(true);
                        mIsCode = false;
                        mDialog.dismiss();//loading
                    }
                });
                Utils.toastUtil(LoginActivity.this, getString(R.string.login_getcode_fail));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();//loading
                    }
                });
                String json = response + "";
                if (!TextUtils.isEmpty(json)) {
                    // Declared final so the Runnable below can read it when building the dialog
                    // text.
                    final LoginCodeResponse loginCodeResponse = JsonUtils.getGson().fromJson(json, LoginCodeResponse.class);
                    if (Constant.SUCCESS_CODE.equals(loginCodeResponse.getCode())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAlerDialog("我们将发送验证码短信到这个号码:" + loginCodeResponse.getResult());
                            }
                        });

                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnVipCode.setTextSize(11);
                                mBtnVipCode.setText(mActivity.getString(R.string.login_code));
                                mBtnVipCode.setEnabled(true);
                                mIsCode = false;
                            }
                        });
                        Utils.toastUtil(LoginActivity.this, loginCodeResponse.getMsg());
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 登陆
     */
    private void login() {
        // Tourist login: sends the phone number without spaces, the SMS code, the device id, an
        // empty event sequence and the equipment type ANDROID. The reply is parsed as
        // MemberLoginResponse, the same as member login, so both paths continue through
        // getPrivilege.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setChannelCode(Utils.ANDROID);
        loginRequest.setLoginAccount(mEtPhone.getText().toString().replace(" ", ""));
        loginRequest.setEventSeq("");
        loginRequest.setCode(mEtCode.getText() + "");
        loginRequest.setUuid(DeviceUtils.getUniqueId(this));
        loginRequest.setEquipmentType("ANDROID");
        mDialog.show();//loading
        String url = "https://trade.portal.example/sgtcPortals-front/sgtc/userCenter/userLogin";
        HttpUtils.postJson(url, loginRequest, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();//loading
                    }
                });
                Utils.toastUtil(LoginActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();//loading
                    }
                });
                String json = response + "";
                if (!TextUtils.isEmpty(json)) {
                    // If parseJson gives null, the callback ends after the dialog is dismissed,
                    // with no message shown.
                    MemberLoginResponse memberResponse = JsonUtils.parseJson(json, MemberLoginResponse.class);
                    if (memberResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(memberResponse.getCode())) {
                            getPrivilege(memberResponse);
                        } else {
                            Utils.toastUtil(LoginActivity.this, memberResponse.getMsg());
                        }
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 会员登陆
     */
    private void memberlogin() {
        // Member login cannot encode the credentials without the public key. In that case it
        // requests the key again, reports a connection error and returns, so the user has to tap
        // login once more after the key arrives.
        if (mPublicKey == null) {
            getPublicKey();
            Utils.toastUtil(this, getString(R.string.connect_error));
            return;
        }
        MemberLoginResquest memberLoginResquest = new MemberLoginResquest();
        memberLoginResquest.setChannelCode(Utils.ANDROID);
        String account = mEtAccount.getText().toString();
        // The password is trimmed and hashed before encoding; the account is sent as typed.
        String pwd = mEtPassword.getText().toString().trim();
        pwd = Utils.stringToMD5(pwd);
        // Both fields are Base64-encoded and then passed with mPublicKey. mPublicKey is set only
        // when getPublicKey has succeeded; while it is null, a login asks for it again instead. It
        // is static, so it outlives this activity.
        String accountNew = RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64(account.getBytes()), mPublicKey);
        String pwdNew = RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64(pwd.getBytes()), mPublicKey);
        memberLoginResquest.setLoginId(accountNew);
        memberLoginResquest.setPassword(pwdNew);
        // The member SMS code and the device id are sent without encoding.
        memberLoginResquest.setCode(mEtVipCode.getText().toString());
        memberLoginResquest.setUuid(DeviceUtils.getUniqueId(this));
        mDialog.show();//loading
        String url = "https://trade.portal.example/sgtcPortals-front/sgtc/memberCenter/SUser004";
        HttpUtils.postJson(url, memberLoginResquest, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();//loading
                Utils.toastUtil(LoginActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();//loading
                    }
                });
                String json = response + "";
                if (!TextUtils.isEmpty(json)) {
                    MemberLoginResponse memberResponse = JsonUtils.parseJson(json, MemberLoginResponse.class);
                    if (memberResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(memberResponse.getCode())) {
                            // A success code goes on to the privilege request, which needs the
                            // session token and ids from this response.
                            getPrivilege(memberResponse);
                        } else {
                            Utils.toastUtil(LoginActivity.this, memberResponse.getMsg());
                        }
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取密钥
     */
    private void getPublicKey() {
        // Asks for the public key with only the channel code. mPublicKey changes only when the
        // reply parses and carries the success code; on any other outcome it keeps its previous
        // value, which may still be null.
        PubilRparameterInfo pubilRparameterInfo = new PubilRparameterInfo();
        pubilRparameterInfo.setChannelCode(Utils.ANDROID);
        String url = "https://trade.portal.example/sgtcPortals-front/sgtc/keyPair/SRsa001";
        HttpUtils.postJson(url, pubilRparameterInfo, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.toastUtil(LoginActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String json = response + "";
                if (!TextUtils.isEmpty(json)) {
                    PublicKeyResponse publicKeyResponse = JsonUtils.parseJson(json, PublicKeyResponse.class);
                    if (publicKeyResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(publicKeyResponse.getCode())) {
                            mPublicKey = publicKeyResponse.getResult().getPublicKey();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Countdown shown on a code button while a code is pending. Type 0 drives mBtnCode and any
     * other value drives mBtnVipCode. It disables the button showing "120 S", updates the label
     * once a second, then re-enables it with the login_code text at size 11.
     */
    private class ThreadBtnCodeTime extends Thread {
        private int time;
        private int mType;

        public ThreadBtnCodeTime(int type) {
            mType = type;
        }

        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mType == 0) {
                        mBtnCode.setTextSize(15);
                        mBtnCode.setText("120 S");
                        mBtnCode.setEnabled(false);
                    } else {
                        mBtnVipCode.setTextSize(15);
                        mBtnVipCode.setText("120 S");
                        mBtnVipCode.setEnabled(false);
                    }
                }
            });
            // Counts from 120 down to 0, about 121 seconds in all. mIsCode is checked before each
            // one-second wait, so a failed request ends the loop within roughly a second.
            for (time = 120; time >= 0 && mIsCode; time--) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mType == 0) {
                            mBtnCode.setText(time + " s");
                        } else {
                            mBtnVipCode.setText(time + " s");
                        }
                    }
                });
            }
            // Runs whether the count reached zero or mIsCode ended it early, so the button always
            // returns to its clickable state.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mType == 0) {
                        mBtnCode.setTextSize(11);
                        mBtnCode.setText(mActivity.getString(R.string.login_code));
                        mBtnCode.setEnabled(true);
                    } else {
                        mBtnVipCode.setTextSize(11);
                        mBtnVipCode.setText(mActivity.getString(R.string.login_code));
                        mBtnVipCode.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * 会员弹出dialog
     */
    private void showAlerDialog(String text) {
        // Shows a simple message dialog whose two buttons both just close it. show() comes first
        // because AlertDialog installs its own layout when it is first shown, which would replace
        // a content view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this, R.style.alterdialog).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_tips_save_cancel);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_save_cancel_msg);
        tvMsg.setText(text);
        Button saveBtn = (Button) window.findViewById(R.id.btn_save_cancel_save);
        Button cancelBtn = (Button) window.findViewById(R.id.btn_save_cancel_close);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Saves the account, token, user id, tag list and the whole result as JSON under the
     * LOGIN_FILE keys, then registers the tags "all" and the user id with Utils.setTags. A
     * response with a null result writes nothing.
     */
    private void saveLoginMessage(LoginResponse response) {
        //存登陆信息
        SharedPreferences.Editor loginEditor = getSharedPreferences(
                LOGIN_FILE,
                Context.MODE_PRIVATE)
                .edit();
        if (response.getResult() != null) {
            String tagList = JsonUtils.getGson().toJson(response.getResult().getTagChoseList());
            String allMsg = JsonUtils.getGson().toJson(response.getResult());
            loginEditor.putString(LOGIN_ACCOUNT, response.getResult().getLoginAccount());
            loginEditor.putString(LOGIN_TOKEN, response.getResult().getSessionToken());
            loginEditor.putString(LOGIN_USER_ID, response.getResult().getUserId());
            loginEditor.putString(LOGIN_TAGLIST, tagList);
            loginEditor.putString(LOGIN_ALL_MSG, allMsg);
            // commit() writes synchronously, so the values are stored before the tags are set.
            loginEditor.commit();
            Cache.addTag("all");
            Cache.addTag(response.getResult().getUserId());
            Utils.setTags(this, Cache.getTags());

        }
    }

    /**
     * 获取权限
     */
    private void getPrivilege(final MemberLoginResponse memberResponse) {
        //权限
        PrivilegeRequest privilegeRequest = new PrivilegeRequest();
        // Fetches privileges for the logged-in user, passing the customer id and the user id,
        // which is sent as both user code and user id. The session token goes as the Authorization
        // header value. On a success code with a non-null result, the member data is saved and the
        // next screen opened: MainActivity when the tag list is non-empty, otherwise
        // ChoiceMeesageActivity.
        privilegeRequest.setChannelCode(Utils.ANDROID);
        privilegeRequest.setCustCode(memberResponse.getResult().getCustId());
        privilegeRequest.setUserCode(memberResponse.getResult().getUserId());
        privilegeRequest.setLoginAccount(memberResponse.getResult().getLoginAccount());
        privilegeRequest.setUserId(memberResponse.getResult().getUserId());
        String url = "https://trade.portal.example/sgtcTrade-front/sgtc/commonality/RCus001";
        HttpUtils.postJson(url, privilegeRequest, "Authorization", memberResponse.getResult().getSessionToken(), new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.toastUtil(LoginActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();//loading
                    }
                });
                String json = response + "";
                if (!TextUtils.isEmpty(json)) {
                    PrivilegeResponse privilegeResponse = JsonUtils.parseJson(json, PrivilegeResponse.class);
                    if (privilegeResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(privilegeResponse.getCode())) {
                            if (privilegeResponse.getResult() != null) {
                                Intent intent = new Intent();
                                if (memberResponse.getResult() != null && memberResponse.getResult().getTagChoseList() != null
                                        && memberResponse.getResult().getTagChoseList().size() > 0) {
                                    // The raw privilege JSON is passed along so it is stored under
                                    // LOGIN_PRIVILEGE with the member fields.
                                    saveMemberLoginMessage(memberResponse, json);
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                } else if (memberResponse.getResult() == null) {
                                    Utils.toastUtil(LoginActivity.this, getString(R.string.login_data_error));
                                } else {
                                    saveMemberLoginMessage(memberResponse, json);
                                    intent.setClass(LoginActivity.this, ChoiceMeesageActivity.class);
                                    // These extra names match the values of LOGIN_TOKEN,
                                    // LOGIN_ACCOUNT and LOGIN_USER_ID.
                                    intent.putExtra("token", memberResponse.getResult().getSessionToken());
                                    intent.putExtra("account", memberResponse.getResult().getLoginAccount());
                                    intent.putExtra("user_id", memberResponse.getResult().getUserId());
                                }
                                startActivity(intent);
                                // finish() removes the login screen, so Back from the next screen
                                // does not return here.
                                finish();
                            }

                        }
                    }

                } else {
                    // An empty response body is reported as a data error, not as a connection
                    // error.
                    Utils.toastUtil(LoginActivity.this, getString(R.string.login_data_error));
                }
                return null;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Saves the member login result: the same fields as saveLoginMessage plus mobile, certificate
     * code, email, user type, names, customer id and the privilege JSON. The value from getUnit is
     * stored under LOGIN_UUID. commit() stores everything synchronously before the next activity
     * starts, then "all" and the user id are registered as tags.
     */
    private void saveMemberLoginMessage(MemberLoginResponse response, String json) {
        //存登陆信息
        SharedPreferences.Editor loginEditor = getSharedPreferences(
                LOGIN_FILE,
                Context.MODE_PRIVATE)
                .edit();
        if (response.getResult() != null) {
            String tagList = JsonUtils.getGson().toJson(response.getResult().getTagChoseList());
            String allMsg = JsonUtils.getGson().toJson(response.getResult());
            loginEditor.putString(LOGIN_ACCOUNT, response.getResult().getLoginAccount());
            loginEditor.putString(LOGIN_TOKEN, response.getResult().getSessionToken());
            loginEditor.putString(LOGIN_USER_ID, response.getResult().getUserId());
            loginEditor.putString(LOGIN_TAGLIST, tagList);
            loginEditor.putString(LOGIN_ALL_MSG, allMsg);
            loginEditor.putString(LOGIN_TEL_NUMBER, response.getResult().getMobile());
            loginEditor.putString(LOGIN_CERT_CODE, response.getResult().getCertCode());
            loginEditor.putString(LOGIN_EMAIL, response.getResult().getEmail());
            loginEditor.putString(LOGIN_TYPE, response.getResult().getUserType());
            loginEditor.putString(LOGIN_NAME, response.getResult().getUserName());
            loginEditor.putString(LOGIN_BUSI_NAME, response.getResult().getBusiName());
            loginEditor.putString(LOGIN_UUID, response.getResult().getUnit());
            loginEditor.putString(LOGIN_CUSTID, response.getResult().getCustId());
            loginEditor.putString(LOGIN_PRIVILEGE, json);
            loginEditor.commit();
            Cache.addTag("all");
            Cache.addTag(response.getResult().getUserId());
            Utils.setTags(this, Cache.getTags());

        }
    }
}
