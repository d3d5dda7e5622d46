/*
 * Shows one web page inside a bridge-enabled WebView and answers the page's native requests.
 * onCreate reads the address and an optional article id from the launching Intent, posts a read
 * mark for that article, applies the WebView settings, loads the page and, for the app's own
 * pages, registers the bridge handlers. Pages ask for server data through requestDataForH5, which
 * may answer at once from a local cache keyed by an MD5 of the request and then calls getListMsg;
 * the two pass the callback and cache key through fields. Fresh data returns either through that
 * stored callback or by calling the page's reloadWithNewData handler. File picking hands a WebView
 * callback through mUploadMessage to onActivityResult.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import cn.jpush.android.api.JPushInterface;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.dao.NetNewsMessageDao;
import com.galtenix.main.sgtcapplication.event.MainJumpTabEventArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeHandler;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.jsbridge.CallBackFunction;
import com.galtenix.main.sgtcapplication.jsbridge.DefaultHandler;
import com.galtenix.main.sgtcapplication.model.ArticleReadResquest;
import com.galtenix.main.sgtcapplication.model.Cache;
import com.galtenix.main.sgtcapplication.model.ExternalLinksMethodResponse;
import com.galtenix.main.sgtcapplication.model.NetNewsMessageInfo;
import com.galtenix.main.sgtcapplication.model.NewsJumpToTherModuleResponse;
import com.galtenix.main.sgtcapplication.model.NewsListContentResponse;
import com.galtenix.main.sgtcapplication.model.NewsListH5Response;
import com.galtenix.main.sgtcapplication.model.SuccessResponse;
import com.galtenix.main.sgtcapplication.model.WebJsTitleResponse;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.LogUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDetailsActivity extends Activity implements View.OnClickListener {
    private final String TAG = "WebViewDetailsActivity";
    private TextView mTvTitleName;
    private Button mBtnBack;
    private BridgeWebView mWebView;
    private View mIldWebView;
    private LinearLayout mLlTitleMsg;
    /**
     * Callback of the latest requestDataForH5 call; getListMsg copies it before posting so its
     * reply goes to the page that asked.
     */
    private CallBackFunction mFunction;
    /**
     * MD5 of the raw request text, set only when a request asks for caching; a request without
     * caching leaves the previous value in place.
     */
    private String mDataKeyMD5;
    private Button mBtnWebViewDetailsBack;
    private TextView mTvWebViewDetailsTitle;
    private TextView mTvTitleMsg;

    /**
     * Pending WebView file-chooser callback, set by openFileChooser and cleared in
     * onActivityResult once a result, or null, has been delivered.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the image picker; onActivityResult ignores results carrying any other code.
     */
    int RESULT_CODE = 0;
    /**
     * Builds the title bar, records and posts the article id, then loads the page; settings are
     * applied before loadUrl so the first load already uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_webview);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mIldWebView = findViewById(R.id.ild_webview);
        // The included title bar shows the back button and a text title; the image title and the
        // message area are hidden.
        mIldWebView.setVisibility(View.VISIBLE);
        mBtnBack = (Button) mIldWebView.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) mIldWebView.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setVisibility(View.VISIBLE);
        mTvTitleName.setTextSize(17);
        mTvTitleName.setText("");
        ImageView ivTitle = (ImageView) mIldWebView.findViewById(R.id.iv_title_name_transaction);
        ivTitle.setVisibility(View.GONE);
        mLlTitleMsg = (LinearLayout) mIldWebView.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setOnClickListener(this);
        mLlTitleMsg.setVisibility(View.GONE);
        Intent intent = getIntent();
        String urlTemp = intent.getStringExtra("url");
        String iArticleid = intent.getStringExtra("iArticleid");
        String url_type = intent.getStringExtra("url_type");
        // For this type the extra holds a path only, so the portal host is put in front of it
        // before loading.
        if ("notifica_url".equals(url_type)) {
            urlTemp = "https://portal.example" + urlTemp;
        }
        // The id is split at dots and the part before the first dot is stored and posted, e.g.
        // "12.5" gives articles ["12","5"] and posts 12. A string of dots only, such as ".",
        // splits to an empty array, so the whole string is stored and its parse fails into the
        // log.
        if(!TextUtils.isEmpty(iArticleid)){
            String[] articles = iArticleid.split("\\.");
            if(articles == null || articles.length <= 0){
                Utils.sLoginResult.setiArticleid(iArticleid);
                try{
                    setArticleRead(Integer.parseInt(iArticleid));
                }catch (Exception e){
                    LogUtils.i("WebViewDetailActivity onCreate Integer.parseInt Error");
                }
            }else{
                Utils.sLoginResult.setiArticleid(articles[0]);
                try{
                    setArticleRead(Integer.parseInt(articles[0]));
                }catch (Exception e){
                    LogUtils.i("WebViewDetailActivity onCreate Integer.parseInt Error");
                }
            }
            // Posts the whole id a second time: for "12" this sends 12 again, while for "12.5"
            // parseInt throws and only the log line is written.
            try{
                setArticleRead(Integer.parseInt(iArticleid));
            }catch (Exception e){
                LogUtils.i("WebViewDetailActivity onCreate Integer.parseInt Error");
            }
        }else{
            // With no id the shared login record gets an empty id, so a value from an earlier page
            // does not remain.
            Utils.sLoginResult.setiArticleid("");
        }
        webSetting();
        mWebView.loadUrl(urlTemp);
        // Only the app's own pages get the bridge; an outside address opened here gets neither the login nor actions.
        if (FileUtils.isOwnPage(urlTemp)) {
            webToAndroidJS();

            // Registered after webToAndroidJS, which registers the same handler name; this one
            // replies with the whole login record as Gson JSON.
            mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    function.onCallBack(JsonUtils.getGson().toJson(Utils.sLoginResult));
                }
            });
        }
        mWebView.send("hello");
    }

    /**
     * DOM storage and the app cache let pages keep local data; wide viewport with single-column
     * layout fits pages to the screen, and pinch zoom works without on-screen zoom buttons.
     */
    private void webSetting(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Text zoom needs API 14; fixing it at 100 percent keeps page text from following the
        // system font scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }
        // Bridge messages that name no handler go to DefaultHandler.
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient() {

            // Older WebView versions call these openFileChooser overloads without an override; the
            // two longer ones drop the type arguments and forward to the one-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            // selection control handle
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The callback must be stored before the picker starts, because onActivityResult
                // answers only through this field.
                mUploadMessage = uploadMsg;
                pickFile();
            }

            // Android 5.0 and later call this instead of openFileChooser; the picked file goes back as a one-element array.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooser(FileUtils.singleFileCallback(filePathCallback));
                // Returning true tells the WebView the callback will be answered later.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }
    /**
     * js调用Android方法
     */
    private void webToAndroidJS(){
        // Page asks to set the title text and to show or hide the back button from the JSON fields
        // title and back; empty or unparsable data leaves the bar unchanged.
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(!TextUtils.isEmpty(data)){
                    WebJsTitleResponse response = JsonUtils.parseJson(data, WebJsTitleResponse.class);
                    if(response != null){
                        mTvTitleName.setText(response.getTitle());
                        if(response.isBack()){
                            mBtnBack.setVisibility(View.VISIBLE);
                        }else{
                            mBtnBack.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Replies with Utils.sResult as it stands, without building any JSON here.
        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(Utils.sResult);
            }
        });
        // Logs the user out: the saved login file is cleared with commit, which writes at once,
        // before the login screen opens.
        mWebView.registerHandler("registLogOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                SharedPreferences sharedPreferences = getSharedPreferences(LoginActivity.LOGIN_FILE,
                        MODE_PRIVATE);
                SharedPreferences.Editor loginMessageSaveEditor = sharedPreferences.edit();
                loginMessageSaveEditor.clear();
                loginMessageSaveEditor.commit();
                // Tags are cleared before the single placeholder tag is added, so the push service
                // is given only that tag, and all shown push notifications are removed.
                Cache.clearTags();
                Cache.addTag("clear_all_tag");
                JPushInterface.clearAllNotifications(WebViewDetailsActivity.this);
                JPushInterface.setTags(WebViewDetailsActivity.this, Cache.getTags(), null);
                Intent loginIntent = new Intent(WebViewDetailsActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                // Finishing keeps this page off the back stack behind the login screen.
                finish();
            }
        });
        mWebView.registerHandler("returnBackTagsFromJS", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        mWebView.registerHandler("reduceMessageNumber", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        // Opens another instance of this screen for a link sent by the page; empty data does
        // nothing and data that fails to parse shows an error toast.
        mWebView.registerHandler("externalLinksMethod", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(!TextUtils.isEmpty(data)){
                    ExternalLinksMethodResponse response = JsonUtils.parseJson(data,ExternalLinksMethodResponse.class);
                    if(response != null) {
                        if (response.isMC()){
                            String sUrl = response.getUrl();
                            String sRead = response.getsRead();
                            Intent intent = new Intent(WebViewDetailsActivity.this, WebViewDetailsActivity.class);
                            intent.putExtra("url", "file:///"+ FileUtils.H5_FILE_MC_PATH +"/MC.html"+sUrl);
                            startActivity(intent);
                        }else {
                            String id = response.getId();
                            String sUrl = response.getUrl();
                            String sRead = response.getsRead();
                            Intent intent = new Intent(WebViewDetailsActivity.this, WebViewDetailsActivity.class);
                            // Each '*' becomes '%', the reverse of the swap applied to server data
                            // before it is handed to the page, e.g. "a*20b" becomes "a%20b".
                            intent.putExtra("url", sUrl.replace("*","%"));
                            startActivity(intent);
                        }
                    }else{
                        Utils.toastUtil(WebViewDetailsActivity.this,getString(R.string.login_data_error));
                    }
                }
            }
        });
        // Page asks for server data with four required string keys: type, isNeedCache, url and
        // params. A missing key throws JSONException, which is only printed, so the page gets no
        // answer.
        mWebView.registerHandler("requestDataForH5", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stored before anything else so getListMsg, called below, picks up this request's
                // callback.
                mFunction = function;
                if(!TextUtils.isEmpty(data)){
                    try {
                        JSONObject object = new JSONObject(data);
                        NewsListH5Response response = new NewsListH5Response();
                        String type = object.getString("type");
                        String isNeedCache = object.getString("isNeedCache");
                        String url = object.getString("url");
                        String params = object.getString("params");
                        response.setType(type);
                        response.setIsNeedCache(isNeedCache);
                        response.setUrl(url);
                        response.setParams(params);
                        String isNetSuccess = "N";
                        if("Y".equals(response.getIsNeedCache())){
                            // The key hashes the whole raw request text, so only identical
                            // requests share a cache entry; any change in params gives a new key.
                            mDataKeyMD5 = Utils.stringToMD5(data);
                            NetNewsMessageInfo key = NetNewsMessageDao.selectData(mDataKeyMD5);
                            // A cache hit answers at once with isNetSuccess "Y"; a miss sends no
                            // callback here and the page receives the data only later through
                            // reloadWithNewData.
                            if(key != null){
                                String responseData = key.getValue();
                                isNetSuccess = "Y";
                                responseData = responseData.replace("%","*");
                                function.onCallBack(withNewsListJs(response,responseData, isNetSuccess,isNeedCache));
                            }
                            // Only "post" requests reach the server; isNetSuccess is passed on as
                            // isUpdataData so getListMsg deletes the old cache entry only when one
                            // was found.
                            if ("post".equals(response.getType())) {
                                getListMsg(response, "Y", isNetSuccess);
                            }

                        } else {
                            if ("post".equals(response.getType())) {
                                // Without caching the server reply goes back through the stored
                                // callback; a non-"post" request here gets no answer at all.
                                getListMsg(response, "N", isNetSuccess);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // With firstLevel "Y" a tab switch is fired, index 1 for TH and 2 for UT; any other module
        // does nothing.
        mWebView.registerHandler("jumpToOtherModule", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    NewsJumpToTherModuleResponse jumpToResponse = JsonUtils.parseJson(data, NewsJumpToTherModuleResponse.class);
                    if (jumpToResponse != null) {
                        if ("Y".equals(jumpToResponse.getFirstLevel())) {
                            if("TH".equals(jumpToResponse.getModule())){
                                UiEventManager.mainJumpTabFresh.Fire(new MainJumpTabEventArgs(
                                        1,jumpToResponse.getUrl()));
                            }else if("UT".equals(jumpToResponse.getModule())){
                                UiEventManager.mainJumpTabFresh.Fire(new MainJumpTabEventArgs(
                                        2,jumpToResponse.getUrl()));
                            }
                        } else {
                            // Otherwise a new instance opens the module's local file; a module
                            // other than TH or UT leaves url null and that null is what gets sent
                            // as the extra.
                            String url = null;
                            if("TH".equals(jumpToResponse.getModule())){
                                url = "file:///"+ FileUtils.H5_FILE_TH_PATH + "/" + jumpToResponse.getUrl();
                            }else if("UT".equals(jumpToResponse.getModule())){
                                url = "file:///"+ FileUtils.H5_FILE_UT_PATH + "/" + jumpToResponse.getUrl();
                            }
                            Intent intent = new Intent(WebViewDetailsActivity.this, WebViewDetailsActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pushes data into the page's reloadWithNewData handler; the page's reply is ignored.
     */
    private void reloadWithNewDataJs(String dataJson){
        mWebView.callHandler("reloadWithNewData",dataJson,new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Opens any app that can return an image; the result arrives in onActivityResult under
     * RESULT_CODE.
     */
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_CODE);
    }
    /**
     * Builds the envelope shown above. The response text and params must both parse as JSON
     * objects; the first that fails stops the remaining puts, e.g. bad response text leaves only
     * isNetSuccess and isNeedCache in the result.
     */
    private String withNewsListJs(NewsListH5Response req, String responseJson,String isNetSuccess,String isNeedCache){
//        {
//            isNetSuccess : Y,
//                    isNeedCache : Y,
//                response : {【返回服务器原始数据】},
//            url : url,
//            type : 'post',
//                params : {【这是发起请求的参数对象】}
//        }
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("isNetSuccess",isNetSuccess);
            resultJson.put("isNeedCache",isNeedCache);
            JSONObject response = new JSONObject(responseJson);
            resultJson.put("response",response);
            resultJson.put("url",req.getUrl());
            resultJson.put("type",req.getType());
            JSONObject params = new JSONObject(req.getParams());
            resultJson.put("params",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();
    }
    /**
     * Posts the page's params to the portal path named by the request and routes the reply by
     * isNeedCache; isUpdataData "Y" means a cache entry for this key already exists.
     */
    private void getListMsg(NewsListH5Response object, String isNeedCache, String isUpdataData){
        if(object == null) {
            return;
        }
        JSONObject postJson = null;
        try {
            // Starts from the page's own params and adds the user's identity fields; channelCode
            // and sPlantForm both carry Utils.ANDROID.
            postJson = new JSONObject(object.getParams());
            postJson.put("channelCode", Utils.ANDROID);
            postJson.put("custCode", Utils.sUserId);
            postJson.put("loginAccount", Utils.sLoginAccount);
            postJson.put("sPlantForm", Utils.ANDROID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String defaultUrl = "https://portal.example/sgtcPortals-front/sgtc/";
        // This request's callback and cache key; a later request replaces the fields before this reply arrives.
        final CallBackFunction function = mFunction;
        final String dataKeyMD5 = mDataKeyMD5;

        // The login token goes in the Authorization header.
        HttpUtils.postJsonH5(defaultUrl+object.getUrl(), postJson.toString(),
                "Authorization", Utils.sLoginToken,
                new HttpUtils.ResultCallback<Object>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public List<HashMap<String, Object>> onResponse(Object response) {
                        String responseJson = "" + response;
                        if(!TextUtils.isEmpty(responseJson)){
                            NewsListContentResponse responseTitleResponse = JsonUtils.parseJson(responseJson, NewsListContentResponse.class);
                            if (responseTitleResponse != null) {
                                // Codes 000004 and 000303 open a closing alert and other failure
                                // codes show a toast, but the reply is still handed to the page
                                // below.
                                if(!Constant.SUCCESS_CODE.equals(responseTitleResponse.getCode())){
                                    if ("000004".equals(responseTitleResponse.getCode())
                                            || "000303".equals(responseTitleResponse.getCode())) {
                                        Utils.AlertClose(
                                                WebViewDetailsActivity.this,
                                                TAG, responseTitleResponse.getMsg());
                                    } else {
                                        Utils.toastUtil(WebViewDetailsActivity.this,
                                                responseTitleResponse.getMsg());
                                    }
                                }
                            }
                            //将请求到的数据加载到html
                            NetNewsMessageInfo info = new NetNewsMessageInfo();
                            info.setKey(dataKeyMD5);
                            info.setValue(responseJson);
                            // Without caching every '%' becomes '*' and the reply goes through
                            // this request's stored callback, marked as a network success.
                            if("N".equals(isNeedCache)){
                                String  newResponseJson = responseJson.replace("%","*");
                                function.onCallBack(withNewsListJs(object,newResponseJson,"Y",isNeedCache));
                            } else {
                                // Stays the raw reply if the result or orderBeanLists structure is
                                // missing, since the JSONException skips the reassignment at the
                                // end of the try.
                                String newResponseJson = responseJson;
                                try {
                                    JSONObject responseJSON = new JSONObject(responseJson);
                                    JSONObject resultJSON = responseJSON.getJSONObject("result");
                                    JSONArray orderBeanListsJson = resultJSON.getJSONArray("orderBeanLists");
                                    //判断是否有消息
                                    if (orderBeanListsJson != null && orderBeanListsJson.length() > 0) {
                                        //URLDecoder转换消息列表中的内容
                                        for (int i = 0; i < orderBeanListsJson.length(); i++) {
                                            JSONObject itemMsg = orderBeanListsJson.getJSONObject(i);
                                            String itemUrl = itemMsg.getString("sURL");
                                            // Each item's sURL is decoded as UTF-8, e.g. "a%2Fb"
                                            // becomes "a/b", before the list is stored and sent.
                                            itemUrl = URLDecoder.decode(itemUrl, "utf8");
                                            itemMsg.put("sURL", itemUrl);
                                        }
                                    }
                                    newResponseJson = responseJSON.toString();
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // The old entry is deleted before adding so the key holds one row;
                                // without a prior hit the add goes straight in.
                                if("Y".equals(isUpdataData)){
                                    //如果缓存中有，将key对应的信息在缓存中更新
                                    NetNewsMessageDao.deleteData(dataKeyMD5);
                                }
                                // The cache keeps the decoded text before any character swap;
                                // swaps happen only on the copy sent to the page.
                                info.setValue(newResponseJson);
                                NetNewsMessageDao.addData(info);
                                // Both '%' and '\'' become '*' in the text the page receives, and
                                // it arrives through reloadWithNewData rather than the stored
                                // callback.
                                newResponseJson = newResponseJson.replace("%","*");
                                newResponseJson = newResponseJson.replace("'","*");
                                reloadWithNewDataJs(withNewsListJs(object,newResponseJson,"Y",isNeedCache));
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no pending file chooser, are ignored.
        if (requestCode != RESULT_CODE)
            return;

        if (null == mUploadMessage) {
            return;
        }

        Uri mPicPath = null;
        // A cancelled pick, or one with no data, delivers null so the WebView's chooser still
        // completes.
        if (data != null && resultCode == RESULT_OK) {
            mPicPath = data.getData();
        }
        mUploadMessage.onReceiveValue(mPicPath);
        // Cleared after delivery so a later result cannot answer the same callback twice.
        mUploadMessage = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_transaction:
                // Goes back in the page history first; with none left, MainActivity starts in a
                // fresh task that clears the existing one, and this screen finishes.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    Intent intent = new Intent(WebViewDetailsActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    WebViewDetailsActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }else {
                Intent intent = new Intent(WebViewDetailsActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                WebViewDetailsActivity.this.finish();
            }
            // super.onKeyDown is not reached for the back key, so only the branch above decides
            // what happens.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts a read mark for the article to msg/MMsg002 with the user's identity and token; only
     * codes 000004 and 000303 produce a visible alert, and other failures and success change
     * nothing on screen.
     */
    private void setArticleRead(int articleId) {
        ArticleReadResquest newsTypeListRequest = new ArticleReadResquest();
        newsTypeListRequest.setLoginAccount(Utils.sLoginAccount);//登录账户
        newsTypeListRequest.setChannelCode(Utils.ANDROID);//ANDROID
        newsTypeListRequest.setCustCode(Utils.sUserId);//用户编号
        newsTypeListRequest.setiArticleid(articleId);
        newsTypeListRequest.setiUserId(Utils.sUserId);//用户编号
        String defaultUrl = "https://portal.example/sgtcPortals-front/sgtc/";
        HttpUtils.postJson(defaultUrl + "msg/MMsg002",
                newsTypeListRequest, "Authorization", Utils.sLoginToken,
                new HttpUtils.ResultCallback<Object>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public List<HashMap<String, Object>> onResponse(Object response) {
                        String responseStr = "" + response;
                        if(!TextUtils.isEmpty(responseStr)){
                            SuccessResponse successResponse = JsonUtils.parseJson(responseStr, SuccessResponse.class);
                            if(successResponse != null){
                                if(!Constant.SUCCESS_CODE.equals(successResponse.getCode())){
                                    if ("000004".equals(successResponse.getCode())
                                            || "000303".equals(successResponse.getCode())) {
                                        Utils.AlertClose(
                                                WebViewDetailsActivity.this,
                                                TAG, successResponse.getMsg());
                                    }
                                }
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
     * Plain holders with package-private fields and no behaviour of their own.
     */
    static class Location{
        String address;
    }

    static class User{
        String name;
        Location location;
        String testStr;
    }
}
