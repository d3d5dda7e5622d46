/*
 * A certificate menu screen. Three rows open CertificateManagementActivity,
 * InvoiceManagementActivity and AddressManagementActivity, and the back button finishes. On create
 * it also loads the certificate list from ZDYAUnitrust into mData, calling it directly on the UI
 * thread.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;

import java.util.List;
import java.util.Map;

/**
 * 功    能：证书管理
 */
public class CertificateAdministrationActivity extends BaseActivity implements View.OnClickListener {

    private View mIldCertificateAdministration;
    private Button mBtnBack;
    private TextView mTvTitle;
    private LinearLayout mLlCertificateAdministrationApplication;
    private LinearLayout mLlCertificateAdministrationInvoiceTitle;
    private LinearLayout mLlCertificateAdministrationAddress;
    private ZDYAUnitrust mZDYAUnitrust;
    /**
     * Holds the list of string maps returned by ZDYA_getCerList. It is filled once, in onCreate.
     */
    private List<Map<String, String>> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_administration);
        initView();
        // getData runs after initView and blocks onCreate until ZDYA_getCerList returns, because
        // there is no worker thread here, unlike the address fetch.
        getData();
    }

    private void initView() {
        mIldCertificateAdministration = findViewById(R.id.ild_certificate_administration);
        mBtnBack = (Button) mIldCertificateAdministration.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitle = (TextView) mIldCertificateAdministration.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("证书管理");
        mLlCertificateAdministrationApplication = (LinearLayout) findViewById(R.id.ll_certificate_administration_application);
        mLlCertificateAdministrationApplication.setOnClickListener(this);
        mLlCertificateAdministrationInvoiceTitle = (LinearLayout) findViewById(R.id.ll_certificate_administration_invoice_title);
        mLlCertificateAdministrationInvoiceTitle.setOnClickListener(this);
        mLlCertificateAdministrationAddress = (LinearLayout) findViewById(R.id.ll_certificate_administration_address);
        mLlCertificateAdministrationAddress.setOnClickListener(this);
    }

    private void getData() {
        mZDYAUnitrust = new ZDYAUnitrust(this);
        mData = mZDYAUnitrust.ZDYA_getCerList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_certificate_administration_application:
                Intent applicationIntent = new Intent(this, CertificateManagementActivity.class);
                startActivity(applicationIntent);
                break;
            case R.id.ll_certificate_administration_invoice_title:
                Intent invoiceIntent = new Intent(this, InvoiceManagementActivity.class);
                startActivity(invoiceIntent);
                break;
            case R.id.ll_certificate_administration_address:
                // No "type" extra is set here, so in AddressManagementActivity mType is null and
                // tapping an address there does not select it.
                Intent addressIntent = new Intent(this, AddressManagementActivity.class);
                startActivity(addressIntent);
                break;
            // Back closes only this screen; the activities it opened are separate.
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
