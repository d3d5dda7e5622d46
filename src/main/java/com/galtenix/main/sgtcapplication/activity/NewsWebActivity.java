/*
 * Hosts the news list page from the local MC bundle in a bridge WebView, answers the page's bridge
 * calls, and shows push banners, notice dialogs and an interest-tag picker. When the page sends a
 * data request through requestDataForH5, its callback and an MD5 cache key are kept in fields. A
 * cached copy, if one exists, is answered at once. getListMsg then posts to the portal API and
 * either answers through that callback (no cache) or stores the reply and pushes it through the
 * page's reloadWithNewData handler. Pushes arrive through the static mPushMessagelistener
 * installed in onCreate, and a timer 3 s after creation asks the server for pending pushes. The
 * tag dialog loads tags into mMapList and mChoiceSelects, item clicks toggle each entry's
 * "selected" flag, and Save sends chosen and unchosen tags while Close sends every loaded tag as
 * ignored.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.LabeViewGroupAdapter;
import com.orange.common.Log;
import com.galtenix.main.sgtcapplication.customview.LabelViewGroup;
import com.galtenix.main.sgtcapplication.dao.NetNewsMessageDao;
import com.galtenix.main.sgtcapplication.event.MainJumpTabEventArgs;
import com.galtenix.main.sgtcapplication.event.MainUnReadEventArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeHandler;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.jsbridge.CallBackFunction;
import com.galtenix.main.sgtcapplication.jsbridge.DefaultHandler;
import com.galtenix.main.sgtcapplication.model.ArticleReadResquest;
import com.galtenix.main.sgtcapplication.model.ChoiceListMessageRequest;
import com.galtenix.main.sgtcapplication.model.ChoiceListMessageResponse;
import com.galtenix.main.sgtcapplication.model.ChoiceMessage;
import com.galtenix.main.sgtcapplication.model.ChoiceSelect;
import com.galtenix.main.sgtcapplication.model.ChoiceSelectRequest;
import com.galtenix.main.sgtcapplication.model.ExternalLinksMethodResponse;
import com.galtenix.main.sgtcapplication.model.NetNewsMessageInfo;
import com.galtenix.main.sgtcapplication.model.NewsJumpToTherModuleResponse;
import com.galtenix.main.sgtcapplication.model.NewsListContentResponse;
import com.galtenix.main.sgtcapplication.model.NewsListH5Response;
import com.galtenix.main.sgtcapplication.model.NewsNotReadRequest;
import com.galtenix.main.sgtcapplication.model.NewsNotReadResponse;
import com.galtenix.main.sgtcapplication.model.NewsPushResponse;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.SuccessResponse;
import com.galtenix.main.sgtcapplication.model.UserIgnoreTagRequest;
import com.galtenix.main.sgtcapplication.model.WebJsTitleResponse;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.LogUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于新闻资讯的Activity
 */
