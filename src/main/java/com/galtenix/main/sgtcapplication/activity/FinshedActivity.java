/*
 * Shows a locally stored H5 page that lists the objects of one activity number inside a bridge
 * WebView, and answers the page's named bridge calls. onCreate loads login data, wires the header,
 * builds the page URL and a JSON payload from the intent extras, shares the WebView with
 * TransactioningMainActivity, and then registers the handlers. Through those handlers the page can
 * set the title bar, fetch login or payload data, open or download attachments inside the download
 * folder, trigger a logout alert, or open links in TrandeWebViewActivity. File uploads go through
 * an image picker, and mUploadMessage holds the one pending callback between pickFile and
 * onActivityResult.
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

@SuppressWarnings("ALL")
public class FinshedActivity extends BaseActivity implements View.OnClickListener {


    private final String TAG = "WebViewActivity";


    //侧滑菜单
    private LinearLayout mLlTitleMsg;


    //web容器
    private BridgeWebView mWebView;


    //显示信息
    private TextView mTvNewsMessage;


    /**
     * 返回按钮 标题 消息回显 消息
     */
    private View mIldWebView;
    private Button mBtnBack;
    private TextView mTvTitleName;

    /**
     * Pending upload callback, set by openFileChooser and answered then cleared in
     * onActivityResult; only one is held, so a second chooser request replaces the first.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code used both to start the picker and to recognise its result in onActivityResult.
     */
    public static int RESULT_CODE = 0;


    /**
     * JSON payload built once in initData and handed back unchanged whenever the page calls
     * lodingTargetListH5.
     */
    private String mActivityMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Utils.getLoginMessage(this);

        //初始化控件
        initView();

        // Must run after initView, because it calls mWebView.loadUrl and mWebView is only assigned
        // there.
        initData();

        //共享 web 容器
        TransactioningMainActivity.mWebView = mWebView;

        //注册 H5 调用的接口
        webToAndroidJS();

        // The network check only shows a toast; the page has already started loading and stays in
        // place either way.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.toastUtil(this,getString(R.string.net_word_state));
        }
    }




    /**
     * 初始化控件
     */
    private void initView() {

        // webSetting, called at the end of this method, configures this same instance.
        mWebView = (BridgeWebView) findViewById(R.id.webView);


        //显示信息
        mTvNewsMessage = (TextView) findViewById(R.id.tv_news_message);



        //返回按钮 标题 消息回显 消息
        mIldWebView = (View) findViewById(R.id.ild_webview);
        // The header starts hidden; the setNavBarTitle handler shows it only when the page asks
        // for a back button.
        mIldWebView.setVisibility(View.GONE);
        mBtnBack = (Button) mIldWebView.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldWebView.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        // The single-argument setTextSize takes the size in sp.
        mTvTitleName.setTextSize(17);
        mTvTitleName.setText("");
        ((ImageView)mIldWebView.findViewById(R.id.iv_title_name_transaction)).setVisibility(View.GONE);


        mLlTitleMsg = (LinearLayout) mIldWebView.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.VISIBLE);


        //webview 基本配置
        webSetting();

    }

    //指定路径
    private void initData() {
        //接收有关项目类型;
        Intent intent = getIntent();
        // Any extra may be missing; a missing activityNum is concatenated as the text "null",
        // giving "activityNum=null" in the URL.
        String activityType = intent.getStringExtra("activityType");
        String activityNum = intent.getStringExtra("activityNum");
        // A null or any other activityPage value takes the else branch, since
        // "simulation".equals(null) is false.
        String activityPage = intent.getStringExtra("activityPage");


        JsJumpToUnderlyingListControllerResponse jumpResponse = new JsJumpToUnderlyingListControllerResponse();
        jumpResponse.setType(activityType);
        jumpResponse.setActivityNum(activityNum);
        // Target type is fixed to "F", matching the type parameter placed in the URL below.
        jumpResponse.setTargetType("F");

        mActivityMsg = JsonUtils.toJson(jumpResponse);

        // With activityNum "A1" the URL ends in "objectList?activityNum=A1&type=F". The "simulation"
        // page appends "&stute=dome" to that.
        if ("simulation".equals(activityPage)){
            mWebView.loadUrl("file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/bidding/objectList?" + "activityNum=" + activityNum+"&type="+"F"+"&stute=dome");

        }else{
            mWebView.loadUrl("file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/bidding/objectList?" + "activityNum=" + activityNum+"&type="+"F");

        }


    }



    /**
     * initData is not rerun here, so a new intent does not change the loaded page or mActivityMsg.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * webview 基本配置
     */
    private void webSetting() {
        WebSettings webSettings = mWebView.getSettings();
        // DOM storage lets the local H5 page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        mWebView.setDefaultHandler(new DefaultHandler());
        // Each openFileChooser overload, and onShowFileChooser of Android 5.0 and later, hands off to
        // the single-argument version, so every variant is handled by pickFile.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The callback is stored before the picker starts so onActivityResult can find it
                // when the result comes back.
                mUploadMessage = uploadMsg;
                pickFile();
            }

            // The picked file goes back as a one-element array.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this client takes charge of answering
                // filePathCallback.
                openFileChooser(FileUtils.singleFileCallback(filePathCallback));
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });

    }


    /**
     * WEB 调用安卓接口
     */
    private void webToAndroidJS() {

        /**
         * H5设置标题栏
         */
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Empty data, or data that does not parse into WebJsTitleResponse, leaves the
                // header untouched.
                if (!TextUtils.isEmpty(data)) {
                    //传递过来
                    WebJsTitleResponse mJsTitleResponse;
                    mJsTitleResponse = JsonUtils.parseJson(data, WebJsTitleResponse.class);
                    if (mJsTitleResponse != null){
                        mTvTitleName.setText(mJsTitleResponse.getTitle());

                        // The title text is set even when isBack is false and the whole header is
                        // hidden.
                        if (mJsTitleResponse.isBack()){
                            mIldWebView.setVisibility(View.VISIBLE);
                        } else {
                            mIldWebView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        /**
         * H5调用Android -> js登陆请求参数成功后返回
         */
        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The request data is ignored; the page always receives Utils.sResult as it
                // stands.
                function.onCallBack(Utils.sResult);
            }
        });

        /**
         * H5附件下载
         */
        mWebView.registerHandler("downLoadAttachment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                if (!TextUtils.isEmpty(data)) {

                    // Data that does not parse ends the call without opening anything or invoking
                    // the callback.
                    EnclosureDownloadResponse mEnclosureDownload = JsonUtils.parseJson(data, EnclosureDownloadResponse.class);
                    if (mEnclosureDownload == null) {
                        return;
                    }

                    //如果已经下载过 则直接打开wenjian
                    File file = new File(FileUtils.ENLOSURE_DOWNlOAD_PATH + "/" + mEnclosureDownload.getName());
                    // The name is resolved against the download folder, so a name such as "../x"
                    // lands outside it and the call returns silently.
                    if (!isInsideFolder(FileUtils.ENLOSURE_DOWNlOAD_PATH, file)) {
                        return;
                    }
                    // An existing file is opened in place; otherwise EnclosureDewnloadActivity is
                    // started with the url and name so it can fetch the file.
                    if (file.exists()) {

                        FileUtils.openFile(FileUtils.ENLOSURE_DOWNlOAD_PATH + "/" + mEnclosureDownload.getName(), mEnclosureDownload.getName(), FinshedActivity.this);

                    }else {
                        Intent intent = new Intent(FinshedActivity.this,EnclosureDewnloadActivity.class);
                        intent.putExtra("url",mEnclosureDownload.getUrl());
                        intent.putExtra("name",mEnclosureDownload.getName());
                        startActivity(intent);
                    }
                }
            }
        });


        /**
         * H5注销
         */
        mWebView.registerHandler("registLogOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows the relogin alert; the callback is not invoked.
                Utils.AlertClose(FinshedActivity.this,"FinsheActivity","登录异常，请重新登录！");

            }
        });

        /**
         * H5 lodingTargetListH5
         */
        mWebView.registerHandler("lodingTargetListH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Returns the payload built in initData, for example {type, activityNum,
                // targetType "F"} serialised by JsonUtils.
                function.onCallBack(mActivityMsg);

            }

        });

        /**
         * H5 reduceMessageNumber
         */
        mWebView.registerHandler("reduceMessageNumber", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }

        });


        /**
         * H5 自定义链接方式
         */

        mWebView.registerHandler("externalLinksMethod", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                if (!TextUtils.isEmpty(data)) {
                    ExternalLinksMethodResponse externalLinksMethodResponse;
                    externalLinksMethodResponse = JsonUtils.parseJson(data, ExternalLinksMethodResponse.class);
                    if (externalLinksMethodResponse != null){
                        // For a local page the url is appended after "index.html?", so "#/detail"
                        // becomes ".../index.html?#/detail"; a network link is passed unchanged
                        // under a different title.
                        if (externalLinksMethodResponse.isMyselfH5()){
                            //为本地H5界面
                            Intent intent = new Intent(FinshedActivity.this,TrandeWebViewActivity.class);
                            intent.putExtra("title","详情");
                            intent.putExtra("url","file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?" + externalLinksMethodResponse.getUrl());
                            startActivity(intent);
                        } else {
                            //为网络链接
                            Intent intent = new Intent(FinshedActivity.this,TrandeWebViewActivity.class);
                            intent.putExtra("title","交易公告");
                            intent.putExtra("url",externalLinksMethodResponse.getUrl());
                            startActivity(intent);
                        }
                    }
                }
            }

        });
    }


    /**
     * Compares canonical paths, which resolve "." and ".." and follow symbolic links, so the check
     * applies to where the file really lands.
     */
    private static boolean isInsideFolder(String base, File file) {
        try {
            String basePath = new File(base).getCanonicalPath();
            // The trailing separator stops a sibling such as "/dl2/a" from matching base "/dl" by
            // prefix alone.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside, so the attachment handler
            // returns without acting.
            return false;
        }
    }


    /**
     * Opens any app that can return one image; the chosen Uri comes back through onActivityResult
     * under RESULT_CODE.
     */
    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }


    // 3.回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RESULT_CODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent sends null, so the page's pending request is
            // still answered.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the field makes a later result with no pending request return early at the
            // null check.
            mUploadMessage = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back, without calling super, skips the activity's default back-key
        // handling in onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // 回退键事件处理
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }
}
