/*
 * Lists the certificates that ZDYAUnitrust returns and logs in with the one the user taps. A tap
 * builds a query string of channel code, processed account and device id, and the SDK signs it
 * with SM2 for that account. On success, memberlogin posts account, signature, signing
 * certificate, device id and channel code as JSON, then reads the MemberLoginResponse. A
 * successful login writes the user's details to SharedPreferences under LoginActivity's keys and
 * registers tags through Cache and Utils.setTags. The user is then sent to ChoiceMeesageActivity
 * or MainActivity depending on the tag list. Back, by button or hardware key, returns to
 * LoginActivity. onCreate fills mZDYAUnitrust and mData before any item can be tapped.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.CertificateListAdapter;
import com.galtenix.main.sgtcapplication.model.Cache;
import com.galtenix.main.sgtcapplication.model.CertificateLoginRequest;
import com.galtenix.main.sgtcapplication.model.CertificateMessageResponse;
import com.galtenix.main.sgtcapplication.model.MemberLoginResponse;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.DeviceUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.RSAsecurityUtil;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;

public class CertificateLoginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private Button mBtnBack;
    private View mIldInvoiceLogin;
    private TextView mTvTitleName;
    private ListView mListView;
    private CertificateListAdapter mAdapter;
    /**
     * One map per certificate, shared by the adapter and onItemClick. A list position therefore
     * indexes the same certificate in both, and Certificatelogin reads each map's account entry.
     */
    private List<Map<String,String>> mData;
    private ZLoadingDialog mDialog;
    /**
     * Set in getCertificate and reused by Certificatelogin for signing, so the same instance lists
     * and signs.
     */
    private ZDYAUnitrust mZDYAUnitrust;
    private CertificateMessageResponse mResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_login);
        initView();
        getCertificate();
    }

    /**
       * 初始化控件
       */
    private void initView() {
        mIldInvoiceLogin = findViewById(R.id.ild_invoice_login);
        mBtnBack = (Button) mIldInvoiceLogin.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        mTvTitleName = (TextView) mIldInvoiceLogin.findViewById(R.id.tv_title_name);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setText("证书登录");
        mListView = (ListView) findViewById(R.id.lv_invoice_login);
        mListView.setOnItemClickListener(this);
        mDialog = AlterDialogUtils.loadingDialog(this);
    }


    /**
       * 获取证书列表
       */
    private void getCertificate() {
        mZDYAUnitrust = new ZDYAUnitrust(this);
        // The list returned by the SDK is handed straight to the adapter. onItemClick looks items
        // up by position in this same list.
        mData = mZDYAUnitrust.ZDYA_getCerList();
        mAdapter = new CertificateListAdapter(this,mData);
        mListView.setAdapter(mAdapter);
    }


    /**
       * 根据证书账户调起签名进行证书登录
       */
    private void Certificatelogin(Map<String ,String> certificate) {
        // Each certificate map must hold an account entry, because getBytes is called on it a few
        // lines below.
        final String strAccount = certificate.get("account");
        String[]ClientPramas = new String[]{"channelCode", "uuid", "loginAccount"};
        // Sorting fixes the parameter order used below. For example, channelCode, uuid,
        // loginAccount sorts case-insensitively to channelCode, loginAccount, uuid. So index 1
        // pairs with the processed account and index 2 with the device id.
        Arrays.sort(ClientPramas, String.CASE_INSENSITIVE_ORDER);
        final String uuid= DeviceUtils.getUniqueId(CertificateLoginActivity.this);
        // The account is Base64-encoded first. That text and LoginActivity.mPublicKey are then
        // passed to RSAsecurityUtil.publicKeyDeal, so mPublicKey must already be set by
        // LoginActivity.
        String key=RSAsecurityUtil.encryptBASE64(strAccount.getBytes());
        String account= RSAsecurityUtil.publicKeyDeal(key,LoginActivity.mPublicKey);
        final String data = ClientPramas[0] + "=" + Utils.ANDROID
                + "&" + ClientPramas[1] + "=" + account
                + "&" + ClientPramas[2] + "=" + uuid;
        try {
            // The SDK signs the sorted query string with the certificate belonging to strAccount,
            // and the result arrives through the callback.
            mZDYAUnitrust.ZDYA_sm2SignFromString(strAccount, data, new CallBackListener() {
                @Override
                public void OnSuccess(String data) {
                    final ZDYAMssageResponse response = JsonUtils.parseJson(data, ZDYAMssageResponse.class);
                    if (response != null) {
                        // Only retCode 100 counts as a successful signature. retDis then carries
                        // the signed data, and the certificate is read from the static
                        // ZDYAUnitrust.signCert field.
                        if("100".equals(response.getRetCode())){
                            String signData = response.getRetDis();
                            String signCert = ZDYAUnitrust.signCert;
                            // memberlogin is called from inside the SDK callback, which is why it
                            // posts its dialog work through runOnUiThread.
                            memberlogin(strAccount, signData, signCert,uuid);
                        } else {
                            CertificateLoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(CertificateLoginActivity.this, response.getRetDis() + " ");
                                }
                            });
                        }

                    }
                }

                @Override
                public void OnFailed(String data) {
                    final ZDYAMssageResponse response = JsonUtils.parseJson(data, ZDYAMssageResponse.class);
                    // A failure string that cannot be parsed shows no message at all, and the
                    // screen stays as it is.
                    if (response != null) {
                        CertificateLoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.toastUtil(CertificateLoginActivity.this, response.getRetDis() + " ");
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
       * 请求网络获取证书登录的返回信息
       */
    private void memberlogin(final String loginAccount, final String signData, final String signCert,final String uuid) {
        // The loading dialog is shown through runOnUiThread because this method is entered from
        // the signing callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });
        CertificateLoginRequest request = new CertificateLoginRequest();
        request.setLoginAccount(loginAccount);
        request.setUuid(uuid);
        request.setSignData(signData);
        request.setSignCert(signCert);
        request.setChannelCode(Utils.ANDROID);
        String url = "https://trade.portal.example/sgtcPortals-front/sgtc/memberCenter/SUser006";
        // The request object is sent as a JSON body by HttpUtils.postJson. The result arrives in
        // onError or onResponse.
        HttpUtils.postJson(url, request, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Utils.toastUtil(CertificateLoginActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                CertificateLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                // String concatenation turns the response into text. A null response becomes the
                // text null rather than an empty string, so it still passes the check below.
                String strJson = response + "";
                if (!TextUtils.isEmpty(strJson)) {
                    MemberLoginResponse memberLoginResponse = JsonUtils.parseJson(strJson, MemberLoginResponse.class);
                    if (memberLoginResponse != null) {
                        // Only Constant.SUCCESS_CODE leads to navigation. Any other code shows the
                        // server's msg as a toast and keeps this screen open.
                        if (Constant.SUCCESS_CODE.equals(memberLoginResponse.getCode())) {
                            Intent intent = new Intent();
                            if (memberLoginResponse.getResult() == null) {
                                Utils.toastUtil(CertificateLoginActivity.this, getString(R.string.login_data_error));
                                return null;
                            } else if (memberLoginResponse.getResult().getTagChoseList() == null ||
                                    memberLoginResponse.getResult().getTagChoseList().size() <= 0) {
                                // With no tag list, or an empty one, the token, account and user
                                // id go to ChoiceMeesageActivity as extras. With a non-empty list,
                                // MainActivity starts without extras.
                                saveMemberLoginMessage(memberLoginResponse);
                                intent.setClass(CertificateLoginActivity.this, ChoiceMeesageActivity.class);
                                intent.putExtra("token", memberLoginResponse.getResult().getSessionToken());
                                intent.putExtra("account", memberLoginResponse.getResult().getLoginAccount());
                                intent.putExtra("user_id", memberLoginResponse.getResult().getUserId());
                            } else {
                                saveMemberLoginMessage(memberLoginResponse);
                                intent.setClass(CertificateLoginActivity.this, MainActivity.class);
                            }
                            // finish removes this screen, so back from the next activity does not
                            // return to the certificate list.
                            startActivity(intent);
                            finish();
                        } else {
                            Utils.toastUtil(CertificateLoginActivity.this, memberLoginResponse.getMsg());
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
     * 用来保存登录成功之后用户信息到SharePreference中
     */
    private void saveMemberLoginMessage(MemberLoginResponse memberLoginResponse) {
        // Other screens can read the saved login values back from LoginActivity.LOGIN_FILE by
        // these key names.
        SharedPreferences sharedPreferences = getSharedPreferences(LoginActivity.LOGIN_FILE, MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A null result saves nothing. Both callers reach here only after checking that the result
        // is non-null.
        if (memberLoginResponse.getResult() != null) {
            // The tag list and the whole result are stored as JSON strings through the shared Gson
            // instance, next to the single fields.
            String strJson = JsonUtils.getGson().toJson(memberLoginResponse.getResult().getTagChoseList());
            String allJson = JsonUtils.getGson().toJson(memberLoginResponse.getResult());
            edit.putString(LoginActivity.LOGIN_ACCOUNT, memberLoginResponse.getResult().getLoginAccount());
            edit.putString(LoginActivity.LOGIN_TOKEN, memberLoginResponse.getResult().getSessionToken());
            edit.putString(LoginActivity.LOGIN_USER_ID, memberLoginResponse.getResult().getUserId());
            edit.putString(LoginActivity.LOGIN_TAGLIST, strJson);
            edit.putString(LoginActivity.LOGIN_ALL_MSG, allJson);
            edit.putString(LoginActivity.LOGIN_TEL_NUMBER, memberLoginResponse.getResult().getMobile());
            edit.putString(LoginActivity.LOGIN_CERT_CODE, memberLoginResponse.getResult().getCertCode());
            edit.putString(LoginActivity.LOGIN_EMAIL, memberLoginResponse.getResult().getEmail());
            edit.putString(LoginActivity.LOGIN_TYPE, memberLoginResponse.getResult().getUserType());
            edit.putString(LoginActivity.LOGIN_NAME, memberLoginResponse.getResult().getUserName());
            // commit writes synchronously, so the values are stored before startActivity opens the
            // next screen.
            edit.commit();
            // Tags are added to Cache and then the whole set goes to Utils.setTags. Two tags
            // depend on the user: a user id of 42 adds dev42 and 42.
            Cache.addTag("dev");
            Cache.addTag("devall");
            Cache.addTag("dev"+ memberLoginResponse.getResult().getUserId());
            Cache.addTag("all");
            Cache.addTag(memberLoginResponse.getResult().getUserId());
            Utils.setTags(this, Cache.getTags());
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The back button starts LoginActivity again instead of only finishing, matching
                // the hardware back key below.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is skipped, so the default back handling does not run and this
        // explicit return to LoginActivity replaces it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes mData directly. This works because the adapter was built on
        // the same list.
        Certificatelogin(mData.get(position));
    }
}