public class NewsWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by the push listener and the login-info bridge handler.
     */
    private final String TAG = "WebViewActivity";
    private BridgeWebView mWebView;
    /**
     * Rows of the interest dialog, one HashMap per tag with keys "msg", "selected" (Boolean) and
     * "id" (int). initData fills it, TagCloudLayoutItemOnClick toggles it and onClickSave reads
     * it. The Close button sets it to null, which is why onClickSave checks for null.
     */
    private List<HashMap<String, Object>> mMapList = new ArrayList<>();
    /**
     * File-chooser callback waiting for a picked file; set by openFileChooser, delivered once in
     * onActivityResult and then cleared.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code passed to startActivityForResult in pickFile and matched in onActivityResult;
     * this class never assigns it, so it keeps its default of 0.
     */
    public static int RESULT_CODE;
    /**
     * Type of the last push handed to the listener. The initial "1" matches neither "TAG" nor
     * "MESSAGE", so a banner click before any push falls to the default branch in onClick and
     * opens mUrl.
     */
    private String mType="1";
    private LabeViewGroupAdapter mLabelViewGroupAdapter;
    private LinearLayout mLlJpushNewsMessage,mLlTitleMsg;
    private TextView mTvNewsMessage, mTvTitleMsg ;
    /**
     * Article id of the last push; onClick passes it to Integer.parseInt in the MESSAGE branch, so
     * it must be numeric text there.
     */
    private String mReadId="";
    private View mIldWebView;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private Intent mIntent;
    /**
     * URL of the last push, opened by a banner click whose type is neither "TAG" nor "MESSAGE".
     */
    private String mUrl = "";
    /**
     * Callback of the most recent requestDataForH5 call; getListMsg copies it into a local before
     * posting.
     */
    private  CallBackFunction mFunction;
    /**
     * MD5 of the raw request JSON, used as the row key in NetNewsMessageDao; only reassigned when
     * a request asks for caching.
     */
    private String mDataKeyMD5;
    /**
     * Every tag returned by initData, sent as the ignore list when the dialog is closed without
     * saving. Each load appends without clearing, so a second dialog adds the same tags again.
     */
    private List<ChoiceSelect> mChoiceSelects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utils.getLoginMessage(this);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mLlJpushNewsMessage = (LinearLayout) findViewById(R.id.ll_jpush_news_message);
        mLlJpushNewsMessage.setOnClickListener(this);
        mTvNewsMessage = (TextView) findViewById(R.id.tv_news_message);
        mIldWebView = findViewById(R.id.ild_webview);
        // The title bar starts with the back button hidden and an empty title; the page's
        // setNavBarTitle call fills both in.
        mIldWebView.setVisibility(View.VISIBLE);
        mBtnBack = (Button) mIldWebView.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.GONE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldWebView.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setTextSize(17);
        mTvTitleName.setText("");
        ImageView iV_title_name_transaction = (ImageView)mIldWebView.findViewById(R.id.iv_title_name_transaction);
        iV_title_name_transaction.setVisibility(View.GONE);
        mLlTitleMsg = (LinearLayout)mIldWebView.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        // The title button is hidden, and onClick has no case for its id, so a click on it does
        // nothing.
        mLlTitleMsg.setVisibility(View.GONE);
        mIntent = getIntent();
        // Installs the static listener before any push can arrive, so later pushes update this
        // instance's views.
        pushMessagelistener();
        // Settings and the chrome client are applied before loadUrl so they are in place for the
        // first page load.
        webSetting();
        // Opens the locally unpacked MC bundle at its news route with params=1.
        mWebView.loadUrl("file:///"+ FileUtils.H5_FILE_MC_PATH + "/MC.html#/news?params=1");
        webToAndroidJS();
        // No connection only produces a toast; the local page still loads.
        if (!Utils.isNetworkAvailable(this)){
            Utils.toastUtil(this,getString(R.string.net_word_state));
        }
        // One-shot task on the Timer's own thread after 3000 ms. It queries pending pushes only
        // when MainActivity.mIsPush is false, and it resets that flag to false either way, so the
        // next creation does query.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!MainActivity.mIsPush) {
                    getNewsPush();
                }
                MainActivity.mIsPush =false;
            }
        }, 3000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, and mIntent is refreshed to
        // match.
        setIntent(intent);
        mIntent = getIntent();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Static hook that push-receiving code calls; it is reassigned in every onCreate, so it points
     * at the most recently created instance.
     */
    public static PushMessagelistener mPushMessagelistener;

    private void pushMessagelistener() {
        mPushMessagelistener = new PushMessagelistener() {
            @Override
            public void receiver(String sReadId,String url,String sType , String message ) {
                // Stores type, id and url for the banner click in onClick. "TAG" opens the
                // interest dialog immediately; every other type shows the banner with the message,
                // and ""+message turns null into the text "null". It touches views, so callers
                // must be on the UI thread.
                mType=sType;
                mReadId=sReadId;
                mUrl = url;
                Log.d(TAG, "=================>>>>>>" + mUrl);
                switch (sType) {
                    case "TAG"://TAG消息  推送信息
                        showInterestAlerDialog();
                        break;
                    case "MESSAGE"://MESSAGE消息推送信息
                        mTvNewsMessage.setText(""+message);
                        mLlJpushNewsMessage.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mTvNewsMessage.setText(""+message);
                       mLlJpushNewsMessage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    private void webSetting() {
        mWebView.setDefaultHandler(new DefaultHandler());

        WebSettings mWebSettings = mWebView.getSettings();
        // DOM storage lets the page use localStorage, and app cache is enabled alongside it.
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 14) {
            // A fixed 100 percent text zoom keeps the system font size from scaling page text;
            // setTextZoom exists only from API 14 onwards, hence the check.
            mWebSettings.setTextZoom(100);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 网页选择文件时调用
            public void openFileChooser(ValueCallback<Uri> valueCallback) {

                // The callback is kept in a field because the result comes back later through
                // onActivityResult.
                mUploadMessage = valueCallback;
                pickFile();
            }

            // These overloads are not overrides; older WebViews find them by signature. Every
            // variant funnels into the single-argument one, so acceptType and capture are ignored
            // and the picker always asks for images.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {

                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {

                openFileChooser(valueCallback);
            }

            // Android 5.0 及以后调用此方法而不是 openFileChooser；选中的文件以一个元素的数组回传
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooser(FileUtils.singleFileCallback(filePathCallback));
                // Returning true commits to calling the callback; onActivityResult does so, with
                // null on cancel.
                return true;
            }
            @Override
            public void onProgressChanged(WebView webView, int i) {

            }
        });


    }

    //注册事件
    private void webToAndroidJS(){
        //接收h5传来的标题名称
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects JSON carrying a title and a back flag; the back button's visibility
                // follows isBack. Empty or unparseable data leaves the bar unchanged.
                if (!TextUtils.isEmpty(data)){
                    WebJsTitleResponse parseJson =(WebJsTitleResponse) JsonUtils
                            .parseJson(data, WebJsTitleResponse.class);
                    if (parseJson != null ){
                        mTvTitleName.setText(parseJson.getTitle());
                        if (parseJson.isBack()){
                            mBtnBack.setVisibility(View.VISIBLE);
                        }else {
                            mBtnBack.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with Utils.sResult unchanged; the incoming data is ignored.
                Log.d(TAG, "======================>>>.获取登录信息"+Utils.sResult);
                function.onCallBack(Utils.sResult) ;
            }
        });

        mWebView.registerHandler("registLogOut", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The page signals an invalid login; shows a closing alert with a fixed message
                // and sends no reply.
                Utils.AlertClose(NewsWebActivity.this,"NewsWebActivity","登录异常，请重新登录！");
            }
        });

        //接收h5传来的标签
        mWebView.registerHandler("returnBackTagsFromJS", new BridgeHandler() {
            // Registered so the page's call has a receiver, but it neither acts nor replies.
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });

        //返回h5当前页面消息数目
        mWebView.registerHandler("reduceMessageNumber", new BridgeHandler() {
            // Registered so the page's call has a receiver, but it neither acts nor replies.
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });

        //打开外部链接
        mWebView.registerHandler("externalLinksMethod", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)){
                    ExternalLinksMethodResponse parseJson = JsonUtils.parseJson(data,ExternalLinksMethodResponse.class);

                    if (parseJson != null){
                        // With isMC, url is a route appended to the local MC.html. Otherwise url
                        // is a full address whose "*" characters are turned back into "%", undoing
                        // the % to * swap applied to data sent to the page; for example "a*20b"
                        // becomes "a%20b". Only the non-MC branch refreshes the unread counts.
                        if (parseJson.isMC()){
                            String url = parseJson.getUrl();
                            String sRead = parseJson.getsRead();
                            Intent intent = new Intent(NewsWebActivity.this,WebViewDetailsActivity.class);
                            intent.putExtra("url", "file:///" + FileUtils.H5_FILE_MC_PATH + "/MC.html"+url);
                            startActivity(intent);
                        }else {
                            String id = parseJson.getId();
                            String url = parseJson.getUrl();
                            String sRead = parseJson.getsRead();
                            Intent intent = new Intent(NewsWebActivity.this,WebViewDetailsActivity.class);
                            intent.putExtra("url", url.replace("*", "%"));
                            startActivity(intent);
                            getNewsUnread();
                        }
                    }else {
                        // A payload that cannot be parsed shows the login-data error toast.
                        Utils.toastUtil(NewsWebActivity.this,getString(R.string.login_data_error))  ;
                    }
                }
            }
        });

        /*
        *
        * 获取h5传递的请求参数
        * */
       mWebView.registerHandler("requestDataForH5", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored before parsing. If any of the four keys is missing,
                // getString throws, the JSONException is only printed, and the page gets no reply.
                mFunction = function;
                if (!TextUtils.isEmpty(data)){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String type = jsonObject.getString("type");//请求的类型（get、post）
                        String isNeedCache = jsonObject.getString("isNeedCache");//是否本地缓存 (Y or N)
                        String url = jsonObject.getString("url");//请求的URL地址
                        String params = jsonObject.getString("params");//请求参数

                        NewsListH5Response response = new NewsListH5Response();
                        response.setType(type);
                        response.setIsNeedCache(isNeedCache);
                        response.setUrl(url);
                        response.setParams(params);
                        String isUpdataData = "N";//本地缓存是否要更新
                        // The cache key is the MD5 of the whole raw request string, so identical
                        // request strings share one row and any change in params gives a new key.
                        // On a hit the cached text is answered at once with "%" swapped to "*",
                        // and isUpdataData "Y" tells getListMsg to delete that row before
                        // inserting the fresh one.
                        if ("Y".equals(response.getIsNeedCache())) {//需要缓存
                            mDataKeyMD5 = Utils.stringToMD5(data);
                            NetNewsMessageInfo newsMessageInfo = NetNewsMessageDao.selectData(mDataKeyMD5);
                            if (newsMessageInfo != null) {
                                String cache = newsMessageInfo.getValue().replace("%", "*");
                                function.onCallBack(withNewsListJs(response, cache, "Y", isNeedCache));
                                isUpdataData = "Y";
                            }
                            // Only "post" reaches the network; a cached non-post request is
                            // answered from the cache alone, or not at all when nothing is cached.
                            if ("post".equals(response.getType())) {
                                getListMsg(response, "Y", isUpdataData);
                            }
                        } else {//不需要缓存
                            // Without caching, getListMsg answers through the stored callback when
                            // the server replies; a non-post request gets no reply.
                            if ("post".equals(response.getType())) {
                                getListMsg(response, "N", "N");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        /*
        *
        * 跳转到其他模块
        * */
        mWebView.registerHandler("jumpToOtherModule", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)){
                    NewsJumpToTherModuleResponse parseJson =
                            JsonUtils.parseJson(data,
                                    NewsJumpToTherModuleResponse.class);
                    if (parseJson != null){
                        if ("Y".equals(parseJson.getFirstLevel())){
                            if ("TH".equals(parseJson.getModule())){
                                UiEventManager.mainJumpTabFresh.Fire(new MainJumpTabEventArgs(1,parseJson.getUrl()));
                            }else if("UT".equals(parseJson.getModule())){
                                UiEventManager.mainJumpTabFresh.Fire(new MainJumpTabEventArgs(2,parseJson.getUrl()));
                            }
                        }else {
                            String url = null;
                            if ("TH".equals(parseJson.getModule())){
                                url = "file:///" + FileUtils.H5_FILE_TH_PATH + "/" + parseJson.getUrl() ;
                            }else if("UT".equals(parseJson.getModule())){
                                url = "file:///" + FileUtils.H5_FILE_UT_PATH + "/" + parseJson.getUrl() ;
                            }
                            Intent nextIntent = new Intent(NewsWebActivity.this, WebViewDetailsActivity.class);
                            nextIntent.putExtra("url",url);
                            startActivity(nextIntent);
                        }
                    }
                }
            }
        });
    }



    /**
     * 拼装返回给h5的数据
     * @param response
     * @param cacheMessage
     * @param isNetSuccess
     * @return
     */
    private String withNewsListJs(NewsListH5Response response,String cacheMessage,String isNetSuccess,String isNeedCache){
        // Builds {isNetSuccess, isNeedCache, response, url, type, params}. cacheMessage and params
        // must be JSON object text. If either fails to parse, the exception is printed and the
        // keys put so far are still returned, so "response" or "params" can be missing. For
        // example, cacheMessage {"a":1} and params {} give response {"a":1} and params {} beside
        // the other fields.
        JSONObject object = new JSONObject();
        try {
            object.put("isNetSuccess", isNetSuccess);//是否请求成功
            object.put("isNeedCache", isNeedCache);//是否开启本地缓存
            object.put("response", new JSONObject(cacheMessage) );//加载到的数据
            object.put("url", response.getUrl());
            object.put("type", response.getType());
            object.put("params", new JSONObject(response.getParams()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    private void reloadWithNewDataJs(String message){
        // Calls the page's reloadWithNewData handler and ignores its reply. This is how fresh data
        // reaches the page after the original callback was used for a cache answer, or when there
        // was no cache hit.
        mWebView.callHandler("reloadWithNewData" , message, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    // 选择图片
    public void pickFile(){
        // Opens any content picker that returns images.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Only results for the file-chooser request are handled, and only while a callback is
        // pending.
        if (requestCode == RESULT_CODE) {
            if (null == mUploadMessage)
                return;
            // A cancel or missing intent yields null, which is still delivered so the WebView can
            // open the chooser again; clearing the field stops a second delivery.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity instead of stepping through WebView history; in-page history is
        // reached through the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jpush_news_message:
                int no =-1;
                // Maps the stored push type to a branch: "TAG" gives 1, "MESSAGE" gives 0,
                // anything else gives 2.
                switch (mType) {
                        case "TAG"://TAG消息  推送信息
                            no=1;
                            break;
                        case "MESSAGE"://MESSAGE消息推送信息
                            no=0;
                            break;
                        default:
                            no=2;
                            break;
                    }
                switch (no){
                    case 0:

                        // Opens the local loadPage route with the article id and marks the article
                        // read; parseInt throws on non-numeric text such as the initial empty id.
                        Intent intent = new Intent(this,WebViewDetailsActivity.class);
                        intent.putExtra("iArticleid", mReadId);
                        intent.putExtra("url", "file:///" + FileUtils.H5_FILE_MC_PATH + "/MC.html#/loadPage?params=2");
                        setArticleRead(Integer.parseInt(mReadId));
                        startActivity(intent);
                        break;
                    case 1:
                        showInterestAlerDialog();
                        break;
                    case 2:
                        Intent intent1 = new Intent(this, WebViewDetailsActivity.class);
                        intent1.putExtra("url",mUrl);
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }
                // The banner is hidden whichever branch ran.
                mLlJpushNewsMessage.setVisibility(View.GONE);
                break;

            case R.id.btn_back_transaction:
                // Steps back only when the page has history.
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取 新闻列表
     */
    private void getListMsg(final NewsListH5Response h5Response,final String isNeedCache,
                            final String isUpdataData) {
        //查询未读新闻
        getNewsUnread();
        // Every list load first refreshes unread counts with a separate request, even when
        // h5Response is null.
        if(h5Response == null){
            return;
        }
        JSONObject object = null;
        try {
            // params must be JSON object text; the identity fields are added to it and overwrite
            // any keys of the same name sent by the page.
            object = new JSONObject(h5Response.getParams());
            object.put("channelCode", Utils.ANDROID);
            object.put("custCode", Utils.sUserId);
            object.put("loginAccount", Utils.sLoginAccount);
            object.put("sPlantForm", Utils.ANDROID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //本次请求的回调和缓存 key：下一次请求会在本次回复到达前改写这两个字段
        final CallBackFunction function = mFunction;
        final String dataKeyMD5 = mDataKeyMD5;
        //以json请求
        HttpUtils.postJsonH5("https://trade.portal.example/portals-front/api/" + h5Response.getUrl() ,object.toString(),"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {

            @Override
            public void onError(Request request, Exception e) {


            }

            @Override
            public List<HashMap<String,Object>> onResponse(Object response) {
                // response+"" turns null into "null", which passes the emptiness check.
                String message =response+"";
                if (!TextUtils.isEmpty(message)){
                    NewsListContentResponse parseJson = JsonUtils.parseJson(message, NewsListContentResponse.class);
                    if (parseJson != null){
                        // A success code needs nothing extra. "000004" and "000303" raise the
                        // closing alert and other codes toast the message. In every case the body
                        // is still handed to the page, and in the cache branch also stored.
                        if (Constant.SUCCESS_CODE.equals(parseJson.getCode())){

                        }else if ("000004".equals(parseJson.getCode())||"000303".equals(parseJson.getCode())){
                            Utils.AlertClose(NewsWebActivity.this,"NewsWebActivity",parseJson.getMsg());
                        }else {
                            Utils.toastUtil(NewsWebActivity.this,parseJson.getMsg())  ;
                        }
                    }
                    NetNewsMessageInfo newsMessageInfo = new NetNewsMessageInfo();
                    newsMessageInfo.setKey(dataKeyMD5);
                    newsMessageInfo.setValue(message);
                    // Without caching, the raw body with "%" swapped to "*" goes straight back
                    // through the stored callback.
                    if ("N".equals(isNeedCache)){
                        String replace = message.replace("%", "*");
                        function.onCallBack(withNewsListJs(h5Response,replace,"Y",isNeedCache));
                    }else {
                        //新增数据时，需要解析码
                        try {
                            // URL-decodes every result.orderBeanLists[i].sURL as UTF-8, so "a%2Fb"
                            // becomes "a/b". If result or the list is missing, or a decode fails,
                            // the exception skips the reassignment and the raw body is stored.
                            JSONObject json = new JSONObject(message);
                            JSONObject result = json.getJSONObject("result");
                            JSONArray orderBeanLists = result.getJSONArray("orderBeanLists");
                            if (orderBeanLists != null && orderBeanLists.length() > 0 ){
                                for (int i = 0; i < orderBeanLists.length(); i++) {
                                    JSONObject jsonObject = orderBeanLists.getJSONObject(i);
                                    String sURL = jsonObject.getString("sURL");
                                    sURL = URLDecoder.decode(sURL,"utf8");
                                    jsonObject.put("sURL",sURL);
                                }
                            }
                            message = json.toString() ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // When a cached row was already answered, it is deleted first so the
                        // insert does not add a second row under the same key.
                        if ("Y".equals(isUpdataData)){
                            NetNewsMessageDao.deleteData(dataKeyMD5);
                        }
                        newsMessageInfo.setValue(message);
                        NetNewsMessageDao.addData(newsMessageInfo);
                        String replace = message.replace("%", "*");
                        // In the cache branch the fresh data goes through reloadWithNewData, not
                        // the request callback.
                        reloadWithNewDataJs(withNewsListJs(h5Response,replace,"Y",isNeedCache));
                    }


                }
                return null;
            }


            @Override
            public void onFinish() {

            }
        });
    }





    /**
     * 根据投资者id查询新闻未读数量
     */
    private void getNewsUnread() {
        // Asks for page 1 of 10 items in column 1 of type "all"; only the unread counts in the
        // result are used.
        NewsNotReadRequest entity = new NewsNotReadRequest();
        entity.setChannelCode(Utils.ANDROID);
        entity.setCustCode(Utils.sUserId);
        entity.setLoginAccount(Utils.sLoginAccount);
        entity.setPageNo(1);
        entity.setPageSize(10);
        entity.setiColumnId(1);
        entity.setType("all");
        HttpUtils.postJson("https://trade.portal.example/portals-front/api/msg/SMsg007", entity ,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public List<HashMap<String,Object>> onResponse(Object response) {
                String message =response+"";
                if (!TextUtils.isEmpty(message)) {
                    final NewsNotReadResponse newsNotReadResponse = JsonUtils.parseJson(message, NewsNotReadResponse.class);
                    if (newsNotReadResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(newsNotReadResponse.getCode())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A message count above 0 fires the unread event for tab 3,
                                    // and a tra or deal count above 0 fires it for tab 0. Zero
                                    // counts fire nothing, so this never clears an indicator.
                                    if (newsNotReadResponse.getResult().getMsgNReadCount() > 0){
                                        UiEventManager.mainActivityFresh.Fire(new MainUnReadEventArgs(3,true));
                                    }
                                    if (newsNotReadResponse.getResult().getTraNReadCount() > 0 ||
                                            newsNotReadResponse.getResult().getDealNReadCount() > 0){
                                        UiEventManager.mainActivityFresh.Fire(new MainUnReadEventArgs(0,true));
                                    }
                                }
                            });
                        }else if ("000004".equals(newsNotReadResponse.getCode())|| "000303".equals(newsNotReadResponse.getCode())){
                            // "000004" and "000303" raise the closing alert; other failure codes
                            // are ignored.
                            Utils.AlertClose(NewsWebActivity.this,"NewsWebActivity",newsNotReadResponse.getMsg());
                        }
                    }
                }
                return null;
            }

        });
    }


    /**
     * 提示弹框(显示兴趣标签列表)
     */
    private void showInterestAlerDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.alterdialog).create();
        // The dialog is shown first so its window exists before its content is replaced with the
        // custom layout.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.interest_dialog);
        LabelViewGroup labelViewGroup = (LabelViewGroup) window.findViewById(R.id.lvg_interest_lable);
        Button btnSave = (Button) window.findViewById(R.id.btn_dialog_save);
        Button btnClose = (Button) window.findViewById(R.id.btn_dialog_close);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save sends the selection via onClickSave, then closes.
                onClickSave();
                dlg.dismiss();

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                // Close discards the selection state and reports every loaded tag as ignored.
                mMapList = null;
                getIgnoreTag(mChoiceSelects);
            }
        });
        // Tags load asynchronously, so the label group stays empty until initData's response
        // arrives.
        initData(labelViewGroup);
    }
    /**
     *新闻消息推送弹出提示弹框
     */
    private void showNoticeAlerDialog(String title, String url , int articleid) {
        final AlertDialog dlg = new AlertDialog.Builder(this,R.style.alterdialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.notice_dialog);
        TextView textNotice = (TextView) window.findViewById(R.id.tv_notice_msg) ;
        textNotice.setText(""+title);
        Button btnClose = (Button) window.findViewById(R.id.btn_notice_dialog_close);
        Button btnSave = (Button) window.findViewById(R.id.btn_notice_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                // An id of 0 opens the notice center and does not use url; any other id opens the
                // detail page with that id and url.
                if (articleid == 0){
                    //跳转至notice列表
                    Intent intent = new Intent(NewsWebActivity.this,NoticeCenterActivity.class);
                    startActivity(intent);
                }else {
                    //跳转至详情
                    Intent intent = new Intent(NewsWebActivity.this,WebViewDetailsActivity.class);
                    intent.putExtra("iArticleid", articleid+"");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
    }





    /**
     * 获取忽略的标签
     */
    private void getIgnoreTag(List<ChoiceSelect> tagChoseList) {
        UserIgnoreTagRequest entity = new UserIgnoreTagRequest();
        entity.setChannelCode(Utils.ANDROID);
        entity.setCustCode(Utils.sUserId);
        entity.setLoginAccount(Utils.sLoginAccount);
        List<ChoiceSelect> list = new ArrayList<ChoiceSelect>();
        // The caller's list is sent as tagChoseList to the ignore-tag endpoint; the response body
        // is not inspected.
        entity.setTagChoseList(tagChoseList);
        HttpUtils.postJson("https://trade.portal.example/portals-front/api/tga/MTag009", entity,"Authorization",Utils.sLoginToken,new HttpUtils.ResultCallback<Object>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public List<HashMap<String,Object>> onResponse(Object response) {
                String message =response+"";
                if (!TextUtils.isEmpty(message)) {
                }
                return null;
            }



        });
    }

    /**
     * 弹出框初始化数据
     */
    private void initData(final LabelViewGroup labelViewGroup) {
        final List<HashMap<String, Object>> listAll = new ArrayList<>();
        ChoiceListMessageRequest entity = new ChoiceListMessageRequest();
        entity.setChannelCode(Utils.ANDROID);
        entity.setCustCode(Utils.sUserId);
        entity.setPageNo(1);
        // Asks for one page of up to 1000 tags with an empty name filter, so the picker shows at
        // most that many.
        entity.setPageSize(1000);
        entity.setsTagName("");
        entity.setLoginAccount(Utils.sLoginAccount);
        entity.setSessionToken(Utils.sLoginToken);
        HttpUtils.postJson("https://trade.portal.example/portals-front/api/tga/STag007", entity,"Authorization",Utils.sLoginToken,new HttpUtils.ResultCallback<Object>() {

            @Override
            public void onError(Request request, Exception e) {

                Utils.toastUtil(NewsWebActivity.this,getString(R.string.connect_error));

            }

            @Override
            public void onFinish() {

            }

            @Override
            public List<HashMap<String,Object>> onResponse(Object response) {
                String message =response+"";

                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // "result" is read as a string and parsed again into the tag list.
                        String result = jsonObject.getString("result");
                        ChoiceListMessageResponse choiceListResponse = JsonUtils.parseJson(result, ChoiceListMessageResponse.class);
                        if (choiceListResponse != null) {
                            List<ChoiceMessage> tagChoseList = choiceListResponse.getTagChoseList();
                            for (ChoiceMessage message1 : tagChoseList) {
                                String msg = message1.getsTagName();
                                int i = message1.getiTagId();
                                ChoiceSelect choiceSelect = new ChoiceSelect();
                                choiceSelect.setsTagName(msg);
                                choiceSelect.setiTagId(i);
                                // Each tag is recorded twice: as a ChoiceSelect for the ignore
                                // list and as an unselected row for the adapter.
                                mChoiceSelects.add(choiceSelect);
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("msg", msg);
                                map.put("selected", false);
                                map.put("id", i);
                                listAll.add(map);
                            }
                            // The adapter and click listener are attached only after the data
                            // arrives, and mMapList points at the same list the adapter was given.
                            mMapList = listAll;
                            mLabelViewGroupAdapter = new LabeViewGroupAdapter(NewsWebActivity.this, listAll);
                            labelViewGroup.setAdapter(mLabelViewGroupAdapter);
                            labelViewGroup.setItemClickListener(new TagCloudLayoutItemOnClick());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i("Get Choice Message Error");

                    }
                }
                return null;
            }



        });
    }

    private class TagCloudLayoutItemOnClick implements  LabelViewGroup.TagItemClickListener{

        @Override
        public void itemClick(int position) {
            // Flips "selected" at the clicked position, so a row at position 2 moves from false to
            // true on the first click and back on the next. The remove and add at the same index
            // keep the order, and the adapter is then given the list and told to redraw.
            HashMap<String, Object> map = mMapList.get(position);

            boolean selected = (boolean) map.get("selected");
            if (selected) {
                map.put("selected", false);
            } else {
                map.put("selected", true);
            }
            mMapList.remove(position);
            mMapList.add(position, map);
            mLabelViewGroupAdapter.setMapListData(mMapList);
            mLabelViewGroupAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 保存
     */
    private void onClickSave() {
        List<HashMap<String, Object>> listSaved= new ArrayList<>();
        List<HashMap<String, Object>> listCanceled= new ArrayList<>();
        // Splits rows into selected and unselected; for example 5 tags with 2 selected give 2
        // saved and 3 canceled. At least one selection is required, otherwise a toast asks for
        // one. A null or empty list does nothing.
        if (this.mMapList != null && this.mMapList.size() > 0) {
            for (HashMap<String, Object> map : this.mMapList) {
                boolean selected = (boolean) map.get("selected");
                if (selected) {
                    listSaved.add(map);
                }else {
                    listCanceled.add(map);
                }
            }
            if (listSaved.size() > 0) {
                getUserRegisterTag(listSaved,listCanceled);
            }else {
                Toast.makeText(this, getString(R.string.choice_save), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 设置选择标签
     * @param tagChoseList
     */
    private void requestSelectTag(List<ChoiceSelect> tagChoseList , List<ChoiceSelect> ignoreCh) {

        // Sends the chosen and ignored lists together with insert flag "Y"; success needs nothing
        // further, "000004" and "000303" raise the closing alert, and other codes toast the
        // message.
        ChoiceSelectRequest selectEntity = new ChoiceSelectRequest();
        selectEntity.setChannelCode(Utils.ANDROID);//ANDROID
        selectEntity.setCustCode(Utils.sUserId);
        selectEntity.setTagChoseList(tagChoseList);
        selectEntity.setLoginAccount(Utils.sLoginAccount);
        selectEntity.setTagIgnoreList(ignoreCh);
        selectEntity.setInsert("Y");


        HttpUtils.postJson("https://trade.portal.example/portals-front/api/tga/MTag005", selectEntity,"Authorization",Utils.sLoginToken,new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public List<HashMap<String,Object>> onResponse(Object response) {
                String message =response+"";
                if (!TextUtils.isEmpty(message)) {
                    SuccessResponse userRegisterTagResponse = (SuccessResponse) JsonUtils
                            .parseJson(message, SuccessResponse.class);

                    if (userRegisterTagResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(userRegisterTagResponse.getCode())) {
                            //保存成功
                        } else if ("000004".equals(userRegisterTagResponse.getCode())||"000303".equals(userRegisterTagResponse.getCode())) {
                            Utils.AlertClose(NewsWebActivity.this, "NewsWebActivity", userRegisterTagResponse.getMsg());

                        } else {
                            Utils.toastUtil(NewsWebActivity.this, userRegisterTagResponse.getMsg());
                        }
                    }
                }
                return null;
            }





        });
    }

    /**
     * 保存标签
     */
    private void getUserRegisterTag(List<HashMap<String, Object>> listSave ,List<HashMap<String, Object>> listCancel) {
        List<ChoiceSelect> choiceSelectList = new ArrayList<>();
        for (HashMap<String, Object> map : listSave) {
            ChoiceSelect selectEntity = new ChoiceSelect();
            // The id goes through a string before parseInt, so an Integer 12 becomes "12" and then
            // 12.
            String id = map.get("id")+"";
            selectEntity.setiTagId(Integer.parseInt(id));
            String msg = map.get("msg")+"";
            selectEntity.setsTagName(msg);
            choiceSelectList.add(selectEntity);
        }
        List<ChoiceSelect> choiceSelectCancelList = new ArrayList<>();
        for (HashMap<String, Object> map : listCancel) {
            ChoiceSelect selectEntity = new ChoiceSelect();
            String id = map.get("id")+"";
            selectEntity.setiTagId(Integer.parseInt(id));
            String msg = map.get("msg")+"";
            selectEntity.setsTagName(msg);
            choiceSelectCancelList.add(selectEntity);
        }
        requestSelectTag(choiceSelectList,choiceSelectCancelList);

    }

    /**
     * 调保存接口取消文章未读状态
     * @param iArticleid
     */
    private void setArticleRead(int iArticleid) {
        // sUserId fills both custCode and iUserId. The response is handled like the tag save:
        // "000004" and "000303" alert, other failures toast.
        ArticleReadResquest selectEntity = new ArticleReadResquest();
        selectEntity.setLoginAccount(Utils.sLoginAccount);
        selectEntity.setChannelCode(Utils.ANDROID);//ANDROID
        selectEntity.setCustCode(Utils.sUserId);
        selectEntity.setiArticleid(iArticleid);
        selectEntity.setiUserId(Utils.sUserId);

        HttpUtils.postJson("https://trade.portal.example/portals-front/api/msg/MMsg002", selectEntity,"Authorization",Utils.sLoginToken,new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public List<HashMap<String,Object>> onResponse(Object response) {
                String message =response+"";
                if (!TextUtils.isEmpty(message)) {
                    SuccessResponse userRegisterTagResponse = (SuccessResponse) JsonUtils
                            .parseJson(message, SuccessResponse.class);

                    if (userRegisterTagResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(userRegisterTagResponse.getCode())) {
                            //保存成功
                        } else if ("000004".equals(userRegisterTagResponse.getCode())||"000303".equals(userRegisterTagResponse.getCode())) {
                            Utils.AlertClose(NewsWebActivity.this, "NewsWebActivity", userRegisterTagResponse.getMsg());

                        } else {
                            Utils.toastUtil(NewsWebActivity.this, userRegisterTagResponse.getMsg());
                        }
                    }
                }
                return null;
            }



        });
    }

    /**
     *
     * 网络层初始化查询推送 成功后，新闻资讯中弹出Dialog
     */
    private void getNewsPush() {
        PubilRparameterInfo info = new PubilRparameterInfo();
        info.setChannelCode(Utils.ANDROID);
        info.setCustCode(Utils.sUserId);
        info.setLoginAccount(Utils.sLoginAccount);
        HttpUtils.postJson("https://trade.portal.example/portals-front/api/msg/SMsg008", info ,"Authorization",Utils.sLoginToken,new HttpUtils.ResultCallback<Object>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String message = String.valueOf(response);
                message = message+"";
                if (!TextUtils.isEmpty(message)) {
                    final NewsPushResponse parseJson = (NewsPushResponse) JsonUtils
                            .parseJson(message,NewsPushResponse.class);
                    // Acts only on a success code with a non-null result. The result type picks
                    // the dialogs to show, and "tra", "deal" and "emp" show nothing.
                    if (parseJson != null && parseJson.getResult() != null && Constant.SUCCESS_CODE.equals(parseJson.getCode())) {
                        String title = getString(R.string.push_news_dig);
                        if ("tag".equals(parseJson.getResult().getType())){
                            showInterestAlerDialog();
                        }else if ("tra".equals(parseJson.getResult().getType())){

                        }else if ("deal".equals(parseJson.getResult().getType())){

                        }else if ("msg_one".equals(parseJson.getResult().getType())){
                            // A single article: the notice shows its own title, and Save opens its
                            // detail page unless its id is 0.
                            int iArticleId = parseJson.getResult().getPrepPushPojo().getiArticleId();
                            String sTitle = parseJson.getResult().getPrepPushPojo().getsTitle();
                            String sUrl = parseJson.getResult().getPrepPushPojo().getsUrl();
                            showNoticeAlerDialog(sTitle,sUrl,iArticleId);
                        }else if ("msg_mul".equals(parseJson.getResult().getType())){
                            // Several articles: the notice uses the generic title and id 0, so
                            // Save opens the notice center and neither url is used.
                            String sUrl = "file:///" + FileUtils.H5_FILE_MC_PATH + "/MC.html#/loadPage?params=1";
                            String sUrlPush =  "";
                            if (parseJson.getResult().getPrepPushPojo() != null){
                                sUrlPush = parseJson.getResult().getPrepPushPojo().getsUrl();
                            }
                            if (TextUtils.isEmpty(sUrlPush)){
                                showNoticeAlerDialog(title,sUrl,0);
                            }else {
                                showNoticeAlerDialog(title,sUrlPush,0);

                            }
                        }else if ("tag_tra".equals(parseJson.getResult().getType())
                                || "tag_deal".equals(parseJson.getResult().getType())){
                            showInterestAlerDialog();
                        }else if ("tag_msg_one".equals(parseJson.getResult().getType())){
                            // With no push url the notice opens the article at the local loadPage
                            // route; with one it gets id 0, so Save opens the notice center. The
                            // interest dialog is shown after the notice in both cases.
                            int iArticleId = parseJson.getResult().getPrepPushPojo().getiArticleId();
                            String sTitle = parseJson.getResult().getPrepPushPojo().getsTitle();
                            String originalUrl = "file:///" + FileUtils.H5_FILE_MC_PATH + "/MC.html#/loadPage?params=2";
                            String sUrlPush = "";
                            sUrlPush = parseJson.getResult().getPrepPushPojo().getsUrl();
                            if (TextUtils.isEmpty(sUrlPush)){
                                showNoticeAlerDialog(sTitle,originalUrl,iArticleId);
                            }else {
                                showNoticeAlerDialog(title,sUrlPush,0);
                            }
                            showInterestAlerDialog();
                        }else if ("tag_msg_mul".equals(parseJson.getResult().getType())){
                            // Id 0 again sends Save to the notice center, followed by the interest
                            // dialog.
                            String url = "file:///" + FileUtils.H5_FILE_MC_PATH + "/MC.html#/loadPage?params=1";
                            showNoticeAlerDialog(title,url,0);
                            showInterestAlerDialog();
                        }else if ("emp".equals(parseJson.getResult().getType())){

                        }

                    }else if (parseJson != null && ("000004".equals(parseJson.getCode())||"000303".equals(parseJson.getCode()))) {
                        Utils.AlertClose(NewsWebActivity.this,"NewsWebActivity",parseJson.getMsg());
                    }
                }

                return null;
            }



        });
    }

    /**
     * Callback for delivering a push to this screen: article id, target url, type ("TAG",
     * "MESSAGE" or another) and display text.
     */
    public interface PushMessagelistener {
        void receiver(String sReadId,String url,String sType , String sMessage);
    }
}
