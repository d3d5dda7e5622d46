/*
 * Shows one trading session as three tabbed child activities and drives the bid flow for its
 * items. initView builds the tabs and passes each child the session extras. It also installs the
 * static adapter price callback, the countdown callback and the end-of-field event listener. A bid
 * runs through getPermissionPrompt, then optionally the grey-list dialog, then setPrice. setPrice
 * checks jurisdiction, certificate and native password, then opens the price popup with a deposit
 * from the mData cache or from getFinance. mIsCertificate and mBalance are filled asynchronously
 * at creation and read by every later bid, so their defaults apply until those replies arrive.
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
import com.galtenix.main.sgtcapplication.model.BondResponse;
import com.galtenix.main.sgtcapplication.model.FinanceResquest;
import com.galtenix.main.sgtcapplication.model.FreezeDepositResponse;
import com.galtenix.main.sgtcapplication.model.MyDealResponse;
import com.galtenix.main.sgtcapplication.model.MyDealResquest;
import com.galtenix.main.sgtcapplication.model.PermissionPromptResponse;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.galtenix.main.sgtcapplication.util.WebSocketManager;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;

/**
 *  交易中界面
 */
public class TransactioningMainActivity extends BaseActivity implements View.OnClickListener {
    private TabHost mTabHost;
    private View mIldTransaction;
    private Button mBtnBack;
    private TextView mTvTitleName;
    private TextView mTvMyTenderPrice;
    private TextView mTvBondBalance;
    private LinearLayout mLlTransactionPopupwindow;
    private LinearLayout mLlTimeCloseTime;
    private TextView mTvTimeCloseTime;
    private TextView mTvTimeCloseMinute;
    private TextView mTvTimeCloseSecond;
    private LinearLayout mLlTimeClose;
    private TextView mTvTimeClose;
    private LinearLayout mLlTitleMsg;
    private TextView mTvThisFieldDeal;

    /**
     * Tab order used when the tabs are built; index 2 is the tab the end-of-field notice switches
     * to.
     */
    private Class activitys[] = {
            TransactioningActivity.class,
            DealWithTheTransctionActivity.class,
            FinshedActivity.class
    };

    /**
     * Tab titles read by index while building tabs; only indexes 0 to 2 are used.
     */
    private List<String> dataTitile = new ArrayList<>();

    /**
     * Unselected and selected tab backgrounds, indexed by tab position in both initView and
     * updateTab, so each array must have an entry per tab.
     */
    private int[] image = {R.color.transparent_00, R.color.transparent_00, R.color.transparent_00};
    private int[] imagePress = {R.drawable.tab_bg, R.drawable.tab_bg, R.drawable.tab_bg};

    /**
     * Static and read only by the back key and back button handling; nothing in this class assigns
     * it. When it is non-null, back steps through its history before finishing.
     */
    public static BridgeWebView mWebView;

    private String mActivityType;
    private String mActivityNum;
    private String mActivityDay;
    private String mActivityTime;
    private String mActivityPage;
    /**
     * Stays false until the hasCert callback reports success, so a bid made before that reply gets
     * the no-certificate toast.
     */
    private boolean mIsCertificate;
    /**
     * Zero until the SFinance001 reply succeeds; passed to every price popup as the balance.
     */
    private double mBalance;
    private ZDYAUnitrust mZDYAUnitrust;

    private String signData;
    /**
     * Deposit replies cached by object number; filled by getFinance so later bids on the same
     * object skip the request.
     */
    private Map<String, FreezeDepositResponse> mData = new HashMap<>();
    private View mVTransaction;
    /**
     * Read from the intent with a default of 0 when the extra is absent, then passed to each price
     * popup.
     */
    private int mActivityPriceStep;
    private String mBiddingMode;
    private ZLoadingDialog mDialog;

