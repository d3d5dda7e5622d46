/*
 * Shows a screen where a certificate holder applies for a new invoice. The holder's name, id and
 * account come from the launching Intent. The invoice title and delivery address are chosen on
 * other screens and come back as events on UiEventManager.addressAndTitleFresh. A listener is
 * registered in onCreate and removed in onDestroy, and it stores each chosen item for its id and
 * shows its name. Tapping save checks that both texts are filled, then calls ZDYA_invoiceApply on
 * a background thread. Its callbacks parse the reply and switch to the UI thread to show the
 * server's message; on success the save button is swapped for a success text.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.event.AddressAndTitleEventArgs;
import com.galtenix.main.sgtcapplication.event.IEventListener;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import org.json.JSONException;

/**
 * 新开发票界面
 */
public class NewInvoiceActivity extends BaseActivity implements View.OnClickListener {

    private View mIldNewInvoice; // 标题
    private Button mBtnBack ;
    private TextView mTvTitle ;

    private TextView mTvNewInvoiceCertificateName ; // 证书注册人名称
    private TextView mTvNewInvoiceCertificateId ; // 证书注册人ID
    private TextView mTvNewInvoiceCertificateAccount ; // 证书注册人账号

    private TextView mTvNewInvoiceTitle ;  // 发票抬头
    private LinearLayout mLlNewInvoiceTitle ;
    private LinearLayout mLlNewInvoiceTitleHint ;

    private TextView mTvNewInvoiceAddress ;  // 发票收货地址
    private LinearLayout mLlNewInvoiceAddress ;
    private LinearLayout mLlNewInvoiceAddressHint ;

    private Button mBtnNewInvoiceSave ;
    private TextView mTvNewInvoiceSuccess ;

    private ZLoadingDialog mDialog ;

    private ZDYAUnitrust mZDYAUnitrust;

