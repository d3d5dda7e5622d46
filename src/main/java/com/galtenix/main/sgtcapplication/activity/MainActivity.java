/*
 * Home screen hosting four tabs in a TabHost: the first three embed activities through the group's
 * local activity manager, and the last shows a view from the layout with the "mine" entries.
 * onCreate loads login data, sets up the database, click handlers and tabs, subscribes three
 * UiEventManager listeners that onDestroy removes, opens any article from a push notification, and
 * starts the update check. Other screens drive it through those events and static flags: switching
 * tabs and optionally opening an H5 page, showing unread badges, refreshing the user name, and
 * returning to the trading tab on resume. The update check asks for an APK first and, only when
 * none is offered, for H5 bundles, handing either to DownloadActivity.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.dao.NetNewsMessageDao;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.IEventListener;
import com.galtenix.main.sgtcapplication.event.MainJumpTabEventArgs;
import com.galtenix.main.sgtcapplication.event.MainUnReadEventArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.PersonalInfomationInfo;
import com.galtenix.main.sgtcapplication.model.UpdateAppRequest;
import com.galtenix.main.sgtcapplication.model.UpdateAppResponse;
import com.galtenix.main.sgtcapplication.model.UpdateH5InfoRequest;
import com.galtenix.main.sgtcapplication.model.UpdateH5Request;
import com.galtenix.main.sgtcapplication.model.UpdateH5Response;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Request;

/**
 * 首页: tabs 0 news (MC), 1 trading (TH), 2 user centre (UT), 3 mine.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /** Set by the "back to home" buttons of the trading screens: show the trading tab again. */
    public static boolean mIsTransactionMainBack;
    /** Set when opened from a push notification; NewsWebActivity then skips its pending-push poll. */
    public static boolean mIsPush;

    /**
     * Base of the version service; "SVersion001" (APK) and "SVersion002" (H5 bundles) are
     * appended.
     */
    private static final String UPDATE_URL = "https://trade.portal.example/sgtcPortals-front/sgtc/version/";
    /**
     * Position is the tab index, 0 to 3, and each tab's tag is its index as a string.
     */
    private static final String[] TAB_NAMES = {"资讯", "交易", "用户中心", "我的"};
    /**
     * Each id here gets this activity as its click listener, so each needs a case in onClick or
     * the click does nothing.
     */
    private static final int[] MINE_ROWS = {R.id.tv_mine_field_list, R.id.tv_mine_search, R.id.tv_mine_bidding_field,
            R.id.tv_mine_my_trade, R.id.tv_mine_my_bid, R.id.tv_mine_my_follow, R.id.tv_mine_notice,
            R.id.tv_mine_personal, R.id.tv_mine_certificate, R.id.tv_mine_certificate_apply,
            R.id.tv_mine_simulation, R.id.tv_mine_setting};
    private TabHost mTabHost;
    private TextView mTvUserName;

    private IEventListener<MainJumpTabEventArgs> mJumpTabListener = new IEventListener<MainJumpTabEventArgs>() {
        @Override
        public void EventReceived(Object sender, MainJumpTabEventArgs e) {
            // The tab switches even when no url comes with the event.
            mTabHost.setCurrentTab(e.getIndex());
            if (!TextUtils.isEmpty(e.getUrl())) {
                String path = e.getIndex() == 2 ? FileUtils.H5_FILE_UT_PATH : FileUtils.H5_FILE_TH_PATH;
                Intent intent = new Intent(MainActivity.this, TrandeWebViewActivity.class);
                intent.putExtra("url", "file:///" + path + "/" + e.getUrl());
                startActivity(intent);
            }
        }
    };
    private IEventListener<MainUnReadEventArgs> mUnReadListener = new IEventListener<MainUnReadEventArgs>() {
        @Override
        public void EventReceived(Object sender, MainUnReadEventArgs e) {
            // The badge sits in the indicator inflated from view_main_tab, so the index must name
            // an existing tab.
            View badge = mTabHost.getTabWidget().getChildTabViewAt(e.getIndex()).findViewById(R.id.tv_main_tab_badge);
            badge.setVisibility(e.isUnread() ? View.VISIBLE : View.GONE);
        }
    };
    private IEventListener<EventArgs> mPersonalListener = new IEventListener<EventArgs>() {
        @Override
        public void EventReceived(Object sender, EventArgs e) {
            showUserName();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Login data is loaded before showUserName reads the Utils fields.
        Utils.getLoginMessage(this);
        NetNewsMessageDao.initDataBase(this);
        mTvUserName = (TextView) findViewById(R.id.tv_main_user_name);
        showUserName();
        for (int id : MINE_ROWS) {
            findViewById(id).setOnClickListener(this);
        }
        initTabs();
        UiEventManager.mainJumpTabFresh.Add(mJumpTabListener);
        UiEventManager.mainActivityFresh.Add(mUnReadListener);
        UiEventManager.personalInformationFresh.Add(mPersonalListener);
        openPushArticle(getIntent());
        checkAppUpdate();
    }

    private void initTabs() {
        mTabHost = (TabHost) findViewById(R.id.main_tabhost);
        // Tabs whose content is an intent need the host set up with the group's local activity
        // manager.
        mTabHost.setup(getLocalActivityManager());
        // These intents fill tabs 0 to 2: news, trading, and the UT bundle's index.html with the
        // title extra "gone".
        Intent[] contents = {new Intent(this, NewsWebActivity.class), new Intent(this, WebViewActivity.class),
                new Intent(this, TrandeWebViewActivity.class)
                        .putExtra("url", "file:///" + FileUtils.H5_FILE_UT_PATH + "/index.html")
                        .putExtra("title", "gone")};
        for (int i = 0; i < TAB_NAMES.length; i++) {
            View indicator = View.inflate(this, R.layout.view_main_tab, null);
            ((TextView) indicator.findViewById(R.id.tv_main_tab_name)).setText(TAB_NAMES[i]);
            TabHost.TabSpec spec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(indicator);
            // Only the last tab is beyond the intents; it shows the layout's scroll view.
            if (i < contents.length) {
                spec.setContent(contents[i]);
            } else {
                spec.setContent(R.id.sv_main_mine);
            }
            mTabHost.addTab(spec);
        }
    }

    private void showUserName() {
        // Shows the real name, or the login account when the name is empty.
        mTvUserName.setText(TextUtils.isEmpty(Utils.sName) ? Utils.sLoginAccount : Utils.sName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one.
        setIntent(intent);
        openPushArticle(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared when used, so each set of it switches to the trading tab once.
        if (mIsTransactionMainBack) {
            mIsTransactionMainBack = false;
            mTabHost.setCurrentTab(1);
        }
    }

    /**
     * An opened notification (see JPushNotifyOpenedActivityAdapter) carries the pushed article.
     */
    private void openPushArticle(Intent intent) {
        // The notification's extra JSON; an empty or absent extra means an ordinary launch.
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        // Set before the article starts, and reset when the extra is not JSON or has no "id".
        mIsPush = true;
        try {
            Intent article = new Intent(this, WebViewDetailsActivity.class);
            // The pushed JSON's "id" is the article id.
            article.putExtra("iArticleid", new org.json.JSONObject(extra).getString("id"));
            article.putExtra("url", "file:///android_asset/index.html#/loadPage?params=2");
            startActivity(article);
        } catch (org.json.JSONException e) {
            mIsPush = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sets the target class; the default returns so an unknown id starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_mine_field_list:
                intent.setClass(this, FieldListActivity.class).putExtra("page", "1");
                break;
            case R.id.tv_mine_search:
                intent.setClass(this, SearchActivity.class);
                break;
            case R.id.tv_mine_bidding_field:
                intent.setClass(this, BiddingFieldActivity.class);
                break;
            case R.id.tv_mine_my_trade:
                intent.setClass(this, MyTradeActivity.class);
                break;
            case R.id.tv_mine_my_bid:
                intent.setClass(this, MyBidActivity.class);
                break;
            case R.id.tv_mine_my_follow:
                intent.setClass(this, MyFollowActivity.class);
                break;
            case R.id.tv_mine_notice:
                intent.setClass(this, NoticeCenterActivity.class);
                break;
            case R.id.tv_mine_personal:
                intent.setClass(this, PersonalInformationSettingActivity.class);
                Bundle bundle = new Bundle();
                // The info goes into a Bundle under "user_msg", and that Bundle is itself an extra
                // named "user_msg".
                bundle.putSerializable("user_msg", personalInfo());
                intent.putExtra("user_msg", bundle);
                break;
            case R.id.tv_mine_certificate:
                intent.setClass(this, CertificateAdministrationActivity.class);
                break;
            case R.id.tv_mine_certificate_apply:
                intent.setClass(this, CertificateApplicationActivity.class);
                break;
            case R.id.tv_mine_simulation:
                intent.setClass(this, TransactioningSimulationMainActivity.class);
                break;
            case R.id.tv_mine_setting:
                intent.setClass(this, SettingActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    private PersonalInfomationInfo personalInfo() {
        PersonalInfomationInfo info = new PersonalInfomationInfo();
        info.setsRealName(Utils.sName);
        info.setRealMobile(Utils.sTelNumber);
        info.setCompanyName(Utils.sBusiName);
        // The email is filled in only when a login result exists.
        if (Utils.sLoginResult != null) {
            info.setsEmail(Utils.sLoginResult.getEmail());
        }
        return info;
    }

    private int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Reported as 0 when the package info cannot be read.
            return 0;
        }
    }

    /**
     * Asks the server for a newer APK, then for newer H5 bundles; either opens DownloadActivity.
     */
    private void checkAppUpdate() {
        UpdateAppRequest request = new UpdateAppRequest();
        request.setChannelCode(Utils.ANDROID);
        request.setCustCode(Utils.sCustid);
        request.setLoginAccount(Utils.sLoginAccount);
        request.setApkCurrent(versionCode());
        request.setSysCurrent(Build.VERSION.SDK_INT);
        // The login token travels in the Authorization header.
        HttpUtils.postJson(UPDATE_URL + "SVersion001", request, "Authorization", Utils.sLoginToken, new UpdateCallback() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                UpdateAppResponse app = JsonUtils.parseJson(response + "", UpdateAppResponse.class);
                // An APK update needs a success code and a non-empty download link; any other
                // reply, unparsable ones included, goes on to the H5 check, while a network error
                // reaches the empty onError and checks nothing more.
                if (app != null && Constant.SUCCESS_CODE.equals(app.getCode()) && app.getResult() != null
                        && !TextUtils.isEmpty(app.getResult().getDownLink())) {
                    startDownload("App", app);
                } else {
                    checkH5Update();
                }
                return null;
            }
        });
    }

    private void checkH5Update() {
        // Installed bundle versions are stored per name under "update_version_" plus the
        // lowercased name, e.g. "update_version_th", and count as 0 if never downloaded.
        SharedPreferences versions = getSharedPreferences("download_update_h5_version", MODE_PRIVATE);
        List<UpdateH5InfoRequest> current = new ArrayList<>();
        for (String name : new String[]{"MC", "TH", "UT"}) {
            UpdateH5InfoRequest h5 = new UpdateH5InfoRequest();
            h5.setH5Name(name);
            h5.setH5Version(versions.getInt("update_version_" + name.toLowerCase(), 0));
            current.add(h5);
        }
        UpdateH5Request request = new UpdateH5Request();
        request.setChannelCode(Utils.ANDROID);
        request.setCustCode(Utils.sCustid);
        request.setLoginAccount(Utils.sLoginAccount);
        request.setApkCurrent(versionCode());
        request.setSysCurrent(Build.VERSION.SDK_INT);
        request.setH5Current(current);
        HttpUtils.postJson(UPDATE_URL + "SVersion002", request, "Authorization", Utils.sLoginToken, new UpdateCallback() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                UpdateH5Response h5 = JsonUtils.parseJson(response + "", UpdateH5Response.class);
                if (h5 != null && Constant.SUCCESS_CODE.equals(h5.getCode()) && h5.getResult() != null
                        && h5.getResult().getH5New() != null && h5.getResult().getH5New().size() > 0) {
                    startDownload("H5", h5);
                }
                return null;
            }
        });
    }

    private void startDownload(String type, Serializable response) {
        Bundle bundle = new Bundle();
        // The reply is nested in a Bundle under "update_msg"; update_type "App" or "H5" tells
        // DownloadActivity which kind it is.
        bundle.putSerializable("update_msg", response);
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("update_type", type);
        intent.putExtra("update_msg", bundle);
        startActivity(intent);
    }

    /**
     * Errors and completion are ignored, so a failed update check stays silent.
     */
    private abstract static class UpdateCallback extends HttpUtils.ResultCallback<Object> {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listeners so the shared event manager stops calling into a destroyed
        // activity.
        UiEventManager.mainJumpTabFresh.Remove(mJumpTabListener);
        UiEventManager.mainActivityFresh.Remove(mUnReadListener);
        UiEventManager.personalInformationFresh.Remove(mPersonalListener);
        super.onDestroy();
    }
}
