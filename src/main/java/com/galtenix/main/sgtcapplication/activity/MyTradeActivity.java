/*
 * Shows the user's trade page, with a layout chosen from Utils.sJurisdiction. Two specific values
 * show the member section and fetch the margin balance; any other value shows the tourist section
 * with the login account formatted by Utils.stringPhone. getBond posts the session parameters to a
 * finance endpoint and writes the formatted balance into mTvTradeMarginBalance. It is called from
 * initView and again on every onResume. Each entry row first checks Utils.isPrivilege for a menu
 * name, then either opens TrandeWebViewActivity on a local H5 page or shows a toast.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.BondResponse;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class MyTradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Member header: the name, the representative text (filled from Utils.sBusiName) and the
     * margin balance written by getBond.
     */
    private TextView mTvMyTradeName,mTvMyTradeRepresentative,mTvTradeMarginBalance;

    //我的交易
    private LinearLayout mLlMyTradeMember,mLlTradeBidBargaining,mLlTradeBargainingCollection,
            mLlTradeContract,mLlTradeQuery;
    //已成交
    private TextView mTvTradeContract;
    //现金账户
    private TextView mTvTradeQuery;
    //议价
    private TextView mTvTradeBidBargaining;

    private RelativeLayout mRlMyTradeRepresentative,mRlMyTradeBalance,mRlMyTradeTourst;
    private TextView mTvMyTradeIdentity;
    /*游客收藏*/
    private LinearLayout mLlTradeTourstCollection;

    private ImageView mIvTradeContract,mIvTradeQuery,mIvTradeBidBargaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trade);

        initView();
    }

    private void initView() {
        mTvMyTradeName = (TextView) findViewById(R.id.tv_my_trade_name);
        mTvMyTradeRepresentative = (TextView) findViewById(R.id.tv_my_trade_representative);
        mTvMyTradeRepresentative.setText(Utils.sBusiName);

        mTvTradeMarginBalance = (TextView) findViewById(R.id.tv_trade_margin_balance);

        mLlTradeContract = (LinearLayout) findViewById(R.id.ll_trade_contract);
        mLlTradeContract.setOnClickListener(this);
        mLlTradeQuery = (LinearLayout) findViewById(R.id.ll_trade_query);
        mLlTradeQuery.setOnClickListener(this);
        mLlTradeBidBargaining = (LinearLayout) findViewById(R.id.ll_trade_bid_bargaining);
        mLlTradeBidBargaining.setOnClickListener(this);
        mLlTradeBargainingCollection = (LinearLayout) findViewById(R.id.ll_trade_bargaining_collection);
        mLlTradeBargainingCollection.setOnClickListener(this);

        mIvTradeContract = (ImageView)findViewById(R.id.iv_trade_contract);
        mTvTradeContract = (TextView) findViewById(R.id.tv_trade_contract);
        mIvTradeQuery = (ImageView) findViewById(R.id.iv_trade_query);
        mTvTradeQuery = (TextView) findViewById(R.id.tv_trade_query);
        mIvTradeBidBargaining = (ImageView) findViewById(R.id.iv_trade_bid_bargaining);
        mTvTradeBidBargaining = (TextView) findViewById(R.id.tv_trade_bid_bargaining);

        mLlMyTradeMember = (LinearLayout) findViewById(R.id.ll_my_trade_member);
        mRlMyTradeTourst = (RelativeLayout) findViewById(R.id.ll_my_trade_tourst);
        // Both member values show the same section and load the balance; they differ only in the
        // name source, Utils.sName for the first and Utils.sBusiName for the second.
        if ("1001".equals(Utils.sJurisdiction)) {
            mTvMyTradeName.setText(Utils.sName);
            mLlMyTradeMember.setVisibility(View.VISIBLE);
            mRlMyTradeTourst.setVisibility(View.GONE);
            getBond();
        } else if ("SUPER_ADMIN".equals(Utils.sJurisdiction)) {
            mTvMyTradeName.setText(Utils.sBusiName);
            mLlMyTradeMember.setVisibility(View.VISIBLE);
            mRlMyTradeTourst.setVisibility(View.GONE);
            getBond();
        } else {
            // Any other value, including null, falls through to the tourist layout; no balance
            // request is made from here.
            mLlMyTradeMember.setVisibility(View.GONE);
            mRlMyTradeTourst.setVisibility(View.VISIBLE);

            TextView tourst_name = (TextView) findViewById(R.id.tv_my_trade_tourst_name);
            tourst_name.setText(Utils.stringPhone(Utils.sLoginAccount));

            mLlTradeTourstCollection = (LinearLayout) findViewById(R.id.ll_trade_tourst_collection);
            mLlTradeTourstCollection.setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first display a member account sends two
        // balance requests, and a tourist account sends this one.
        super.onResume();
        //刷新保证金余额
        getBond();
    }

    /**
     * 获取保证金余额
     */
    private void getBond() {
        /*获取保证金余额的地址*/
        String mUrlSMessage = "https://portal.sample-market.example/sgtcTrade-front/sgtc/finance/SFinance001";
        // 传参
        PubilRparameterInfo model = new PubilRparameterInfo();
        // Uses the same three session fields (channel, login account, customer code) as the other
        // page queries, with the login token sent in the Authorization header.
        model.setChannelCode(Utils.ANDROID);
        model.setLoginAccount(Utils.sLoginAccount);
        model.setCustCode(Utils.sUserId);
        // 发送请求
        HttpUtils.postJson(mUrlSMessage,model,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String bodyString = "" + response;
                if (!TextUtils.isEmpty(bodyString)) {
                    BondResponse info = JsonUtils.parseJson(bodyString, BondResponse.class);
                    if (info != null) {
                        if (Constant.SUCCESS_CODE.equals(info.getCode())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // info is effectively final, so the anonymous Runnable can
                                    // read it; the view update is posted with runOnUiThread.
                                    mTvTradeMarginBalance.setText(Utils.moneyFormat(info.getResult().getBalance()));
                                }
                            });
                        }else if ("000004".equals(info.getCode())||"000303".equals(info.getCode())) {
                            // The tag passed here is "MyTradeActivity", not the "MainActivity"
                            // used on the follow page.
                            Utils.AlertClose(MyTradeActivity.this, "MyTradeActivity", info.getMsg());
                        }else{
                            Utils.toastUtil(MyTradeActivity.this,info.getMsg());
                        }
                    } else {
                        // Reached when the body is not empty but JsonUtils.parseJson returns null.
                        Utils.toastUtil(MyTradeActivity.this,"数据错误!");
                    }

                }
                return null;
            }

            @Override
            public void onFinish() {
            }

            // Network failures are silent, and the balance keeps whatever text it had before.
            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_trade_contract:
                if(Utils.isPrivilege("我的成交")){
                    Intent intent = new Intent(MyTradeActivity.this, TrandeWebViewActivity.class);
                    intent.putExtra("title","我的成交");
                    intent.putExtra("url", "file:///"+ FileUtils.H5_FILE_TH_PATH+"/index.html?#/contractList");
                    startActivity(intent);
                }else{
                    Utils.toastUtil(this,"无访问权限");
                }
                break;
            case R.id.ll_trade_query:
                if(Utils.isPrivilege("资金管理")){
                    Intent intent = new Intent(MyTradeActivity.this, TrandeWebViewActivity.class);
                    intent.putExtra("title","资金管理");
                    intent.putExtra("url", "file:///"+ FileUtils.H5_FILE_TH_PATH+"/index.html?#/finance/account");
                    startActivity(intent);
                }else{
                    Utils.toastUtil(this,"无访问权限");
                }
                break;
            case R.id.ll_trade_bid_bargaining:
                // Even with the privilege, both bargaining rows only show a toast and open no
                // page.
                if(Utils.isPrivilege("我的议价")){
                    Utils.toastUtil(this,"敬请期待");
                }else{
                    Utils.toastUtil(this,"无访问权限");
                }
                break;
            case R.id.ll_trade_bargaining_collection:
                if(Utils.isPrivilege("议价收藏")){
                    Utils.toastUtil(this,"敬请期待");
                }else{
                    Utils.toastUtil(this,"无访问权限");
                }
                break;
            default:
                break;
        }
    }

}
