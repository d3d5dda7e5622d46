/*
 * Shows a web page named by the launching intent's "url" extra in a BridgeWebView, under a title
 * bar whose back and home buttons this activity handles. onCreate sets up the views and applies
 * the web settings, then starts the page load and registers named JavaScript bridge handlers.
 * Through these handlers the page sets the title bar, asks for login data, opens further instances
 * of this activity, opens or downloads attachments and jumps to trading list screens. For file
 * uploads, the chrome client stores a callback in mUploadMessage and opens a system image picker,
 * and onActivityResult delivers the picked image back through that callback. Depending on the
 * "type" extra, the web view is also published through static fields of QuickTradeActivity.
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
import com.galtenix.main.sgtcapplication.model.EnclosureDownloadResponse;
import com.galtenix.main.sgtcapplication.model.ExternalLinksMethodResponse;
import com.galtenix.main.sgtcapplication.model.JsJumpToUnderlyingListControllerResponse;
import com.galtenix.main.sgtcapplication.model.WebJsTitleResponse;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.io.File;

/**
 * 交易相关网页页面，通过 JsBridge 与 js 交互。
 */
public class TrandeWebViewActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "WebViewActivity";

    /**
     * 网页控件，支持与 js 交互
     */
    private BridgeWebView mWebView;

    /**
     * 竞拍收藏页面向跳转界面传输的值信息
     */
    private String mActivityMsg;

    /**
     * ild_webview 返回、页面标题、自定义按钮
     */
    private View mIldWebView;
    /**
     * ild_webview 返回按钮
     */
    private Button mBtnBack;
    /**
     * ild_webview 通信传值标题
     */
    private TextView mTvTitleName;
    /** 定义按钮——点击返回到首页 */
    private LinearLayout mLlTitleMsg;

    private LinearLayout mLlJpushNewsMessage;
    private TextView mTvNewsMessage;
    private TextView mTvTitleMsg;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utils.getLoginMessage(this);
        //webview控件
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mIldWebView = findViewById(R.id.ild_webview);
        // Looked up inside the included title bar view, not the whole layout, so the id only has
        // to be unique within that bar.
        mBtnBack = (Button) mIldWebView.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        mTvTitleName = (TextView) mIldWebView.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        // setTextSize(float) is in scaled pixels, so this follows the user's font scale.
        mTvTitleName.setTextSize(17);
        // Starts empty; the page fills it in through the setNavBarTitle handler.
        mTvTitleName.setText("");
        ImageView icon = (ImageView) mIldWebView.findViewById(R.id.iv_title_name_transaction);
        icon.setVisibility(View.GONE);

        // 定义按钮
        mLlTitleMsg = (LinearLayout) mIldWebView.findViewById(R.id.ll_title_btn);
        // Clicks go to onClick, which returns to MainActivity instead of going back in the web
        // history.
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.VISIBLE);


        mTvNewsMessage = (TextView) findViewById(R.id.tv_news_message);


        //获取宿主Activity传输过来的值
        Intent intent = getIntent();
        // Read again later by the sendLoginInformation handler; if the extra is absent this is
        // null and is still passed to loadUrl.
        String url = intent.getStringExtra("url");

        String title = intent.getStringExtra("title");
        String type = intent.getStringExtra("type");
        // Only a title extra of exactly "gone" hides the whole bar; any other value, including
        // null, leaves it shown, and the title text is never taken from this extra.
        if ("gone".equals(title)) {
            mIldWebView.setVisibility(View.GONE);
        }
        // Settings and the chrome client are applied before loadUrl so the first load already uses
        // them; loadUrl only starts an asynchronous load, and the handlers are registered in the
        // same onCreate pass.
        webSetting();
        mWebView.loadUrl(url);
        webToAndroidJS();
        // With "collectObject" or "ollectActivity" this web view is stored in a static field of
        // QuickTradeActivity; any other type, or none, stores nothing.
        if ("collectObject".equals(type)) {
            QuickTradeActivity.mWebViewCollectObject = mWebView;
        } else if ("ollectActivity".equals(type)) {
            QuickTradeActivity.mWebViewCollectActivity = mWebView;
        }
        // Only warns with a toast; the page load has already been started either way.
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

    /**
     * 加载网页配置 android js 方法交互.
     */
    private void webSetting() {
        // 网页配置
        WebSettings webSettings = mWebView.getSettings();

        // Lets the page's scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheEnabled(true);
        //保证字体显示统一
        if (Build.VERSION.SDK_INT >= 14) {
            // A fixed 100 percent zoom keeps the system font size from rescaling page text; the
            // version check skips API levels below 14, which lack setTextZoom.
            webSettings.setTextZoom(100);
        }
        // 设置默认的 JS 回调处理
        mWebView.setDefaultHandler(new DefaultHandler());
        // The three openFileChooser overloads carry no @Override because older WebView versions
        // call them by name; all of them funnel into the one-argument form.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Only one pending callback is held; a second request before a result arrives
                // replaces it.
                mUploadMessage = uploadMsg;
                pickFile();
            }

            // Android 5.0 and later call this instead of openFileChooser; the picked file goes back as a one-element array.
            @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooser(FileUtils.singleFileCallback(filePathCallback));
                // Returning true tells the WebView that the result will come through the callback
                // it was given.
                return true;
            }
        });
    }

    /**
     * android js 方法交互.
     */
    private void webToAndroidJS() {
        // The data is JSON parsed into WebJsTitleResponse; empty data or a failed parse leaves the
        // bar unchanged, and the back flag shows or hides the whole title bar, not just the back
        // button.
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    WebJsTitleResponse response = JsonUtils.parseJson(data, WebJsTitleResponse.class);
                    if (response != null) {
                        mTvTitleName.setText(response.getTitle());
                        if (response.isBack()) {
                            mIldWebView.setVisibility(View.VISIBLE);
                        } else {
                            mIldWebView.setVisibility(View.GONE);
                        }
                    }
                }
            }

        });
        // js获取登录APP端的用户信息，只给本应用自己的页面（H5 包），不给外部地址。
        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // The check uses the "url" extra this activity was started with, not the page now
                // shown, so links followed inside the web view do not change the outcome; when the
                // check fails the callback is never invoked.
                if (FileUtils.isOwnPage(getIntent().getStringExtra("url"))) {
                    function.onCallBack(Utils.sResult);
                }
            }

        });

        // js通过本地端跳转到其他指定webview界面。
        mWebView.registerHandler("externalLinksMethod", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    ExternalLinksMethodResponse response = JsonUtils.parseJson(data, ExternalLinksMethodResponse.class);
                    if (response != null) {
                        //如果是自己的H5，打开本地页面
                        if (response.isMyselfH5()) {
                            Intent intent = new Intent(TrandeWebViewActivity.this, TrandeWebViewActivity.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("url", "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?" + response.getUrl());
                            startActivity(intent);
                        }
                        //如果是别人的H5，直接打开对方地址
                        else {
                            // Both branches start a new instance of this activity whose title
                            // extra is not "gone", so its title bar stays visible.
                            Intent intent = new Intent(TrandeWebViewActivity.this, TrandeWebViewActivity.class);
                            intent.putExtra("title", "交易公告");
                            intent.putExtra("url", response.getUrl());
                            startActivity(intent);

                        }
                    }
                }
            }

        });

        // js调用取消登录方法。
        mWebView.registerHandler("registLogOut", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // The data and callback are ignored; the page only triggers the relogin alert.
                Utils.AlertClose(TrandeWebViewActivity.this, "TrandeWebViewActivity", "登录异常，请重新登录");
            }

        });
        // js通知app，要加载的目标列表。
        mWebView.registerHandler("lodingTargetListH5", new BridgeHandler() {

            @Override public void handler(String data, CallBackFunction function) {
                // Replies with the current value of mActivityMsg whatever data the page sends.
                function.onCallBack(mActivityMsg);
            }

        });

        //下载文件
        mWebView.registerHandler("downLoadAttachment", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                //判断文件是否存在，不存在需要先下载文件到本地
                EnclosureDownloadResponse response = JsonUtils.parseJson(data, EnclosureDownloadResponse.class);
                if (response != null) {
                    // The file is looked up by name alone in the attachment directory; for example
                    // name "a.pdf" maps to ENLOSURE_DOWNlOAD_PATH + "/a.pdf", so two attachments
                    // with the same name share one local file.
                    String path = FileUtils.ENLOSURE_DOWNlOAD_PATH + "/" + response.getName();
                    File file = new File(path);
                    if (file.exists()) {
                        FileUtils.openFile(FileUtils.ENLOSURE_DOWNlOAD_PATH + "/" + response.getName(), response.getName(), TrandeWebViewActivity.this);
                    } else {
                        // A missing file is handed to EnclosureDewnloadActivity with its remote
                        // url and name.
                        Intent intent = new Intent(TrandeWebViewActivity.this, EnclosureDewnloadActivity.class);
                        intent.putExtra("url", response.getUrl());
                        intent.putExtra("name", response.getName());
                        startActivity(intent);
                    }
                }
            }
        });
        mWebView.registerHandler("jumpToBiddingCollectionController", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                // 当前已在收藏页面，仅作提示
                runOnUiThread(new Runnable() {

                    @Override public void run() {
                        Utils.toastUtil(TrandeWebViewActivity.this, "您当前已在竞价收藏页面");

                    }
                });
            }
        });

        mWebView.registerHandler("jumpToUnderlyingListController", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse response = JsonUtils.parseJson(data, JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent();
                // Types "O", "N" and "P" open TransactioningMainActivity with the full activity
                // details; any other type, including null, opens TransactionStateWebViewActivity.
                if ("O".equals(response.getType()) || "N".equals(response.getType()) || "P".equals(response.getType())) {
                    intent.setClass(TrandeWebViewActivity.this, TransactioningMainActivity.class);
                    intent.putExtra("activityNum", response.getActivityNum());
                    intent.putExtra("activityDay", response.getActivityDay());
                    intent.putExtra("activityTime", response.getActivityTime());
                    intent.putExtra("activityPage", response.getPage());// 页号
                    intent.putExtra("activityPriceStep", response.getPriceStep()); // 加价幅度
                    intent.putExtra("biddingMode", response.getBiddingMode()); // 竞拍模式

                } else {
                    intent.setClass(TrandeWebViewActivity.this, TransactionStateWebViewActivity.class);
                    // A fresh response object keeps the "activityMsg" JSON limited to the activity
                    // number and type.
                    JsJumpToUnderlyingListControllerResponse nResponse = new JsJumpToUnderlyingListControllerResponse();
                    nResponse.setActivityNum(response.getActivityNum());
                    nResponse.setType(response.getType());
                    intent.putExtra("activityMsg", JsonUtils.toJson(nResponse));
                }
                startActivity(intent);
            }
        });
        // Differs from waittingUnderlyingListWithData only in the activityType passed; neither
        // passes page, price step or bidding mode.
        mWebView.registerHandler("finishUnderlyingListWithData", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse response = JsonUtils.parseJson(data, JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent(TrandeWebViewActivity.this, TransactioningMainActivity.class);
                intent.putExtra("activityType", "F"); //进入成交列表
                intent.putExtra("activityNum", response.getActivityNum());
                intent.putExtra("activityDay", response.getActivityDay());
                intent.putExtra("activityTime", response.getActivityTime());
                startActivity(intent);
            }
        });

        mWebView.registerHandler("waittingUnderlyingListWithData", new BridgeHandler() {
            @Override public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse response = JsonUtils.parseJson(data, JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent(TrandeWebViewActivity.this, TransactioningMainActivity.class);
                intent.putExtra("activityType", "R"); //进入流拍列表
                intent.putExtra("activityNum", response.getActivityNum());
                intent.putExtra("activityDay", response.getActivityDay());
                intent.putExtra("activityTime", response.getActivityTime());
                startActivity(intent);
            }
        });

    }

    /**
     * 用于上传图片相关设置。
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Used as the request code for the picker and matched again in onActivityResult.
     */
    public static int RESULT_CODE = 0;

    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only image content is offered, even when the page's accept type asks for something else.
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    /**
     * 将选中的图片回传给网页.
     *
     * @param reqCode req code.
     * @param resCode res code.
     * @param data    data.
     */
    @Override protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // Results for other request codes are ignored, and so is a result that arrives when no
        // callback is pending.
        if (reqCode == RESULT_CODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing data sends null, which tells the page that no file was
            // chosen; the callback is then cleared so each one is answered once.
            Uri result = (data == null || resCode != RESULT_OK) ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * 后退键监听时间处理.
     *
     * @param keyCode keycode.
     * @param event   event.
     *
     * @return boolean boolean.
     */
    @Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key skips super.onKeyDown, so the web history is walked first and the activity
        // finishes only when there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_back_transaction) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (vid == R.id.ll_title_btn) {
            // The static flag is set on MainActivity before it starts; CLEAR_TOP removes the
            // activities above an existing MainActivity in the task, and this activity also
            // finishes itself.
            MainActivity.mIsTransactionMainBack = true;
            Intent reLogin = new Intent(this, MainActivity.class);
            reLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(reLogin);
            finish();
        }
    }
}
