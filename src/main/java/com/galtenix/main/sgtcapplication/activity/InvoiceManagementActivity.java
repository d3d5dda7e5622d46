/*
 * Lists the user's invoice titles, fetched through ZDYAUnitrust.ZDYA_invoiceTitle on a background
 * thread while a loading dialog shows, and switches to an empty-state view when no titles come
 * back. The list reloads in onRestart and each time UiEventManager.addressFresh fires; the
 * listener is added by fresh during onCreate and removed in onDestroy. The add button opens
 * AddInvoiceAcitity in "add" mode. When the activity was opened with type "select", tapping a row
 * fires addressAndTitleFresh with that title's details and closes the screen.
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
import com.galtenix.main.sgtcapplication.adapter.InvoiceListAdapter;
import com.galtenix.main.sgtcapplication.event.AddressAndTitleEventArgs;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.IEventListener;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.InvoiceListInfo;
import com.galtenix.main.sgtcapplication.model.InvoiceListResponse;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import org.json.JSONException;

/**
 * 发票抬头管理界面
 */

public class InvoiceManagementActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    //初始化
    private ZDYAUnitrust mZDYAUnitrust;

    //标题
    private TextView mTvTitle;
    private Button mBtnBalck;
    private View mIldAddress;


    //发票抬头列表
    private ListView mLvAddressManagement;

    //发票抬头适配器
    private InvoiceListAdapter mAddressListAdapter;

    //加载框
    private ZLoadingDialog mDialog;

    //新建发票抬头按钮
    private Button mBtnAddressAdd;

    //无信息界面
    private LinearLayout mLlAddressManagementNotMessage;

    //入口标识
    private String mType;

    /**
     * Kept as a field so that onDestroy removes the same listener instance that fresh added.
     */
    private IEventListener<EventArgs> mIEventListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);


        // Has to come before getTitleList, which shows mDialog and updates views that are created
        // here.
        initView();

        // With no "type" extra mType is null, and row taps then do nothing.
        mType = getIntent().getStringExtra("type");

        getTitleList();

        // The listener is registered after the first load is started, so only later events trigger
        // reloads.
        fresh();

    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops addressFresh events from reloading a destroyed activity.
        UiEventManager.addressFresh.Remove(mIEventListener);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity comes back to the front, for example after
        // AddInvoiceAcitity closes, so a newly added title appears.
        getTitleList();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mIldAddress = findViewById(R.id.ild_address);
        mBtnBalck = (Button) mIldAddress.findViewById(R.id.btn_back);
        mBtnBalck.setVisibility(View.VISIBLE);
        mBtnBalck.setOnClickListener(this);
        mTvTitle = (TextView) mIldAddress.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("发票管理");

        mLvAddressManagement = (ListView) findViewById(R.id.lv_address_management);
        mBtnAddressAdd = (Button) findViewById(R.id.btn_address_add);
        mBtnAddressAdd.setOnClickListener(this);
        mBtnAddressAdd.setText("新建发票抬头");
        mLvAddressManagement.setVisibility(View.VISIBLE);
        mLlAddressManagementNotMessage = (LinearLayout) findViewById(R.id.ll_address_management_not_message);
        mLlAddressManagementNotMessage.setVisibility(View.GONE);
        // One dialog is created here and reused by every load.
        mDialog = AlterDialogUtils.loadingDialog(this);
        //监听
        mLvAddressManagement.setOnItemClickListener(this);

    }

    /**
     * 获取发票抬头列表
     */
    private void getTitleList(){
        // Each OnSuccess and OnFailed branch below dismisses this dialog on the UI thread.
        mDialog.show();
        // A new ZDYAUnitrust is created for each load, replacing the one from the previous call.
        mZDYAUnitrust = new ZDYAUnitrust(this);
        // The SDK call runs off the main thread; every view change in the callbacks is posted with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The query uses the ID number held in Utils.sIDNumber.
                    mZDYAUnitrust.ZDYA_invoiceTitle(Utils.sIDNumber, "1", "", new CallBackListener() {
                        @Override
                        public void OnSuccess(String msg) {
                            // A response that does not parse falls through to the empty-state
                            // branch below.
                            InvoiceListResponse invoiceListResponse = JsonUtils.parseJson(msg, InvoiceListResponse.class);
                            if (invoiceListResponse != null){
                               // Only retCode "0" with a non-empty array shows the list; retCode
                               // "0" with an empty array, or any other code such as "1", shows the
                               // empty state.
                               if ("0".equals(invoiceListResponse.getRetCode())){
                                   if (invoiceListResponse.getInvoiceArray() != null && invoiceListResponse.getInvoiceArray().size() > 0){
                                       runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               //有消息
                                               mDialog.dismiss();
                                               mLvAddressManagement.setVisibility(View.VISIBLE);
                                               mLlAddressManagementNotMessage.setVisibility(View.GONE);
                                               // A fresh adapter is built on each successful load,
                                               // and onItemClick reads rows from this adapter.
                                               mAddressListAdapter = new InvoiceListAdapter(InvoiceManagementActivity.this,invoiceListResponse.getInvoiceArray());
                                               mLvAddressManagement.setAdapter(mAddressListAdapter);
                                           }
                                       });
                                   }else {
                                       runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               //无信息
                                               mLvAddressManagement.setVisibility(View.GONE);
                                               mLlAddressManagementNotMessage.setVisibility(View.VISIBLE);
                                               mDialog.dismiss();
                                           }
                                       });
                                   }
                               } else {
                                   //无信息
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           mLvAddressManagement.setVisibility(View.GONE);
                                           mLlAddressManagementNotMessage.setVisibility(View.VISIBLE);
                                           mDialog.dismiss();
                                       }
                                   });
                               }
                            }else {
                                //无信息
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
                            // The toast shows the raw failure message, then the empty-state view,
                            // whether or not that message parses as JSON.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                     //提示
                                    Utils.toastUtil(InvoiceManagementActivity.this, msg);
                                    // The inner post runs after the toast call, on the same UI
                                    // thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //无信息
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
                    // The exception is only printed; no view is changed on this path.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private void fresh(){
        // Any addressFresh event reruns the whole fetch, including showing the dialog again.
        mIEventListener = new IEventListener<EventArgs>() {
            @Override
            public void EventReceived(Object sender, EventArgs info) {
               getTitleList();
            }
        };
        // Adds a listener each time the activity is created; onDestroy removes it.
        UiEventManager.addressFresh.Add(mIEventListener);
    }




    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            // Closes without sending any selection event.
            finish();

        } else if (i == R.id.btn_address_add) {
            //新建发票
            Intent intent = new Intent(this, AddInvoiceAcitity.class);
            // The "add" extra tells AddInvoiceAcitity to create a new title.
            intent.putExtra("type", "add");
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only in select mode does a tap pick a title; in any other mode taps are ignored.
        if ("select".equals(mType)){
            // The position indexes the adapter set by the most recent non-empty load, which is the
            // list the user sees.
            InvoiceListInfo listInfo = (InvoiceListInfo) mAddressListAdapter.getItem(position);
            // The first argument "title" marks this as an invoice-title selection, followed by its
            // id, name and address.
            UiEventManager.addressAndTitleFresh.Fire(new AddressAndTitleEventArgs("title",listInfo.getId(),listInfo.getName(),listInfo.getAddress()));
            // Closing returns the user to the screen that listens for addressAndTitleFresh.
            finish();
        }
    }
}
