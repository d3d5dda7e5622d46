/*
 * Builds the pop-up panels of the bidding screen: the bid-price panel, the my-deals list and the
 * deposit-balance panel. A click on a bid row goes to priceListenner, which checks the user's
 * rights and, for zhongDunUser accounts, the certificate and password state. It then opens
 * pricePopupwindow with the deposit data cached in mData, or fetches that data first through
 * getFinance. On submit the price is either posted at once by bidPrice or signed first by
 * Certificatelogin. Every panel shares one singleton, so the price, latest price, balance and
 * loading dialog fields belong to whichever panel was opened last.
 */
package com.galtenix.main.sgtcapplication.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.activity.TransactioningActivity;
import com.galtenix.main.sgtcapplication.adapter.MyDealAdapter;
import com.galtenix.main.sgtcapplication.adapter.TransactionRecylerViewAdapter;
import com.galtenix.main.sgtcapplication.event.BiddingFieldEventArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.BidPriceRequest;
import com.galtenix.main.sgtcapplication.model.BidPriceResponse;
import com.galtenix.main.sgtcapplication.model.BondResponse;
import com.galtenix.main.sgtcapplication.model.FinanceResquest;
import com.galtenix.main.sgtcapplication.model.FreezeDepositResponse;
import com.galtenix.main.sgtcapplication.model.MyDealInfo;
import com.galtenix.main.sgtcapplication.model.MyDealResponse;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 弹窗工具
 */
public class AlterDialogUtils {
    /**
     * Single shared instance, so mPrice, sNewPrice, priceNum, delegate, mBalance and the deposit
     * cache are shared by every panel it opens, and a newer panel overwrites the state of an older
     * one.
     */
    private static AlterDialogUtils mInstance;
    /**
     * Written only by getBondBalance after a successful balance query and 0 until then; whatever
     * value it holds at click time is what each bid panel shows as the balance.
     */
    private double mBalance;//资金余额
    /**
     * Set each time a bid panel opens and read by setStateStatus to decide which of the plus and
     * minus buttons to limit.
     */
    private boolean delegate;//委托方向是否为 S
    /**
     * The declared price as an integer; the minus and plus buttons, the timer callback and the
     * reset button all change it, and the deposit is recomputed from it.
     */
    private int mPrice = 0;//申报价格
    /**
     * Latest market price, set only by the timer callback in setTimeListenner; it keeps the value
     * from an earlier panel until a new tick arrives.
     */
    private int sNewPrice;//最新价格
    /**
     * Set asynchronously by isCertificate(), so priceListenner sees whatever the last certificate
     * check has reported when the click happens.
     */
    boolean isCertificate = false;//是否有证书

    /**
     * Step added or removed on each button press, fixed when pricePopupwindow opens.
     */
    int priceNum;//价格步长

    /**
     * Replaced on every bid panel open; Certificatelogin shows it and the bidPrice and signing
     * callbacks dismiss it, so those need pricePopupwindow to have run first.
     */
    private ZLoadingDialog mDialog;//加载框
    /**
     * Deposit data keyed by object number; entries are added only after a successful getFinance
     * response, and this class never removes them.
     */
    private Map<String, FreezeDepositResponse> mData = new HashMap<>();

    public static final int STATE_TYPE = 101;
    public static final int DATE_TYPE = 102;
    public static int sDateSelect;
    public static int sStateSelect;
    public static int sTimeSelect;

