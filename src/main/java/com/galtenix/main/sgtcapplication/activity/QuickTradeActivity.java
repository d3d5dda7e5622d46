/*
 * Hosts a four-tab quick-trade screen in a TabHost: two tabs run TransactioningActivity and two
 * run TrandeWebViewActivity on bundled H5 pages. It also handles bid requests raised from the
 * transaction list adapter. A price click goes through priceListenner to getPermissionPrompt,
 * which asks the server whether the buyer may trade; on approval setPrice checks member level,
 * certificate and password verification before opening the price popup. The popup needs a deposit
 * record per object number, which getFinance fetches and caches in mData so later bids on the same
 * object skip that request. On the two web tabs, back handling first navigates inside their static
 * BridgeWebView before the activity closes.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.TransactionRecylerViewAdapter;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.IEventListener;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.model.BidPriceRequest;
import com.galtenix.main.sgtcapplication.model.FinanceResquest;
import com.galtenix.main.sgtcapplication.model.FreezeDepositResponse;
import com.galtenix.main.sgtcapplication.model.PermissionPromptResponse;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 快捷交易
 */
public class QuickTradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the four child activities; it is set up with the local activity manager so tabs can
     * take Intent content.
     */
    private TabHost mTabHost;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private LinearLayout mLlTitleMsg;

    /**
     * Included title bar; the back button, title text, title icon and title message area are
     * looked up inside this view rather than in the whole layout.
     */
    private View mIldQuick;
    /**
     * Static, and only ever cleared to null in this class; the back button and back key use it
     * only when it is non-null and mIndex is 2 (mIndex 3 for the field below).
     */
    public static BridgeWebView mWebViewCollectObject;// 收藏标的
    public static BridgeWebView mWebViewCollectActivity;// 关注场次

    /**
     * Passed unchanged, together with mActivityPriceStep, to every pricePopupwindow call.
     */
    private float mBalance;// 余额
    private int mActivityPriceStep;// 用来保存最小场次增幅
    /**
     * Written only by the asynchronous isCertificate callbacks, so it reads false until OnSuccess
     * arrives; a zhongDunUser bidding before that gets the no-certificate toast.
     */
    private boolean mIsCertificate;// 是否有证书
    /**
     * Replaced by isCertificate and again by every nativeVerifyPwd call, so it holds only the
     * latest instance.
     */
    private ZDYAUnitrust mZDYAUnitrust;
    private IEventListener<EventArgs> mEventListener;
    /**
     * Deposit records keyed by object number; filled only by getFinance on a success code and
     * never cleared, so each object is queried at most once per successful response while this
     * activity lives.
     */
    private Map<String, FreezeDepositResponse> mData = new HashMap<>();
    private String signData;
    /**
     * Index of the selected tab, kept by updateTab; onClick and onKeyDown treat 2 and 3 (the web
     * tabs) specially.
     */
    private int mIndex;
    /**
     * Anchor view handed to every pricePopupwindow call.
     */
    private View mVQuickTradel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order: initView builds the tabs, isCertificate starts the asynchronous certificate
        // check, and priceListenner hooks the adapter's bid callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_trade);
        initView();
        isCertificate();
        priceListenner();
    }

    /**
     * Indexed by tab position together with dataTitile, image and imagePress; initView loops over
     * this array's length and updateTab indexes the other arrays by child index, so all four must
     * keep the same length.
     */
    private Class[] activitys = {TransactioningActivity.class, TransactioningActivity.class
            , TrandeWebViewActivity.class, TrandeWebViewActivity.class};
    private List<String> dataTitile = new ArrayList<>();
    /**
     * Unselected tab backgrounds; imagePress below holds the selected ones at the same positions.
     */
    private int[] image = new int[]{R.color.transparent_00, R.color.transparent_00
            , R.color.transparent_00, R.color.transparent_00};
    private int[] imagePress = new int[]{R.drawable.tab_bg, R.drawable.tab_bg
            , R.drawable.tab_bg, R.drawable.tab_bg};

    private void initView() {
        mTabHost = (TabHost) findViewById(R.id.my_tabhost_transaction);
        // setup with the LocalActivityManager is needed before addTab, because each tab's content
        // is an Intent that starts an activity.
        mTabHost.setup(getLocalActivityManager());

        mIldQuick = findViewById(R.id.ild_quick_trad);
        mBtnBack = (Button) mIldQuick.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        mTvTitleName = (TextView) mIldQuick.findViewById(R.id.tv_title_name_transaction);
        mTvTitleName.setTextSize(17);
        mTvTitleName.setText("快捷交易");

        ImageView imageView = (ImageView) mIldQuick.findViewById(R.id.iv_title_name_transaction);
        imageView.setVisibility(View.GONE);

        mLlTitleMsg = (LinearLayout) mIldQuick.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setVisibility(View.VISIBLE);
        mLlTitleMsg.setOnClickListener(this);

        mVQuickTradel = findViewById(R.id.v_quick_trade);

        // These titles are also the tab tags, so setCurrentTabByTag(dataTitile.get(0)) here and
        // dataTitile.get(2) in showNoticeAlerDialog select tabs through them.
        dataTitile.add("当前交易标的");
        dataTitile.add("我的应价");
        dataTitile.add("收藏标的列表");
        dataTitile.add("关注场次列表");
        // For each position, inflate an indicator view with the unselected background and title,
        // then build the child Intent with extras chosen by position.
        for (int i = 0; i < activitys.length; i++) {
            View view = View.inflate(this, R.layout.view_quick_trade_item_tab, null);
            view.findViewById(R.id.iv_tab_transaction).setBackgroundResource(image[i]);
            ((TextView) view.findViewById(R.id.tv_tab_transaction_name)).setText(dataTitile.get(i));

            Intent intent = new Intent(QuickTradeActivity.this, activitys[i]);
            // Tabs 0 and 1 both open TransactioningActivity and differ only in their extras; tabs
            // 2 and 3 pass a hidden title and a file URL routing the bundled index page to a hash
            // path.
            if (i == 0) {
                intent.putExtra("type", "myCollect");
                intent.putExtra("activityPage", "myCollect");
                intent.putExtra("coller", "coller");
            } else if (i == 1) {
                intent.putExtra("type", "mybid");
            } else if (i == 2) {
                intent.putExtra("type", "collectObject");
                intent.putExtra("title", "gone");
                intent.putExtra("url", "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/bidding/collectObject");

            } else if (i == 3) {
                intent.putExtra("type", "ollectActivity");
                intent.putExtra("title", "gone");
                intent.putExtra("url", "file:///" + FileUtils.H5_FILE_TH_PATH + "/index.html?#/bidding/collectActivity");
            }
            // The tab tag equals its title, which is what the tag lookups depend on.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(dataTitile.get(i)).setIndicator(view).setContent(intent);
            mTabHost.addTab(tabSpec);
            // Reassigned on every pass, so the listener from the last pass is the one in effect;
            // it reselects the tab by tag and refreshes the styles and mIndex.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    mTabHost.setCurrentTabByTag(tabId);
                    updateTab(mTabHost);// 更新选中的后的状态
                }
            });


        }

        getIntent().getStringExtra("type");
        // updateTab is called directly so the first tab gets the selected style and mIndex starts
        // at 0.
        mTabHost.setCurrentTabByTag(dataTitile.get(0));
        updateTab(mTabHost);// 更新选中的后的状态
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 更新tab
     *
     * @param mTabHost
     */
    private void updateTab(final TabHost mTabHost) {
        // Example: with tab 2 current, child 2 gets imagePress[2], white bold 17sp text and mIndex
        // = 2, while children 0, 1 and 3 get image[i] and orange 15sp text.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            View view = mTabHost.getTabWidget().getChildAt(i);
            View ivBiddingTab = view.findViewById(R.id.iv_tab_transaction);
            TextView tvBiddingTab = (TextView) view.findViewById(R.id.tv_tab_transaction_name);
            if (mTabHost.getCurrentTab() == i) {//选中
                ivBiddingTab.setBackgroundResource(imagePress[i]);
                tvBiddingTab.setTextColor(getResources().getColorStateList(R.color.white));
                tvBiddingTab.getPaint().setFakeBoldText(true);
                tvBiddingTab.setTextSize(17);
                mIndex = i;
            } else {//不选中
                ivBiddingTab.setBackgroundResource(image[i]);
                tvBiddingTab.setTextColor(getResources().getColorStateList(R.color.orage_e3c3));
                tvBiddingTab.getPaint().setFakeBoldText(false);
                tvBiddingTab.setTextSize(15);
            }
        }
    }




    /**
     * 监听
     */
    public void priceListenner() {
        // Registers through a static setter on the adapter class; each bid click in a list starts
        // with the server permission check, not directly with the popup.
        TransactionRecylerViewAdapter.setPriceListenner(new TransactionRecylerViewAdapter.PriceListenner() {
            @Override
            public void priceListenner(TransactioningResponse responses, int type) {
                getPermissionPrompt(responses, type);
            }
        });
    }

    /**
     * 设置价格
     */
    private void setPrice(TransactioningResponse responses, int type, String greyListMultiple) {
        // Only jurisdiction "1001" or "SUPER_ADMIN" may bid. A zhongDunUser also needs
        // mIsCertificate, and if Utils.nativeVerifyPwd is false, the device password check runs
        // first. Example: "1001", not zhongDunUser, mData holding the object -> popup at once;
        // object absent -> getFinance.
        if ("1001".equals(Utils.sJurisdiction) || "SUPER_ADMIN".equals(Utils.sJurisdiction)) {
            if (Utils.zhongDunUser) {
                if (mIsCertificate) {
                    if (Utils.nativeVerifyPwd) {
                        // Both an empty map and a missing key end in getFinance, which fetches the
                        // deposit and then opens the popup itself.
                        if (mData.size() > 0) {
                            FreezeDepositResponse info = mData.get(responses.getObjectNum());
                            if (info != null) {
                                AlterDialogUtils.getInstance().pricePopupwindow(mVQuickTradel, QuickTradeActivity.this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);
                            } else {
                                getFinance(responses, type, greyListMultiple);
                            }
                        } else {
                            getFinance(responses, type, greyListMultiple);
                        }
                    } else {
                        nativeVerifyPwd(responses, type, greyListMultiple);
                    }
                } else {
                    Utils.toastUtil(QuickTradeActivity.this, "您暂时没有证书，请到个人中心申请证书！");
                }
            } else {
                if (mData.size() > 0) {
                    FreezeDepositResponse info = mData.get(responses.getObjectNum());
                    if (info != null) {
                        AlterDialogUtils.getInstance().pricePopupwindow(mVQuickTradel, QuickTradeActivity.this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);
                    } else {
                        getFinance(responses, type, greyListMultiple);
                    }
                } else {
                    getFinance(responses, type, greyListMultiple);
                }
            }
        } else {
            Utils.toastUtil(QuickTradeActivity.this, "您暂无此操作权限，请升级会员后操作！");
        }
    }

    /**
     * 买家交易许可提示信息确认
     *
     * @param responses
     */
    private void getPermissionPrompt(final TransactioningResponse responses, final int type) {
        // Builds the permission query from the clicked row; the bidding price is the row's
        // threshold price, and the sign fields are sent as empty strings.
        BidPriceRequest request = new BidPriceRequest();
        request.setChannelCode(Utils.ANDROID);
        request.setCustCode(Utils.sUserId);
        request.setLoginAccount(Utils.sLoginAccount);
        request.setUserCode(Utils.sUserId + "");
        request.setActivityNum(responses.getActivityNum());
        request.setAmount(responses.getAmount());
        request.setBiddingPrice(responses.getThresholdPrice());
        request.setObjectNum(responses.getObjectNum());
        request.setSignData("");
        request.setSignCert("");

        // The login token goes in the Authorization header; onError and onFinish do nothing here,
        // so a failed request shows no message.
        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/targets/CMTar014", request, "Authorization",
                Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public List<HashMap<String, Object>> onResponse(Object response) {
                        String data = response + "";
                        if (!TextUtils.isEmpty(data)) {
                            PermissionPromptResponse permissionPromptResponse
                                    = JsonUtils.parseJson(data, PermissionPromptResponse.class);
                            if (permissionPromptResponse != null) {
                                if (Constant.SUCCESS_CODE.equals(permissionPromptResponse.getCode())
                                        && permissionPromptResponse.getResult() != null) {
                                    // Only a result time of TRADE_000 continues. listCode
                                    // TRADE_000 bids at once with multiple "1"; BWError_004 shows
                                    // the list text as a toast; BWError_005 asks for confirmation
                                    // first; any other code does nothing.
                                    if ("TRADE_000".equals(permissionPromptResponse.getResult().getTime())) {
                                        if ("TRADE_000".equals(permissionPromptResponse.getResult().getListCode())) {
                                            setPrice(responses, type, "1");
                                        } else if ("BWError_004".equals(permissionPromptResponse.getResult().getListCode())) {
                                            Utils.toastUtil(QuickTradeActivity.this, permissionPromptResponse.getResult().getList());
                                        } else if ("BWError_005".equals(permissionPromptResponse.getResult().getListCode())) {
                                            // Every occurrence of the letter "s" in the list text
                                            // is replaced by the listRadio value, and listRadio
                                            // also becomes the multiple passed on to setPrice.
                                            String s = permissionPromptResponse.getResult().getList().replace("s", permissionPromptResponse.getResult().getListRadio());
                                            showGreyAlerDialog(s, responses, type, permissionPromptResponse.getResult().getListRadio());
                                        }
                                    }
                                } else if ("000004".equals(permissionPromptResponse.getCode()) || "000303".equals(permissionPromptResponse.getCode())) {
                                    // Codes 000004 and 000303 are handed to Utils.AlertClose with
                                    // the server message, under this activity's name.
                                    Utils.AlertClose(QuickTradeActivity.this, "QuickTradeActivity", permissionPromptResponse.getMsg());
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
     * 弹出确认提示
     *
     * @param message
     */
    private void showGreyAlerDialog(String message, final TransactioningResponse responses, final int type, final String greyListMultiple) {
        // The custom layout is set on the dialog window after show(); both buttons dismiss the
        // dialog, and only the confirm button continues.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alterdialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.permission_dialog);
        TextView preMsg = (TextView) window.findViewById(R.id.tv_pre_msg);
        preMsg.setText(message);

        Button preDialogClose = (Button) window.findViewById(R.id.btn_per_dialog_close);
        Button preSave = (Button) window.findViewById(R.id.btn_pre_save);
        preSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The confirmed multiple travels through setPrice into the price popup unchanged.
                setPrice(responses, type, greyListMultiple);
            }
        });
        preDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 验证免密
     */
    private void nativeVerifyPwd(final TransactioningResponse responses, final int type, final String greyListMultiple) {
        // The SDK callbacks switch to the UI thread with runOnUiThread before touching dialogs or
        // starting getFinance. Success then follows the same mData lookup as setPrice.
        try {
            mZDYAUnitrust = new ZDYAUnitrust(QuickTradeActivity.this);
            mZDYAUnitrust.ZDYA_nativeVerifyPwd(Utils.sLoginAccount, new CallBackListener() {
                @Override
                public void OnSuccess(String data) {
                    if (mData.size() > 0) {
                        final FreezeDepositResponse info = mData.get(responses.getObjectNum());
                        if (info != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlterDialogUtils.getInstance().pricePopupwindow(mVQuickTradel, QuickTradeActivity.this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getFinance(responses, type, greyListMultiple);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getFinance(responses, type, greyListMultiple);
                            }
                        });
                    }
                }

                @Override
                public void OnFailed(String data) {
                    // Failure data is parsed as JSON; the toast shows the returned description and
                    // the remaining attempt count, and a null parse shows nothing.
                    final ZDYAMssageResponse response = JsonUtils.parseJson(data, ZDYAMssageResponse.class);
                    if (response != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.toastUtil(QuickTradeActivity.this, response.getRetDis() + "剩余次数" + response.getNum() + "次");
                            }
                        });

                    }
                }
            });
        } catch (JSONException e) {
            // The SDK calls declare JSONException; it is only printed, so the user sees no message
            // for it.
            e.printStackTrace();
        }
    }

    // 监听场次结束
    private void endFoTheField() {
        // The listener is kept in a field while registered with UiEventManager.endFotheField; each
        // event opens the field-ended notice dialog.
        mEventListener = new IEventListener<EventArgs>() {
            @Override
            public void EventReceived(Object sender, EventArgs args) {
                showNoticeAlerDialog();
            }
        };
        UiEventManager.endFotheField.Add(mEventListener);
    }

    /**
     * 场次结束提示
     */
    private void showNoticeAlerDialog() {
        // One button finishes this activity. The other switches to the tab tagged
        // dataTitile.get(2), refreshes the tab styles, installs a tab-change listener again, and
        // closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alterdialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.notice_transtioning);
        Button prEesultRrr = (Button) window.findViewById(R.id.btn_transtioning_result);
        Button ttrnaResultLlose = (Button) window.findViewById(R.id.btn_transtioning_back_list);
        ttrnaResultLlose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                alertDialog.dismiss();
            }
        });
        prEesultRrr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabHost.setCurrentTabByTag(dataTitile.get(2));
                updateTab(mTabHost);// 更新选中的后的状态
                mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        mTabHost.setCurrentTabByTag(tabId);
                        updateTab(mTabHost);// 更新选中的后的状态
                    }
                });
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 判断是否有证书
     */
    private void isCertificate() {
        // Asynchronous: the result lands only in mIsCertificate, and nothing waits for it before
        // bids are allowed.
        mZDYAUnitrust = new ZDYAUnitrust(QuickTradeActivity.this);
        try {
            mZDYAUnitrust.ZDYA_hasCert(Utils.sLoginAccount, new CallBackListener() {
                @Override
                public void OnSuccess(String data) {
                    mIsCertificate = true;
                }

                @Override
                public void OnFailed(String data) {
                    mIsCertificate = false;
                }
            });
        } catch (JSONException e) {
            // Only printed; mIsCertificate then stays at its previous value.
            e.printStackTrace();
        }
    }

    /**
     * 查询保证金信息
     */
    private void getFinance(final TransactioningResponse responses, final int type, final String greyListMultiple) {
        // Requests the deposit record for the clicked object and activity; the response fills the
        // popup's deposit data.
        FinanceResquest financeResquest = new FinanceResquest();
        financeResquest.setChannelCode(Utils.ANDROID);
        financeResquest.setCustCode(Utils.sUserId);
        financeResquest.setLoginAccount(Utils.sLoginAccount);
        financeResquest.setObjectNum(responses.getObjectNum());
        financeResquest.setActivityNum(responses.getActivityNum());
        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/finance/SFinance002", financeResquest, "Authorization",
                Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error only shows the connection-error toast; nothing is
                        // cached, so the next bid asks again.
                        Utils.toastUtil(QuickTradeActivity.this, getString(R.string.connect_error));
                    }

                    @Override
                    public List<HashMap<String, Object>> onResponse(Object response) {
                        String data = response + "";
                        if (!TextUtils.isEmpty(data)) {
                            final FreezeDepositResponse info = JsonUtils.parseJson(data, FreezeDepositResponse.class);
                            if (info != null) {
                                if (Constant.SUCCESS_CODE.equals(info.getCode())) {
                                    // The cache entry is stored before the popup opens, so a later
                                    // bid on the same object number skips this request; responses
                                    // without the success code are not cached.
                                    mData.put(responses.getObjectNum(), info);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlterDialogUtils.getInstance().pricePopupwindow(mVQuickTradel, QuickTradeActivity.this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);
                                        }
                                    });
                                } else if ("000004".equals(info.getCode()) || "000303".equals(info.getCode())) {
                                    // Codes 000004 and 000303 are handled as in
                                    // getPermissionPrompt: Utils.AlertClose with the server
                                    // message.
                                    Utils.AlertClose(QuickTradeActivity.this, "QuickTradeActivity", info.getMsg());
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

    @Override
    public void onClick(View v) {
        // Example: with mIndex 2 and a web view that can go back, only its history moves back and
        // the activity stays open. With no history, the activity finishes and the static reference
        // is cleared. Any other tab, or a null web view, finishes at once.
        switch (v.getId()) {
            case R.id.btn_back_transaction:
                if (mIndex == 2) {
                    if (mWebViewCollectObject != null) {
                        if (mWebViewCollectObject.canGoBack()) {
                            mWebViewCollectObject.goBack();// 返回上一页面
                            return;
                        } else {
                            finish();
                            mWebViewCollectObject = null;
                        }

                    } else {
                        finish();
                    }
                } else if (mIndex == 3) {
                    if (mWebViewCollectActivity != null) {
                        if (mWebViewCollectActivity.canGoBack()) {
                            mWebViewCollectActivity.goBack();// 返回上一页面
                            return;

                        } else {
                            finish();
                            mWebViewCollectActivity = null;
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.ll_title_btn:
                // The title message area always closes the activity, whatever tab is shown.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rules as the title back button. BACK always returns false, after either goBack or
        // finish, so super.onKeyDown runs only for other keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mIndex == 2) {
                if (mWebViewCollectObject != null) {
                    if (mWebViewCollectObject.canGoBack()) {
                        mWebViewCollectObject.goBack();// 返回上一页面
                        return false;
                    } else {
                        finish();
                        mWebViewCollectObject = null;
                    }

                } else {
                    finish();
                }
            } else if (mIndex == 3) {
                if (mWebViewCollectActivity != null) {
                    if (mWebViewCollectActivity.canGoBack()) {
                        mWebViewCollectActivity.goBack();// 返回上一页面
                        return false;
                    } else {
                        finish();
                        mWebViewCollectActivity = null;
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