    /**
     * Last address picked, stored whole by the listener when an event of type "address" arrives.
     * Its id is sent as the address id in the application, and it stays null until a pick arrives.
     */
    private AddressAndTitleEventArgs mAddressInfo ;
    /**
     * Last invoice title picked, stored by the listener for events of type "title". Its id is sent
     * as the title id.
     */
    private AddressAndTitleEventArgs mInvoiceInfo ;
    /**
     * Kept in a field so onDestroy can remove the same instance that fresh registered.
     */
    private IEventListener<AddressAndTitleEventArgs> mFreshListener ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invoice);
        initView();
        // The listener is registered after initView because it writes into text views that
        // initView looks up.
        fresh();
    }

    @Override
    protected void onDestroy() {
        UiEventManager.addressAndTitleFresh.Remove(mFreshListener);
        super.onDestroy();
    }

    private void initView() {

        mIldNewInvoice = findViewById(R.id.ild_new_invoice);
        // The back button and title live inside the included header layout, so they are looked up
        // on that view rather than on the activity root.
        mBtnBack = (Button) mIldNewInvoice.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitle = (TextView) mIldNewInvoice.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("新开发票");

        mTvNewInvoiceCertificateName = (TextView) findViewById(R.id.tv_new_invoice_certificate_name);
        mTvNewInvoiceCertificateId = (TextView) findViewById(R.id.tv_new_invoice_certificate_id);
        mTvNewInvoiceCertificateAccount = (TextView) findViewById(R.id.tv_new_invoice_certificate_account);

        mTvNewInvoiceTitle = (TextView) findViewById(R.id.tv_new_invoice_title);
        mLlNewInvoiceTitle = (LinearLayout) findViewById(R.id.ll_new_invoice_title);
        mLlNewInvoiceTitle.setOnClickListener(this);
        mLlNewInvoiceTitleHint = (LinearLayout) findViewById(R.id.ll_new_invoice_title_hint);

        mTvNewInvoiceAddress = (TextView) findViewById(R.id.tv_new_invoice_address);
        mLlNewInvoiceAddress = (LinearLayout) findViewById(R.id.ll_new_invoice_address);
        mLlNewInvoiceAddress.setOnClickListener(this);
        mLlNewInvoiceAddressHint = (LinearLayout) findViewById(R.id.ll_new_invoice_address_hint);

        mBtnNewInvoiceSave = (Button) findViewById(R.id.btn_new_invoice_message_save);
        mBtnNewInvoiceSave.setOnClickListener(this);

        mTvNewInvoiceSuccess = (TextView) findViewById(R.id.tv_new_invoice_success);

        // The loading dialog is created once here, and both invoice callbacks dismiss it.
        mDialog = AlterDialogUtils.loadingDialog(this) ;

        // 获取传递的数据
        Intent intent = getIntent();
        // invoiceSave reads the certificate fields back from these views, so what is sent is what
        // is shown. A missing extra gives null, which these views show as empty.
        mTvNewInvoiceCertificateName.setText(intent.getStringExtra("name"));
        mTvNewInvoiceCertificateId.setText(intent.getStringExtra("id"));
        mTvNewInvoiceCertificateAccount.setText(intent.getStringExtra("account"));
    }

    /**
     * 开票
     */
    private void invoiceSave(){

        // Appending "" turns each CharSequence into a String; an empty view yields "", which the
        // checks below catch for the title and the address.
        final String name = mTvNewInvoiceCertificateName.getText() + "";
        final String id = mTvNewInvoiceCertificateId.getText() + "";
        final String account = mTvNewInvoiceCertificateAccount.getText() + "";
        String title = mTvNewInvoiceTitle.getText() + "";
        String address = mTvNewInvoiceAddress.getText() + "";

        // The checks look at the shown text. In this code, that text is set only by the listener,
        // at the same time as mInvoiceInfo or mAddressInfo.
        if (TextUtils.isEmpty(title)){
            Utils.toastUtil(this, "发票抬头不能为空");
            return;
        }

        if (TextUtils.isEmpty(address)){
            Utils.toastUtil(this, "地址不能为空");
            return;
        }

        // The application call runs on a new thread so the UI thread is not blocked. Each tap on
        // save starts another thread.
        new Thread(){
            @Override
            public void run() {
                try {

                    // Arguments go in this order: name, id, account, then the address id, then the
                    // title id. The callbacks post all view changes through runOnUiThread.
                    new ZDYAUnitrust(NewInvoiceActivity.this).ZDYA_invoiceApply(name, id, account, mAddressInfo.getId(), mInvoiceInfo.getId(), new CallBackListener(){

                        public void OnSuccess(final String info) {

                            // The reply is parsed into ZDYAMssageResponse. When parsing gives
                            // null, nothing on screen changes.
                            final ZDYAMssageResponse response = JsonUtils.parseJson(info, ZDYAMssageResponse.class);
                            if (response != null){
                                NewInvoiceActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                        // On success the save button is hidden and the success
                                        // text shown, so the screen cannot submit the same
                                        // application again.
                                        mTvNewInvoiceSuccess.setVisibility(View.VISIBLE);
                                        mBtnNewInvoiceSave.setVisibility(View.GONE);
                                        Utils.toastUtil(NewInvoiceActivity.this, response.getRetDis());
                                    }
                                });
                            }
                        }

                        public void OnFailed(final String info) {

                            final ZDYAMssageResponse response = JsonUtils.parseJson(info, ZDYAMssageResponse.class);
                            if (response != null){
                                NewInvoiceActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the save button stays visible, so the user
                                        // can retry after reading the server's description.
                                        Utils.toastUtil(NewInvoiceActivity.this, response.getRetDis());
                                        mDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A JSONException from the call is only printed, and no message reaches the
                    // screen.
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     *  刷新数据
     */
    private void fresh(){

        // Events are told apart by their type string, "title" or "address". Any other type is
        // ignored.
        mFreshListener = new IEventListener<AddressAndTitleEventArgs>() {
            @Override
            public void EventReceived(Object o, AddressAndTitleEventArgs args) {
                if ("title".equals(args.getType())){
                    mInvoiceInfo = args ;
                    mTvNewInvoiceTitle.setText(args.getName());
                } else if ("address".equals(args.getType())){
                    mAddressInfo = args ;
                    mTvNewInvoiceAddress.setText(args.getName());
                }
            }
        };
        // The listener is added each time the activity is created, holding a reference to this
        // activity; onDestroy removes it.
        UiEventManager.addressAndTitleFresh.Add(mFreshListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back: // 返回
                finish(); ;
                break;
            case R.id.ll_new_invoice_address: // 地址选择
                // The chosen address is not returned through onActivityResult; this screen learns
                // of it only through the listener registered in fresh.
                Intent intentAddress = new Intent(this, AddressManagementActivity.class);
                intentAddress.putExtra("type", "address") ;
                startActivity(intentAddress);
                break;
            case R.id.ll_new_invoice_title: // 发票抬头
                // As with the address, the chosen title reaches this screen only through the event
                // listener.
                Intent intentTitle = new Intent(this, InvoiceManagementActivity.class);
                intentTitle.putExtra("type", "select");
                startActivity(intentTitle);
                break;
            case R.id.btn_new_invoice_message_save: // 开具发票
                invoiceSave();
                break;
        }
    }
}
