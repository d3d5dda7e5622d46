/*
 * Shows one object's detail page from bundled local H5 files in a bridge WebView, choosing the
 * object by the "objectNum" extra. onCreate sets up the title bar, configures the WebView and its
 * chrome client, loads the page, then registers named bridge handlers through which the page sets
 * the native title and asks for login data and the "activityMsg" extra. Page file uploads run
 * through pickFile and return in onActivityResult via the shared mUploadMessage callback. The back
 * key and the back button step back through WebView history before closing the activity.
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

public class DetailsWebViewActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "WebViewActivity";

    private BridgeWebView mWebView;     //主webView
    private Button mBtnBack;
    private TextView mTvTitleName;
    private TextView mTvTitleMsg;
    private LinearLayout mLlTitleMsg;
    private View mIldWebView;
    private String mActivityMsg;
    /**
     * Pending upload callback, set by openFileChooser and cleared in onActivityResult after it is
     * answered; while it is null, a returning pick result is ignored.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code shared by pickFile and onActivityResult; both read this one field, so changing
     * it keeps them matched.
     */
    public static int RESULT_CODE = 0;
    private TextView mTvNewsMessage;
    private LinearLayout mLlJpushNewsMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utils.getLoginMessage(this);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mTvNewsMessage = (TextView) findViewById(R.id.tv_news_message);
        mIldWebView = findViewById(R.id.ild_webview);
        // The title include starts visible; the page can hide it later through setNavBarTitle.
        mIldWebView.setVisibility(View.VISIBLE);
        mBtnBack = (Button) mIldWebView.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldWebView.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setTextSize(17);
        // The title stays blank until the page sends setNavBarTitle.
        mTvTitleName.setText("");
        ImageView mIvTitleName = (ImageView) mIldWebView.findViewById(R.id.iv_title_name_transaction);
        mIvTitleName.setVisibility(View.GONE);
        mLlTitleMsg = (LinearLayout) mIldWebView.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.VISIBLE);

        // Settings and the chrome client are applied before loadUrl so the first page load already
        // uses them.
        webSetting();

        mActivityMsg = getIntent().getStringExtra("activityMsg");
        String mObjectNum = getIntent().getStringExtra("objectNum");
        mWebView.loadUrl("file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html#/objectDetail?" + "objectNum=" + mObjectNum);

        webToAndroidJS();

        // The check only shows a toast; the local page still loads.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.toastUtil(this, getString(R.string.net_word_state));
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

    private void webSetting() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Text zoom is pinned at 100 so the system font size does not rescale the page; the
            // call exists only from API 14.
            mWebSettings.setTextZoom(100);
        }

        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads carry no @Override; older WebViews find them by name,
            // and all three, like onShowFileChooser below, funnel into this one, which stores the
            // callback for onActivityResult and opens the picker.
            public void openFileChooser(ValueCallback<Uri> uploadMessage) {
                DetailsWebViewActivity.this.mUploadMessage = uploadMessage;
                pickFile();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            // Android 5.0 and later call this instead; the picked file goes back as a one-element array.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The Uri[] callback is wrapped as a single-Uri callback so this path shares
                // pickFile and onActivityResult; returning true means the app owns the chooser and
                // must answer the callback.
                openFileChooser(FileUtils.singleFileCallback(filePathCallback));
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

    }

    /**
     * 监听调用html界面的handler
     */
    private void webToAndroidJS() {
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty data is ignored, and a null parse result is skipped as well, so the title
                // does not change.
                if (!TextUtils.isEmpty(data)) {
                    WebJsTitleResponse mJsTitleResponse = JsonUtils.parseJson(data, WebJsTitleResponse.class);
                    if (mJsTitleResponse != null) {
                        mTvTitleName.setText(mJsTitleResponse.getTitle());
                        // isBack true shows the whole title include and false hides it, which also
                        // removes the back button and the title text from view.
                        if (mJsTitleResponse.isBack()) {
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
                // Replies with Utils.sResult exactly as stored; the page gets whatever login data
                // Utils currently holds.
                function.onCallBack(Utils.sResult);
            }
        });

        mWebView.registerHandler("registLogOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

        mWebView.registerHandler("lodingDetailsH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Returns the "activityMsg" extra read in onCreate, which is null if the caller
                // did not pass it.
                function.onCallBack(mActivityMsg);
            }
        });

        mWebView.registerHandler("finishUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

        mWebView.registerHandler("waittingUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

    }

    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // The picker offers images only, whatever accept type the page asked for.
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RESULT_CODE) {
            if (null == mUploadMessage)
                return;
            // A cancel or a result with no Intent sends null, so the page still gets an answer;
            // the field is then cleared so the next chooser can store its own callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                //返回键退回
                mWebView.goBack();
            } else {
                finish();
            }
            // Back is handled here without calling super, so the default back handling does not
            // also run.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_transaction:
                // Same history rule as the back key: go back within the page if possible,
                // otherwise close.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ll_title_btn:
                // The static flag is set before MainActivity starts so it is already in place when
                // MainActivity runs; this activity then finishes.
                MainActivity.mIsTransactionMainBack = true;
                startActivity(new Intent(DetailsWebViewActivity.this, MainActivity.class));
                finish();
                break;
        }
    }
}
