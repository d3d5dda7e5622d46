/*
 * Hosts a bridge-enabled WebView that shows the local H5 target-list page and gives that page
 * native services. onCreate builds the header, applies settings, loads the page and registers the
 * JavaScript handlers. Through the handlers the page sets the title, shows or hides the header,
 * and asks for login data and the "activityMsg" extra. A page file chooser stores its callback in
 * mUploadMessage and launches an image picker, and onActivityResult hands the chosen Uri back.
 * Back steps through web history before closing the screen.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeHandler;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.jsbridge.CallBackFunction;
import com.galtenix.main.sgtcapplication.jsbridge.DefaultHandler;
import com.galtenix.main.sgtcapplication.model.WebJsTitleResponse;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

/**
 * 拍品WebView
 */
public class TransactionStateWebViewActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "WebViewActivity";
    private BridgeWebView mWebView;
    private TextView mTvTitleName;
    private Button mBtnBack;
    private LinearLayout mLlTitleMsg;
    private TextView mTvTitleMsg;
    private RelativeLayout mRlBiddingTitle;
    private TextView mTvNewsMessage;
    private View mIldWebView;
    private LinearLayout mLlJpushNewsMessage;
    /**
     * Read once in onCreate from the "activityMsg" extra and returned to the page by
     * "lodingTargetListH5"; it is null when the extra is absent.
     */
    private String mActivityMsg;

    /**
     * Used both as the request code when pickFile starts the picker and as the value
     * onActivityResult matches, so both sides always agree.
     */
    public static int RESULT_CODE;
    /**
     * Pending file-chooser callback; set by openFileChooser, answered and cleared in
     * onActivityResult.
     */
    ValueCallback<Uri> mUploadMessage;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utils.getLoginMessage(this);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mTvNewsMessage = (TextView) findViewById(R.id.tv_news_message);
        mIldWebView = findViewById(R.id.ild_webview);
        mIldWebView.setVisibility(View.VISIBLE);
        mBtnBack = (Button) mIldWebView.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldWebView.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setTextSize(17);
        mTvTitleName.setText("");
        ImageView ivTitleName = (ImageView) mIldWebView.findViewById(R.id.iv_title_name_transaction);
        ivTitleName.setVisibility(View.GONE);
        mLlTitleMsg = (LinearLayout) mIldWebView.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.VISIBLE);
        webSetting();
        mActivityMsg = getIntent().getStringExtra("activityMsg");

        // The page comes from local storage, so it is loaded even when the network check below
        // fails, which only shows a toast.
        mWebView.loadUrl("file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/overTargetList");
        //注册js
        webToAndroidJS();
        if (!Utils.isNetworkAvailable(this)) {
            Utils.toastUtil(this, getString(R.string.net_word_state));
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    private void webSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }
        mWebView.setDefaultHandler(new DefaultHandler());
        // The two- and three-argument openFileChooser overloads ignore their extra arguments and
        // delegate to the one-argument version, so every path stores the callback and then opens
        // the picker.
        mWebView.setWebChromeClient(new WebChromeClient() {

            //For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback) {mUploadMessage = valueCallback; pickFile();}

            //For 3.0 <= Android < 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {openFileChooser(valueCallback);}

            //For 4.1 <= Android < 5.0
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {openFileChooser(valueCallback);}

            @Override public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    private void webToAndroidJS() {
        //注册js回调
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    WebJsTitleResponse response = JsonUtils.parseJson(data, WebJsTitleResponse.class);
                    if (response != null) {
                        mTvTitleName.setText(response.getTitle());
                        // The flag hides or shows the whole native header, back button included,
                        // not only the title text.
                        if (response.isBack()) {
                            mIldWebView.setVisibility(View.VISIBLE);
                        } else {
                            mIldWebView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the cached Utils.sResult as it is at call time.
                function.onCallBack(Utils.sResult);
            }
        });
        mWebView.registerHandler("registLogOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });

        mWebView.registerHandler("lodingTargetListH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(mActivityMsg);
            }
        });
        mWebView.registerHandler("finishUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {}
        });
        mWebView.registerHandler("waittingUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {}
        });
    }

    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_CODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or a missing result Intent yields null. The callback is still
            // invoked so the page's chooser completes, then cleared so a later result is not
            // delivered twice.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            // super is not called for Back, so only the history-or-finish step above handles it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_transaction:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.ll_title_btn:
                // The static flag is set before MainActivity starts, so it is already true when
                // that activity runs. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                // MainActivity in the task.
                MainActivity.mIsTransactionMainBack = true;
                Intent intent = new Intent(TransactionStateWebViewActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
        }
    }
}