    /**
     * Holder for getTransactioningMainActivity, created lazily there.
     */
    private static TransactioningMainActivity transactioningMainActivity=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_transaction);

        // String extras that are absent come back null and are passed on unchanged to the child
        // tabs.
        Intent intent = getIntent();
        mActivityType = intent.getStringExtra("activityType");
        mActivityNum = intent.getStringExtra("activityNum");
        mActivityDay = intent.getStringExtra("activityDay");
        mActivityTime = intent.getStringExtra("activityTime");
        mActivityPage = intent.getStringExtra("activityPage");
        mActivityPriceStep = intent.getIntExtra("activityPriceStep", 0);
        mBiddingMode = intent.getStringExtra("biddingMode");

        // initView must run first because it creates the loading dialog, tabs and listeners. The
        // next two calls only start asynchronous requests whose results land in mIsCertificate and
        // mBalance later.
        initView();
        isCertificate();
        getBondBalance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the shared socket and removes the event listener. Removing the same listener
        // object that endFoTheField added stops a later end-of-field event from opening a dialog
        // on this finished activity.
        WebSocketManager.getInstance().disConnect();
        signData = null;
        UiEventManager.endFotheField.Remove(mEventListener);
    }

    /**
     * Creates an instance with a plain constructor on the first call and returns that same object
     * afterwards; it is not the instance the system created, so onCreate has not run on it.
     */
    public static   TransactioningMainActivity getTransactioningMainActivity(){

        if (transactioningMainActivity==null){
            transactioningMainActivity=new TransactioningMainActivity();
        }

        return transactioningMainActivity;
    }

    private void initView() {
        // Loading dialog shown and dismissed by getMyDeal.
        mDialog = AlterDialogUtils.loadingDialog(this);
        mIldTransaction = findViewById(R.id.ild_transaction);
        mBtnBack = (Button) mIldTransaction.findViewById(R.id.btn_back_transaction);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        mTvTitleName = (TextView) mIldTransaction.findViewById(R.id.tv_title_name_transaction);
        // Title joins day and time with a space; an absent extra prints as null.
        mTvTitleName.setText(mActivityDay + " " + mActivityTime);

        mLlTitleMsg = (LinearLayout) mIldTransaction.findViewById(R.id.ll_title_btn);
        mLlTitleMsg.setVisibility(View.VISIBLE);
        mLlTitleMsg.setOnClickListener(this);

        mLlTransactionPopupwindow = (LinearLayout) findViewById(R.id.ll_transaction_popupwindow);
        mTabHost = (TabHost) findViewById(R.id.my_tabhost_transaction);

        // Setting up with the local activity manager is required before adding tabs whose content
        // is an Intent.
        mTabHost.setup(getLocalActivityManager());

        mLlTimeClose = (LinearLayout) findViewById(R.id.ll_time_close);
        mTvTimeClose = (TextView) findViewById(R.id.tv_time_close);

        mLlTimeCloseTime = (LinearLayout) findViewById(R.id.ll_time_close_time);
        mTvTimeCloseTime = (TextView) findViewById(R.id.tv_time_close_time);
        mTvTimeCloseMinute = (TextView) findViewById(R.id.tv_time_close_minute);
        mTvTimeCloseSecond = (TextView) findViewById(R.id.tv_time_close_second);

        mTvThisFieldDeal = (TextView) findViewById(R.id.tv_this_field_deal);
        mTvThisFieldDeal.setOnClickListener(this);

        mTvMyTenderPrice = (TextView) findViewById(R.id.tv_my_tender_price);
        mTvMyTenderPrice.setOnClickListener(this);

        mTvBondBalance = (TextView) findViewById(R.id.tv_bond_balance);
        mTvBondBalance.setOnClickListener(this);


        dataTitile.add("交易中");
        // In Y mode tabs 1 and 2 get empty titles and the countdown listener is installed. The
        // type is forced to time before the loop, so every child tab receives time instead of the
        // incoming extra.
        if ("Y".equals(mBiddingMode)) {
            dataTitile.add("");
            dataTitile.add("");
            closeTime();
            mActivityType = "time";
            mLlTimeClose.setVisibility(View.VISIBLE);
        } else {
            dataTitile.add("待交易");
            dataTitile.add("已结束");
            mLlTimeClose.setVisibility(View.GONE);
        }
        // Any page value other than view, including null, shows the bottom bar that holds the
        // tender price, bond balance and deal buttons.
        if (!"view".equals(mActivityPage)) {
            mLlTransactionPopupwindow.setVisibility(View.VISIBLE);
        } else {
            dataTitile.add("待交易");
            dataTitile.add("已结束");
            mLlTransactionPopupwindow.setVisibility(View.GONE);
        }
        // Only the first activitys.length entries of dataTitile are read. Titles added in the
        // "view" branch beyond index 2 are never shown. The tab tag is the tab's index, since in
        // "Y" mode tabs 1 and 2 share the empty title.
        for (int i = 0; i < activitys.length; i++) {
            // A fresh indicator view per tab; updateTab later finds its background and title by
            // these ids.
            View view = View.inflate(this, R.layout.view_transaction_item_tab, null);

            view.findViewById(R.id.iv_tab_transaction).setBackgroundResource(image[i]);
            TextView tvTabName = (TextView) view.findViewById(R.id.tv_tab_transaction_name);
            tvTabName.setText(dataTitile.get(i));
            //根据指定的Class创建Intent
            Intent intent = new Intent(this, activitys[i]);

            // Every child tab gets the same five session extras; the price step and bidding mode
            // are not forwarded.
            intent.putExtra("activityType", mActivityType);
            intent.putExtra("activityNum", mActivityNum);
            intent.putExtra("activityDay", mActivityDay);
            intent.putExtra("activityTime", mActivityTime);
            intent.putExtra("activityPage", mActivityPage);
            TabHost.TabSpec spec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(view).setContent(intent);
            mTabHost.addTab(spec);
            // Runs on every loop pass in Y mode. The current tab view at this point is tab 0, so
            // the same views are disabled each time.
            if ("Y".equals(mBiddingMode)) {
                mTabHost.setEnabled(false);
                mTabHost.getTabWidget().setEnabled(false);
                mTabHost.getCurrentTabView().setEnabled(false);
                mTabHost.getCurrentView().setEnabled(false);
            }
            // Replaced on each pass with an identical listener, so the one from the last pass
            // stays active. It restyles the tabs whenever the selection changes.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    mTabHost.setCurrentTabByTag(tabId);

                    updateTab(mTabHost);
                }
            });

        }

        // Selecting the first tab. updateTab must run afterwards because the tab styling is not
        // applied until then.
        mTabHost.setCurrentTab(0);
        updateTab(mTabHost);


        // Anchor view for the price popups opened in setPrice, nativeVerifyPwd and getFinance.
        mVTransaction = findViewById(R.id.v_transaction);
        priceListenner();

        endFoTheField();
    }

    /**
     * Restyles every tab indicator from the current selection: the selected tab gets the pressed
     * background, white bold text at size 17. The others get the plain background, the other
     * colour and size 15. It reads the image arrays by child index, so there can be no more
     * children than array entries.
     */
    private void updateTab(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            View view = tabhost.getTabWidget().getChildAt(i);
            View background = view.findViewById(R.id.iv_tab_transaction);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_tab_transaction_name);

            if (tabhost.getCurrentTab() == i) {
                //选中
                background.setBackgroundResource(imagePress[i]);
                tvTitle.setTextColor(this.getResources().getColorStateList(R.color.white));
                tvTitle.getPaint().setFakeBoldText(true);
                tvTitle.setTextSize(17);

            } else {
                //未选中
                background.setBackgroundResource(image[i]);
                tvTitle.setTextColor(this.getResources().getColorStateList(R.color.orage_e3c3));
                tvTitle.getPaint().setFakeBoldText(false);
                tvTitle.setTextSize(15);
            }
        }
    }

    /**
     * Registers a static callback on the adapter; each registration replaces the previous one, so
     * price taps in the list go to this activity's getPermissionPrompt.
     */
    public void priceListenner() {
        TransactionRecylerViewAdapter.setPriceListenner(new TransactionRecylerViewAdapter.PriceListenner() {
            @Override
            public void priceListenner(TransactioningResponse responses, int type) {

                getPermissionPrompt(responses, type);

            }
        });
    }

    /**
     * Only the 1001 and SUPER_ADMIN jurisdictions may bid. Users with the zhongDunUser flag also
     * need a certificate and a passed native password check; others go straight to the deposit
     * lookup. For example, with a certificate but nativeVerifyPwd false, the SDK password check
     * runs and resumes the same deposit lookup on success.
     */
    private void setPrice(final TransactioningResponse responses, final int type, String greyListMultiple) {
        if ("1001".equals(Utils.sJurisdiction) || "SUPER_ADMIN".equals(Utils.sJurisdiction)) {
            if (Utils.zhongDunUser) {  //判断是否中盾用户
                if (mIsCertificate) {  //判断是否有证书
                    if (Utils.nativeVerifyPwd) {
                        // An empty map and a missing entry for this object number both fall back
                        // to getFinance, so the popup always opens with a deposit reply.
                        if (mData.size() > 0) {  //用来判断是否有保证金
                            FreezeDepositResponse info = mData.get(responses.getObjectNum());
                            if (info != null) {
                                AlterDialogUtils.getInstance().pricePopupwindow(mVTransaction, this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);
                            } else {
                                getFinance(responses, type, greyListMultiple);
                            }
                        }else  {
                            getFinance(responses, type, greyListMultiple);
                        }
                    } else {
                        nativeVerifyPwd(responses, type, greyListMultiple);
                    }

                } else {
                    Utils.toastUtil(this, "您暂时没有证书，请到个人中心申请证书！");
                }

            } else {
                // Same deposit lookup as above, without the certificate and password checks.
                if (mData.size() > 0) {
                    FreezeDepositResponse info = mData.get(responses.getObjectNum());
                    if (info != null) {
                        AlterDialogUtils.getInstance().pricePopupwindow(mVTransaction, this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);
                    } else {
                        getFinance(responses, type, greyListMultiple);
                    }
                } else {
                    getFinance(responses, type, greyListMultiple);
                }
            }
        } else {
            //用户无操作权限暂无权限，请升级会员后操作!
            Utils.toastUtil(this, "您暂无此操作权限，请升级会员后操作！");
        }
    }

    /**
     * Asks the server whether this bid may proceed, sending the row's threshold price as the
     * bidding price and empty signature fields. Only a success code with a TRADE_000 time value
     * continues. There, listCode TRADE_000 bids with multiple 1, BWError_004 shows the list text,
     * and BWError_005 asks for confirmation first. Any other code is ignored, and network errors
     * are silent.
     */
    private void getPermissionPrompt(final TransactioningResponse responses, final int type) {
        BidPriceRequest bidPriceRequest = new BidPriceRequest();
        bidPriceRequest.setChannelCode(Utils.ANDROID);
        bidPriceRequest.setCustCode(Utils.sUserId);
        bidPriceRequest.setLoginAccount(Utils.sLoginAccount);
        bidPriceRequest.setUserCode(Utils.sUserId + "");
        bidPriceRequest.setActivityNum(responses.getActivityNum());
        bidPriceRequest.setAmount(responses.getAmount());
        bidPriceRequest.setBiddingPrice(responses.getThresholdPrice());
        bidPriceRequest.setObjectNum(responses.getObjectNum());
        bidPriceRequest.setSignData("");
        bidPriceRequest.setSignCert("");
        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/targets/CMTar014", bidPriceRequest, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result = response + "";

                if (!TextUtils.isEmpty(result)) {
                    PermissionPromptResponse promptResponse = JsonUtils.parseJson(result, PermissionPromptResponse.class);
                    if (promptResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(promptResponse.getCode())) {
                            if (promptResponse.getResult() != null) {
                                if ("TRADE_000".equals(promptResponse.getResult().getTime())) {
                                    //用来显示灰名单信息
                                    if ("TRADE_000".equals(promptResponse.getResult().getListCode())) {
                                        setPrice(responses, type, "1");
                                    } else if ("BWError_004".equals(promptResponse.getResult().getListCode())) {
                                        Utils.toastUtil(TransactioningMainActivity.this,promptResponse.getResult().getList());
                                    } else if ("BWError_005".equals(promptResponse.getResult().getListCode())) {
                                        // Every lowercase s in the list text is replaced by the
                                        // ratio, for example text "x s" with ratio 2 becomes "x
                                        // 2"; the same ratio is used as the multiple if the user
                                        // confirms.
                                        String greyListMsg = promptResponse.getResult().getList().replace("s", promptResponse.getResult().getListRadio());
                                        showGreyAlerDialog(greyListMsg,responses,type,promptResponse.getResult().getListRadio());
                                    }

                                }
                            }
                        } else if ("000004".equals(promptResponse.getCode()) || "000303".equals(promptResponse.getCode())) {
                            // For codes 000004 and 000303 the reply message is handed to
                            // Utils.AlertClose with this screen's name.
                            Utils.AlertClose(TransactioningMainActivity.this, "TransactioningMainActivity", promptResponse.getMsg());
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

    private void showGreyAlerDialog(String msg,final TransactioningResponse responses, final int type, final String greyListMultiple) {
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // content AlertDialog installs when it is shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alterdialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.permission_dialog);

        TextView tvMsg = (TextView) window.findViewById(R.id.tv_pre_msg);

        tvMsg.setText(msg);
        Button btnClose = (Button) window.findViewById(R.id.btn_per_dialog_close);

        Button btnSave = (Button) window.findViewById(R.id.btn_pre_save);

        // Confirming continues to setPrice with the grey-list multiple; closing drops the bid
        // without further action.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                setPrice(responses, type, greyListMultiple);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The SDK callbacks may run off the UI thread, so every UI action is posted. After a
     * successful verification the popup uses the multiple the bid was checked with.
     */
    private void nativeVerifyPwd(final TransactioningResponse responses, final int type, final String greyListMultiple) {
        try {
            // A new SDK object is created per check and replaces the field set by isCertificate.
            mZDYAUnitrust = new ZDYAUnitrust(this);
            mZDYAUnitrust.ZDYA_nativeVerifyPwd(Utils.sLoginAccount, new CallBackListener() {
                @Override
                public void OnSuccess(final String result) {
                    if (mData.size() > 0) {
                        final FreezeDepositResponse info = mData.get(responses.getObjectNum());

                        if (info != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlterDialogUtils.getInstance().pricePopupwindow(mVTransaction, TransactioningMainActivity.this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);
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
                public void OnFailed(String result) {
                    // The failure result is parsed to show the SDK message with the remaining try
                    // count; if parsing gives null, nothing is shown and the bid stops.
                    final ZDYAMssageResponse zdyaMssageResponse = JsonUtils.parseJson(result, ZDYAMssageResponse.class);
                    if (zdyaMssageResponse != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.toastUtil(TransactioningMainActivity.this, zdyaMssageResponse.getRetDis() + "剩余次数" + zdyaMssageResponse.getNum() + "次");
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // If the SDK call throws, the bid stops here with no message to the user.
            e.printStackTrace();
        }

    }

    /**
     * Kept in a field so onDestroy can remove the exact listener that endFoTheField registered.
     */
    private IEventListener<EventArgs> mEventListener;

    private void endFoTheField() {
        mEventListener = new IEventListener<EventArgs>() {
            @Override
            public void EventReceived(Object sender, EventArgs e) {
                showNoticeAlerDialog();
            }
        };

        // Subscribes to the shared end-of-field event; each time it fires a new notice dialog
        // opens.
        UiEventManager.endFotheField.Add(mEventListener);
    }

    /**
     * Notice shown when the field ends, with two choices: back to the list finishes this activity,
     * and the result button switches to the ended tab.
     */
    private void showNoticeAlerDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alterdialog).create();
        alertDialog.show();

        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.notice_transtioning);
        Button btnResult = (Button) window.findViewById(R.id.btn_transtioning_result);
        Button btnCancel = (Button) window.findViewById(R.id.btn_transtioning_back_list);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                alertDialog.dismiss();
            }
        });
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third tab is the ended tab. The listener is set again after switching so
                // that later tab changes keep restyling the tabs.
                mTabHost.setCurrentTab(2);
                updateTab(mTabHost);
                mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        mTabHost.setCurrentTabByTag(tabId);
                        updateTab(mTabHost);
                    }
                });
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Starts the SDK certificate check and stores the answer in mIsCertificate from its callbacks;
     * if the call throws, the flag keeps its previous value.
     */
    private void isCertificate() {
        mZDYAUnitrust = new ZDYAUnitrust(this);
        try {
            mZDYAUnitrust.ZDYA_hasCert(Utils.sLoginAccount, new CallBackListener() {
                @Override
                public void OnSuccess(String result) {
                    mIsCertificate = true;
                }

                @Override
                public void OnFailed(String result) {
                    mIsCertificate = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the deposit for one object and session. On success the reply is cached in mData
     * before the popup opens on the UI thread, so the next bid on this object is served from the
     * cache. Codes 000004 and 000303 go to Utils.AlertClose; other codes show a failure toast. An
     * unparseable reply shows nothing.
     */
    private void getFinance(final TransactioningResponse responses, final int type, final String greyListMultiple) {


        FinanceResquest financeResquest = new FinanceResquest();
        financeResquest.setChannelCode(Utils.ANDROID);
        financeResquest.setCustCode(Utils.sUserId);
        financeResquest.setLoginAccount(Utils.sLoginAccount);
        financeResquest.setObjectNum(responses.getObjectNum());
        financeResquest.setActivityNum(responses.getActivityNum());
        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/finance/SFinance002", financeResquest, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.toastUtil(TransactioningMainActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result = response + "";

                if (!TextUtils.isEmpty(result)) {
                    final FreezeDepositResponse info = JsonUtils.parseJson(result, FreezeDepositResponse.class);

                    if (info != null) {
                        if (Constant.SUCCESS_CODE.equals(info.getCode())) {
                            mData.put(responses.getObjectNum(), info);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlterDialogUtils.getInstance().pricePopupwindow(mVTransaction, TransactioningMainActivity.this, responses, type, mBalance, mActivityPriceStep, info, greyListMultiple);

                                }
                            });
                        } else if ("000004".equals(info.getCode()) || "000303".equals(info.getCode())) {

                            Utils.AlertClose(TransactioningMainActivity.this, "TransactioningMainActivity", info.getMsg());
                        } else {

                            Utils.toastUtil(TransactioningMainActivity.this, "获取保证金失败！");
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

    private void getMyDeal(final String activityNum) {
        // Shown before the request and dismissed on the UI thread from both onError and
        // onResponse, so the spinner closes whether the request succeeds or fails.
        mDialog.show();
        MyDealResquest myDealResquest = new MyDealResquest();
        myDealResquest.setChannelCode(Utils.ANDROID);
        myDealResquest.setCustCode(Utils.sUserId);
        myDealResquest.setCustId(Utils.sCustid);
        myDealResquest.setLoginAccount(Utils.sLoginAccount);
        myDealResquest.setUserCode(Utils.sUserId);
        myDealResquest.setUserToken(Utils.sLoginToken);
        myDealResquest.setActivityNum(activityNum);

        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/targets/STar016", myDealResquest, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                Utils.toastUtil(TransactioningMainActivity.this, getString(R.string.connect_error));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });

            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                String result = response + "";
                if (!TextUtils.isEmpty(result)) {
                    MyDealResponse myDealResponse = JsonUtils.parseJson(result, MyDealResponse.class);

                    if (myDealResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(myDealResponse.getCode())) {

                            // The deal dialog opens only when the result holds a non-empty deal
                            // list; a null result or an empty list gives the no-deal toast.
                            if (myDealResponse.getResult() != null && myDealResponse.getResult().getClinchDealList() != null && myDealResponse.getResult().getClinchDealList().size() > 0) {

                                AlterDialogUtils.getInstance().dialogMyDeal(mLlTransactionPopupwindow, TransactioningMainActivity.this, myDealResponse);

                            } else {
                                Utils.toastUtil(TransactioningMainActivity.this, "您本场暂无成交的标的!");
                            }

                        } else if ("000004".equals(myDealResponse.getCode()) || "000303".equals(myDealResponse.getCode())) {

                            Utils.AlertClose(TransactioningMainActivity.this, "TransactioningMainActivity", myDealResponse.getMsg());
                        } else {
                            Utils.toastUtil(TransactioningMainActivity.this, myDealResponse.getMsg());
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
     * Loads the deposit balance once per creation. On success it sets mBalance, which is read by
     * every later popup; on errors or other codes the balance stays at its previous value, 0 on
     * first load.
     */
    private void getBondBalance() {
        PubilRparameterInfo pubilRparameterInfo = new PubilRparameterInfo();
        pubilRparameterInfo.setChannelCode(Utils.ANDROID);
        pubilRparameterInfo.setLoginAccount(Utils.sLoginAccount);
        pubilRparameterInfo.setCustCode(Utils.sUserId);
        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/finance/SFinance001", pubilRparameterInfo, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String result = response + "";

                if (!TextUtils.isEmpty(result)) {
                    BondResponse bondResponse = JsonUtils.parseJson(result, BondResponse.class);

                    if (bondResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(bondResponse.getCode())) {
                            // Assumes a non-null result whenever the code is the success code.
                            mBalance = bondResponse.getResult().getBalance();
                        } else if ("000004".equals(bondResponse.getCode()) || "000303".equals(bondResponse.getCode())) {
                            Utils.AlertClose(TransactioningMainActivity.this, "TransactioningMainActivity", bondResponse.getMsg());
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
     * Installs a static countdown callback on TransactioningActivity and formats seconds left on
     * the UI thread. Above 86400 it shows whole days; otherwise it shows hours, minutes and
     * seconds. For example 90000 shows 1 day, 86400 shows 24 h 0 min 0 s, and 3725 shows 1 h 2 min
     * 5 s. Zero or negative time leaves the display as it was.
     */
    private void closeTime() {

        TransactioningActivity.mCloseTimeLinstener = new TransactioningActivity.TimeLinstenner() {
            @Override
            public void timeListenner(final int time, String CloseTime) {


                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (time > 0) {
                            // more than a day left: show whole days only
                            if (time > 86400) {
                                int v = time / 86400;
                                // The two layouts are swapped only when the other one is currently
                                // visible, so repeated ticks in the same range do not toggle
                                // visibility.
                                if(mLlTimeCloseTime.getVisibility()==View.VISIBLE){
                                    mLlTimeClose.setVisibility(View.VISIBLE);
                                    mLlTimeCloseTime.setVisibility(View.GONE);
                                }
                                mTvTimeClose.setText(v + "");
                            } else {

                                if(mLlTimeCloseTime.getVisibility()==View.GONE){
                                    mLlTimeClose.setVisibility(View.GONE);
                                    mLlTimeCloseTime.setVisibility(View.VISIBLE);
                                }
                                mTvTimeCloseTime.setText((time / 3600) + "");
                                mTvTimeCloseMinute.setText((time % 3600 / 60) + "");
                                // The extra modulo by 60 does not change the value; 3725 gives
                                // 3725 % 3600 = 125 and 125 % 60 = 5 seconds.
                                mTvTimeCloseSecond.setText((time % 3600 % 60 % 60) + "");

                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back first steps back through the web view history when it can, otherwise finishes.
            // Returning false here means the default back handling in super never runs for this
            // key.
            case KeyEvent.KEYCODE_BACK:
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                return false;

        }
        // Any key other than back keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        view.getId();
        switch (view.getId()) {
            // Same behaviour as the hardware back key above.
            case R.id.btn_back_transaction:
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.ll_title_btn:
                // Sets a static flag on MainActivity before returning to it with CLEAR_TOP, then
                // finishes this screen.
                MainActivity.mIsTransactionMainBack = true;
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_my_tender_price:
                // Opens the quick trade screen in myBid mode to list this user's bids.
                Intent intentMyPrice = new Intent(this, QuickTradeActivity.class);
                intentMyPrice.putExtra("type", "myBid");
                startActivity(intentMyPrice);
                break;
            case R.id.tv_bond_balance:
                AlterDialogUtils.getInstance().dialogBondBalance(this, mLlTransactionPopupwindow);
                break;
            case R.id.tv_this_field_deal:

                // Queries this user's deals for the session number taken from the launch intent.
                getMyDeal(mActivityNum);

                break;
            default:
                break;
        }
    }
}
