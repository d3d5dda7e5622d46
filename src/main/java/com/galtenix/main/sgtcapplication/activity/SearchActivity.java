/*
 * Runs the trade-search screen: a bridged WebView loads a local H5 page at the tradeSearch route,
 * and the native side answers named JavaScript calls from it. onCreate sets up the title bar,
 * configures the WebView, loads the page and then registers the handlers. The handlers turn page
 * messages into intents for TransactioningMainActivity or TransactionStateWebViewActivity, or they
 * close the screen. A file-chooser request from the page is held in mUploadMessage until the
 * system image picker returns through onActivityResult. Both the hardware back key and the title
 * back button step back through web history before finishing.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeHandler;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.jsbridge.CallBackFunction;
import com.galtenix.main.sgtcapplication.jsbridge.DefaultHandler;
import com.galtenix.main.sgtcapplication.model.JsJumpToUnderlyingListControllerResponse;
import com.galtenix.main.sgtcapplication.model.WebJsTitleResponse;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

/**
 * 功        能: 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "WebViewActivity";
    /**
     * Pending file-chooser callback from the page. openFileChooser sets it and onActivityResult
     * answers and clears it. A new request replaces any older one that has not been answered.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that pickFile passes to startActivityForResult and that onActivityResult checks
     * to recognise the picker's result.
     */
    public static int RESULT_CODE;
    //加载webView
    private BridgeWebView mWebView;
    /*ActionBar*/
    //Title布局
    private View mIldWebView;
    //返回键按钮
    private Button mBtnBack;
    //正中Title文字
    private TextView mTvTitleName;
    //返回Title栏按钮线性布局
    private LinearLayout mLlTitleMsg;
    //Title按钮文字信息
    private TextView mTvTitleMsg;
    private TextView mTvNewsMessage;
    private LinearLayout mLlJpushNewsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utils.getLoginMessage(SearchActivity.this);

        mWebView = (BridgeWebView) findViewById(R.id.webView);
        //jpush消息条数
        mTvNewsMessage = (TextView) findViewById(R.id.tv_news_message);
        mIldWebView = findViewById(R.id.ild_webview);
        // The included title bar is shown here; only the back button and the fixed title inside it
        // are made visible below.
        mIldWebView.setVisibility(View.VISIBLE);

        //返回按钮
        mBtnBack = (Button) mIldWebView.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        //中间Title文字
        mTvTitleName = (TextView) mIldWebView.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setTextSize(17);
        mTvTitleName.setText("搜索");

        //右角按钮图标
        ImageView ivTitleAction = (ImageView) mIldWebView.findViewById(R.id.iv_title_name_transaction);
        ivTitleAction.setVisibility(View.GONE);
        //右侧Title按钮
        mLlTitleMsg = (LinearLayout) mIldWebView.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.GONE);
        // webSetting runs before loadUrl, so the page loads with DOM storage, the app cache and
        // the chrome client already in place.
        webSetting();
        mWebView.loadUrl("file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/tradeSearch");
        webToAndroidJS();
        //网络判断
        if (!Utils.isNetworkAvailable(SearchActivity.this)) {
            Utils.toastUtil(SearchActivity.this, getString(R.string.net_word_state));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * WebView设置
     */
    private void webSetting() {
        WebSettings webSetting = mWebView.getSettings();
        //设置是否支持DOM储存API
        webSetting.setDomStorageEnabled(true);
        //设置是否支持保存离线缓存
        webSetting.setAppCacheEnabled(true);
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            //网页请求选择文件时打开图片选择
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // The callback is stored before the picker opens so that onActivityResult has
                // something to answer.
                mUploadMessage = valueCallback;
                pickFile();
            }
        });

    }

    /**
     * React调用Android接口
     */
    private void webToAndroidJS() {
        //移动端App注册setNavBarTitle对象，React端调用setNavBarTitle触发该方法执行
        //回传设置Title
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty data is skipped so that parseJson is never given an empty string.
                if (!TextUtils.isEmpty(data)) {
                    WebJsTitleResponse webJsTitleResponse = JsonUtils.parseJson(data, WebJsTitleResponse.class);
                }
            }
        });

        //移动端App注册sendLoginInformation对象，React端调用sendLoginInformation触发该方法执行
        //回传登录信息
        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies to the page's callback with the login data held in Utils.sResult; the
                // data the page sent is not read.
                function.onCallBack(Utils.sResult);
            }
        });

        //react调退出登录
        mWebView.registerHandler("registLogOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

        // Chooses the target screen from the type field. For O, N or P it opens
        // TransactioningMainActivity with number, day, time, page and price-step extras. For any
        // other type, including a missing one (for example "F" or null, since "O".equals(null) is
        // false), it opens TransactionStateWebViewActivity with a JSON string.
        mWebView.registerHandler("jumpToUnderlyingListController", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse jsJumpToUnderlyingListControllerResponse =
                        JsonUtils.parseJson(data, JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent();
                if ("O".equals(jsJumpToUnderlyingListControllerResponse.getType()) ||
                        "N".equals(jsJumpToUnderlyingListControllerResponse.getType()) ||
                        "P".equals(jsJumpToUnderlyingListControllerResponse.getType())) {
                    intent.setClass(SearchActivity.this, TransactioningMainActivity.class);
                    intent.putExtra("activityNum", jsJumpToUnderlyingListControllerResponse.getActivityNum());
                    intent.putExtra("activityDay", jsJumpToUnderlyingListControllerResponse.getActivityDay());
                    intent.putExtra("activityTime", jsJumpToUnderlyingListControllerResponse.getActivityTime());
                    intent.putExtra("activityPage", jsJumpToUnderlyingListControllerResponse.getPage());
                    intent.putExtra("activityPriceStep", jsJumpToUnderlyingListControllerResponse.getPriceStep());
                    startActivity(intent);
                } else {
                    intent.setClass(SearchActivity.this, TransactionStateWebViewActivity.class);
                    // A fresh object is built so that only activityNum and type are set in the
                    // JSON passed as activityMsg.
                    JsJumpToUnderlyingListControllerResponse jsResponse = new JsJumpToUnderlyingListControllerResponse();
                    jsResponse.setActivityNum(jsJumpToUnderlyingListControllerResponse.getActivityNum());
                    jsResponse.setType(jsJumpToUnderlyingListControllerResponse.getType());
                    String activityMsg = JsonUtils.toJson(jsResponse);
                    intent.putExtra("activityMsg", activityMsg);
                    startActivity(intent);
                }
            }
        });

        //success跳转
        mWebView.registerHandler("finishUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse jsJumpToUnderlyingListControllerResponse =
                        JsonUtils.parseJson(data, JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent(SearchActivity.this, TransactioningMainActivity.class);
                // This handler and the waiting handler below build the same intent with the same
                // three extras and differ only in activityType, "F" here and "R" there. Neither
                // passes activityPage or activityPriceStep.
                intent.putExtra("activityType", "F");
                intent.putExtra("activityNum", jsJumpToUnderlyingListControllerResponse.getActivityNum());
                intent.putExtra("activityDay", jsJumpToUnderlyingListControllerResponse.getActivityDay());
                intent.putExtra("activityTime", jsJumpToUnderlyingListControllerResponse.getActivityTime());
                startActivity(intent);
            }
        });

        //等待跳转
        mWebView.registerHandler("waittingUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse jsJumpToUnderlyingListControllerResponse =
                        JsonUtils.parseJson(data, JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent(SearchActivity.this, TransactioningMainActivity.class);
                intent.putExtra("activityType", "R");
                intent.putExtra("activityNum", jsJumpToUnderlyingListControllerResponse.getActivityNum());
                intent.putExtra("activityDay", jsJumpToUnderlyingListControllerResponse.getActivityDay());
                intent.putExtra("activityTime", jsJumpToUnderlyingListControllerResponse.getActivityTime());
                startActivity(intent);
            }
        });

        mWebView.registerHandler("backToTradingFloorController", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes this screen, which returns the user to the activity beneath it in the
                // back stack.
                finish();
            }
        });
    }

    /**
     * Asks for any image via ACTION_GET_CONTENT, so the user can choose from any app that serves
     * image content. The result comes back to onActivityResult under RESULT_CODE.
     */
    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RESULT_CODE) {
            // Results that carry RESULT_CODE while no page request is pending are dropped.
            if (null == mUploadMessage) return;
            // A cancelled pick or a missing intent still yields a null value. Sending that null
            // completes the page's pending request instead of leaving it open.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // The callback is cleared after use so that a later result cannot answer the same
            // request twice.
            mUploadMessage = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back moves through the WebView's history first and finishes the activity only at the
            // first page. Both branches then return false.
            if (mWebView.canGoBack()) {
                mWebView.goBack();//返回上一页面
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case. Clicks on the hidden title-message row reach this
        // method but do nothing.
        switch (v.getId()) {
            case R.id.btn_back_transaction:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();//返回上一页面
                } else {
                    finish();
                }
                break;
        }
    }
}
