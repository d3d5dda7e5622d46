/*
 * Shows a certificate application screen filled in from the static Utils.sName, Utils.sIDNumber
 * and Utils.sLoginAccount values, and sends a face-based certificate application through
 * ZDYAUnitrust. Pressing the apply button opens a confirmation dialog. Confirming it calls
 * saveApplication, which shows the shared loading dialog and makes the SDK call on a new
 * background thread. Each callback parses the reply into ZDYAMssageResponse and posts its UI work
 * through runOnUiThread. There the loading dialog is dismissed and either a toast or, for the
 * account-missing code, a dialog offering account registration is shown. initView must run first,
 * since it creates mDialog and the text views that saveApplication reads.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import org.json.JSONException;

public class CertificateApplicationActivity extends BaseActivity implements View.OnClickListener {
    private View mIldCertificateApplication;
    private Button mBtnBack;
    private TextView mTvTitle;
    private TextView mTvCertificateApplicationName;
    private TextView mTvCertificateApplicationId;
    private TextView mTvCertificateApplication;
    private Button mBtnCertificateApplication;
    /**
     * Created anew in saveApplication for each confirmed application, so it stays null until the
     * user first confirms.
     */
    private ZDYAUnitrust mZDYAUnitrust;
    /**
     * Loading dialog created once in initView. It is shown before the background SDK call and
     * dismissed inside each callback's UI runnable.
     */
    private ZLoadingDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_application);
        initView();
    }

    /**
       * 初始化控件
       */
    private void initView() {
        mIldCertificateApplication = findViewById(R.id.ild_certificate_application);
        // The back button and the title are looked up inside the included header view, not on the
        // whole activity layout, so their ids belong to that included layout.
        mBtnBack = (Button) mIldCertificateApplication.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        mTvTitle = (TextView) mIldCertificateApplication.findViewById(R.id.tv_title_name);
        mTvTitle.setText("证书申请");
        mTvTitle.setVisibility(View.VISIBLE);

        mTvCertificateApplicationName = (TextView)findViewById(R.id.tv_certificate_application_name);
        mTvCertificateApplicationId = (TextView) findViewById(R.id.tv_certificate_application_id);
        mTvCertificateApplication = (TextView) findViewById(R.id.tv_certificate_application);

        mBtnCertificateApplication = (Button) findViewById(R.id.btn_certificate_application);
        mBtnCertificateApplication.setOnClickListener(this);

        mDialog = AlterDialogUtils.loadingDialog(this);
        // These text views are also the data source for saveApplication, which reads the values
        // back from them instead of from Utils.
        mTvCertificateApplicationName.setText(Utils.sName);
        mTvCertificateApplicationId.setText(Utils.sIDNumber);
        mTvCertificateApplication.setText(Utils.sLoginAccount);
    }

    /**
       * 保存申请证书
       */
    private void saveApplication() {
        // Name and ID are trimmed but not checked, so empty values are still sent. Only the
        // account must be non-empty.
        final String name = mTvCertificateApplicationName.getText().toString().trim();

        final String id = mTvCertificateApplicationId.getText().toString().trim();

        final String account = mTvCertificateApplication.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Utils.toastUtil(this, "证书账户不能为空!");
            return;
        }
        // The dialog is shown on the UI thread before the worker thread starts, so it is already
        // visible when any callback dismisses it.
        mDialog.show();
        mZDYAUnitrust = new ZDYAUnitrust(this);
        // The SDK call runs off the UI thread. The callbacks use runOnUiThread, which runs the
        // runnable at once if already on the UI thread and queues it otherwise.
        new Thread(){
            @Override
            public void run() {
                try {
                    mZDYAUnitrust.ZDYA_applyCerByFace(name, id, account, new CallBackListener() {
                        /**
                         * 成功
                         */
                        @Override
                        public void OnSuccess(String data) {
                            // If parsing yields null, the toast falls back to the raw callback
                            // string instead of retDis.
                            final ZDYAMssageResponse response = JsonUtils.parseJson(data, ZDYAMssageResponse.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    Utils.toastUtil(CertificateApplicationActivity.this, response != null ? response.getRetDis() : data);
                                }
                            });
                        }

                        /**
                         * 失败
                         */
                        @Override
                        public void OnFailed(String data) {
                            final ZDYAMssageResponse response = JsonUtils.parseJson(data, ZDYAMssageResponse.class);
                            // Retcode 0020025 means the account does not exist, per the dialog
                            // text; it opens the account application dialog instead of a toast.
                            // Data that cannot be parsed is shown as it is.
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
                                        Utils.toastUtil(CertificateApplicationActivity.this, response != null ? response.getRetDis() : data);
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
     * 申请证书前的确认AlertDialog
     */
    private void showMessageAlerDialog() {
        // The custom layout is set on the dialog's window after show(), replacing the dialog's
        // default content with certificate_message_dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alterdialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.certificate_message_dialog);
        TextView message = (TextView) window.findViewById(R.id.tv_jpush_msg);
        Button btnSure = (Button) window.findViewById(R.id.btn_notice_save);
        Button btnClose = (Button) window.findViewById(R.id.btn_notice_close);
        // The close button is relabelled to re-login, and its handler passes this class's name to
        // Utils.close.
        btnClose.setText("重新登录");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is dismissed before saveApplication runs, so only the
                // loading dialog stays on screen during the request.
                alertDialog.dismiss();
                saveApplication();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Utils.close(CertificateApplicationActivity.this, "CertificateApplicationActivity");
            }
        });
    }

    /**
     * 用来提示用户是否申请账户
     */
    private void showInterestAlerDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alterdialog).create();
        alertDialog.show();
        // With cancel disabled, the dialog closes only through one of its two buttons, not through
        // back or an outside tap.
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.jpush_logon_dialog);
        TextView message = (TextView) window.findViewById(R.id.tv_jpush_msg);
        message.setText("账户号不存在！");
        Button btnSure = (Button) window.findViewById(R.id.btn_jpush_notice_save);
        btnSure.setText("申请账户");
        Button btnClose = (Button) window.findViewById(R.id.btn_jpush_notice_close);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UserRegistrationActivity is started without finishing this activity, so
                // returning from registration lands back on this screen.
                Intent intent = new Intent(CertificateApplicationActivity.this, UserRegistrationActivity.class);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button and the apply button are handled. Clicks from any other view fall
        // through the switch unchanged.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_certificate_application:
                showMessageAlerDialog();
                break;
        }
    }
}
