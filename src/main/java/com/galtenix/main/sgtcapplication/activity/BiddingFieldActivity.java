/*
 * Screen for bidding sessions with three filter headers: date, state and screen. Their labels and
 * indicators change only through BiddingFieldScreenFresh events. On create it registers that
 * listener, then posts a FieldListResquest through HttpUtils. On a success code it keeps the
 * returned activity list in mData. Any other code makes it toast the server message, and an
 * unparsable reply makes it toast a generic failure text.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.event.BiddingFieldEventArgs;
import com.galtenix.main.sgtcapplication.event.IEventListener;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.BiddingFieldInfo;
import com.galtenix.main.sgtcapplication.model.BiddingFieldResponse;
import com.galtenix.main.sgtcapplication.model.FieldListResquest;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class BiddingFieldActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each filter has a clickable container, a label, an arrow icon and a "Bottom" underline
     * image. The event listener sets the labels and hides the underlines.
     */
    private RelativeLayout mRlBiddingFieldDate;
    private TextView mTvBiddingFieldDate;
    private TextView mTvBiddingFieldTime;
    private ImageView mIvBiddingFieldDate;
    private ImageView mIvBiddingFieldDateBottom;
    private RelativeLayout mRlBiddingFieldState;
    private TextView mTvBiddingFieldState;
    private ImageView mIvBiddingFieldState;
    private ImageView mIvBiddingFieldStateBottom;
    private RelativeLayout mRlBiddingFieldScreen;
    private TextView mTvBiddingFieldScreen;
    private ImageView mIvBiddingFieldScreen;
    private ImageView mIvBiddingFieldScreenBottom;
    /**
     * Backdrop view that the event listener hides when a filter closes with a type other than date
     * or state.
     */
    private View mVDialogBiddingBg;
    /**
     * Null until a successful response arrives. A failed request or a non-success code leaves it
     * unchanged.
     */
    private List<BiddingFieldInfo> mData;
    /**
     * Raw type, holding the BiddingFieldEventArgs listener. It is kept so that onDestroy removes
     * the same instance.
     */
    private IEventListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_field);
        initView();
        // Registering before the request means filter events that arrive while the list is loading
        // already update the headers.
        stateFresh();
        getListMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal stops later filter events from updating this destroyed activity's views.
        UiEventManager.BiddingFieldScreenFresh.Remove(mListener);
    }

    private void initView() {
        mRlBiddingFieldDate = (RelativeLayout) findViewById(R.id.rl_bidding_field_date);
        mRlBiddingFieldDate.setOnClickListener(this);
        mTvBiddingFieldDate = (TextView) findViewById(R.id.tv_bidding_field_date);
        mTvBiddingFieldTime = (TextView) findViewById(R.id.tv_bidding_field_time);
        mIvBiddingFieldDate = (ImageView) findViewById(R.id.iv_bidding_field_date);
        mIvBiddingFieldDateBottom = (ImageView) findViewById(R.id.iv_bidding_field_date_bottom);
        mRlBiddingFieldState = (RelativeLayout) findViewById(R.id.rl_didding_field_state);
        mRlBiddingFieldState.setOnClickListener(this);
        mTvBiddingFieldState = (TextView) findViewById(R.id.tv_bidding_field_state);
        mIvBiddingFieldState = (ImageView) findViewById(R.id.iv_bidding_field_state);
        mIvBiddingFieldStateBottom = (ImageView) findViewById(R.id.iv_bidding_field_state_bottom);
        mRlBiddingFieldScreen = (RelativeLayout) findViewById(R.id.rl_didding_field_screen);
        mRlBiddingFieldScreen.setOnClickListener(this);
        mTvBiddingFieldScreen = (TextView) findViewById(R.id.tv_bidding_field_screen);
        mIvBiddingFieldScreen = (ImageView) findViewById(R.id.iv_bidding_field_screen);
        mIvBiddingFieldScreenBottom = (ImageView) findViewById(R.id.iv_bidding_field_screen_bottom);

        mVDialogBiddingBg = findViewById(R.id.v_dialog_bidding_bg);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Registered on every creation and removed in onDestroy. DATE_TYPE sets date and time, STATE_TYPE sets
     * state, and any other type hides the backdrop and underlines and resets the arrow icons.
     */
    private void stateFresh() {
        mListener = new IEventListener<BiddingFieldEventArgs>() {
            @Override
            public void EventReceived(Object sender, BiddingFieldEventArgs args) {
                // Types are compared with == against AlterDialogUtils constants, so the sender
                // must use those same values.
                if (args.getType() == AlterDialogUtils.DATE_TYPE) {
                    mTvBiddingFieldDate.setText(args.getDate());
                    mTvBiddingFieldTime.setText(args.getTime());
                } else if (args.getType() == AlterDialogUtils.STATE_TYPE) {
                    mTvBiddingFieldState.setText(args.getState());
                    // Only the exact label "全  部", with its two inner spaces, keeps normal weight.
                    // Any other state text, or this label with a different spacing, is drawn bold.
                    if (!args.getState().equals("全  部")) {
                        mTvBiddingFieldState.getPaint().setFakeBoldText(true);
                    } else {
                        mTvBiddingFieldState.getPaint().setFakeBoldText(false);
                    }
                } else {
                    // Only the date and state arrows are reset to their normal icons here. The
                    // three underlines are hidden together with the backdrop.
                    mVDialogBiddingBg.setVisibility(View.GONE);
                    mIvBiddingFieldDateBottom.setVisibility(View.INVISIBLE);
                    mIvBiddingFieldStateBottom.setVisibility(View.INVISIBLE);
                    mIvBiddingFieldScreenBottom.setVisibility(View.INVISIBLE);
                    mIvBiddingFieldState.setImageResource(R.mipmap.ic_state_arrow_normal);
                    mIvBiddingFieldDate.setImageResource(R.mipmap.ic_date_arrow_normal);
                }
            }
        };
        UiEventManager.BiddingFieldScreenFresh.Add(mListener);
    }

    private void getListMessage() {
        FieldListResquest fieldListResquest = new FieldListResquest();
        // Identity fields are fixed literal values, not taken from the logged-in user.
        fieldListResquest.setUserName("admin");
        fieldListResquest.setCustCode("111");
        fieldListResquest.setChannelCode("admin");
        fieldListResquest.setLoginAccount("admin");
        fieldListResquest.setUserCode("admin");
        fieldListResquest.setCustName("admin");
        // Page 1 with size 1000 fetches up to 1000 sessions in one request, and no further pages
        // are requested.
        fieldListResquest.setPageNo(1);
        fieldListResquest.setPageSize(1000);
        String url = "http://203.0.113.10:8081/sgtcTrade-front/sgtc/activity/SAct004";

        HttpUtils.postJson(url, fieldListResquest, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                // String concatenation turns a null response into the text "null". That is not
                // empty, so it still reaches the parser.
                String strData = response + "";
                if (!TextUtils.isEmpty(strData)) {
                    BiddingFieldResponse activityResponse = JsonUtils.parseJson(strData, BiddingFieldResponse.class);
                    if (activityResponse != null) {
                        // Success is decided only by equality with Constant.SUCCESS_CODE. Any
                        // other code, including null, goes to the toast branch.
                        if (Constant.SUCCESS_CODE.equals(activityResponse.getCode())) {
                            mData = activityResponse.getResult().getActivityList();
                        } else {
                            Utils.toastUtil(BiddingFieldActivity.this, activityResponse.getMsg());
                        }

                    } else {
                        // A reply that the parser returns as null leads to this fixed failure
                        // toast.
                        Utils.toastUtil(BiddingFieldActivity.this, "数据获取失败！！");
                    }
                }
                // The callback's list return value is not used; the result is kept through mData
                // instead.
                return null;
            }
        });
    }

}
