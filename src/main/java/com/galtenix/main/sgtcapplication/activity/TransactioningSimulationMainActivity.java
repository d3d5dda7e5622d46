/*
 * Sets up the simulated-trading screen: a header plus a TabHost with three embedded activity tabs,
 * live, my bids and finished. Each tab's Intent carries the same fixed "type", "activityNum" and
 * "activityPage" extras. A price listener registered on TransactionRecylerViewAdapter opens the
 * price popup. getBond fetches the account balance asynchronously into mBalance, which that popup
 * reads. Closing the screen disconnects the shared WebSocketManager.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.TransactionRecylerViewAdapter;
import com.orange.common.Log;
import com.galtenix.main.sgtcapplication.model.BondResponse;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.galtenix.main.sgtcapplication.util.WebSocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 交易中模拟页面
 */
public class TransactioningSimulationMainActivity extends BaseActivity implements View.OnClickListener {

    private TabHost mTabHost;
    private View mVTransaction;
    private LinearLayout mLlTransactionPopupwindow;

    private View mIldTransaction;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private LinearLayout mLlTitleMsg;
    private TextView mTvTitleMsg;

    private double mBalance;

    /**
     * Parallel to dataTitile, image and imagePress by tab index. The loop in initView iterates
     * over this array's length, so adding a tab here without a title and both resources makes
     * those lookups go out of bounds.
     */
    private Class[] activitys = {
            TransactioningActivity.class, TransactionSimulationMyBidActivity.class, FinshedActivity.class,

    };

