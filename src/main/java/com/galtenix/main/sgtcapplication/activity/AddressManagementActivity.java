/*
 * Shows the user's saved addresses as a list. A background thread fetches them through
 * ZDYAUnitrust, and the views are updated on the UI thread. If the fetch fails, the response does
 * not parse, its retCode is not "0", or the address list is empty, an empty-state panel replaces
 * the list. The list reloads on create, on restart, and whenever UiEventManager.addressFresh
 * fires. When the screen is opened with type "address", tapping a row publishes that entry through
 * addressAndTitleFresh and closes the screen, so the caller gets the choice by event rather than
 * by result intent.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.AddressListAdapter;
import com.galtenix.main.sgtcapplication.event.AddressAndTitleEventArgs;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.IEventListener;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.AddressMessageInfo;
import com.galtenix.main.sgtcapplication.model.AddressMessageResponse;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import org.json.JSONException;

public class AddressManagementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mBtnAddressAdd;
    private ListView mLvAddressManagement;
    private AddressListAdapter mAddressListAdapter;
    private LinearLayout mLlAddressManagementNotMessage;
    private ZDYAUnitrust mZDYAUnitrust;
    /**
     * Set from the "type" intent extra. Only the value "address" makes rows selectable in
     * onItemClick.
     */
    private String mType;
    private Button mBtnBalck;
    private TextView mTvTitle;
    private View mIldAddress;
    /**
     * Built once in initView and reused by every getAddressList call, so initView must run before
     * the first load.
     */
    private ZLoadingDialog mDialog;
    /**
     * Kept in a field so that onDestroy removes the same instance that fresh() added.
     */
    private IEventListener<EventArgs> mFreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);
        initView();
        // Read after initView. A launch with no "type" extra leaves this null, and tapping a row
        // then does nothing.
        mType = getIntent().getStringExtra("type");
        getAddressList();
        // Registers a listener on every creation; onDestroy removes it again.
        fresh();
    }

    @Override
    protected void onDestroy() {
        // Without this removal, a later addressFresh event would still call getAddressList on this
        // destroyed activity and its views.
        UiEventManager.addressFresh.Remove(mFreshListener);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the activity comes back from being stopped, for example after returning
        // from AddAddressActivity, so new entries appear.
        getAddressList();
    }

    private void initView() {
        mIldAddress = findViewById(R.id.ild_address);
        mBtnBalck = (Button) mIldAddress.findViewById(R.id.btn_back);
        mBtnBalck.setVisibility(View.VISIBLE);
        mBtnBalck.setOnClickListener(this);
        mTvTitle = (TextView) mIldAddress.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("地址管理");
        mLvAddressManagement = (ListView) findViewById(R.id.lv_address_management);
        mBtnAddressAdd = (Button) findViewById(R.id.btn_address_add);
        mBtnAddressAdd.setOnClickListener(this);
        mLvAddressManagement.setVisibility(View.VISIBLE);
        mLvAddressManagement.setOnItemClickListener(this);
        mLlAddressManagementNotMessage = (LinearLayout) findViewById(R.id.ll_address_management_not_message);
        mLlAddressManagementNotMessage.setVisibility(View.GONE);

        mDialog = AlterDialogUtils.loadingDialog(this);
    }


    private void getAddressList() {
        // Shown before the worker thread starts. Every outcome branch of OnSuccess and OnFailed
        // dismisses it on the UI thread.
        mDialog.show();
        // A new ZDYAUnitrust instance is created for each load.
        mZDYAUnitrust = new ZDYAUnitrust(this);
        // The ZDYAUnitrust call runs off the main thread. Each callback branch posts its view
        // changes through runOnUiThread, because views may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The callback receives the reply as a JSON string, which is parsed below into
                    // AddressMessageResponse.
                    mZDYAUnitrust.ZDYA_invoiceAddress(Utils.sIDNumber, "1", "", new CallBackListener() {
                        @Override
                        public void OnSuccess(String msg) {
                            // A null parse result falls through to the outer else and shows the
                            // empty panel, with no message.
                            final AddressMessageResponse addressMessageResponse = JsonUtils.parseJson(msg, AddressMessageResponse.class);
                            if (addressMessageResponse != null) {
                                // Only retCode "0" counts as success. Any other code shows the
                                // empty panel without telling the user why.
                                if ("0".equals(addressMessageResponse.getRetCode())) {
                                    // The list is shown only for a non-empty address list. A
                                    // success reply with a null or zero-length list shows the
                                    // empty panel instead.
                                    if (addressMessageResponse.getAddress() != null && addressMessageResponse.getAddress().size() > 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDialog.dismiss();
                                                mLvAddressManagement.setVisibility(View.VISIBLE);
                                                mLlAddressManagementNotMessage.setVisibility(View.GONE);
                                                // A new adapter replaces the previous one on each
                                                // load. onItemClick reads rows from whichever
                                                // adapter is current.
                                                mAddressListAdapter = new AddressListAdapter(AddressManagementActivity.this, addressMessageResponse.getAddress());
                                                mLvAddressManagement.setAdapter(mAddressListAdapter);
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLvAddressManagement.setVisibility(View.GONE);
                                                mLlAddressManagementNotMessage.setVisibility(View.VISIBLE);
                                                mDialog.dismiss();
                                            }
                                        });

                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLvAddressManagement.setVisibility(View.GONE);
                                            mLlAddressManagementNotMessage.setVisibility(View.VISIBLE);
                                            mDialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLvAddressManagement.setVisibility(View.GONE);
                                        mLlAddressManagementNotMessage.setVisibility(View.VISIBLE);
                                        mDialog.dismiss();
                                    }
                                });
                            }
                        }

                        @Override
                        public void OnFailed(final String msg) {
                            // The raw msg string is shown, then the empty state, whether or not
                            // msg parses.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(AddressManagementActivity.this, msg);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLvAddressManagement.setVisibility(View.GONE);
                                            mLlAddressManagementNotMessage.setVisibility(View.VISIBLE);
                                            mDialog.dismiss();
                                        }
                                    });


                                }
                            });

                        }
                    });

                } catch (JSONException e) {
                    // A JSONException thrown while starting the call is only printed to the log.
                    // None of the view updates above run for it.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Wraps getAddressList in an event listener, so any code that fires addressFresh triggers a
     * full reload of the list.
     */
    private void fresh() {
        mFreshListener = new IEventListener<EventArgs>() {

            @Override
            public void EventReceived(Object sender, EventArgs args) {
                getAddressList();
            }
        };
        UiEventManager.addressFresh.Add(mFreshListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_address_add:
                // The "add" value in the "type" extra is what AddAddressActivity receives for a
                // new entry.
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
            case R.id.btn_back:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In any mode other than "address", for example when opened from
        // CertificateAdministrationActivity with no extra, a tap is ignored.
        if ("address".equals(mType)) {
            AddressMessageInfo addressMessageInfo = (AddressMessageInfo) mAddressListAdapter.getItem(i);
            // The event carries the tag "address" plus the row's id, name and address. Listeners
            // on addressAndTitleFresh take the selection from it before this screen finishes.
            UiEventManager.addressAndTitleFresh.Fire(new AddressAndTitleEventArgs("address", addressMessageInfo.getId(), addressMessageInfo.getName(), addressMessageInfo.getAddress()));
            finish();
        }

    }
}
