/*
 * Runs the app's main screen: a bridged WebView that loads a bundled single-page app, exposes
 * native handlers to its JavaScript, and reacts to push notifications. Push data arrives two ways:
 * as intent extras that onStart reads once, or through mPushMessagelistener, which stores type, id
 * and url in fields that the banner's onClick later acts on. Article pushes mark the article read
 * on the server and open WebViewDetailsActivity. Tag pushes open an interest dialog whose tag list
 * is fetched by initData and toggled in place in mMapList; onClickSave posts the choice back, and
 * closing the dialog posts the tags through getIgnoreTag. A static reference to the live instance
 * gates both dialogs and is cleared on logout.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.LabeViewGroupAdapter;
import com.galtenix.main.sgtcapplication.customview.LabelViewGroup;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeHandler;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.jsbridge.CallBackFunction;
import com.galtenix.main.sgtcapplication.jsbridge.DefaultHandler;
import com.galtenix.main.sgtcapplication.model.ArticleReadResquest;
import com.galtenix.main.sgtcapplication.model.Cache;
import com.galtenix.main.sgtcapplication.model.ChoiceListMessageRequest;
import com.galtenix.main.sgtcapplication.model.ChoiceListMessageResponse;
import com.galtenix.main.sgtcapplication.model.ChoiceMessage;
import com.galtenix.main.sgtcapplication.model.ChoiceSelect;
import com.galtenix.main.sgtcapplication.model.ChoiceSelectRequest;
import com.galtenix.main.sgtcapplication.model.ExternalLinksMethodResponse;
import com.galtenix.main.sgtcapplication.model.NewsPushResponse;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.SuccessResponse;
import com.galtenix.main.sgtcapplication.model.UserIgnoreTagRequest;
import com.galtenix.main.sgtcapplication.model.UserNotReadTagRequest;
import com.galtenix.main.sgtcapplication.model.WebJsTitleResponse;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.LogUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = WebViewActivity.class.getSimpleName();
    private BridgeWebView mWebView;
    private LinearLayout mLlJpushNewsMessage;
    private TextView mTvNewsMessage;
    /**
     * Used as the request code for the image picker, so onActivityResult matches the picker's
     * result by comparing against it.
     */
    public static int RESULT_CODE = 0;
    /**
     * Pending WebView upload callback: openFileChooser sets it, and onActivityResult answers it
     * and then resets it to null so a later result cannot reach a stale callback.
     */
    ValueCallback<Uri> mUploadMessage;
    private LabeViewGroupAdapter mLabelViewGroupAdapter;
    /**
     * Backing rows for the tag dialog, one map per tag with keys "msg" (name), "selected"
     * (Boolean) and "id" (tag id); initData replaces it, item clicks mutate it and onClickSave
     * reads it.
     */
    private List<HashMap<String,Object>> mMapList=new ArrayList<>();
    private Button mBtnWebViewBack;
    private TextView mTvWebViewTitle;
    private Intent mIntent;
    /**
     * Last push type stored by the listener; the default "1" matches neither "MESSAGE" nor "TAG",
     * so a banner click before any push takes the default branch and opens mUrl.
     */
    private String mType="1";
    private String mReadId="";
    private String mUrl="";
    /**
     * Static handle to the running instance; it is null before onCreate and after logout, and both
     * dialog methods return early while it is null.
     */
    private static WebViewActivity mWebViewActivity;
    //推送消息监听
    public PushMessagelistener mPushMessagelistener;
    public interface  PushMessagelistener{
        public void receiver(String articleId, String url,String type,String message);
    }
    /**
     * Tags fetched for the dialog; each initData response appends to this list, and closing the
     * dialog sends it as the ignore list.
     */
    private List<ChoiceSelect> mChoiceSelects=new ArrayList<>();
    private boolean mIsPush=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utils.getLoginMessage(this);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mLlJpushNewsMessage = (LinearLayout) findViewById(R.id.ll_jpush_news_message);
        mLlJpushNewsMessage.setOnClickListener(this);
        mTvNewsMessage=(TextView)findViewById(R.id.tv_news_message);
        mTvWebViewTitle = (TextView) findViewById(R.id.ild_webview).findViewById(R.id.tv_title_name_transaction);
        mBtnWebViewBack = (Button) findViewById(R.id.ild_webview).findViewById(R.id.btn_back_transaction);
        // Set before anything can ask for a dialog, because the dialog methods check this static
        // handle.
        mWebViewActivity=this;
        mIntent=getIntent();
        pushMessagelistener();
        // Settings and the chrome client are applied before loadUrl, so the first page load
        // already has DOM storage and the file chooser.
        webSetting();
        // Opens the bundled page's boot route from the app's assets.
        mWebView.loadUrl("file:///android_asset/TH/index.html#/boot");
        // Registers the native handlers that the page calls by name through the bridge.
        webToAndroidJS();
        // Only warns: the asset page still loads without a network.
        if(!Utils.isNetworkAvailable(WebViewActivity.this)){
            Utils.toastUtil(WebViewActivity.this, getString(R.string.net_word_state));
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so getIntent, and therefore mIntent, carry the new
        // push extras; onStart then handles them when the activity comes back from being stopped.
        setIntent(intent);
        mIntent=getIntent();
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Falls back to the current intent when none has been captured yet.
        if(mIntent==null){
            mIntent=getIntent();
        }
        String groupId=mIntent.getStringExtra("type");
        if(!TextUtils.isEmpty(groupId)){
            // Handled once: onStart runs again each time the screen comes back.
            mIntent.removeExtra("type");
            String articleId=mIntent.getStringExtra("notifica_id");
            mIntent.getStringExtra("alert");
            switch (groupId){
                // Article push: opens the details screen with the article id extra and the page
                // route params=2.
                case "MESSAGE"://文章信息
                    Intent intent=new Intent(WebViewActivity.this,WebViewDetailsActivity.class);
                    intent.putExtra("iArticleid",articleId);
                    intent.putExtra("url","file:///android_asset/index.html#/loadPage?params=2");
                    if(!TextUtils.isEmpty(articleId)){
                        // The id may carry a decimal part: for example notifica_id "42.0" is split
                        // on the dot to "42", parsed to 42 and sent as read before the details
                        // screen opens.
                        String[] articleIdSplit=articleId.split("\\.");
                        if(articleIdSplit!=null && articleIdSplit.length>0){
                            setArticleRead(Integer.parseInt(articleIdSplit[0]));
                        }else{
                            setArticleRead(Integer.parseInt(articleId));
                        }
                    }
                    startActivity(intent);
                    break;
                case "TAG"://标签
                    // Tag push: the user is asked to pick interest tags.
                    mIsPush=true;
                    showInterestAlerDialog();
                    break;
                default:
                    // Any other push type carries a full url in notifica_url, which opens directly
                    // in the details screen.
                    String notificaUrl=mIntent.getStringExtra("notifica_url");
                    Intent intentUrl=new Intent(WebViewActivity.this,WebViewDetailsActivity.class);
                    intentUrl.putExtra("url",notificaUrl);
                    startActivity(intentUrl);
                    break;
            }
        }
    }
    /**
     * Returns the static instance, or null when none is live.
     */
    public static WebViewActivity getWebViewActivity(){
        return mWebViewActivity;
    }
    /**
     * 推送监听
     */
    private void pushMessagelistener() {
        // receiver runs the same type dispatch as onStart, but for article and default types it
        // only shows the banner with the message text; the stored mType, mReadId and mUrl decide
        // what a later banner click does.
        mPushMessagelistener = new PushMessagelistener() {
            @Override
            public void receiver(String articleId,String url, String type, String message) {
                mType=type;
                mReadId=articleId;
                mUrl=url;
                switch (type) {
                    case "MESSAGE"://文章信息
                        // Concatenating with "" turns a null message into the text "null" rather
                        // than throwing.
                        mTvNewsMessage.setText("" + message);
                        mLlJpushNewsMessage.setVisibility(View.VISIBLE);
                        break;
                    case "TAG"://标签
                        showInterestAlerDialog();
                        break;
                    default:
                        mTvNewsMessage.setText("" + message);
                        mLlJpushNewsMessage.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }
    private void webSetting(){
        WebSettings webSettings = mWebView.getSettings();
        // DOM storage lets the bundled page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if(Build.VERSION.SDK_INT>=14){
            // Pins text zoom at 100% so the system font-size setting does not rescale the page;
            // setTextZoom exists from API 14.
            webSettings.setTextZoom(100);
        }
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient(){
            // Older WebView versions call these openFileChooser overloads by name, which is why
            // they carry no @Override; the two- and three-argument forms ignore accept type and
            // capture and pass on to the single-argument one.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture){
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType){
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile){
                // Keeps the callback for onActivityResult; a second chooser opened before the
                // first returns replaces it.
                mUploadMessage = uploadFile;
                pickFile();
            }

            // Android 5.0 and later call this instead of openFileChooser; the picked file goes back as a one-element array.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                openFileChooser(FileUtils.singleFileCallback(filePathCallback));
                // Returning true tells WebView that the chooser is handled here and that the
                // callback will be answered.
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
    }
    private void webToAndroidJS(){
        // Each handler name is a contract with the page's JavaScript: the page calls it with a
        // string in data and may receive a reply through function.
        mWebView.registerHandler("setNavBarTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(!TextUtils.isEmpty(data)){
                    // Expects JSON holding a title and a back flag; empty data or a failed parse
                    // leaves the title bar as it is.
                    WebJsTitleResponse webJsTitleResponse= JsonUtils.parseJson(data,WebJsTitleResponse.class);
                    if(webJsTitleResponse!=null){
                        mTvWebViewTitle.setText(webJsTitleResponse.getTitle());
                        if(webJsTitleResponse.isBack()){
                            mBtnWebViewBack.setVisibility(View.VISIBLE);
                        }else{
                            mBtnWebViewBack.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mWebView.registerHandler("sendLoginInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies to the page with the login result held in Utils.sResult.
                function.onCallBack(Utils.sResult);
            }
        });
        mWebView.registerHandler("registLogOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Logout first wipes the stored login file.
                SharedPreferences spf = getSharedPreferences(LoginActivity.LOGIN_FILE, MODE_PRIVATE);
                SharedPreferences.Editor edit = spf.edit();
                edit.clear();
                edit.commit();
                // The tag cache is emptied and then given the single tag "clear_all_tag" before it
                // is handed to JPush, so the device's push tags are replaced by that one tag.
                Cache.clearTags();
                Cache.addTag("clear_all_tag");
                mIsPush=true;
                // Clearing the static handle makes any later dialog request from a pending network
                // callback return without showing.
                mWebViewActivity=null;
                JPushInterface.clearAllNotifications(WebViewActivity.this);
                JPushInterface.setTags(WebViewActivity.this, Cache.getTags(), null);
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                // Finishing after starting the login screen removes this screen from the back
                // stack.
                finish();
            }
        });
        mWebView.registerHandler("returnBackTagsFromJS",new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        mWebView.registerHandler("reduceMessageNumber",new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        /**
         * 外链接回调
         */
        mWebView.registerHandler("externalLinksMethod", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(!TextUtils.isEmpty(data)){
                    // Only the parsed url is passed on; it opens in the details screen.
                    ExternalLinksMethodResponse externalLinkResponse= JsonUtils.parseJson(data,ExternalLinksMethodResponse.class);
                    if(externalLinkResponse!=null){
                        externalLinkResponse.getId();
                        String url=externalLinkResponse.getUrl();
                        externalLinkResponse.getsRead();
                        Intent intent=new Intent(WebViewActivity.this,WebViewDetailsActivity.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                    }else{
                        // A parse failure shows a data-error toast, while empty data is ignored
                        // without a message.
                        Utils.toastUtil(WebViewActivity.this,getString(R.string.login_data_error));
                    }
                }
            }
        });
    }
    public void pickFile() {
        // Lets the system content picker offer any image type; the result comes back to
        // onActivityResult under RESULT_CODE.
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode==RESULT_CODE){
            if (null == mUploadMessage) return;
            // A cancelled pick or a missing intent delivers null, which tells the page that no
            // file was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Resetting the callback ensures it is answered only once.
            mUploadMessage = null;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity rather than stepping back through the WebView's history.
            case KeyEvent.KEYCODE_BACK://返回键
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the push banner is handled here; it acts on the type, id and url last stored by the
        // push listener and is hidden afterwards.
        switch (v.getId()){
            case R.id.ll_jpush_news_message:
                switch (mType){
                    case "MESSAGE"://文章信息
                        Intent intent=new Intent(WebViewActivity.this,WebViewDetailsActivity.class);
                        intent.putExtra("iArticleid",mReadId);
                        intent.putExtra("url","file:///android_asset/index.html#/loadPage?params=2");
                        // mReadId is parsed here as a whole number, whereas onStart first cuts the
                        // id at its first dot.
                        setArticleRead(Integer.parseInt(mReadId));

                        startActivity(intent);
                        break;
                    case "TAG"://标签
                        showInterestAlerDialog();
                        break;
                    default:
                        Intent intentUrl=new Intent(WebViewActivity.this,WebViewDetailsActivity.class);
                        intentUrl.putExtra("url",mUrl);
                        startActivity(intentUrl);
                        break;
                }
                mLlJpushNewsMessage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 标签
     */
    private void showInterestAlerDialog(){
        // The dialog is built before the live-instance check, and when that check fails it is not
        // shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.alterdialog).create();
        if(getWebViewActivity()==null){
            return;
        }
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.interest_dialog);
        LabelViewGroup labelViewGroup=(LabelViewGroup) window.findViewById(R.id.lvg_interest_lable);
        Button btnSave=(Button)window.findViewById(R.id.btn_dialog_save);
        Button btnClose=(Button)window.findViewById(R.id.btn_dialog_close);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save posts the selection first and then dismisses the dialog.
                onClickSave();
                alertDialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing clears mMapList and sends every fetched tag in mChoiceSelects as
                // ignored.
                alertDialog.dismiss();
                mMapList=null;
                getIgnoreTag(mChoiceSelects);
            }
        });
        // The tag list arrives asynchronously, so the dialog opens empty and fills in when
        // initData's callback sets the adapter.
        initData(labelViewGroup);
    }

    /**
     * 解读
     */
    private void showNoticeAlerDialog(String msg,final String url,final int articleId){
        final AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.alterdialog).create();
        if(getWebViewActivity()==null){
            return;
        }
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.notice_dialog);
        TextView tvMessage=(TextView)window.findViewById(R.id.tv_notice_msg);
        // The message text comes from the caller: an article title for single-article pushes, or
        // the generic push text for multi-message pushes.
        tvMessage.setText(""+msg);
        Button btnSave=(Button)window.findViewById(R.id.btn_notice_save);
        Button btnClose=(Button)window.findViewById(R.id.btn_notice_dialog_close);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent=new Intent(WebViewActivity.this,WebViewDetailsActivity.class);
                // The article id travels as a string, for example 0 becomes "0" in the
                // multi-message case.
                intent.putExtra("iArticleid",""+articleId);
                intent.putExtra("url",url);
                startActivity(intent);

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 未读标签展示
     */
    private void getNotReadTag(){
        // Asks for the user's tags with an empty name filter, sending the login token in the
        // Authorization header.
        UserNotReadTagRequest userNotReadTag=new UserNotReadTagRequest();
        userNotReadTag.setChannelCode(Utils.ANDROID);
        userNotReadTag.setCustCode(Utils.sUserId);
        userNotReadTag.setsTagName("");
        userNotReadTag.setLoginAccount(Utils.sLoginAccount);
        HttpUtils.postJson("https://trade.portal.example/portals-front/tga/STag007",userNotReadTag,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result=response+"";
                if(!TextUtils.isEmpty(result)){

                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {}

            @Override
            public void onFinish() {}
        });
    }

    /**
     * 不敢兴趣的标签
     */
    private void getIgnoreTag(List<ChoiceSelect> list){
        // Sends the given tags as the user's tag list for the ignore request, under the same
        // account and token as the other calls.
        UserIgnoreTagRequest ignoreTagRequest=new UserIgnoreTagRequest();
        ignoreTagRequest.setChannelCode(Utils.ANDROID);
        ignoreTagRequest.setCustCode(Utils.sUserId);
        ignoreTagRequest.setLoginAccount(Utils.sLoginAccount);
        List<String> ListIgnoreTag=new ArrayList<>();
        ignoreTagRequest.setTagChoseList(list);
        HttpUtils.postJson("https://trade.portal.example/portals-front/tga/MTag009",ignoreTagRequest,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result=response+"";
                if(!TextUtils.isEmpty(result)){

                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {}

            @Override
            public void onFinish() {}
        });
    }

    /**
     * 列表获取
     * @param labelViewGroup
     */
    private void initData(LabelViewGroup labelViewGroup) {
        // Asks for the first page of up to 100 tags with an empty name filter, sending the login
        // token both in the body and in the Authorization header.
        final List<HashMap<String, Object>> list = new ArrayList<>();
        ChoiceListMessageRequest message = new ChoiceListMessageRequest();
        message.setChannelCode(Utils.ANDROID);
        message.setCustCode(Utils.sUserId);
        message.setPageNo(1);
        message.setPageSize(100);
        message.setsTagName("");
        message.setLoginAccount(Utils.sLoginAccount);
        message.setSessionToken(Utils.sLoginToken);

        HttpUtils.postJson("https://trade.portal.example/portals-front/tga/STag007", message, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only shows a connection-error toast, and the dialog stays
                // empty.
                Utils.toastUtil(WebViewActivity.this,getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result = response + "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        // The body is expected to be an object whose "result" field holds the tag
                        // list as a JSON string; a missing field throws JSONException, which is
                        // logged and leaves the dialog empty.
                        String sResult = jsonResult.getString("result");
                        ChoiceListMessageResponse choiceListMessageResponse = JsonUtils.parseJson(sResult, ChoiceListMessageResponse.class);
                        if (choiceListMessageResponse == null) {
                            return null;
                        }
                        List<ChoiceMessage> choiceMessages = choiceListMessageResponse.getTagChoseList();
                        // Each tag becomes both a ChoiceSelect for the close path and a row map
                        // that starts unselected for the adapter.
                        for (int i = 0; i < choiceMessages.size(); i++) {
                            String sTagName = choiceMessages.get(i).getsTagName();
                            int iTagId = choiceMessages.get(i).getiTagId();
                            ChoiceSelect choiceSelect=new ChoiceSelect();
                            choiceSelect.setsTagName(sTagName);
                            choiceSelect.setiTagId(iTagId);

                            mChoiceSelects.add(choiceSelect);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("msg", sTagName);
                            map.put("selected", false);
                            map.put("id", iTagId);
                            list.add(map);
                        }
                        // The new list replaces mMapList, and a fresh adapter and click listener
                        // are attached to the dialog's tag group.
                        mMapList = list;
                        mLabelViewGroupAdapter = new LabeViewGroupAdapter(WebViewActivity.this, list);
                        labelViewGroup.setAdapter(mLabelViewGroupAdapter);
                        labelViewGroup.setItemClickListener(new TagCloudLayoutItemOnClick());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i("Get Choice Message Error");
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
     * Flips one tag's selected flag when the user taps it in the dialog.
     */
    private class TagCloudLayoutItemOnClick implements LabelViewGroup.TagItemClickListener{
        @Override
        public void itemClick(int position) {
            HashMap<String, Object> map =mMapList.get(position);
            // For example, tapping position 2 whose "selected" is false sets it true; the row is
            // then removed and reinserted at index 2 so order is kept, and the adapter is handed
            // the list and redrawn.
            if ((Boolean) map.get("selected")) {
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
     * Splits the rows into chosen and not chosen; for example, 5 tags with 2 tapped gives 2 chosen
     * and 3 ignored. With no rows nothing happens, and with none chosen a toast asks the user to
     * choose and nothing is sent.
     */
    private void onClickSave(){
        List<HashMap<String, Object>> listIsSelected = new ArrayList<>();
        List<HashMap<String, Object>> listIgnoreTagSelected = new ArrayList<>();
        if(mMapList!=null&&mMapList.size()>0){
            for (HashMap<String, Object> map : mMapList) {
                Boolean bIsSelected = (Boolean) map.get("selected");
                if (bIsSelected) {
                    listIsSelected.add(map);
                } else {
                    listIgnoreTagSelected.add(map);
                }
            }
            if(listIsSelected.size()>0){
                getUserRegisterTag(listIsSelected,listIgnoreTagSelected);
            }else{
                Toast.makeText(WebViewActivity.this, getString(R.string.choice_save), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 传给后台列表
     */
    private void requestSelectTag(List<ChoiceSelect> listIsSelected,List<ChoiceSelect> listIgnoreTagSelected){
        // Posts the chosen and ignored lists together, with the insert flag set to "Y".
        ChoiceSelectRequest choiceSelectRequest=new ChoiceSelectRequest();
        choiceSelectRequest.setChannelCode(Utils.ANDROID);
        choiceSelectRequest.setCustCode(Utils.sUserId);
        choiceSelectRequest.setTagChoseList(listIsSelected);
        choiceSelectRequest.setLoginAccount(Utils.sLoginAccount);
        choiceSelectRequest.setTagIgnoreList(listIgnoreTagSelected);
        choiceSelectRequest.setInsert("Y");
        HttpUtils.postJson("https://trade.portal.example/portals-front/tga/MTag005",choiceSelectRequest,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result=response+"";
                if(!TextUtils.isEmpty(result)){
                    SuccessResponse successResponse=JsonUtils.parseJson(result,SuccessResponse.class);
                    if(successResponse!=null){
                        String code=successResponse.getCode();
                        if(Constant.SUCCESS_CODE.equals(code)){
                        }
                    }else{
                        // An unparsable response body shows a data-error toast.
                        Utils.toastUtil(WebViewActivity.this,getString(R.string.login_data_error));
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void getUserRegisterTag(List<HashMap<String, Object>> listIsSelected,List<HashMap<String, Object>> listIgnoreTagSelected){
        // Turns row maps into ChoiceSelect objects; the id goes through string concatenation and
        // then parseInt, so an Integer 17 becomes "17" and then 17, and "msg" becomes its string
        // form.
        List<ChoiceSelect> listChoiceSelect=new ArrayList<>();
        for(HashMap<String, Object> map:listIsSelected){
            ChoiceSelect choiceSelect=new ChoiceSelect();
            choiceSelect.setiTagId(Integer.parseInt(""+map.get("id")));
            choiceSelect.setsTagName(""+map.get("msg"));
            listChoiceSelect.add(choiceSelect);
        }
        List<ChoiceSelect> listChoiceSelectIgnore=new ArrayList<>();
        for(HashMap<String, Object> map:listIgnoreTagSelected){
            ChoiceSelect choiceSelect=new ChoiceSelect();
            choiceSelect.setiTagId(Integer.parseInt(""+map.get("id")));
            choiceSelect.setsTagName(""+map.get("msg"));
            listChoiceSelectIgnore.add(choiceSelect);
        }
        requestSelectTag(listChoiceSelect,listChoiceSelectIgnore);

    }
    /**
     *修改文章阅读状态
     */
    private void setArticleRead(int articleId){
        // Marks one article read for the current user; both the customer code and the user id take
        // Utils.sUserId.
        ArticleReadResquest articleReadResquest=new ArticleReadResquest();
        articleReadResquest.setLoginAccount(Utils.sLoginAccount);
        articleReadResquest.setChannelCode(Utils.ANDROID);
        articleReadResquest.setCustCode(Utils.sUserId);
        articleReadResquest.setiArticleid(articleId);
        articleReadResquest.setiUserId(Utils.sUserId);
        HttpUtils.postJson("https://trade.portal.example/portals-front/msg/MMsg002",articleReadResquest,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result=response+"";
                if(!TextUtils.isEmpty(result)){
                    SuccessResponse successResponse=JsonUtils.parseJson(result,SuccessResponse.class);
                    if(successResponse!=null)
                    {
                        String code=successResponse.getCode();
                        if(Constant.SUCCESS_CODE.equals(code)){
                        }
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 手动拉取服务器信息
     */
    private void getNewsPush(){
        // Pulls the user's pending push from the server and dispatches on its result type, but
        // only when the result is present and the code equals Constant.SUCCESS_CODE.
        PubilRparameterInfo pubilRparameterInfo=new PubilRparameterInfo();
        pubilRparameterInfo.setChannelCode(Utils.ANDROID);
        pubilRparameterInfo.setCustCode(Utils.sUserId);
        pubilRparameterInfo.setLoginAccount(Utils.sLoginAccount);
        HttpUtils.postJson("https://trade.portal.example/portals-front/msg/SMsg008",pubilRparameterInfo,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result=response+"";
                if(!TextUtils.isEmpty(result)){
                    NewsPushResponse newsPushResponse=JsonUtils.parseJson(result,NewsPushResponse.class);
                    if(newsPushResponse!=null){
                        if(newsPushResponse.getResult()!=null){
                            String code=newsPushResponse.getCode();
                            if(Constant.SUCCESS_CODE.equals(code)){
                                String msg=getString(R.string.push_news_dig);
                                // "tag", "tag_tra" and "tag_deal" open the interest dialog;
                                // "msg_one" opens a notice for one article and "msg_mul" a generic
                                // notice; the combined "tag_msg_*" types open both; "tra", "deal",
                                // "emp" and unknown types show nothing.
                                if("tag".equals(newsPushResponse.getResult().getType())){
                                    //标签
                                    showInterestAlerDialog();
                                }else if("tra".equals(newsPushResponse.getResult().getType())||"deal".equals(newsPushResponse.getResult().getType())){
                                    //交易解读
                                }else if("msg_one".equals(newsPushResponse.getResult().getType())){
                                    // The single-article cases take the article id and title from
                                    // the result's prepared push record and open the route with
                                    // params=2.
                                    int articleId=newsPushResponse.getResult().getPrepPushPojo().getiArticleId();
                                    String title=newsPushResponse.getResult().getPrepPushPojo().getsTitle();
                                    showNoticeAlerDialog(title,"file:///android_asset/index.html#/loadPage?params=2",articleId);
                                }else if("msg_mul".equals(newsPushResponse.getResult().getType())){
                                    // The multi-message case shows the generic push text, passes
                                    // article id 0 and opens the list route with params=1.
                                    showNoticeAlerDialog(msg,"file:///android_asset/index.html#/loadPage?params=1",0);
                                }else if("tag_tra".equals(newsPushResponse.getResult().getType())||"tag_deal".equals(newsPushResponse.getResult().getType())){
                                    //标签
                                    showInterestAlerDialog();
                                }else if("tag_msg_one".equals(newsPushResponse.getResult().getType())){
                                    int articleId=newsPushResponse.getResult().getPrepPushPojo().getiArticleId();
                                    String title=newsPushResponse.getResult().getPrepPushPojo().getsTitle();
                                    showNoticeAlerDialog(title,"file:///android_asset/index.html#/loadPage?params=2",articleId);
                                    // Both dialogs are requested one after the other, the notice
                                    // first and the interest dialog second.
                                    showInterestAlerDialog();

                                }else if("tag_msg_mul".equals(newsPushResponse.getResult().getType())){
                                    //标签
                                    showNoticeAlerDialog(msg,"file:///android_asset/index.html#/loadPage?params=1",0);
                                    showInterestAlerDialog();
                                }else if("emp".equals(newsPushResponse.getResult().getType())){

                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
