/*
 * Builds a three-tab "collection" screen on a TabHost. Each tab runs an embedded activity:
 * TransactioningActivity, then two TrandeWebViewActivity pages that load local H5 routes under
 * FileUtils.H5_FILE_TH_PATH. Back navigation from both the hardware key and the title button goes
 * through the static mWebView. When it is set and has history, it steps back one page; otherwise
 * it is cleared and the screen finishes. Destroying the screen disconnects the WebSocketManager
 * singleton.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.WebSocketManager;

import java.util.ArrayList;
import java.util.List;

public class BidCollectionActivity extends BaseActivity implements View.OnClickListener {

    private TabHost mTabHost;
    private View mIldMyBid;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private TextView mTvTitleMsg;
    /**
     * Static, so code outside this activity can set it. This class only reads it and resets it to
     * null before finishing.
     */
    public static BridgeWebView mWebView;

    /**
     * activitys, dataTitile, image and imagePress are parallel, indexed by tab position. The loop
     * runs to activitys.length, so all four must hold the same three entries.
     */
    private Class activitys[] = {TransactioningActivity.class, TrandeWebViewActivity.class, TrandeWebViewActivity.class};
    private List<String> dataTitile = new ArrayList<>();
    private int image[] = {R.color.transparent_00, R.color.transparent_00, R.color.transparent_00};
    private int imagePress[] = {R.color.white, R.color.white, R.color.white};

    /**
     * Passed as the step argument to priceListenner. It is never changed here, so it is always 0.
     */
    private int mActivityPriceStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bid);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().disConnect();
    }

    private void initView() {
        // The title order must match activitys: index 0 is TransactioningActivity, and indexes 1
        // and 2 are the two web pages.
        dataTitile.add("交易中标的");
        dataTitile.add("待交易标的");
        dataTitile.add("竞价场次");
        mIldMyBid = findViewById(R.id.ild_my_bid);
        mBtnBack = (Button) mIldMyBid.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldMyBid.findViewById(R.id.tv_title_name);
        mTvTitleName.setText("竞价收藏");
        mTvTitleMsg = (TextView) mIldMyBid.findViewById(R.id.tv_title_msg);
        mTvTitleMsg.setVisibility(View.VISIBLE);
        mTvTitleMsg.setText("历史收藏");
        // The history label ends up GONE right after being made visible and given its text. Its
        // click listener below is still attached.
        mTvTitleMsg.setVisibility(View.GONE);
        mTvTitleMsg.setOnClickListener(this);


        mTabHost = (TabHost) findViewById(R.id.my_tabhost_my_bid);
        // Tabs whose content is an Intent need setup with the LocalActivityManager. Without it,
        // addTab with intent content throws IllegalStateException.
        mTabHost.setup(getLocalActivityManager());
        for (int i = 0; i < activitys.length; i++) {
            View view = View.inflate(this, R.layout.view_transaction_item_tab, null);
            view.findViewById(R.id.iv_tab_transaction).setBackgroundResource(image[i]);
            TextView txttitle = (TextView) view.findViewById(R.id.tv_tab_transaction_name);
            txttitle.setText(dataTitile.get(i));
            Intent intent = new Intent(this, activitys[i]);
            // Every tab, including tab 0, gets type and activityPage "myCollect".
            intent.putExtra("type", "myCollect");
            intent.putExtra("activityPage", "myCollect");
            // Tab 0 gets no "title" or "url" extras. Tabs 1 and 2 get "title"="gone" and their own
            // hash route into the same index.html.
            if (i == 1) {
                intent.putExtra("title", "gone");
                intent.putExtra("url", "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/bidding/collectObject");
            } else if (i == 2) {
                intent.putExtra("title", "gone");
                intent.putExtra("url", "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/bidding/collectActivity");
            }
            TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(dataTitile.get(i))
                    .setIndicator(view).setContent(intent);
            mTabHost.addTab(localTabSpec);
            // Runs on every loop pass, so each new tab is followed by a reset to the first tab and
            // a restyle. After the loop, tab 0 is selected, and the last listener set replaces the
            // earlier ones.
            mTabHost.setCurrentTabByTag(dataTitile.get(0));
            updateTab(mTabHost);
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                public void onTabChanged(String tabId) {
                    mTabHost.setCurrentTabByTag(tabId);
                    updateTab(mTabHost);
                }
            });
        }
        View view = findViewById(R.id.view_my_bid);
        // Attaches AlterDialogUtils' price listener to the view_my_bid view, using the step value
        // 0 and the argument "1".
        AlterDialogUtils.getInstance().priceListenner(view, this, mActivityPriceStep, "1");
    }

    /**
     * The selected tab gets imagePress[i], white bold text at size 17. The others get image[i],
     * orage_e3c3 normal text at size 15. It indexes the arrays by child position, so the child
     * count must not exceed 3.
     */
    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            View imageView = view.findViewById(R.id.iv_tab_transaction);
            TextView txttitle = (TextView) view.findViewById(R.id.tv_tab_transaction_name);
            if (tabHost.getCurrentTab() == i) {
                imageView.setBackgroundResource(imagePress[i]);
                txttitle.setTextColor(getResources().getColorStateList(R.color.white));
                txttitle.getPaint().setFakeBoldText(true);
                txttitle.setTextSize(17);
            } else {
                imageView.setBackgroundResource(image[i]);
                txttitle.setTextColor(getResources().getColorStateList(
                        R.color.orage_e3c3));
                txttitle.getPaint().setFakeBoldText(false);
                txttitle.setTextSize(15);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mWebView = null;
                    finish();
                }

            } else {
                mWebView = null;
                finish();
            }
            // super.onKeyDown is skipped for back, so the only effect is the web step-back or
            // finish above.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mWebView = null;
                        finish();
                    }

                } else {
                    mWebView = null;
                    finish();
                }
                break;
            case R.id.tv_title_msg:
                Intent intent = new Intent(this, TrandeWebViewActivity.class);
                // The history route opens as a separate activity rather than as a tab.
                intent.putExtra("url", "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html#/bidding/collectHistory");
                startActivity(intent);
                break;
        }
    }
}