    /***
     * 获取单例对象
     */
    public static AlterDialogUtils getInstance() {
        // Lazy creation with a second null check inside the lock, so two threads racing on the
        // first call still end up with the same instance.
        if (mInstance == null) {
            synchronized (AlterDialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new AlterDialogUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 出价操作面板
     */
    public void pricePopupwindow(View view, Context context, final TransactioningResponse response, final int type,
                                 double balance, int priceNum, FreezeDepositResponse freezeDepositResponse,
                                 String greyListMultiple) {
        // A positive step from the caller wins; otherwise the response's own step is cut to an
        // int, e.g. 5.8 becomes 5.
        if (priceNum <= 0) {
            this.priceNum = new Float(response.getPriceStep()).intValue();
        } else {
            this.priceNum = priceNum;
        }
        // With no latest price the panel starts from the threshold price, otherwise from the
        // latest price, both truncated to int.
        if (TextUtils.isEmpty(response.getNewPrice())) {
            mPrice = Float.valueOf(response.getThresholdPrice()).intValue();
        } else {
            mPrice = Float.valueOf(response.getNewPrice()).intValue();
        }
        mDialog = loadingDialog(context);
        final PopupWindow mPopupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_transaction_price, null);
        //倒计时
        TextView tvTimeNum = (TextView) contentView.findViewById(R.id.tv_dialog_transaction_time);
        //活动关闭
        Button btnClose = (Button) contentView.findViewById(R.id.btn_dialog_transaction_close);
        //价格 减
        final ImageView ivReduce = (ImageView) contentView.findViewById(R.id.iv_price_reduce);
        //价格 加
        final ImageView ivPlus = (ImageView) contentView.findViewById(R.id.iv_price_increase);
        final EditText etPirce = (EditText) contentView.findViewById(R.id.et_pirce);
        // Example with step 5 and latest price 100: an S order starts at 105 and any other at 95,
        // so the first offer already differs from the market price. With no latest price the
        // threshold value is shown unchanged.
        if (TextUtils.isEmpty(response.getNewPrice())) {
            etPirce.setText("" + mPrice);
        } else {
            if ("S".equals(response.getDelegateOrientation())) {
                mPrice = mPrice + this.priceNum;
                etPirce.setText("" + mPrice);
            } else {
                mPrice = mPrice - this.priceNum;
                etPirce.setText("" + mPrice);
            }
        }
        //所需保证金
        final TextView tvDeposit = (TextView) contentView.findViewById(R.id.tv_required_deposit);
        //资金余额
        TextView tvBalance = (TextView) contentView.findViewById(R.id.tv_balance);
        tvBalance.setText(Utils.moneyFormat(balance));
        //提交价格
        final Button btnTiJiao = (Button) contentView.findViewById(R.id.btn_save_price);
        //重置价格
        Button btnChongZhi = (Button) contentView.findViewById(R.id.btn_reset_price);
        // The submit button starts enabled; only a button press can grey it out.
        btnTiJiao.setEnabled(true);
        btnTiJiao.setBackgroundResource(R.color.red_3344);

        // Registers the countdown callback that keeps the text field ahead of the latest price
        // while the panel is open.
        setTimeListenner(tvTimeNum, response.getDelegateOrientation(), etPirce, this.priceNum);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        //计算所需风险保证金
        if (type != TransactionRecylerViewAdapter.SIMULATION && (freezeDepositResponse != null)) {
            tvDeposit.setText(QualificationMarginUtils.getFrozenDeposit(
                    freezeDepositResponse.getResult().getAgreement(),
                    freezeDepositResponse.getResult().getRule(),
                    mPrice, response.getAmount(), greyListMultiple) + "");
        }

        //S 时禁用减价，否则禁用加价
        if ("S".equals(response.getDelegateOrientation())) {
            ivReduce.setImageResource(R.mipmap.ic_reduce_norma);
            ivReduce.setEnabled(false);
            delegate = true;
        } else {
            ivPlus.setImageResource(R.mipmap.ic_plus_normal);
            ivPlus.setEnabled(false);
            delegate = false;
        }

        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price may not drop below 10: at 14 with step 5 the press is refused with a
                // toast, and at 15 it goes to 10.
                if ((mPrice - AlterDialogUtils.this.priceNum) >= 10) {
                    mPrice = mPrice - AlterDialogUtils.this.priceNum;
                    etPirce.setText("" + mPrice);
                    if (type != TransactionRecylerViewAdapter.SIMULATION && (freezeDepositResponse != null)) {
                        tvDeposit.setText(QualificationMarginUtils.getFrozenDeposit(
                                freezeDepositResponse.getResult().getAgreement(),
                                freezeDepositResponse.getResult().getRule(),
                                mPrice, response.getAmount(), greyListMultiple) + "");
                    }
                } else {
                    Utils.toastUtil(context, "当前已是最低价");
                }
                // Submit stays enabled unless a latest price exists and the chosen price equals
                // sNewPrice; with no latest price it is always enabled.
                if (mPrice != sNewPrice && !TextUtils.isEmpty(response.getNewPrice())) {
                    btnTiJiao.setEnabled(true);
                    btnTiJiao.setBackgroundResource(R.color.red_3344);
                } else if (TextUtils.isEmpty(response.getNewPrice())) {
                    btnTiJiao.setEnabled(true);
                    btnTiJiao.setBackgroundResource(R.color.red_3344);
                } else {
                    btnTiJiao.setEnabled(false);
                    btnTiJiao.setBackgroundResource(R.color.gray_a4a4);
                }
                setStateStatus(ivReduce, ivPlus);
            }
        });

        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising has no upper bound here; setStateStatus decides afterwards whether the
                // plus button stays enabled.
                mPrice = mPrice + AlterDialogUtils.this.priceNum;
                etPirce.setText("" + mPrice);
                if (type != TransactionRecylerViewAdapter.SIMULATION && (freezeDepositResponse != null)) {
                    tvDeposit.setText(QualificationMarginUtils.getFrozenDeposit(
                            freezeDepositResponse.getResult().getAgreement(),
                            freezeDepositResponse.getResult().getRule(),
                            mPrice, response.getAmount(), greyListMultiple) + "");
                }
                if (mPrice != sNewPrice && !TextUtils.isEmpty(response.getNewPrice())) {
                    btnTiJiao.setEnabled(true);
                    btnTiJiao.setBackgroundResource(R.color.red_3344);
                } else if (TextUtils.isEmpty(response.getNewPrice())) {
                    btnTiJiao.setEnabled(true);
                    btnTiJiao.setBackgroundResource(R.color.red_3344);
                } else {
                    btnTiJiao.setEnabled(false);
                    btnTiJiao.setBackgroundResource(R.color.gray_a4a4);
                }
                setStateStatus(ivReduce, ivPlus);
            }
        });
        btnTiJiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Sends the text shown in the field, which may differ from mPrice if the user
                // typed in it. Unparsable text becomes 0.
                String priceNum = "" + etPirce.getText();
                final float price = Utils.convertToFloat(priceNum, 0);
                // zhongDunUser accounts sign the bid parameters first and then post through the
                // signing callback; others post with empty signature fields.
                if (Utils.zhongDunUser) {
                    Certificatelogin(context, response, type, price);
                } else {
                    bidPrice(context, response, price, type, "", "");
                }
            }
        });
        btnChongZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset goes back to the raw latest or threshold price with no step added. For an
                // S order opened at latest price 100 with step 5 the panel starts at 105, but
                // reset shows 100.
                Float price = TextUtils.isEmpty(response.getNewPrice()) ? response.getThresholdPrice() : new Float(response.getNewPrice());
                mPrice = price.intValue();
                etPirce.setText("" + mPrice);
                // Recomputes the deposit whenever freeze data exists, without the SIMULATION check
                // used in the other handlers.
                if (freezeDepositResponse != null) {
                    tvDeposit.setText(QualificationMarginUtils.getFrozenDeposit(
                            freezeDepositResponse.getResult().getAgreement(),
                            freezeDepositResponse.getResult().getRule(),
                            mPrice, response.getAmount(), greyListMultiple) + "");
                }
            }
        });

        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//宽度
        mPopupWindow.setHeight(Utils.dpToPx(context, 335));//高度
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_list_price); //动画
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0f000000));
        // Dismissing the panel by any route fires the bidding-screen refresh event.
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        mPopupWindow.showAsDropDown(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //坐标系 可以填负数
    }

    /**
     * 改变 加减按钮状态
     * delegate true 是 sell
     * fPrice :申报价格
     * sNewPrice:最新价格
     */
    private void setStateStatus(ImageView reduce, ImageView plus) {
        // Buy example with sNewPrice 100: at price 100 or more plus is disabled and greyed; below
        // 100 both buttons are enabled. Sell is the mirror case: at 100 or less minus is disabled.
        if (!delegate) {
            //buy 加 按钮状态
            if (mPrice >= sNewPrice) {
                plus.setEnabled(false);
                reduce.setEnabled(true);
                plus.setImageResource(R.mipmap.ic_plus_normal);
            } else {
                plus.setEnabled(true);
                reduce.setEnabled(true);
                plus.setImageResource(R.drawable.btn_price_increase_bg);
            }
        } else {
            //sell 减 按钮状态
            if (mPrice <= sNewPrice) {
                reduce.setEnabled(false);
                plus.setEnabled(true);
                reduce.setImageResource(R.mipmap.ic_reduce_norma);

            } else {
                reduce.setEnabled(true);
                plus.setEnabled(true);
                reduce.setImageResource(R.drawable.btn_price_reduce_limit_bg);
            }
        }
    }

    private void setTimeListenner(final TextView textView, final String delegateOrientation,
                                  final TextView tvNewProce, final int priceNum) {
        // Overwrites the activity's single static listener, so only the most recently opened panel
        // receives ticks.
        TransactioningActivity.mTimeLinstener = new TransactioningActivity.TimeLinstenner() {
            @Override
            public void timeListenner(final int second, final String newPrice) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tick delivers seconds while toTimeStr is given milliseconds.
                        textView.setText(Utils.toTimeStr(second * 1000));
                        if (!TextUtils.isEmpty(newPrice)) {
                            // Each tick moves the price at most one step. Example: an S order at
                            // 105 with a new price of 110 becomes 110; if the new price jumps to
                            // 120, later ticks keep raising it.
                            sNewPrice = Float.valueOf(newPrice).intValue();
                            if ("S".equals(delegateOrientation)) {
                                if (mPrice <= sNewPrice) {
                                    mPrice = mPrice + priceNum;
                                    tvNewProce.setText("" + mPrice);
                                }

                            } else {
                                if (mPrice >= sNewPrice) {
                                    mPrice = mPrice - priceNum;
                                    tvNewProce.setText("" + mPrice);
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /***
     * 应价
     */
    private void bidPrice(final Context context, TransactioningResponse response, float biddingPrice,
                          final int type, String signData, String signCert) {
        // Customer code, account, user id and token come from the static login state in Utils, so
        // a user must be logged in before a bid is built.
        BidPriceRequest request = new BidPriceRequest();
        request.setChannelCode(Utils.ANDROID);
        request.setCustCode(Utils.sCustid);
        request.setLoginAccount(Utils.sLoginAccount);
        request.setUserCode(Utils.sUserId + "");
        request.setActivityNum(response.getActivityNum());
        request.setAmount(response.getAmount());
        request.setBiddingPrice(biddingPrice);
        request.setObjectNum(response.getObjectNum());
        request.setSignData(signData);
        request.setSignCert(signCert);
        // SIMULATION posts to the mock trading endpoint. Every other type posts to the live bidding
        // endpoint.
        String url = type == TransactionRecylerViewAdapter.SIMULATION ? "https://trade.bidding-hall.example/sgtcMockTrading/sgtcMockTrading/bidding" :
                "https://trade.bidding-hall.example/sgtcTrade-front/sgtc/targets/MTar014";
        // Every callback hands its UI work to the activity's main thread, so context must be an
        // Activity.
        HttpUtils.postJson(url, request, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        Utils.toastUtil(context, context.getString(R.string.connect_error));
                    }
                });
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                mDialog.dismiss();
                final BidPriceResponse info;

                String msg = "" + response;
                // The raw response is turned into a string; if it is empty or fails to parse,
                // nothing is shown to the user.
                if (!TextUtils.isEmpty(msg)) {
                    info = JsonUtils.parseJson(msg, BidPriceResponse.class);
                    if (info != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A success code gives a confirmation toast. Either of the two
                                // codes listed next also calls Utils.AlertClose with the server
                                // message. Any other code only shows the message.
                                if (Constant.SUCCESS_CODE.equals(info.getCode())) {
                                    Utils.toastUtil(context, "应价成功");
                                } else if ("000004".equals(info.getCode()) || "000303".equals(info.getCode())) {
                                    Utils.AlertClose((Activity) context, "AlterDialogUtils", info.getMsg());
                                    Utils.toastUtil(context, info.getMsg());
                                } else {
                                    Utils.toastUtil(context, info.getMsg() + "");
                                }
                            }
                        });
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
            }
        });
    }

    /***
     * 中铎验证登录
     */
    private void Certificatelogin(final Context context, final TransactioningResponse responses, final int type, final float priceNum) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog.show();
            }
        });
        //添加签名参数
        String param[] = new String[]{"channelCode", "custCode",
                "loginAccount", "userCode", "activityNum", "amount", "biddingPrice", "objectNum"};
        // Sorting without regard to case gives activityNum, amount, biddingPrice, channelCode,
        // custCode, loginAccount, objectNum, userCode. The values below are written in that same
        // fixed order, so a new key must go into both the array and the string at the matching
        // position.
        Arrays.sort(param, String.CASE_INSENSITIVE_ORDER);
        String paramString = param[0] + "=" + responses.getActivityNum() + "&" + param[1] + "="
                + responses.getAmount() + "&" + param[2] + "=" + priceNum + "&"
                + param[3] + "=" + Utils.ANDROID + "&" + param[4] + "="
                + Utils.sCustid + "&" + param[5] + "=" + Utils.sLoginAccount + "&"
                + param[6] + "=" + responses.getObjectNum() + "&" + param[7] + "=" + Utils.sUserId;
        ZDYAUnitrust ZDYAU = new ZDYAUnitrust((Activity) context);
        try {
            // The signing call returns through OnSuccess or OnFailed; each one dismisses the
            // loading dialog before anything else.
            ZDYAU.ZDYA_sm2SignFromString(Utils.sLoginAccount, paramString, new CallBackListener() {
                @Override
                public void OnSuccess(String json) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    });

                    final ZDYAMssageResponse mssageResponse = JsonUtils.parseJson(json, ZDYAMssageResponse.class);
                    if (mssageResponse != null) {
                        // Only the return code "100" posts the bid, passing the signing result
                        // text as sign data and the SDK's static certificate; any other code just
                        // shows the returned message.
                        if ("100".equals(mssageResponse.getRetCode())) {
                            String retDis = mssageResponse.getRetDis();
                            bidPrice(context, responses, priceNum, type, retDis, ZDYAUnitrust.signCert);
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(context, mssageResponse.getRetDis() + " ");
                                }
                            });
                        }
                    }
                }

                @Override
                public void OnFailed(String json) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    });
                    final ZDYAMssageResponse mssageResponse = JsonUtils.parseJson(json, ZDYAMssageResponse.class);
                    if (mssageResponse != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.toastUtil(context, mssageResponse.getRetDis());
                            }
                        });

                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it holds no reference to the singleton; it only fires a refresh
     * event with fixed arguments.
     */
    static class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            UiEventManager.BiddingFieldScreenFresh.Fire(
                    new BiddingFieldEventArgs(123, null, null, null
                    ));
        }
    }

    /**
     * Builds a non-cancelable loading dialog without showing it; callers decide when to show and
     * dismiss it.
     */
    public static ZLoadingDialog loadingDialog(Context context) {
        ZLoadingDialog dialogs = new ZLoadingDialog(context);
        dialogs.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)
                .setLoadingColor(context.getResources().getColor(R.color.orage_8200))
                .setHintText("加载中...")
                .setCancelable(false)
                .setHintTextSize(14)
                .setHintTextColor(context.getResources().getColor(R.color.white));
        return dialogs;
    }

    /**
     * 出价面板  点击出价事件
     */
    public void priceListenner(final View view, final Activity activity, final int activityPriceStep, final String greyListMultiple) {
        // Starts the certificate check at registration time, so isCertificate is up to date only
        // once that callback has run.
        isCertificate(activity);
        TransactionRecylerViewAdapter.setPriceListenner(new TransactionRecylerViewAdapter.PriceListenner() {
            @Override
            public void priceListenner(final TransactioningResponse response, final int type) {
                // Only the two permission values listed here may bid; any other value, including
                // null, gets a toast and stops.
                if (!"1001".equals(Utils.sJurisdiction)
                        && !"SUPER_ADMIN".equals(Utils.sJurisdiction)) {
                    Utils.toastUtil(activity, "您暂无此操作权限，请升级会员后操作！");
                    return;
                }
                // zhongDunUser accounts need a certificate and then either native password
                // verification already done or a successful nativeVerifyPwd before the panel
                // opens; other accounts go straight to the deposit lookup.
                if (Utils.zhongDunUser) {
                    if (isCertificate) {
                        if (Utils.nativeVerifyPwd) {
                            //调用出价
                            if (mData.size() > 0) {
                                FreezeDepositResponse info = mData.get(response.getObjectNum());
                                if (info != null) {
                                    AlterDialogUtils.getInstance().pricePopupwindow(view, activity, response, type,
                                            mBalance, activityPriceStep, info, greyListMultiple);
                                } else {
                                    //先添加数据
                                    getFinance(view, activity, response, type, activityPriceStep, greyListMultiple);
                                }
                            } else {
                                //先添加数据
                                getFinance(view, activity, response, type, activityPriceStep, greyListMultiple);
                            }
                        } else {
                            //免密交易
                            nativeVerifyPwd(view, activity, response, type, activityPriceStep, greyListMultiple);
                        }
                    } else {
                        Utils.toastUtil(activity, "您暂时没有证书，请到个人中心申请证书！");
                    }
                } else {
                    if (mData.size() > 0) {
                        FreezeDepositResponse info = mData.get(response.getObjectNum());
                        if (info != null) {
                            AlterDialogUtils.getInstance().pricePopupwindow(view, activity, response, type,
                                    mBalance, activityPriceStep, info, greyListMultiple);
                        } else {
                            getFinance(view, activity, response, type, activityPriceStep, greyListMultiple);
                        }
                    } else {
                        //先添加数据
                        getFinance(view, activity, response, type, activityPriceStep, greyListMultiple);
                    }
                }

            }
        });
    }

    /***
     * 是否有证书
     */
    private void isCertificate(Activity activity) {
        // The answer comes back through the callback; a JSON exception is only printed, leaving
        // the previous value in place.
        ZDYAUnitrust ZDYAU = new ZDYAUnitrust(activity);
        try {
            ZDYAU.ZDYA_hasCert(Utils.sLoginAccount, new CallBackListener() {
                @Override
                public void OnSuccess(String json) {
                    isCertificate = true;
                }

                @Override
                public void OnFailed(String json) {
                    isCertificate = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 添加保证金对象
     */
    private void getFinance(final View view, final Activity activity, final TransactioningResponse responses,
                            final int type, final int activityPriceStep, final String greyListMultiple) {
        // Posts the object and activity numbers, caches the deposit data on success and then opens
        // the bid panel on the UI thread, so a second click on the same object skips this request.
        FinanceResquest request = new FinanceResquest();
        request.setChannelCode(Utils.ANDROID);
        request.setCustCode(Utils.sUserId);
        request.setLoginAccount(Utils.sLoginAccount);
        request.setObjectNum(responses.getObjectNum());
        request.setActivityNum(responses.getActivityNum());
        HttpUtils.postJson("https://trade.bidding-hall.example/sgtcTrade-front/sgtc/finance/SFinance002", request, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                final FreezeDepositResponse info;
                String msg = "" + response;
                if (!TextUtils.isEmpty(msg)) {
                    info = JsonUtils.parseJson(msg, FreezeDepositResponse.class);
                    if (info != null) {
                        // Only a success code opens the panel. The two codes listed next call
                        // Utils.AlertClose and show a toast, and any other code, a network error
                        // or an unparsable reply leaves nothing visible.
                        if (Constant.SUCCESS_CODE.equals(info.getCode())) {
                            mData.put(responses.getObjectNum(), info);
                            Utils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlterDialogUtils.this.pricePopupwindow(view, activity, responses, type,
                                            mBalance, activityPriceStep, info, greyListMultiple);
                                }
                            });
                        } else if (("000004").equals(info.getCode()) || "000303".equals(info.getCode())) {
                            Utils.AlertClose(activity, "TransactioningMainActivity", info.getMsg());
                            Utils.toastUtil(activity, info.getMsg());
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

    /***
     * 免密交易
     */
    private void nativeVerifyPwd(final View view, final Activity activity, final TransactioningResponse response,
                                  final int type, final int activityPriceStep, final String greyListMultiple) {
        try {
            ZDYAUnitrust ZDYAU = new ZDYAUnitrust(activity);
            // On success this runs the same cache check as priceListenner, posting each branch to
            // the UI thread because the callback's thread is not controlled here.
            ZDYAU.ZDYA_nativeVerifyPwd(Utils.sLoginAccount, new CallBackListener() {
                @Override
                public void OnSuccess(String json) {
                    //调用出价
                    if (mData.size() > 0) {
                        final FreezeDepositResponse info = mData.get(response.getObjectNum());
                        if (info != null) {
                            Utils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlterDialogUtils.getInstance().pricePopupwindow(view, activity, response, type,
                                            mBalance, activityPriceStep, info, greyListMultiple);
                                }
                            });
                        } else {
                            //先添加数据
                            Utils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getFinance(view, activity, response, type, activityPriceStep, greyListMultiple);
                                }
                            });
                        }
                    } else {
                        //先添加数据
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getFinance(view, activity, response, type, activityPriceStep, greyListMultiple);
                            }
                        });
                    }
                }

                @Override
                public void OnFailed(String json) {
                    final ZDYAMssageResponse mssageResponse = JsonUtils.parseJson(json, ZDYAMssageResponse.class);
                    if (mssageResponse != null) {
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure toast adds the remaining attempt count taken from
                                // the response.
                                Utils.toastUtil(activity, mssageResponse.getRetDis() + "剩余次数" + mssageResponse.getNum() + "次");
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 我的成交 弹窗
     */
    public void dialogMyDeal(View view, Context context, MyDealResponse myResponse) {
        final PopupWindow mPopupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my_deal, null);
        //活动关闭
        Button btnClose = (Button) contentView.findViewById(R.id.btn_dialog_my_deal_close);
        //成交单号 总数
        TextView tvNum = (TextView) contentView.findViewById(R.id.tv_dialog_deal_total);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_dialog_my_deal);
        // Shows the sum of deal numbers over every listed deal; deals of 3 and 5 show 8, and an
        // empty list shows 0.
        int total = 0;
        for (MyDealInfo info : myResponse.getResult().getClinchDealList()) {
            total += info.getDealNumbers();
        }
        tvNum.setText(total + "");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        MyDealAdapter myDealAdapter = new MyDealAdapter(context, myResponse.getResult().getClinchDealList());
        listView.setAdapter(myDealAdapter);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//宽度
        mPopupWindow.setHeight(Utils.dpToPx(context, 320));//高度
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_list_price); //动画
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0f000000));
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        mPopupWindow.showAsDropDown(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //坐标系 可以填负数
    }

    /**
     * 保证金余额
     */
    public void dialogBondBalance(Context context, View parentView) {
        final PopupWindow mPopupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bond_balance, null);
        //活动关闭
        Button btnClose = (Button) contentView.findViewById(R.id.btn_dialog_bond_balance);
        TextView tvBalance = (TextView) contentView.findViewById(R.id.tv_dialog_bond_balance);

        // The balance is fetched in the background, so the panel opens at once and the label is
        // filled in when the response arrives.
        getBondBalance(tvBalance, context);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//宽度
        mPopupWindow.setHeight(Utils.dpToPx(context, 120));//高度
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_list_price); //动画
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0f000000));
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        mPopupWindow.showAsDropDown(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //坐标系 可以填负数
    }

    /**
     * 账户余额
     */
    private void getBondBalance(final TextView tvBalance, final Context context) {
        PubilRparameterInfo info = new PubilRparameterInfo();
        info.setChannelCode(Utils.ANDROID);
        info.setLoginAccount(Utils.sLoginAccount);
        info.setCustCode(Utils.sUserId);
        HttpUtils.postJson("https://trade.bidding-hall.example/sgtcTrade-front/sgtc/finance/SFinance001", info, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                final BondResponse bondResponse;

                String msg = "" + response;
                if (!TextUtils.isEmpty(msg)) {
                    bondResponse = JsonUtils.parseJson(msg, BondResponse.class);
                    if (bondResponse != null) {
                        if (Constant.SUCCESS_CODE.equals(bondResponse.getCode())) {
                            // Storing the balance here is the only way mBalance changes, so the
                            // bid panel's balance reflects the last time this query succeeded.
                            mBalance = bondResponse.getResult().getBalance();
                            Utils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvBalance.setText(Utils.moneyFormat(mBalance));
                                }
                            });
                        } else if ("000004".equals(bondResponse.getCode()) || "000303".equals(bondResponse.getCode())) {
                            Utils.AlertClose((Activity) context, "TransactioningMainActivity", bondResponse.getMsg());
                            Utils.toastUtil(context, bondResponse.getMsg());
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
}
