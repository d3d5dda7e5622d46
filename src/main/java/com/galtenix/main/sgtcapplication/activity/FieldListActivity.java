/*
 * Hosts a local H5 list page in a bridge WebView and wires named JS-to-native handlers that drive
 * the app's navigation. onCreate prepares the title bar, applies the WebView settings and a chrome
 * client for file picking, loads index.html from the local H5 folder with the "page" extra, and
 * then registers the handlers. Each handler parses the page's JSON into a model object. It then
 * updates the title bar, returns login data through the callback, or starts another activity,
 * including the attachment download page. File picking parks the WebView's callback in
 * mUploadMessage and launches a chooser with RESULT_CODE; onActivityResult answers that callback.
 * The back key and back button step through the WebView history before closing the page.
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
import com.galtenix.main.sgtcapplication.model.EnclosureDownloadResponse;
import com.galtenix.main.sgtcapplication.model.ExternalLinksMethodResponse;
import com.galtenix.main.sgtcapplication.model.JsJumpToUnderlyingListControllerResponse;
import com.galtenix.main.sgtcapplication.model.WebJsTitleResponse;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 标的列表
 */
public class FieldListActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "WebViewActivity";
    /** h5 **/
    private BridgeWebView mWebView;
    /** 消息 **/
    private TextView mTvNewsMessage;
    private Button mBtnBack;

    private View mIldWebView;
    private TextView mTvTitleName;
    private LinearLayout mLlTitleMsg;

    private TextView mTvTitleMsg;

    /**
     * 打开文件
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * The request code shared by pickFile and onActivityResult; both read this same static field,
     * so they always agree.
     */
    public static int RESULT_CODE;
    private LinearLayout mLlJpushNewsMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Runs before the page loads; the sendLoginInformation handler later hands Utils.sResult
        // to the page.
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
        // The title stays empty until the page calls setNavBarTitle.
        mTvTitleName.setText("");

        ImageView ivTitleMsg = (ImageView) mIldWebView.findViewById(R.id.iv_title_name_transaction);
        ivTitleMsg.setVisibility(View.GONE);

        mLlTitleMsg = (LinearLayout) mIldWebView.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.VISIBLE);

        webSetting();
        String url = getIntent().getStringExtra("page");
        // 加载h5
        mWebView.loadUrl("file:///"+ FileUtils.H5_FILE_TH_PATH+"/index.html#/bidding/activity?page="+url);

        // 初始化js调用本地接口
        webToAndroidJS();

        // Only a toast is shown; the page itself is a local file and loads regardless.
        if(!Utils.isNetworkAvailable(this))
        {
            Utils.toastUtil(this,getString(R.string.net_word_state));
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
     * 设置webview配置
     */
    private void webSetting() {
        // DOM storage and the app cache are enabled before loadUrl is called, so they apply from
        // the first load.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        mWebView.setDefaultHandler(new DefaultHandler());

        // 文件选择回调
        mWebView.setWebChromeClient(new WebChromeClient() {
            // These overloads match the signatures older WebView versions look up on the chrome
            // client; they are not public WebChromeClient methods, hence no @Override. All three
            // funnel into the one-argument form.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                this.openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                this.openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // The WebView waits on this callback, so it is kept until onActivityResult answers
                // it and clears it.
                mUploadMessage = valueCallback;
                pickFile();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

    }

    /**
     * js  调用本地接口注册
     */
    private void webToAndroidJS() {
        // 设置h5title
        mWebView.registerHandler("setNavBarTitle",  new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty data or a failed parse leaves the title bar as it is. Otherwise back=true
                // shows the whole included bar and back=false hides it, title included.
                if(!TextUtils.isEmpty(data))
                {
                    WebJsTitleResponse webJsTitleResponse = JsonUtils.parseJson(data,WebJsTitleResponse.class);
                    if(webJsTitleResponse!=null)
                    {
                        mTvTitleName.setText(webJsTitleResponse.getTitle());
                        if(webJsTitleResponse.isBack())
                        {
                            mIldWebView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mIldWebView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // 向h5返回登录信息
        mWebView.registerHandler("sendLoginInformation",  new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The request data is ignored; the stored login result is returned as it is.
                function.onCallBack(Utils.sResult);
            }
        });
        // 注销-调登录
        mWebView.registerHandler("registLogOut", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows a dialog through Utils with this page's name as the tag; data is not read.
                Utils.AlertClose(FieldListActivity.this,"FieldListActivity","登录异常，请重新登录！");
            }
        });
        // 跳转外部链接
        mWebView.registerHandler("externalLinksMethod",new BridgeHandler() {

            @Override
            public void handler(String data,CallBackFunction function) {
                ExternalLinksMethodResponse externalLinksMethodResponse = JsonUtils.parseJson(data,ExternalLinksMethodResponse.class);
                if(externalLinksMethodResponse.isMyselfH5())
                {
                    Intent intent = new Intent(FieldListActivity.this, TrandeWebViewActivity.class);
                    intent.putExtra("title","详情");
                    intent.putExtra("url","file:///"+ FileUtils.H5_FILE_TH_PATH+"/index.html?"+externalLinksMethodResponse.getUrl());
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(FieldListActivity.this, TrandeWebViewActivity.class);
                    intent.putExtra("title","交易公告");
                    intent.putExtra("url",externalLinksMethodResponse.getUrl());
                    startActivity(intent);
                }
            }
        });
        // 附件下载
        mWebView.registerHandler("downLoadAttachment",new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if(!TextUtils.isEmpty(data))
                {
                    EnclosureDownloadResponse downloadResponse = JsonUtils.parseJson(data,EnclosureDownloadResponse.class);
                    File file = new File(FileUtils.ENLOSURE_DOWNlOAD_PATH +"/"+downloadResponse.getName());
                    // A name that resolves outside the download folder is dropped silently, with
                    // no callback to the page.
                    if(!isInDownloadDir(file))
                    {
                        return;
                    }
                    // A file already on disk is opened directly. Otherwise the download page is
                    // started, and it repeats the same folder check on the same path.
                    if(file.exists())
                    {
                        FileUtils.openFile(FileUtils.ENLOSURE_DOWNlOAD_PATH +"/"+downloadResponse.getName(),downloadResponse.getName(),FieldListActivity.this);
                    }
                    else {
                        Intent intent = new Intent(FieldListActivity.this, EnclosureDewnloadActivity.class);
                        intent.putExtra("url",downloadResponse.getUrl());
                        intent.putExtra("name",downloadResponse.getName());
                        startActivity(intent);
                    }
                }

            }
        });

        // 注册固定公告底层详情列表跳转
        mWebView.registerHandler("jumpToUnderlyingListController", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse jsJumpToUnderlyingListControllerResponse = JsonUtils.parseJson(data,JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent();
                // Types O, N, P, R and E go to TransactioningMainActivity with six separate
                // extras. Any other type, including a missing one, goes to
                // TransactionStateWebViewActivity, because "O".equals(null) is false.
                if("O".equals(jsJumpToUnderlyingListControllerResponse.getType())||"N".equals(jsJumpToUnderlyingListControllerResponse.getType())||"P".equals(jsJumpToUnderlyingListControllerResponse.getType())||"R".equals(jsJumpToUnderlyingListControllerResponse.getType())||"E".equals(jsJumpToUnderlyingListControllerResponse.getType()))
                {
                    intent.setClass(FieldListActivity.this,TransactioningMainActivity.class);
                    intent.putExtra("activityNum",jsJumpToUnderlyingListControllerResponse.getActivityNum());
                    intent.putExtra("activityDay",jsJumpToUnderlyingListControllerResponse.getActivityDay());
                    intent.putExtra("activityTime",jsJumpToUnderlyingListControllerResponse.getActivityTime());
                    intent.putExtra("activityPage",jsJumpToUnderlyingListControllerResponse.getPage());
                    intent.putExtra("activityPriceStep",jsJumpToUnderlyingListControllerResponse.getPriceStep());
                    intent.putExtra("biddingMode",jsJumpToUnderlyingListControllerResponse.getBiddingMode());
                    startActivity(intent);
                }
                else {
                    intent.setClass(FieldListActivity.this,TransactionStateWebViewActivity.class);
                    // A fresh object is used so the JSON carries only activityNum and type, not
                    // the other parsed fields.
                    JsJumpToUnderlyingListControllerResponse activityMsg = new JsJumpToUnderlyingListControllerResponse();
                    activityMsg.setActivityNum(jsJumpToUnderlyingListControllerResponse.getActivityNum());
                    activityMsg.setType(jsJumpToUnderlyingListControllerResponse.getType());
                    intent.putExtra("activityMsg",JsonUtils.toJson(activityMsg));
                    startActivity(intent);
                }
            }
        });
        //结束交易输出数据
        mWebView.registerHandler("finishUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse jsJumpToUnderlyingListControllerResponse = JsonUtils.parseJson(data,JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent(FieldListActivity.this,TransactioningMainActivity.class);
                // This route fixes activityType to "F"; the waiting-list handler below sends "R",
                // and jumpToUnderlyingListController sends none.
                intent.putExtra("activityType","F");
                intent.putExtra("activityNum",jsJumpToUnderlyingListControllerResponse.getActivityNum());
                intent.putExtra("activityDay",jsJumpToUnderlyingListControllerResponse.getActivityDay());
                intent.putExtra("activityTime",jsJumpToUnderlyingListControllerResponse.getActivityTime());
                startActivity(intent);
            }
        });
        //待交易标的列表
        mWebView.registerHandler("waittingUnderlyingListWithData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsJumpToUnderlyingListControllerResponse jsJumpToUnderlyingListControllerResponse = JsonUtils.parseJson(data,JsJumpToUnderlyingListControllerResponse.class);
                Intent intent = new Intent(FieldListActivity.this,TransactioningMainActivity.class);
                intent.putExtra("activityType","R");
                intent.putExtra("activityNum",jsJumpToUnderlyingListControllerResponse.getActivityNum());
                intent.putExtra("activityDay",jsJumpToUnderlyingListControllerResponse.getActivityDay());
                intent.putExtra("activityTime",jsJumpToUnderlyingListControllerResponse.getActivityTime());
                startActivity(intent);
            }
        });
        //到投标汇总
        mWebView.registerHandler("jumpToBiddingCollectionController", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is not read; the summary page opens with no extras.
                Intent intent = new Intent(FieldListActivity.this, BidCollectionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Same check as on the download page, against the same base folder. A path resolving to the
     * folder itself or outside it gives false, and so does an IOException.
     */
    private static boolean isInDownloadDir(File file) {
        try {
            String base = new File(FileUtils.ENLOSURE_DOWNlOAD_PATH).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 打开文件，上传文件
     */

    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored here, and so is a result that arrives with
        // no parked callback.
        if (requestCode == RESULT_CODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or a missing intent yields null, which tells the WebView that no
            // file was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();

            mUploadMessage.onReceiveValue(result);
            // Cleared so that the next chooser request starts with a fresh callback.
            mUploadMessage = null;
        }
    }

    /**
     * 设置返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and closes the page only at the first entry. For
        // this key the method returns false without passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                finish();// 结束当前页面
            }
            return false;
        }
        return super.onKeyDown(keyCode, event); // 由系统来处理
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id)
        {
            case R.id.btn_back_transaction:
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();// 结束当前页面
                }
                break;
            // The static flag is set before startActivity, so it already holds when MainActivity
            // next runs, and this page then finishes.
            case R.id.ll_title_btn:
                MainActivity.mIsTransactionMainBack=true;
                startActivity(new Intent(FieldListActivity.this,MainActivity.class));
                finish();
                break;
        }
    }
}