    private List<String> dataTitile = new ArrayList<>();
    /**
     * Unselected tab backgrounds; imagePress holds the selected ones at the same index.
     */
    private int image[] = {
            R.color.transparent_00, R.color.transparent_00, R.color.transparent_00
    };
    private int imagePress[] = {
            R.drawable.tab_bg, R.drawable.tab_bg, R.drawable.tab_bg
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_transaction);
        initView();
        getBond();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the singleton socket when this screen is destroyed, including any connection
        // the embedded tab activities use.
        WebSocketManager.getInstance().disConnect();
        Log.d("Tran", "================>>>>>>断开socket");
    }

    private void initView() {
        dataTitile.add("交易中");
        dataTitile.add("我的应价");
        dataTitile.add("已结束");
        mIldTransaction = findViewById(R.id.ild_transaction);
        mBtnBack = (Button) mIldTransaction.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldTransaction.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setTextSize(17);
        mTvTitleName.setText("模拟交易");
        ImageView ivTitleName = (ImageView) mIldTransaction.findViewById(R.id.iv_title_name_transaction);
        ivTitleName.setVisibility(View.GONE);
        mLlTitleMsg = (LinearLayout) mIldTransaction.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.VISIBLE);

        mTabHost = (TabHost) findViewById(R.id.my_tabhost_transaction);
        // Tab contents are activities, so the TabHost needs this activity's LocalActivityManager
        // before any tab is added.
        mTabHost.setup(getLocalActivityManager());
        for (int i = 0; i < activitys.length; i++) {
            View tabView = View.inflate(this, R.layout.view_transaction_item_tab, null);
            View tbaImg = (View) tabView.findViewById(R.id.iv_tab_transaction);
            tbaImg.setBackgroundResource(image[i]);
            TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_transaction_name);
            textView.setText(dataTitile.get(i));
            Intent intent = new Intent(this, activitys[i]);
            intent.putExtra("type", "simulation");
            intent.putExtra("activityNum", "0B33A78814904E2CB0744844A34904D5");
            intent.putExtra("activityPage", "simulation");
            // The title is used as both the tag and the indicator text, so setCurrentTabByTag
            // below relies on the titles being distinct.
            TabHost.TabSpec spec = mTabHost.newTabSpec(dataTitile.get(i)).setIndicator(tabView).setContent(intent);
            mTabHost.addTab(spec);
        }
        mTabHost.setCurrentTabByTag(dataTitile.get(0));
        // The change listener is attached only afterwards, so the first tab gets its selected
        // style here.
        updateTab(mTabHost);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Selects the tab whose tag was just reported, then restyles all tabs so only the
                // current one looks selected.
                mTabHost.setCurrentTabByTag(s);
                updateTab(mTabHost);
            }
        });
        mVTransaction = findViewById(R.id.v_transaction);
        mLlTransactionPopupwindow = (LinearLayout) findViewById(R.id.ll_transaction_popupwindow);
        mLlTransactionPopupwindow.setVisibility(View.GONE);
        priceListenner();
    }

    private void updateTab(final TabHost ttabHost) {
        // Restyles every tab on each call. For example, with tab 1 current, tab 1 gets
        // imagePress[1], white bold 17sp text, and tabs 0 and 2 get transparent backgrounds and
        // non-bold 15sp text.
        for (int i = 0; i < ttabHost.getTabWidget().getChildCount(); i++) {
            View childAt = ttabHost.getTabWidget().getChildAt(i);
            View tbaImg = childAt.findViewById(R.id.iv_tab_transaction);
            TextView tbaTv = childAt.findViewById(R.id.tv_tab_transaction_name);
            if (ttabHost.getCurrentTab() == i) {
                tbaImg.setBackgroundResource(imagePress[i]);
                tbaTv.setTextColor(getResources().getColorStateList(R.color.white));
                tbaTv.getPaint().setFakeBoldText(true);
                tbaTv.setTextSize(17);
            } else {
                tbaImg.setBackgroundResource(image[i]); //非选择项的背景
                tbaTv.setTextColor(getResources().getColorStateList(R.color.orage_e3c3));
                tbaTv.getPaint().setFakeBoldText(false);
                tbaTv.setTextSize(15);
            }
        }
    }

    private void priceListenner() {
        // Registered through a static setter on the adapter class rather than on an adapter
        // instance. When it fires, the popup is anchored to mVTransaction and gets the order, the
        // type, the balance and fixed values 10, null and "1".
        TransactionRecylerViewAdapter.setPriceListenner(new TransactionRecylerViewAdapter.PriceListenner() {
            @Override
            public void priceListenner(TransactioningResponse orderResult, int type) {
                // mBalance is passed by value when the dialog opens; it stays 0.0 until getBond,
                // called at creation, succeeds.
                AlterDialogUtils.getInstance().pricePopupwindow(mVTransaction, TransactioningSimulationMainActivity.this, orderResult, type, mBalance, 10, null, "1");
            }
        });
    }

    private void getBond() {
        PubilRparameterInfo publicParameterInfo = new PubilRparameterInfo();
        publicParameterInfo.setChannelCode(Utils.ANDROID);
        publicParameterInfo.setLoginAccount(Utils.sLoginAccount);
        publicParameterInfo.setCustCode(Utils.sUserId);
        // The session token goes in the Authorization header together with channel, account and
        // customer code from Utils.
        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/finance/SFinance001", publicParameterInfo, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                // String concatenation turns a null response into "null", which is non-empty and
                // goes to the parser. mBalance changes only when parsing succeeds and the code
                // equals Constant.SUCCESS_CODE.
                String jsonPhone = "" + response;
                if (!TextUtils.isEmpty(jsonPhone)) {
                    BondResponse bondPrice = JsonUtils.parseJson(jsonPhone, BondResponse.class);
                    if (bondPrice != null && Constant.SUCCESS_CODE.equals(bondPrice.getCode())) {
                        mBalance = bondPrice.getResult().getBalance();
                    }
                }
                // The return value is not used here. onError and onFinish are empty, so a failed
                // request leaves mBalance as it was.
                return null;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both header controls just close the screen; unlike the WebView screen, the title
            // button does not start MainActivity.
            case R.id.btn_back_transaction:
            case R.id.ll_title_btn:
                finish();
                break;
        }
    }
}
