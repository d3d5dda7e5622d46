/*
 * Shows the user's bids as two tabs in a TabHost, each hosting an activity. The first tab hosts
 * TransactioningActivity, and the second hosts TrandeWebViewActivity loading a page from the local
 * H5 files. initView builds each tab's indicator from view_transaction_item_tab, reading several
 * parallel arrays by the same index. updateTab then restyles every indicator whenever the selected
 * tab changes.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的竞价
 */
public class MyBidActivity extends BaseActivity implements View.OnClickListener {
    private View mIldMyBid;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private TextView mTvTitleMsg;
    private TabHost mTabHost;
    /**
     * Passed unchanged to AlterDialogUtils.priceListenner at the end of initView; nothing here
     * changes it from 0.
     */
    private int mActivityPriceStep = 0;
    /**
     * activitys, dataTitile, image and imagePress are all read by tab index, so each needs one
     * entry per tab: two each.
     */
    private Class activitys[] = {TransactioningActivity.class,TrandeWebViewActivity.class};
    private List<String> dataTitile = new ArrayList<String>(); // 标题
    private int image[] = {R.color.transparent_00,R.color.transparent_00};
    private int imagePress[] = {R.color.white,R.color.white};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bid);
        initView();
    }

    private void initView() {
        // 初始化导航栏标题名
        dataTitile.add("我参与的");
        dataTitile.add("我发布的");
        mIldMyBid = findViewById(R.id.ild_my_bid);
        mBtnBack = (Button) mIldMyBid.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName= (TextView) mIldMyBid.findViewById(R.id.tv_title_name);
        mTvTitleName.setText("我的竞价");
        mTvTitleMsg = (TextView) mIldMyBid.findViewById(R.id.tv_title_msg);
        mTvTitleMsg.setVisibility(View.VISIBLE);
        // The text is set and then hidden with GONE, so while it stays hidden its case in onClick
        // is not reached.
        mTvTitleMsg.setText("历史收藏");
        mTvTitleMsg.setVisibility(View.GONE);
        mTvTitleMsg.setOnClickListener(this);


        mTabHost = (TabHost) findViewById(R.id.my_tabhost_my_bid);
        // A TabHost needs setup with a LocalActivityManager before it can take tabs whose content
        // is an Intent.
        mTabHost.setup(this.getLocalActivityManager());
        for (int i = 0; i < activitys.length; i++) {
            View view = View.inflate(this, R.layout.view_transaction_item_tab, null);
            view.findViewById(R.id.iv_tab_transaction).setBackgroundResource(image[i]);
            ((TextView)view.findViewById(R.id.tv_tab_transaction_name)).setText(dataTitile.get(i));
            Intent intent = new Intent(this, activitys[i]);
            // Only the second tab gets a url to the H5 publishActivity route and the title "gone";
            // both tabs get type "mybid".
            if (i == 1) {
                intent.putExtra("url","file:///" + FileUtils.H5_FILE_TH_PATH +  "/index.html?#/bidding/publishActivity");
                intent.putExtra("title","gone");
            }
            intent.putExtra("type","mybid");
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(dataTitile.get(i));
            tabSpec.setIndicator(view).setContent(intent);
            mTabHost.addTab(tabSpec);
            // Selecting the first tab, restyling and setting the listener happen on every pass.
            // After the loop the first tab is selected, and the listener set on the last pass is
            // the one kept.
            mTabHost.setCurrentTabByTag(dataTitile.get(0));
            updateTab(mTabHost);
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // Re-selects the tab already chosen, then updateTab restyles all indicators.
                    mTabHost.setCurrentTabByTag(tabId);
                    updateTab(mTabHost);
                }
            });
        }
        View viewMyBid = (View) findViewById(R.id.view_my_bid);
        AlterDialogUtils.getInstance().priceListenner(viewMyBid,MyBidActivity.this,mActivityPriceStep,"1");
    }


    /**
     * Walks every indicator in the tab widget. The current one gets its imagePress background and
     * white bold text at size 17; the rest get their image background and orage_e3c3 text at 15.
     * For example, with tab 1 selected, index 0 gets transparent_00 and index 1 gets white.
     */
    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            View tabImage = view.findViewById(R.id.iv_tab_transaction);
            final TextView tv = (TextView) view.findViewById(R.id.tv_tab_transaction_name);
            if (tabHost.getCurrentTab() == i) {
                tabImage.setBackgroundResource(imagePress[i]);//选中后的背景
                tv.setTextColor(getResources().getColorStateList(R.color.white));
                tv.getPaint().setFakeBoldText(true);
                tv.setTextSize(17);
            } else {
                tabImage.setBackgroundResource(image[i]);
                tv.setTextColor(getResources().getColorStateList(R.color.orage_e3c3));
                tv.getPaint().setFakeBoldText(false);
                tv.setTextSize(15);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back : // 返回
                finish();
                break;
            case R.id.tv_title_msg : // 历史收藏
                // Opens the H5 collectHistory route in TrandeWebViewActivity without the type or
                // title extras that the tabs pass.
                Intent intent = new Intent(MyBidActivity.this, TrandeWebViewActivity.class);
                intent.putExtra("url","file:///" + FileUtils.H5_FILE_TH_PATH +  "/index.html?#/bidding/collectHistory");
                startActivity(intent);
                break;
        }
    }
}
