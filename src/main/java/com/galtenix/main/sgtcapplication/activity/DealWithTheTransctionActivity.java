/*
 * Hosts a local H5 bidding object list in a BridgeWebView and answers the page's bridge calls.
 * onCreate builds a title bar, configures the WebView and calls initData, which stores a JSON
 * activity message and loads the local index.html route for that activity. The handlers registered
 * afterwards let the page set the title and fetch login data and the stored activity message. They
 * also let it open or download attachments, report a login problem and open links in
 * TrandeWebViewActivity. Image picks for page file inputs pass through mUploadMessage, which the
 * chrome client sets and onActivityResult uses once.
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
 * 交易界面
 */

public class DealWithTheTransctionActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "WebViewActivity";
    private BridgeWebView mWebView;
    private TextView mTvNewsMessage;   //收到的推送消息

    private LinearLayout mLlJpushNewsMessage;
    private View mIldWebView;
    private Button mBtnBack;
    private TextView  mTvTitleName;
    private LinearLayout mLlTitleMsg;
    /**
     * Built once in initData and returned as is by the lodingTargetListH5 handler whenever the
     * page asks for it.
     */
    private String mActivityMsg;    //要传入交易界面的活动信息（JSON）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Loads login values into Utils' static fields before the sendLoginInformation handler
        // reads Utils.sResult.
        Utils.getLoginMessage(this);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mTvNewsMessage = (TextView) findViewById(R.id.tv_news_message);
        mIldWebView = findViewById(R.id.ild_webview);
        // The title bar starts hidden; only the setNavBarTitle handler shows it, and only when the
        // page sends a back flag of true.
        mIldWebView.setVisibility(View.GONE);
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
        webSetting();   //设置WebView
        initData();
        // Hands this WebView to TransactioningMainActivity through its static field.
        TransactioningMainActivity.mWebView=mWebView;
        webToAndroidJS();      //web调安卓底层方法
        if (!Utils.isNetworkAvailable(this)){
            Utils.toastUtil(this,getString(R.string.net_word_state));   //判断网络是否可用
        }
    }

    /**
     * 读取传入的活动信息并加载标的列表页面
     */
    private void initData() {
        Intent intent = getIntent();
        String activityType = intent.getStringExtra("activityType");
        String activityNum = intent.getStringExtra("activityNum");
        JsJumpToUnderlyingListControllerResponse jumpResponse = new JsJumpToUnderlyingListControllerResponse();
        jumpResponse.setType(activityType);
        jumpResponse.setActivityNum(activityNum);
        jumpResponse.setTargetType("R");
        // The activity type and number come from the Intent; the target type is always "R".
        mActivityMsg = JsonUtils.toJson(jumpResponse);

        mWebView.loadUrl("file:///"+ FileUtils.H5_FILE_TH_PATH +"/index.html?#/bidding/objectList?activityNum="+activityNum+"&type="+"R");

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
        WebSettings webSettings =  mWebView. getSettings ();
        webSettings.setDomStorageEnabled( true );
        webSettings.setAppCacheEnabled( true );
        mWebView.setDefaultHandler(new DefaultHandler());
        // The three openFileChooser overloads carry no override annotation because older WebView
        // releases look them up by signature; all of them lead to the one-argument form, which
        // stores the callback and opens the image picker.
        mWebView.setWebChromeClient(new WebChromeClient(){
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    /** Web调安卓JS方法 */
    private void webToAndroidJS() {
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is JSON holding a title and a back flag. The bar is shown when back is
                // true and hidden otherwise, and a payload that does not parse changes nothing.
                if (!TextUtils.isEmpty(data)){
                    WebJsTitleResponse webTitleResponse = JsonUtils.parseJson(data, WebJsTitleResponse.class);
                    if (null!=webTitleResponse){
                        mTvTitleName.setText(webTitleResponse.getTitle());
                        if (webTitleResponse.isBack())
                            mIldWebView.setVisibility(View.VISIBLE);
                        else
                            mIldWebView.setVisibility(View.GONE);
                    }
                }
            }
        });
        /** 发送登录信息 */
        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with whatever Utils.sResult holds at the moment of the call.
                function.onCallBack(Utils.sResult);
            }
        });
        /** 打开或下载附件 */
        mWebView.registerHandler("downLoadAttachment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)){
                    EnclosureDownloadResponse enclosureResponse = JsonUtils.parseJson(data, EnclosureDownloadResponse.class);
                    // The name is checked before any path is built. Example: "../x" resolves
                    // outside the download folder, so the call is ignored and nothing is opened or
                    // downloaded.
                    if (null==enclosureResponse || !isInsideFolder(FileUtils.ENLOSURE_DOWNlOAD_PATH, enclosureResponse.getName()))
                        return;
                    File futureStudioIconFile = new File(FileUtils.ENLOSURE_DOWNlOAD_PATH+"/"+enclosureResponse.getName());
                    // A file already present is opened directly; otherwise
                    // EnclosureDewnloadActivity receives the url and name to fetch it.
                    if (futureStudioIconFile.exists()){   //如果文件存在，直接打开
                        FileUtils.openFile(FileUtils.ENLOSURE_DOWNlOAD_PATH+"/"+enclosureResponse.getName(),enclosureResponse.getName(),DealWithTheTransctionActivity.this);
                    }else{
                        Intent intent = new Intent(DealWithTheTransctionActivity.this, EnclosureDewnloadActivity.class);
                        intent.putExtra("url",enclosureResponse.getUrl());
                        intent.putExtra("name",enclosureResponse.getName());
                        startActivity(intent);
                    }
                }
            }
        });
        /** 登录异常，提示重新登录 */
        mWebView.registerHandler("registLogOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Utils.AlertClose(DealWithTheTransctionActivity.this,"DealWithTheTransctionActivity","登录异常，请重新登录！");
            }
        });
        /** h5第一次请求底层传入活动信息 */
        mWebView.registerHandler("lodingTargetListH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Returns the message initData built, so the page gets the same type and activity
                // number that was put into the loaded URL.
                function.onCallBack(mActivityMsg);
            }
        });
        /** 交易界面扣除推送消息数量（此处不做处理） */
        mWebView.registerHandler("reduceMessageNumber", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });
        // Opens TrandeWebViewActivity for a link the page sends as JSON carrying a flag and a URL.
        mWebView.registerHandler("externalLinksMethod", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)){
                    ExternalLinksMethodResponse externalLinksMethod = JsonUtils.parseJson(data, ExternalLinksMethodResponse.class);
                    if (null==externalLinksMethod)
                        return;
                    if (externalLinksMethod.isMyselfH5()){   //true:跳自己的H5界面
                        Intent intent = new Intent(DealWithTheTransctionActivity.this, TrandeWebViewActivity.class);
                        intent.putExtra("title","详情");
                        intent.putExtra("url","file:///"+FileUtils.H5_FILE_TH_PATH +"/index.html?"+externalLinksMethod.getUrl());
                        startActivity(intent);
                    }else{             //false :跳非自己的H5界面
                        Intent intent = new Intent(DealWithTheTransctionActivity.this, TrandeWebViewActivity.class);
                        intent.putExtra("title","交易公告");
                        intent.putExtra("url",externalLinksMethod.getUrl());
                        startActivity(intent);
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * 判断附件名称拼接后的路径是否仍在下载目录内
     */
    private static boolean isInsideFolder(String base, String name) {
        // Compares canonical paths, so ".." segments and links are resolved first. Example: base
        // /d and name ../e give /d and /e; /e does not start with "/d/", so the result is false.
        // The added separator also keeps a sibling such as /dx out for base /d. An empty name or
        // an IOException also gives false.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            String basePath = new File(base + "/").getCanonicalPath();
            String targetPath = new File(base + "/" + name).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Holds the page's pending file callback between pickFile and onActivityResult; a second
     * chooser call before a result replaces the first callback.
     */
    ValueCallback<Uri> mUploadMessage;

    /**
     *  H5调用原生方法选择图片
     */
    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        // RESULT_CODE, which is 0, serves as the request code, and onActivityResult matches on it.
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    public static int RESULT_CODE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent date) {
        if (requestCode != RESULT_CODE) {
            return;
        }
        if (mUploadMessage == null) {
            return;
        }
        // A cancelled pick or an empty result delivers null to the page's callback.
        Uri result = date == null || resultCode != RESULT_OK ? null
                : date.getData();
        mUploadMessage.onReceiveValue(result);
        // Cleared after one value, so each stored callback receives exactly one result.
        mUploadMessage = null;
    }
    /**
     * 返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key skips super.onKeyDown, so the back key never reaches
        // the default handling that closes the activity.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
