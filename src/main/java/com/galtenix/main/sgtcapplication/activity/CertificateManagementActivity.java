/*
 * Shows the logged-in user's certificate details and starts certificate operations through one
 * ZDYAUnitrust object: PIN check, password change, renewal, unlock, and reapplication by face.
 * onCreate binds the views and then calls getData, which creates the mZDYAUnitrust instance that
 * every later click handler reuses, so getData has to run before any action. Every action except
 * the first lookup makes its SDK call on a new worker Thread. Each callback routes its view work
 * through runOnUiThread, so views change on the main thread whatever thread the callback arrives
 * on. Failure strings are parsed into ZDYAMssageResponse and shown as a toast or dialog. The
 * user's identity fields come from static fields on Utils, not from the certificate.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.CertificateMessageResponse;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handler, registered on the back button and the six action rows, dispatches by
 * view id.
 */
public class CertificateManagementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The back button and title text live inside this included header, so they are looked up
     * through it rather than the activity root.
     */
    private View mIldManagementTitle;
    private Button mBtnBalck;
    private TextView mTvTitle;
    private TextView mTvManagementName;
    private TextView mTvManagementId;
    private TextView mTvManagementAccount;
    private TextView mTvManagementPhone;
    private TextView mTvManagementDate;
    private LinearLayout mLlManagementElectronicInvoice;
    private LinearLayout mLlManagementCheck;
    private LinearLayout mLlManagementModifyPassword;
    private LinearLayout mLlManagementRenew;
    private LinearLayout mLlManagemeUnlock;
    private LinearLayout mLlManagementReapply;
    /**
     * Filled by the getCerInfo success callback; of its eight parsed fields only the end time is
     * put on screen here.
     */
    private CertificateMessageResponse mResponse;
    /**
     * Created in getData and created again in saveApplication, which replaces the instance the
     * other actions use from then on.
     */
    private ZDYAUnitrust mZDYAUnitrust;
    /**
     * Loading dialog that only saveApplication shows and dismisses.
     */
    private ZLoadingDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_management);

        // initView must come first because getData's success callback writes into the TextViews it
        // binds.
        initView();

        getData();
    }

    private void initView() {
        mIldManagementTitle = findViewById(R.id.ild_management_title);
        mBtnBalck = (Button) mIldManagementTitle.findViewById(R.id.btn_back);
        mBtnBalck.setVisibility(View.VISIBLE);
        mBtnBalck.setOnClickListener(this);
        mTvTitle = (TextView) mIldManagementTitle.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("证书管理");

        mTvManagementName = (TextView) findViewById(R.id.tv_management_name);
        mTvManagementId = (TextView) findViewById(R.id.tv_management_id);
        mTvManagementAccount = (TextView) findViewById(R.id.tv_management_account);
        mTvManagementPhone = (TextView) findViewById(R.id.tv_management_phone);
        mTvManagementDate = (TextView) findViewById(R.id.tv_management_date);
        mLlManagementElectronicInvoice = (LinearLayout) findViewById(R.id.ll_management_electronic_invoice);
        mLlManagementElectronicInvoice.setOnClickListener(this);
        mLlManagementCheck = (LinearLayout) findViewById(R.id.ll_management_check);
        mLlManagementCheck.setOnClickListener(this);
        mLlManagementModifyPassword = (LinearLayout) findViewById(R.id.ll_management_modify_password);
        mLlManagementModifyPassword.setOnClickListener(this);
        mLlManagementRenew = (LinearLayout) findViewById(R.id.ll_management_renew);
        mLlManagementRenew.setOnClickListener(this);
        mLlManagemeUnlock = (LinearLayout) findViewById(R.id.ll_manageme_unlock);
        mLlManagemeUnlock.setOnClickListener(this);
        mLlManagementReapply = (LinearLayout) findViewById(R.id.ll_management_reapply);
        mLlManagementReapply.setOnClickListener(this);

        // The loading dialog is built once here and reused for every reapplication.
        mDialog = AlterDialogUtils.loadingDialog(this);
    }

    private void getData() {
        // Every other action uses this instance, so it must exist before any action row can be
        // tapped.
        mZDYAUnitrust = new ZDYAUnitrust(this);
        try {
            // Unlike the actions below, this request is made from the calling thread with no
            // worker Thread. The try/catch is required because the SDK method declares
            // JSONException.
            mZDYAUnitrust.ZDYA_getCerInfo(Utils.sLoginAccount, new CallBackListener() {
                @Override
                public void OnSuccess(String message) {

                    try {
                        JSONObject jsonObjectMessage = new JSONObject(message);
                        // certInfo holds a JSON string nested in the outer object, so it is parsed
                        // a second time. Its keys "0" to "7" map in order to holder, issuer, two,
                        // three, four, start time, end time and msg. For example,
                        // {"certInfo":"{\"0\":\"a\",...,\"6\":\"x\",...}"} ends with "x" shown as
                        // the date. If any key is missing, getString throws and the catch below
                        // skips the display.
                        String certInfo = jsonObjectMessage.getString("certInfo");
                        JSONObject jsonObjectCertificate = new JSONObject(certInfo);
                        mResponse = new CertificateMessageResponse();
                        mResponse.setHolder(jsonObjectCertificate.getString("0"));
                        mResponse.setTheIssuer(jsonObjectCertificate.getString("1"));
                        mResponse.setTwo(jsonObjectCertificate.getString("2"));
                        mResponse.setThree(jsonObjectCertificate.getString("3"));
                        mResponse.setFour(jsonObjectCertificate.getString("4"));
                        mResponse.setStartTime(jsonObjectCertificate.getString("5"));
                        mResponse.setEndTime(jsonObjectCertificate.getString("6"));
                        mResponse.setMsg(jsonObjectCertificate.getString("7"));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Name, ID number, account and phone are copied from the static
                                // login fields on Utils; only the date comes from the certificate
                                // response.
                                mTvManagementName.setText(Utils.sName);
                                mTvManagementId.setText(Utils.sIDNumber);
                                mTvManagementAccount.setText(Utils.sLoginAccount);
                                mTvManagementPhone.setText(Utils.sTelNumber);
                                mTvManagementDate.setText(mResponse.getEndTime());
                            }
                        });
                    } catch (JSONException e) {
                        // On a parse failure the error is only logged, and the five TextViews keep
                        // whatever the layout gave them.
                        e.printStackTrace();
                    }

                }

                @Override
                public void OnFailed(String errorMsg) {

                    // When parseJson yields null the failure passes silently; otherwise its
                    // description is shown as a toast.
                    final ZDYAMssageResponse response = JsonUtils.parseJson(errorMsg, ZDYAMssageResponse.class);
                    if (response != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.toastUtil(CertificateManagementActivity.this, response.getRetDis());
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
     * 证书续费
     */
    private void certificateRenew() {

        // The SDK call runs off the main thread; the callbacks return to it through runOnUiThread
        // before showing toasts.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The account is the only argument; all renewal input beyond it is left to the
                    // SDK.
                    mZDYAUnitrust.ZDYA_certExtension(Utils.sLoginAccount, new CallBackListener() {
                        @Override
                        public void OnSuccess(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(CertificateManagementActivity.this, "证书续费成功!");
                                }
                            });

                        }

                        @Override
                        public void OnFailed(String errorMsg) {
                            // Failure handling matches getData: an unparsable error string shows
                            // nothing, and a parsed one shows its description as a toast.
                            final ZDYAMssageResponse response = JsonUtils.parseJson(errorMsg, ZDYAMssageResponse.class);
                            if (response != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.toastUtil(CertificateManagementActivity.this, response.getRetDis() + " ");
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 证书密码修改
     */
    private void modifyPassword() {
        // Same worker-thread pattern as certificateRenew, this time calling the SDK's password
        // update for the login account.
        new Thread() {
            @Override
            public void run() {
                try {
                    mZDYAUnitrust.ZDYA_updatePwd(Utils.sLoginAccount, new CallBackListener() {
                        @Override
                        public void OnSuccess(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(CertificateManagementActivity.this, "证书密码修改成功!");
                                }
                            });
                        }

                        @Override
                        public void OnFailed(String errorMsg) {
                            // An unparsable failure string is dropped silently; only a parsed
                            // response produces a toast.
                            final ZDYAMssageResponse response = JsonUtils.parseJson(errorMsg, ZDYAMssageResponse.class);
                            if (response != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.toastUtil(CertificateManagementActivity.this, response.getRetDis() + " ");
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Checks the certificate PIN for the login account on a worker thread; the click on the check
     * row triggers it.
     */
    private void nativeVerifyPwd() {
        new Thread() {
            @Override
            public void run() {
                try {
                    mZDYAUnitrust.ZDYA_nativeVerifyPwd(Utils.sLoginAccount, new CallBackListener() {
                        @Override
                        public void OnSuccess(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(CertificateManagementActivity.this, "检验PIN码成功!");
                                }
                            });
                        }

                        @Override
                        public void OnFailed(String errorMsg) {
                            // Unlike the other failure handlers, this one also uses getNum from
                            // the parsed response.
                            final ZDYAMssageResponse response = JsonUtils.parseJson(errorMsg, ZDYAMssageResponse.class);
                            if (response != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The toast joins the failure description with the
                                        // remaining-attempts count from getNum, e.g. description
                                        // "X" and num 3 give "X剩余次数3次".
                                        Utils.toastUtil(CertificateManagementActivity.this, response.getRetDis() + "剩余次数" + response.getNum()+"次");
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 密码解锁
     */
    private void unlockPwd() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Failures here go to a modal message dialog that carries the customer service
                    // number, instead of a toast.
                    mZDYAUnitrust.ZDYA_unlockPwd(Utils.sLoginAccount, new CallBackListener() {
                        @Override
                        public void OnSuccess(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void OnFailed(String errorMsg) {
                            final ZDYAMssageResponse response = JsonUtils.parseJson(errorMsg, ZDYAMssageResponse.class);
                            if (response != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread because showMessageAlerDialog
                                        // builds and shows a dialog.
                                        showMessageAlerDialog(response.getRetDis());
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void saveApplication() {
        // Shown on the main thread before the worker starts; each branch of the success and
        // failure callbacks dismisses it.
        mDialog.show();
        // Replaces the instance created in getData, so later renew, verify, modify and unlock
        // calls go through this new object.
        mZDYAUnitrust = new ZDYAUnitrust(this);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Face-based application takes the name, ID number and account from the static
                    // Utils fields, not from the TextViews.
                    mZDYAUnitrust.ZDYA_applyCerByFace(Utils.sName, Utils.sIDNumber, Utils.sLoginAccount, new CallBackListener() {
                        @Override
                        public void OnSuccess(String message) {
                            // The success payload is also parsed as ZDYAMssageResponse. The toast
                            // shows its description, or the raw message when parsing yields null.
                            final ZDYAMssageResponse response = JsonUtils.parseJson(message, ZDYAMssageResponse.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    Utils.toastUtil(CertificateManagementActivity.this, response != null ? response.getRetDis() : message);
                                }
                            });
                        }

                        @Override
                        public void OnFailed(String errorMsg) {
                            final ZDYAMssageResponse response = JsonUtils.parseJson(errorMsg, ZDYAMssageResponse.class);
                            // Only this return code opens the dialog that offers account
                            // registration. Any other failure shows its description as a toast,
                            // or the error text itself when it cannot be parsed. Both branches
                            // dismiss the loading dialog.
                            if (response != null && "0020025".equals(response.getRetCode())) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showInterestAlerDialog();
                                        mDialog.dismiss();
                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.toastUtil(CertificateManagementActivity.this, response != null ? response.getRetDis() : errorMsg);
                                        mDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 设置自定义的AleterDialog
     */
    private void showInterestAlerDialog() {
        // The dialog is created from the builder with no content, and its window content is
        // replaced with a custom layout.
        AlertDialog interestAlerDialog = new AlertDialog.Builder(CertificateManagementActivity.this, R.style.alterdialog).create();
        // show() comes before setContentView because AlertDialog fills its window when first
        // shown, which would overwrite a layout set earlier.
        interestAlerDialog.show();
        // Back and outside taps cannot close it; only the two buttons below dismiss it.
        interestAlerDialog.setCancelable(false);
        Window window = interestAlerDialog.getWindow();
        window.setContentView(R.layout.jpush_logon_dialog);
        TextView manageMessage = (TextView) window.findViewById(R.id.tv_jpush_msg);
        manageMessage.setText("账户号不存在！");
        Button btLeft = (Button) window.findViewById(R.id.btn_jpush_notice_save);
        btLeft.setText("申请账户");
        Button btRight = (Button) window.findViewById(R.id.btn_jpush_notice_close);

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the registration screen and closes the dialog. This activity is not
                // finished, so returning from registration lands back here.
                Intent intent = new Intent(CertificateManagementActivity.this, UserRegistrationActivity.class);
                startActivity(intent);
                interestAlerDialog.dismiss();
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interestAlerDialog.dismiss();
            }
        });
    }

    private void showMessageAlerDialog(String errorMsg) {
        // Same show-then-setContentView order as showInterestAlerDialog. This dialog stays
        // cancelable by default.
        AlertDialog alertDialogManage = new AlertDialog.Builder(CertificateManagementActivity.this, R.style.alterdialog).create();
        alertDialogManage.show();
        Window window = alertDialogManage.getWindow();
        window.setContentView(R.layout.manage_message_dialog);
        TextView manageMessage = (TextView) window.findViewById(R.id.tv_manage_message);
        // The customer service number comes from a string resource and is appended to the SDK's
        // failure description.
        manageMessage.setText(errorMsg+" 客服电话:"+getString(R.string.zd_phone));
        Button btnOk = (Button) window.findViewById(R.id.btn_notice_save);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogManage.dismiss();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Each case maps one clickable view registered in initView to its action. Ids with no case
        // are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.ll_management_electronic_invoice:
                // The extras are read from the TextViews, so they carry whatever getData has
                // displayed by the time of the tap, as CharSequence values.
                Intent intent = new Intent(CertificateManagementActivity.this, NewInvoiceActivity.class);
                intent.putExtra("name", mTvManagementName.getText());
                intent.putExtra("id", mTvManagementId.getText());
                intent.putExtra("account", mTvManagementAccount.getText());
                startActivity(intent);

                break;
            case R.id.ll_management_check:
                nativeVerifyPwd();
                break;

            case R.id.ll_management_modify_password:
                modifyPassword();
                break;

            case R.id.ll_management_renew:
                certificateRenew();
                break;

            case R.id.ll_manageme_unlock:
                unlockPwd();
                break;
            // Starts a new certificate application by face. A return code of 0020025 on failure
            // leads to the account-registration dialog.
            case R.id.ll_management_reapply:
                saveApplication();
                break;

        }
    }
}
