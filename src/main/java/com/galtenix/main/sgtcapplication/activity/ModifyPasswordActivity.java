/*
 * Lets a logged-in user change the password in two steps: tapping the code button checks the form,
 * starts a 120-second countdown on that button and posts the account and passwords to request an
 * SMS code; tapping save checks the form again, including the typed code and that the new and
 * confirmed passwords match, and posts the change. Both requests encrypt values with the server's
 * public key, which getPublicKey fetches in onCreate and again whenever a tap finds mPublicKey
 * still null. The countdown thread and the request callbacks share mIsCode: a failed code request
 * clears it, so the countdown ends early and the button is enabled again. Both requests send
 * Utils.sLoginToken as the Authorization header and show mDialog until an answer arrives.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.LoginCodeResponse;
import com.galtenix.main.sgtcapplication.model.ModifyPasswordGetCodeRequest;
import com.galtenix.main.sgtcapplication.model.ModifyPasswordRequest;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.PublicKeyResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.RSAsecurityUtil;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Used by the countdown thread and the request callbacks to post button and dialog changes
     * through runOnUiThread.
     */
    private Activity mActivity = ModifyPasswordActivity.this;
    private View mIldModify;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private EditText mEtOldPassword;
    private EditText mEtGetCode;
    private EditText mEtNewPassword;
    private EditText mEtConfirmPassowrd;
    private ZLoadingDialog mDialog;
    private Button mBtnModifyCode;
    private Button mBtnModifySave;
    /**
     * Loop condition of the countdown: while true it keeps counting. The failure paths of getCode
     * set it false, so the loop exits at its next check and the button is enabled again. onClick
     * sets it true before each new countdown.
     */
    private boolean mIsCode = true;
    /**
     * Filled in asynchronously by getPublicKey; while it is null, a tap on the code or save button
     * asks for the key again instead of sending the form.
     */
    private String mPublicKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // The key request starts before the views exist, and its answer lands later in mPublicKey.
        // A tap made before it arrives hits the null check in onClick or modifyPassowrd.
        getPublicKey();
        initView();
    }

    private void initView() {
        mIldModify = findViewById(R.id.ild_modify);
        mBtnBack = (Button) mIldModify.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldModify.findViewById(R.id.tv_title_name);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setText("修改密码");
        mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
        mEtGetCode = (EditText) findViewById(R.id.et_get_code);
        mBtnModifyCode = (Button) findViewById(R.id.btn_modify_code);
        mBtnModifyCode.setOnClickListener(this);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
        mEtConfirmPassowrd = (EditText) findViewById(R.id.et_confirm_new_password);
        mBtnModifySave = (Button) findViewById(R.id.btn_modify_save);
        mBtnModifySave.setOnClickListener(this);

        //加载框
        mDialog = AlterDialogUtils.loadingDialog(this);
    }

    //按钮计时(120秒后恢复可用)
    private class ThreadBtnCodeTime extends Thread {
        /**
         * Seconds left. It is a field rather than a local so that the runnables posted from the
         * loop can read it.
         */
        private int time;

        @Override
        public void run() {
            // The button is disabled first, so it cannot start a second countdown and code request
            // while this one runs.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBtnModifyCode.setTextSize(15);
                    mBtnModifyCode.setText( "120 S");
                    mBtnModifyCode.setEnabled(false);
                }
            });
            // Each pass sleeps one second and then posts the current count, from 120 down to 0.
            // That is 121 passes, about 121 seconds, unless mIsCode turns false first.
            for (time = 120;time >= 0 && mIsCode; time--) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mBtnModifyCode.setText(time + " s");
                    }
                });
            }
            // Runs whether the loop ran out or was stopped through mIsCode. It restores the
            // smaller text size, the login_code label and the enabled state.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mBtnModifyCode.setTextSize(11);
                    mBtnModifyCode.setText( getString(R.string.login_code));
                    mBtnModifyCode.setEnabled(true);
                }
            });
        }
    }

    //获取验证码
    private void getCode() {
        // Needs mPublicKey to be set. Only onClick calls this method, and it checks the key first.
        // These empty-field checks repeat onClick's checks on the same trimmed text.
        String strOldPassword = (mEtOldPassword.getText() + "").trim();
        if (TextUtils.isEmpty(strOldPassword)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "原密码不能为空!");
            return;
        }
        String strNewPassowrd = (mEtNewPassword.getText() + "").trim();
        if (TextUtils.isEmpty(strNewPassowrd)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "新密码不能为空!");
            return;
        }
        String strConfrimPassword = (mEtConfirmPassowrd.getText() + "").trim();
        if (TextUtils.isEmpty(strConfrimPassword)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "确认密码不能为空!");
            return;
        }

        // Dismissed by both callbacks; the dismiss in onError runs inside its UI runnable.
        mDialog.show();

        ModifyPasswordGetCodeRequest modifyPasswordGetCodeRequest = new ModifyPasswordGetCodeRequest();
        modifyPasswordGetCodeRequest.setChannelCode(Utils.ANDROID);
        // Each value is turned into bytes, Base64-encoded by encryptBASE64 and then passed with
        // mPublicKey to publicKeyDeal. The three passwords first go through Utils.stringToMD5; the
        // account from Utils.sLoginAccount does not.
        modifyPasswordGetCodeRequest.setLoginUserId(RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64((Utils.sLoginAccount).getBytes()), mPublicKey));
        modifyPasswordGetCodeRequest.setOldPassword(RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64((Utils.stringToMD5(strOldPassword)).getBytes()), mPublicKey));
        modifyPasswordGetCodeRequest.setNewPassword(RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64((Utils.stringToMD5(strNewPassowrd)).getBytes()), mPublicKey));
        modifyPasswordGetCodeRequest.setSecPassword(RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64((Utils.stringToMD5(strConfrimPassword)).getBytes()), mPublicKey));
        // The token goes under the Authorization header. Results come back through onError or
        // onResponse, and onFinish does nothing.
        HttpUtils.postJson("https://portal.example/sgtcPortals-front/sgtc/secode/SSecode009", modifyPasswordGetCodeRequest, "Authorization", Utils.sLoginToken,new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the button is reset at once and mIsCode is cleared, so the running
                // countdown leaves its loop at its next check and then resets the button again.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnModifyCode.setTextSize(11);
                        mBtnModifyCode.setText( mActivity.getString(R.string.login_code));
                        mBtnModifyCode.setEnabled(true);
                        mIsCode = false;
                        mDialog.dismiss();
                    }
                });
                Utils.toastUtil(ModifyPasswordActivity.this,getString(R.string.login_getcode_fail));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                // The response is turned into a String by concatenation. Only an empty result
                // skips parsing, and that leaves the countdown running.
                String result = "" + response;
                if (!TextUtils.isEmpty(result)) {
                    final LoginCodeResponse loginCodeResponse = JsonUtils.getGson().fromJson(result, LoginCodeResponse.class);
                    // On success the countdown keeps running, and the returned result is shown in
                    // a dialog as the number the SMS code goes to.
                    if (Constant.SUCCESS_CODE.equals(loginCodeResponse.getCode())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAlerDialog("我们将发送验证码短信到这个号码:" + loginCodeResponse.getResult());
                            }
                        });
                    } else {
                        // For any other code, the button is reset and the countdown stopped, as in
                        // onError, and the server's msg is toasted.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnModifyCode.setTextSize(11);
                                mBtnModifyCode.setText(mActivity.getString(R.string.login_code));
                                mBtnModifyCode.setEnabled(true);
                                mIsCode = false;
                            }
                        });
                        Utils.toastUtil(ModifyPasswordActivity.this, loginCodeResponse.getMsg());
                    }
                }
                // Nothing on this screen needs the returned list, so every path returns null.
                return null;
            }

            @Override
            public void onFinish() {

            }
        });

    }

    //修改密码弹出框
    private void showAlerDialog(String msg) {
        // The window content is set after show(), so dialog_tips_save_cancel replaces what the
        // AlertDialog itself installed. Both buttons only close the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alterdialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_tips_save_cancel);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_save_cancel_msg);
        tvMsg.setText(msg);
        Button btnSave = (Button) window.findViewById(R.id.btn_save_cancel_save);
        Button btnCancel = (Button) window.findViewById(R.id.btn_save_cancel_close);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Checks run in this order: old password, code, new password, confirm, then whether new and
     * confirm are equal. The first failing check toasts and stops; for example, new "abc1" with
     * confirm "abc2" stops at the mismatch. Unlike getCode, this method checks mPublicKey itself,
     * because onClick calls it directly.
     */
    private void modifyPassowrd() {
        String strOldPassword = (mEtOldPassword.getText() + "").trim();
        if (TextUtils.isEmpty(strOldPassword)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "旧密码不能为空!");
            return;
        }
        String strCode = (mEtGetCode.getText() + "").trim();
        if (TextUtils.isEmpty(strCode)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "验证码不能为空!");
            return;
        }
        String strNewPassowrd = (mEtNewPassword.getText() + "").trim();
        if (TextUtils.isEmpty(strNewPassowrd)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "新密码不能为空!");
            return;
        }
        String strConfrimPassword = (mEtConfirmPassowrd.getText() + "").trim();
        if (TextUtils.isEmpty(strConfrimPassword)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "确认密码不能为空!");
            return;
        }
        if(!strNewPassowrd.equals(strConfrimPassword)) {
            Utils.toastUtil(ModifyPasswordActivity.this, "新密码跟确认密码不一致!");
            return;
        }
        if (mPublicKey == null) {
            getPublicKey();
            Utils.toastUtil(ModifyPasswordActivity.this, getString(R.string.connect_error));
            return;
        }
        // The typed code is sent as plain text and Utils.sTelNumber as the mobile. Only the
        // account and the old and new passwords are encrypted; the confirm field is not sent.
        ModifyPasswordRequest modifyPasswordRequest = new ModifyPasswordRequest();
        modifyPasswordRequest.setChannelCode(Utils.ANDROID);
        modifyPasswordRequest.setCode(strCode);
        modifyPasswordRequest.setLoginUserId(RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64((Utils.sLoginAccount).getBytes()), mPublicKey));
        modifyPasswordRequest.setOldPassword(RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64((Utils.stringToMD5(strOldPassword)).getBytes()), mPublicKey));
        modifyPasswordRequest.setNewPassword(RSAsecurityUtil.publicKeyDeal(RSAsecurityUtil.encryptBASE64((Utils.stringToMD5(strNewPassowrd)).getBytes()), mPublicKey));
        modifyPasswordRequest.setMobile(Utils.sTelNumber);
        mDialog.show();
        HttpUtils.postJson("https://portal.example/sgtcPortals-front/sgtc/secode/MSecode008", modifyPasswordRequest,"Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only the dialog is dismissed, so the form keeps its input for another try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                Utils.toastUtil(ModifyPasswordActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                String result = "" + response;
                if (!TextUtils.isEmpty(result)) {
                    final LoginCodeResponse modifyPasswordResponse = JsonUtils.getGson().fromJson(result, LoginCodeResponse.class);
                    // The answer is read with the same LoginCodeResponse type as the code request.
                    // On success, Utils.AlertClose shows the success message, tagged with this
                    // activity's name.
                    if (Constant.SUCCESS_CODE.equals(modifyPasswordResponse.getCode())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.AlertClose(ModifyPasswordActivity.this, "ModifyPasswordActivity", "密码修改成功，请重新登录!");
                            }
                        });
                    } else {
                        // Any other code toasts the server's msg; the form stays as typed.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.toastUtil(ModifyPasswordActivity.this, modifyPasswordResponse.getMsg());
                            }
                        });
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
     * 获取公钥
     */
    private void getPublicKey() {
        // Posts only the channel code and, unlike the other two requests, sends no Authorization
        // header. mPublicKey changes only when a parsed response's code equals
        // Constant.SUCCESS_CODE. An error, an empty body, a null parse result or any other code
        // leaves it as it was, and only onError tells the user.
        PubilRparameterInfo pubilRparameterInfo = new PubilRparameterInfo();
        pubilRparameterInfo.setChannelCode(Utils.ANDROID);
        HttpUtils.postJson("https://portal.example/sgtcPortals-front/sgtc/keyPair/SRsa001", pubilRparameterInfo, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.toastUtil(ModifyPasswordActivity.this, getString(R.string.connect_error));
            }
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result = "" + response;
                if (!TextUtils.isEmpty(result)) {
                    PublicKeyResponse publicKeyResponse = JsonUtils.parseJson(result, PublicKeyResponse.class);
                    if (publicKeyResponse == null) {
                        return null;
                    }
                    if (Constant.SUCCESS_CODE.equals(publicKeyResponse.getCode())) {
                        mPublicKey = publicKeyResponse.getResult().getPublicKey();
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the back button just finishes the screen.
        switch (v.getId()) {
            case R.id.btn_back :
                finish();
                break;
            case R.id.btn_modify_code :
                // These checks match getCode's, so an empty field stops here before the countdown
                // can start.
                String strOldPassword = (mEtOldPassword.getText() + "").trim();
                if (TextUtils.isEmpty(strOldPassword)) {
                    Utils.toastUtil(ModifyPasswordActivity.this, "原密码不能为空!");
                    return;
                }
                String strNewPassowrd = (mEtNewPassword.getText() + "").trim();
                if (TextUtils.isEmpty(strNewPassowrd)) {
                    Utils.toastUtil(ModifyPasswordActivity.this, "新密码不能为空!");
                    return;
                }
                String strConfrimPassword = (mEtConfirmPassowrd.getText() + "").trim();
                if (TextUtils.isEmpty(strConfrimPassword)) {
                    Utils.toastUtil(ModifyPasswordActivity.this, "确认密码不能为空!");
                    return;
                }
                // Without the public key nothing can be encrypted: the key is asked for again and
                // the user taps once more.
                if (mPublicKey == null) {
                    getPublicKey();
                    Utils.toastUtil(ModifyPasswordActivity.this, getString(R.string.connect_error));
                    return;
                }
                // The countdown starts before the request, so the button is already disabled while
                // the request is in flight; mIsCode is set first, as an earlier failure cleared it.
                mIsCode = true;
                new ThreadBtnCodeTime().start();
                getCode();
                break;
            case R.id.btn_modify_save :
                modifyPassowrd();
                break;
        }
    }
}
