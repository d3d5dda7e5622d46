/*
 * Shows a live list of trading items that arrive over a WebSocket. The mode comes from the intent
 * extras: simulation, my bids, my collection, a time-limited activity whose targets are fetched
 * over HTTP and paged five at a time, or the default activity stream. Each mode opens a connection
 * through the WebSocketManager singleton and merges each pushed TransactioningResponse into the
 * shared mData list by object number. The first merged item creates the adapter and starts
 * ThreadPrice, which redraws the list once a second. Status pushes switch the screen between the
 * list, a countdown panel and an empty panel. onRestart reconnects, and onDestroy stops the
 * refresh loop.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.TransactionRecylerViewAdapter;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.TransactionSimulationMyBidArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.CountDownResponse;
import com.galtenix.main.sgtcapplication.model.StandardListResquest;
import com.galtenix.main.sgtcapplication.model.StandardObjectCode;
import com.galtenix.main.sgtcapplication.model.StandardResponse;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;
import com.galtenix.main.sgtcapplication.model.WsManagerInfo;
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

import okhttp3.Request;

/**
 * 交易中
 */
public class TransactioningActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "TransactioningActivity";

    /**
     * The item list. It takes turns on screen with mLlTransactioningNext (countdown) and
     * mLlTransactionNull (empty), and the code hides the list whenever it shows one of those
     * panels.
     */
    private RecyclerView mLvTransactioning;
    /**
     * Stays null until the first pushed item arrives. The socket callbacks check for null to
     * decide whether to build the adapter and start ThreadPrice. It is never reset, so after
     * onRestart the existing adapter is reused and no second ThreadPrice is started.
     */
    private TransactionRecylerViewAdapter mTransactioningRlAdapter;
    /**
     * Shown as soon as initView runs. It is dismissed by a connect callback or by the first batch
     * of data, whichever comes first.
     */
    private ZLoadingDialog mDialog;
    /**
     * Shared by the socket callback threads, the UI thread and ThreadPrice. Writers lock on the
     * list itself. The adapter receives this same list reference, so merges appear on the next
     * redraw.
     */
    private List<TransactioningResponse> mData = new ArrayList<>();
    /**
     * Reset to false before each merge. Set to true when a pushed item's object number matches an
     * existing entry; if it is still false after the scan, the item is appended.
     */
    private boolean mBUpdate = false;//是否包含当前推过来的
    /**
     * Holds the "type" extra. The values "simulation", "mybid" and "myCollect" pick their own
     * connection; any other value falls through to the activity-type check in initData.
     */
    private String mStrType;
    /**
     * Made visible when the time-limited connection opens.
     */
    private LinearLayout mLlTransactioning;
    private Button mBtnTransactioningUp;
    private Button mBtnTransactionDown;
    /**
     * Label text "第 n 页" for the time-limited target paging. onClick works it out from mNum.
     */
    private TextView mTvNum;
    /**
     * The full target list from the HTTP response. getStandartCode and onClick take slices of it,
     * up to five codes at a time, to subscribe to.
     */
    private List<StandardObjectCode> mObjectCode;
    /**
     * Set to true only in the simulation branch of initData. When true, simulation deal messages
     * are forwarded to UiEventManager.MyBidListViewFresh.
     */
    private boolean mBSimulation = false;//是否是模拟
    /**
     * Countdown panel. The "N" activity status and the open-countdown push show it; a later data
     * push hides it again.
     */
    private LinearLayout mLlTransactioningNext;
    private TextView mTvTransactionNextTime;
    private TextView mTvTransactioningNextMsg;
    /**
     * Empty-state panel. It is shown on connect (unless restarting), on the "E" status, and when
     * ThreadPrice finds the first entry terminated for more than one tick.
     */
    private LinearLayout mLlTransactionNull;
    /**
     * The "activityNum" extra. It is sent as the WebSocket activity code in the default and
     * time-limited modes, and as the activity number in the target-list request.
     */
    private String mActivityNum;
    /**
     * The "activityType" extra. The value "time" sends initData to the HTTP target fetch instead
     * of the plain activity stream, and also turns on the close-time callback in ThreadPrice.
     */
    private String mActivityType;
    /**
     * The remaining time from the latest time-limited push that arrived while the list already had
     * entries. ThreadPrice passes it to mCloseTimeLinstener on every tick.
     */
    private int mTimeClose = 0;//时间定点拍卖用来记录终止的时间
    /**
     * Static, so code outside this activity can set it. Pushes whose object number equals this
     * value are passed to mTimeLinstener with their time and new price.
     */
    public static String mClickItem;

    /**
     * Set in onRestart. While true, the connect callbacks leave the empty panel hidden. In time
     * mode, initData clears the flag at once and skips showing the empty panel.
     */
    private boolean mRestart = false;//界面是否重启

    /**
     * The "activityPage" extra, passed unchanged to every adapter this activity creates.
     */
    private String mActivityPage;//活动首页
    /**
     * End index into mObjectCode of the targets now subscribed. The first fetch sets 5 when there
     * are more than five targets, and 1 otherwise. Paging moves it by five or to the list size,
     * e.g. with 12 targets: 5, then 10, then 12.
     */
    private int mNum = 0;

    /**
     * Static listener for live updates of the clicked item. Any merge loop calls it with the
     * pushed item's time and new price when mClickItem matches.
     */
    public static TimeLinstenner mTimeLinstener;
    /**
     * Static listener for the closing time. In time mode ThreadPrice calls it each tick with
     * mTimeClose and a null price, on the background thread.
     */
    public static TimeLinstenner mCloseTimeLinstener;

    /**
     * Cleared in onDestroy. ThreadPrice checks it at the top of each loop.
     */
    private boolean mKeepRunning = true;//线程是否继续运行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and the loading dialog must exist before initData, because the socket
        // callbacks it registers touch them as soon as messages arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactioning_listview);
        initView();
        // The extras are read before initData because its branch and the connection parameters
        // depend on them.
        mStrType = getIntent().getStringExtra("type");
        mActivityNum = getIntent().getStringExtra("activityNum");
        mActivityType = getIntent().getStringExtra("activityType");
        mActivityPage = getIntent().getStringExtra("activityPage");
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set before initData so the new connection's connect callback does not show the empty
        // panel over the list that is already on screen.
        mRestart = true;
        // Every get* method opens a fresh connection through the same singleton, so the old one is
        // closed first.
        WebSocketManager.getInstance().disConnect();
        initData();
    }

    private void initView() {
        mLvTransactioning = (RecyclerView) findViewById(R.id.lv_transactioning);
        mLvTransactioning.setLayoutManager(new LinearLayoutManager(this));
        mLlTransactioningNext = (LinearLayout) findViewById(R.id.ll_transaction_next);
        // Hidden until a countdown status arrives over the socket.
        mLlTransactioningNext.setVisibility(View.GONE);
        mTvTransactionNextTime = (TextView) findViewById(R.id.tv_transactioning_next_time);
        mTvTransactioningNextMsg = (TextView) findViewById(R.id.tv_transactioning_next_msg);
        mLlTransactionNull = (LinearLayout) findViewById(R.id.ll_transaction_null);
        mDialog = AlterDialogUtils.loadingDialog(this);
        // Shown right away so the user sees progress while the connection or the target fetch is
        // pending.
        mDialog.show();
        mLlTransactioning = (LinearLayout) findViewById(R.id.ll_transactioning);
        mBtnTransactioningUp = (Button) findViewById(R.id.btn_transactioning_up);
        mBtnTransactioningUp.setOnClickListener(this);
        mBtnTransactionDown = (Button) findViewById(R.id.btn_transactioning_down);
        mBtnTransactionDown.setOnClickListener(this);
        mTvNum = (TextView) findViewById(R.id.tv_transactioning_num);
    }

    private void initData() {
        // Cleared under the list's lock because ThreadPrice and the adapter may be reading it.
        // After onRestart this drops the items of the earlier connection.
        synchronized (mData) {
            mData.clear();
        }
        if ("simulation".equals(mStrType)) {
            getDataSimulation("");
            // The flag is set after the connect call, but the callbacks that read it run later,
            // when messages arrive.
            mBSimulation = true;
        } else if ("mybid".equals(mStrType)) {
            getMyBidData();
            mBSimulation = false;
        } else if ("myCollect".equals(mStrType)) {
            getMyCollectData();
            mBSimulation = false;
        } else {
            if ("time".equals(mActivityType)) {
                //定时
                getStandartCode();
                if (mRestart) {
                    mRestart = false;
                } else {
                    // On a first start in time mode the empty panel stays up until the first
                    // pushed item replaces it with the list.
                    if (mLlTransactionNull.getVisibility() == View.GONE) {
                        mLlTransactionNull.setVisibility(View.VISIBLE);
                        mLvTransactioning.setVisibility(View.GONE);
                    }
                }
            } else {
                getData();
            }
            mBSimulation = false;
        }
    }

    /**
     * Default mode: subscribes to the activity named by mActivityNum. Items arrive through
     * onConnectMessageListener, and countdown or end states through the activity and open
     * listeners.
     */
    private void getData() {
        // A one-element array, so the anonymous listener can change the index. It holds the index
        // of the last scanned entry whose status was "O", or -1.
        final int[] delete = {-1};
        WsManagerInfo wsInfo = new WsManagerInfo();
        wsInfo.setActivityCode(mActivityNum);
        wsInfo.setCusCode(Utils.sCustid);
        wsInfo.setUserCode(Utils.sUserId);
        wsInfo.setChannelCode(Utils.ANDROID);
        WebSocketManager.getInstance().initConnect(wsInfo, new WebSocketManager.SocketStateListener() {
            @Override
            public void onConnectListener(Object... response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On connect the dialog goes away. Unless restarting, the empty panel
                        // replaces the list until the first item is merged.
                        mDialog.dismiss();
                        if (!mRestart) {
                            if (mLlTransactionNull.getVisibility() == View.GONE) {
                                mLlTransactionNull.setVisibility(View.VISIBLE);
                                mLvTransactioning.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectMessageListener(Object... response) {
                Log.d(TAG, "onConnectActivityLinstener: 交易数据来了1");
                if (response[0] != null) {
                    // The raw payload is turned into a string and parsed. A null payload or a null
                    // parse result is skipped without touching the list.
                    TransactioningResponse mResponse = JsonUtils.parseJson(response[0] + "", TransactioningResponse.class);
                    if (mResponse != null) {
                        synchronized (mData) {
                            mBUpdate = false;
                            // The merge runs on the socket thread under the lock. Example: list [A
                            // (status O), B] and push B' gives B replaced by B', A's index
                            // recorded, then A removed, so [B']. A push of C, which matches
                            // nothing, is appended.
                            if (mData.size() <= 0) {
                                mData.add(mResponse);
                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    TransactioningResponse data = mData.get(i);
                                    if (data.getObjectNum().equals(mResponse.getObjectNum())) {
                                        mData.set(i, mResponse);
                                        mBUpdate = true;
                                    }
                                    // This check sits inside the scan, so with three entries a
                                    // push for the clicked item calls mTimeLinstener three times.
                                    if (mTimeLinstener != null && mClickItem != null && mClickItem.equals(mResponse.getObjectNum())) {
                                        mTimeLinstener.timeListenner(mResponse.getTimeinutes(), mResponse.getNewPrice());
                                    }
                                    // The status is read from the entry as it was before this push
                                    // replaced it. Because delete[0] is overwritten, only the last
                                    // terminated entry found in one scan is removed.
                                    if ("O".equals(data.getStatus())) {//删除终止的数据
                                        delete[0] = i;
                                    }
                                }

                                if (delete[0] != -1) {
                                    mData.remove(delete[0]);
                                    delete[0] = -1;
                                }
                                if (!mBUpdate) {
                                    mData.add(mResponse);
                                }
                            }
                        }
                        // The null check runs on the socket thread; the adapter itself is built on
                        // the UI thread. Starting ThreadPrice there ties the one-second refresh
                        // loop to the first item.
                        if (mTransactioningRlAdapter == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTransactioningRlAdapter = new TransactionRecylerViewAdapter(TransactioningActivity.this, mData, TransactionRecylerViewAdapter.TRANSACTION, mActivityPage);
                                    mLvTransactioning.setAdapter(mTransactioningRlAdapter);
                                    new ThreadPrice().start();
                                    mDialog.dismiss();
                                    mLlTransactionNull.setVisibility(View.GONE);
                                    mLvTransactioning.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After the first item, any later push means trading is live,
                                    // so a visible countdown panel gives way to the list.
                                    if (mLlTransactioningNext.getVisibility() == View.VISIBLE) {
                                        mLlTransactioningNext.setVisibility(View.GONE);
                                        mLvTransactioning.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onConnectActivityLinstener(Object... response) {
                Log.d(TAG, "onConnectActivityLinstener: 交易数据来了2");
                // A status push. "N" shows the "next trading node" countdown, and "E" raises the
                // end event and shows the empty panel. Any other status is ignored.
                final CountDownResponse activityResponse = JsonUtils.parseJson(response[0].toString(), CountDownResponse.class);
                if (activityResponse != null) {
                    if ("N".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The panel setup runs only when the panel changes from hidden to
                                // shown. The countdown text is then refreshed on every status
                                // push.
                                if (mLlTransactioningNext.getVisibility() == View.GONE) {
                                    mLlTransactioningNext.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                    mTvTransactioningNextMsg.setText("下一个交易节点即将开启");
                                }
                                mTvTransactionNextTime.setText(activityResponse.getTimeinutes() + "");
                            }
                        });
                    } else if ("E".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Subscribers to endFotheField are told the session has ended
                                // before the empty panel appears.
                                UiEventManager.endFotheField.Fire(new EventArgs());
                                if (mLlTransactionNull.getVisibility() == View.GONE) {
                                    mLlTransactionNull.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }

            // Deal, simulation, collection, error and disconnect pushes are not used in the
            // default mode.
            @Override
            public void onConnectMyDealListener(Object... response) {

            }

            @Override
            public void onConnectSimulaMessageListener(Object... response) {

            }

            @Override
            public void onConnectMyCollectLinstener(Object... responses) {

            }

            @Override
            public void onConnectErrorListener(Object... response) {

            }

            @Override
            public void onDisconnectListener(Object... response) {

            }

            @Override
            public void onConnectOpenLister(Object... response) {
                Log.d(TAG, "onConnectOpenLister: 开盘啦倒计时");
                final CountDownResponse parseJson = JsonUtils.parseJson(response[0].toString(), CountDownResponse.class);
                // The open-countdown status is compared case-insensitively against "o", so both
                // "O" and "o" show the "bidding about to start" panel.
                if (parseJson != null && !TextUtils.isEmpty(parseJson.getStatus()) && "o".equals(parseJson.getStatus().toLowerCase())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLlTransactioningNext.getVisibility() == View.GONE) {
                                mLlTransactioningNext.setVisibility(View.VISIBLE);
                                mLvTransactioning.setVisibility(View.GONE);
                                mTvTransactioningNextMsg.setText("竞价即将开始");
                            }
                            mTvTransactionNextTime.setText(parseJson.getTimeinutes() + "");
                        }
                    });
                }
            }
        });
    }

    /**
     * "My bids" mode: connects with an empty activity code. Items arrive through
     * onConnectMyDealListener; the connect and activity-status handling match getData.
     */
    private void getMyBidData() {
        final int[] delete = {-1};
        WsManagerInfo wsInfo = new WsManagerInfo();
        wsInfo.setActivityCode("");
        wsInfo.setCusCode(Utils.sCustid);
        wsInfo.setUserCode(Utils.sUserId);
        wsInfo.setChannelCode(Utils.ANDROID);
        WebSocketManager.getInstance().initConnect(wsInfo, new WebSocketManager.SocketStateListener() {
            @Override
            public void onConnectListener(Object... response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        if (!mRestart) {
                            if (mLlTransactionNull.getVisibility() == View.GONE) {
                                mLlTransactionNull.setVisibility(View.VISIBLE);
                                mLvTransactioning.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectMessageListener(Object... response) {

            }

            @Override
            public void onConnectActivityLinstener(Object... response) {
                final CountDownResponse activityResponse = JsonUtils.parseJson(response[0].toString(), CountDownResponse.class);
                if (activityResponse != null) {
                    if ("N".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLlTransactioningNext.getVisibility() == View.GONE) {
                                    mLlTransactioningNext.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                    mTvTransactioningNextMsg.setText("下一个交易节点即将开启");
                                }
                                mTvTransactionNextTime.setText(activityResponse.getTimeinutes() + "");
                            }
                        });
                    } else if ("E".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UiEventManager.endFotheField.Fire(new EventArgs());
                                if (mLlTransactionNull.getVisibility() == View.GONE) {
                                    mLlTransactionNull.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onConnectMyDealListener(Object... response) {
                // Same merge as in getData. Here the removal check is written as delete[0] >= 0,
                // which behaves the same because the index is either -1 or a list position.
                if (response[0] != null) {
                    TransactioningResponse mResponse = JsonUtils.parseJson(response[0] + "", TransactioningResponse.class);
                    if (mResponse != null) {
                        synchronized (mData) {
                            mBUpdate = false;
                            if (mData.size() <= 0) {
                                mData.add(mResponse);
                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    TransactioningResponse data = mData.get(i);
                                    if (data.getObjectNum().equals(mResponse.getObjectNum())) {
                                        mData.set(i, mResponse);
                                        mBUpdate = true;
                                    }
                                    if (mTimeLinstener != null && mClickItem != null && mClickItem.equals(mResponse.getObjectNum())) {
                                        mTimeLinstener.timeListenner(mResponse.getTimeinutes(), mResponse.getNewPrice());
                                    }
                                    if ("O".equals(data.getStatus())) {//删除终止的数据
                                        delete[0] = i;
                                    }
                                }

                                if (delete[0] >= 0) {
                                    mData.remove(delete[0]);
                                    delete[0] = -1;
                                }
                                if (!mBUpdate) {
                                    mData.add(mResponse);
                                }
                            }
                        }
                        if (mTransactioningRlAdapter == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTransactioningRlAdapter = new TransactionRecylerViewAdapter(TransactioningActivity.this, mData, TransactionRecylerViewAdapter.TRANSACTION, mActivityPage);
                                    mLvTransactioning.setAdapter(mTransactioningRlAdapter);
                                    new ThreadPrice().start();
                                    mDialog.dismiss();
                                    mLlTransactionNull.setVisibility(View.GONE);
                                    mLvTransactioning.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLlTransactioningNext.getVisibility() == View.VISIBLE) {
                                        mLlTransactioningNext.setVisibility(View.GONE);
                                        mLvTransactioning.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onConnectSimulaMessageListener(Object... response) {

            }

            @Override
            public void onConnectMyCollectLinstener(Object... responses) {

            }

            @Override
            public void onConnectErrorListener(Object... response) {

            }

            @Override
            public void onDisconnectListener(Object... response) {

            }

            @Override
            public void onConnectOpenLister(Object... responses) {

            }


        });
    }

    /**
     * "My collection" mode: connects with the activity code "COLLECT". Items arrive through
     * onConnectMyCollectLinstener; the connect and activity-status handling match getData.
     */
    private void getMyCollectData() {
        final int[] delete = {-1};
        WsManagerInfo wsInfo = new WsManagerInfo();
        wsInfo.setActivityCode("COLLECT");
        wsInfo.setCusCode(Utils.sCustid);
        wsInfo.setUserCode(Utils.sUserId);
        wsInfo.setChannelCode(Utils.ANDROID);
        WebSocketManager.getInstance().initConnect(wsInfo, new WebSocketManager.SocketStateListener() {
            @Override
            public void onConnectListener(Object... response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        if (!mRestart) {
                            if (mLlTransactionNull.getVisibility() == View.GONE) {
                                mLlTransactionNull.setVisibility(View.VISIBLE);
                                mLvTransactioning.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectMessageListener(Object... response) {

            }

            @Override
            public void onConnectActivityLinstener(Object... response) {
                final CountDownResponse activityResponse = JsonUtils.parseJson(response[0].toString(), CountDownResponse.class);
                if (activityResponse != null) {
                    if ("N".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLlTransactioningNext.getVisibility() == View.GONE) {
                                    mLlTransactioningNext.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                    mTvTransactioningNextMsg.setText("下一个交易节点即将开启");
                                }
                                mTvTransactionNextTime.setText(activityResponse.getTimeinutes() + "");
                            }
                        });
                    } else if ("E".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UiEventManager.endFotheField.Fire(new EventArgs());
                                if (mLlTransactionNull.getVisibility() == View.GONE) {
                                    mLlTransactionNull.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onConnectMyDealListener(Object... response) {

            }

            @Override
            public void onConnectSimulaMessageListener(Object... response) {

            }

            @Override
            public void onConnectMyCollectLinstener(Object... responses) {
                // Same merge as the other modes, fed by collection pushes. The first item creates
                // the adapter and starts ThreadPrice.
                if (responses[0] != null) {
                    TransactioningResponse mResponse = JsonUtils.parseJson(responses[0] + "", TransactioningResponse.class);
                    if (mResponse != null) {
                        synchronized (mData) {
                            mBUpdate = false;
                            if (mData.size() <= 0) {
                                mData.add(mResponse);
                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    TransactioningResponse data = mData.get(i);
                                    if (data.getObjectNum().equals(mResponse.getObjectNum())) {
                                        mData.set(i, mResponse);
                                        mBUpdate = true;
                                    }
                                    if (mTimeLinstener != null && mClickItem != null && mClickItem.equals(mResponse.getObjectNum())) {
                                        mTimeLinstener.timeListenner(mResponse.getTimeinutes(), mResponse.getNewPrice());
                                    }
                                    if ("O".equals(data.getStatus())) {//删除终止的数据
                                        delete[0] = i;
                                    }
                                }
                                if (delete[0] >= 0) {
                                    mData.remove(delete[0]);
                                    delete[0] = -1;
                                }
                                if (!mBUpdate) {
                                    mData.add(mResponse);
                                }
                            }
                        }
                        if (mTransactioningRlAdapter == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTransactioningRlAdapter = new TransactionRecylerViewAdapter(TransactioningActivity.this, mData, TransactionRecylerViewAdapter.TRANSACTION, mActivityPage);
                                    mLvTransactioning.setAdapter(mTransactioningRlAdapter);
                                    new ThreadPrice().start();
                                    mDialog.dismiss();
                                    mLlTransactionNull.setVisibility(View.GONE);
                                    mLvTransactioning.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLlTransactioningNext.getVisibility() == View.VISIBLE) {
                                        mLlTransactioningNext.setVisibility(View.GONE);
                                        mLvTransactioning.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onConnectErrorListener(Object... response) {

            }

            @Override
            public void onDisconnectListener(Object... response) {

            }

            @Override
            public void onConnectOpenLister(Object... responses) {

            }


        });
    }

    /**
     * 模拟数据
     */
    private void getDataSimulation(String code) {
        // Simulation mode connects through initConnectSimulation with a fixed activity code and
        // uses the user id for both customer and user code. The code parameter is not read.
        final int[] delete = {-1};
        WsManagerInfo wsInfo = new WsManagerInfo();
        wsInfo.setActivityCode("0B33A78814904E2CB0744844A34904D5");
        wsInfo.setCusCode("" + Utils.sUserId);
        wsInfo.setUserCode("" + Utils.sUserId);
        wsInfo.setChannelCode(Utils.ANDROID);
        WebSocketManager.getInstance().initConnectSimulation(wsInfo, new WebSocketManager.SocketStateListener() {
            @Override
            public void onConnectListener(Object... response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the live modes, connecting here only dismisses the dialog. The
                        // empty panel is not shown.
                        mDialog.dismiss();
                    }
                });
            }

            @Override
            public void onConnectMessageListener(Object... response) {

            }

            @Override
            public void onConnectActivityLinstener(Object... response) {
                final CountDownResponse activityResponse = JsonUtils.parseJson(response[0].toString(), CountDownResponse.class);
                if (activityResponse != null) {
                    if ("N".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLlTransactioningNext.getVisibility() == View.GONE) {
                                    mLlTransactioningNext.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                    mTvTransactioningNextMsg.setText("下一个交易节点即将开启");
                                }
                                mTvTransactionNextTime.setText(activityResponse.getTimeinutes() + "");
                            }
                        });
                    } else if ("E".equals(activityResponse.getStatus())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // In simulation the "E" status does not end the screen. It shows
                                // the countdown panel with a "next session" message and fixed
                                // waiting text in place of a time.
                                if (mLlTransactioningNext.getVisibility() == View.GONE) {
                                    mLlTransactioningNext.setVisibility(View.VISIBLE);
                                    mLvTransactioning.setVisibility(View.GONE);
                                    mTvTransactioningNextMsg.setText("下一个场次即将开始");
                                }
                                mTvTransactionNextTime.setText("请销后...");
                            }
                        });
                    }
                }
            }

            @Override
            public void onConnectMyDealListener(Object... response) {
                // Deal pushes are passed on as raw strings to the my-bid list through
                // MyBidListViewFresh, but only while mBSimulation is set.
                if (mBSimulation) {
                    UiEventManager.MyBidListViewFresh.Fire(new TransactionSimulationMyBidArgs(response[0].toString()));
                }
            }

            @Override
            public void onConnectSimulaMessageListener(Object... response) {
                if (response[0] != null) {
                    TransactioningResponse mResponse = JsonUtils.parseJson(response[0] + "", TransactioningResponse.class);
                    if (mResponse != null) {
                        synchronized (mData) {
                            mBUpdate = false;
                            if (mData.size() <= 0) {
                                mData.add(mResponse);
                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    TransactioningResponse data = mData.get(i);
                                    if (data.getObjectNum().equals(mResponse.getObjectNum())) {
                                        mData.set(i, mResponse);
                                        mBUpdate = true;
                                    }
                                    if (mTimeLinstener != null && mClickItem != null && mClickItem.equals(mResponse.getObjectNum())) {
                                        mTimeLinstener.timeListenner(mResponse.getTimeinutes(), mResponse.getNewPrice());
                                    }
                                    if ("O".equals(data.getStatus())) {//删除终止的数据
                                        delete[0] = i;
                                    }
                                }
                                if (delete[0] >= 0) {
                                    mData.remove(delete[0]);
                                    delete[0] = -1;
                                }
                                if (!mBUpdate) {
                                    mData.add(mResponse);
                                }
                            }
                        }
                        // Visibility is read on the socket thread, and the switch back to the list
                        // is posted to the UI thread.
                        if (mLvTransactioning.getVisibility() == View.GONE) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLlTransactioningNext.setVisibility(View.GONE);
                                    mLvTransactioning.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                        // Unlike the other modes, first-item setup here does not hide the empty
                        // panel.
                        if (mTransactioningRlAdapter == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Simulation passes SIMULATION to the adapter where the other modes
                                    // pass TRANSACTION.
                                    mTransactioningRlAdapter = new TransactionRecylerViewAdapter(TransactioningActivity.this, mData, TransactionRecylerViewAdapter.SIMULATION, mActivityPage);
                                    mLvTransactioning.setAdapter(mTransactioningRlAdapter);
                                    new ThreadPrice().start();
                                    mDialog.dismiss();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLlTransactioningNext.getVisibility() == View.VISIBLE) {
                                        mLlTransactioningNext.setVisibility(View.GONE);
                                        mLvTransactioning.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onConnectMyCollectLinstener(Object... responses) {

            }

            @Override
            public void onConnectErrorListener(Object... response) {

            }

            @Override
            public void onDisconnectListener(Object... response) {

            }

            @Override
            public void onConnectOpenLister(Object... responses) {

            }


        });
    }

    /**
     * Time-limited mode: subscribes to the semicolon-joined target codes in targets for
     * mActivityNum, using the user id as customer code. Paging calls this again with a new slice
     * after disconnecting.
     */
    private void getStandardData(String targets) {
        final int[] delete = {-1};
        WsManagerInfo wsInfo = new WsManagerInfo();
        wsInfo.setActivityCode(mActivityNum);
        wsInfo.setCusCode(Utils.sUserId);
        wsInfo.setUserCode(Utils.sUserId);
        wsInfo.setChannelCode(Utils.ANDROID);
        WebSocketManager.getInstance().initTimeLimitConnect(wsInfo, targets, new WebSocketManager.SocketStateListener() {
            @Override
            public void onConnectListener(Object... response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each connect clears the list, so after a page change only items for the
                        // newly subscribed targets are shown.
                        mDialog.dismiss();
                        synchronized (mData) {
                            mData.clear();
                        }
                        mLlTransactioning.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onConnectMessageListener(Object... response) {
                if (response[0] != null) {
                    TransactioningResponse mResponse = JsonUtils.parseJson(response[0] + "", TransactioningResponse.class);
                    if (mResponse != null) {
                        synchronized (mData) {
                            mBUpdate = false;
                            if (mData.size() <= 0) {//如果什么都没有，直接添加第一个
                                mData.add(mResponse);
                            } else {
                                for (int i = 0; i < mData.size(); i++) {
                                    TransactioningResponse data = mData.get(i);
                                    if (data.getObjectNum().equals(mResponse.getObjectNum())) {
                                        mData.set(i, mResponse);
                                        mBUpdate = true;
                                    }
                                    if (mTimeLinstener != null && mClickItem != null && mClickItem.equals(mResponse.getObjectNum())) {
                                        mTimeLinstener.timeListenner(mResponse.getTimeinutes(), mResponse.getNewPrice());
                                    }
                                    if ("O".equals(data.getStatus())) {//删除终止的数据
                                        delete[0] = i;
                                    }
                                }
                                // The remaining time is recorded only when the list already had
                                // entries. The first item after a connect leaves mTimeClose
                                // unchanged, and ThreadPrice reports whatever value it holds.
                                mTimeClose = mResponse.getTimeinutes();
                                if (delete[0] >= 0) {
                                    mData.remove(delete[0]);
                                    delete[0] = -1;
                                }
                                if (!mBUpdate) {//列表中没有则添加
                                    mData.add(mResponse);
                                }
                            }
                        }
                        if (mTransactioningRlAdapter == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTransactioningRlAdapter = new TransactionRecylerViewAdapter(TransactioningActivity.this, mData, TransactionRecylerViewAdapter.TRANSACTION, mActivityPage);
                                    mLvTransactioning.setAdapter(mTransactioningRlAdapter);
                                    new ThreadPrice().start();
                                    mDialog.dismiss();
                                    mLlTransactionNull.setVisibility(View.GONE);
                                    mLvTransactioning.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Besides hiding the countdown panel, this branch also hides
                                    // the empty panel that the time-mode start may have left up.
                                    if (mLlTransactioningNext.getVisibility() == View.VISIBLE) {
                                        mLlTransactioningNext.setVisibility(View.GONE);
                                        mLlTransactionNull.setVisibility(View.GONE);
                                        mLvTransactioning.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onConnectActivityLinstener(Object... response) {

            }

            @Override
            public void onConnectMyDealListener(Object... response) {

            }

            @Override
            public void onConnectSimulaMessageListener(Object... response) {

            }

            @Override
            public void onConnectMyCollectLinstener(Object... responses) {

            }

            @Override
            public void onConnectErrorListener(Object... response) {

            }

            @Override
            public void onDisconnectListener(Object... response) {

            }

            @Override
            public void onConnectOpenLister(Object... responses) {

            }


        });
    }

    //定时获取标的代码
    private void getStandartCode() {
        // Asks for every target of the activity in one page: page 1 with a page size of 9999.
        StandardListResquest request = new StandardListResquest();
        request.setChannelCode(Utils.ANDROID);
        request.setLoginAccount(Utils.sLoginAccount);
        request.setCustCode(Utils.sCustid);
        request.setActivityNum(mActivityNum);
        request.setPageNo(1);
        request.setPageSize(9999);
        // JSON POST carrying the login token in the Authorization header. onError and onFinish are
        // empty, so a failed request opens no socket and leaves the loading dialog up.
        HttpUtils.postJson("https://trade.example/sgtcTrade-front/sgtc/targets/STar001", request, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String data = String.valueOf(response);
                String mStrTicker = "";
                data = "" + data;
                if (!TextUtils.isEmpty(data)) {
                    StandardResponse standardResponse = JsonUtils.parseJson(data, StandardResponse.class);
                    if (standardResponse != null) {
                        // Only a response whose code equals Constant.SUCCESS_CODE is used. Any
                        // other response leaves mObjectCode and the socket untouched.
                        if (Constant.SUCCESS_CODE.equals(standardResponse.getCode())) {
                            mObjectCode = standardResponse.getResult().getTargetList();
                            if (mObjectCode != null) {
                                // More than five targets: the first five codes are joined, e.g.
                                // "a;b;c;d;e", and mNum becomes 5. Five or fewer: all codes are
                                // joined and mNum becomes 1.
                                if (mObjectCode.size() > 5) {
                                    for (int i = 0; i < 5; i++) {
                                        StandardObjectCode objectCode = mObjectCode.get(i);
                                        if (TextUtils.isEmpty(mStrTicker)) {
                                            mStrTicker = objectCode.getObjectCode();
                                        } else {
                                            mStrTicker = mStrTicker + ";" + objectCode.getObjectCode();
                                        }
                                    }
                                    mNum = 5;
                                } else {
                                    for (StandardObjectCode objectCode : mObjectCode) {
                                        if (TextUtils.isEmpty(mStrTicker)) {
                                            mStrTicker = objectCode.getObjectCode();
                                        } else {
                                            mStrTicker = mStrTicker + ";" + objectCode.getObjectCode();
                                        }
                                    }
                                    mNum = 1;
                                }

                            }
                            // Called on every successful response, even when the target list is
                            // null. In that case the subscription string is empty.
                            getStandardData(mStrTicker);
                        }
                    }
                }
                // The return value is not used here; the work is done through getStandardData.
                return null;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_transactioning_up:
                String mTicker = "";
                // "Previous" needs a page before the current one. The five targets before the
                // current page's start are sent, mNum moves to that start and the label is worked
                // out from the new value.
                if (mNum > 5) {//上一页
                    // Example: mNum 12 gives pageStart 10, so targets 5 to 9 are sent and the
                    // label reads "第 2 页". mNum 10 gives pageStart 5, so targets 0 to 4 are sent
                    // and the label reads "第 1 页".
                    int pageStart = (mNum - 1) / 5 * 5;
                    for (int i = pageStart - 5; i < pageStart; i++) {
                        StandardObjectCode code = mObjectCode.get(i);
                        if (TextUtils.isEmpty(mTicker)) {
                            mTicker = code.getObjectCode();
                        } else {
                            mTicker = mTicker + ";" + code.getObjectCode();
                        }
                    }
                    mNum = pageStart;
                    mTvNum.setText("第 " + mNum / 5 + " 页");
                    // The current subscription is closed before getStandardData opens the one for
                    // the new slice.
                    WebSocketManager.getInstance().disConnect();
                    getStandardData(mTicker);
                } else {
                    // When mNum is 5 or less there is no earlier page, so the user gets a toast
                    // and the label is forced to page 1.
                    Utils.toastUtil(this, "已经是第一页");
                    mTvNum.setText("第 1 页");
                }
                break;
            case R.id.btn_transactioning_down:
                mTicker = "";
                if (mObjectCode != null) {
                    // Paging forward needs the targets loaded, more than five of them, and some
                    // still unsent past mNum.
                    if (mNum < mObjectCode.size() && mObjectCode.size() > 5) {
                        // Example with 12 targets and mNum 5: seven remain, so targets 5 to 9 are
                        // sent, mNum becomes 10 and the label reads "第 2 页".
                        if (mObjectCode.size() - mNum > 5) {//下一页
                            for (int i = mNum; i < mNum + 5; i++) {
                                StandardObjectCode code = mObjectCode.get(i);
                                if (TextUtils.isEmpty(mTicker)) {
                                    mTicker = code.getObjectCode();
                                } else {
                                    mTicker = mTicker + ";" + code.getObjectCode();
                                }
                            }
                            mNum = mNum + 5;
                            mTvNum.setText("第 " + mNum / 5 + " 页");
                        } else {//最后一页
                            // Continuing the example, mNum 10 leaves two targets, so 10 and 11 are
                            // sent, mNum becomes 12 and the label is 12 / 5 + 1, page 3.
                            if (mObjectCode.size() - mNum > 0) {//最后一页还有剩余的标的
                                for (int i = mNum; i < mNum + (mObjectCode.size() - mNum); i++) {
                                    StandardObjectCode code = mObjectCode.get(i);
                                    if (TextUtils.isEmpty(mTicker)) {
                                        mTicker = code.getObjectCode();
                                    } else {
                                        mTicker = mTicker + ";" + code.getObjectCode();
                                    }
                                }
                                mNum = mObjectCode.size();
                                mTvNum.setText("第 " + (mNum / 5 + 1) + " 页");
                            }
                        }
                        WebSocketManager.getInstance().disConnect();
                        getStandardData(mTicker);
                    } else {
                        // Also reached when there are five or fewer targets, because that case has
                        // a single page.
                        Utils.toastUtil(this, "已经是最后一页");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Background refresh loop, started by the first merged item. Once a second it posts a redraw
     * of mData to the UI thread and, in time mode, reports mTimeClose.
     */
    private class ThreadPrice extends Thread {
        /**
         * Counts ticks on which the first entry's status was "O". Once it passes 1 while the list
         * is showing, the empty panel takes over and the count resets; while the empty panel is
         * already up, it keeps rising.
         */
        private int index = 0;

        @Override
        public void run() {
            // Runs until onDestroy clears mKeepRunning. The check comes before each one-second
            // sleep, so the loop can run one more tick after the activity is destroyed. An
            // interrupt is only logged and the loop goes on.
            while (mKeepRunning) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This size check is made on the background thread without the lock, to decide
                // whether a UI post is needed at all.
                if (mData.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mData) {
                                // The list may have been emptied since the size check above, e.g.
                                // by a page change, so its first entry is read only while it is
                                // still there.
                                if (mData.size() > 0) {
                                    // A terminated first entry is shown for one more tick before
                                    // the list is swapped for the empty panel.
                                    if ("O".equals(mData.get(0).getStatus())) {//如果活动终止了，不立刻把页面刷新
                                        index++;
                                        if (index > 1) {
                                            if (mLlTransactionNull.getVisibility() == View.GONE) {
                                                mLlTransactionNull.setVisibility(View.VISIBLE);
                                                mLvTransactioning.setVisibility(View.GONE);
                                                index = 0;
                                            }
                                        }
                                    } else {
                                        // A live first entry brings the list back if the empty
                                        // panel was showing.
                                        if (mLlTransactionNull.getVisibility() == View.VISIBLE) {
                                            mLlTransactionNull.setVisibility(View.GONE);
                                            mLvTransactioning.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            // Normally the adapter already exists. Then the same list reference is
                            // handed back and the whole list is redrawn each second, which picks
                            // up merges done on the socket threads.
                            if (mTransactioningRlAdapter == null) {
                                mTransactioningRlAdapter = new TransactionRecylerViewAdapter(TransactioningActivity.this, mData, TransactionRecylerViewAdapter.TRANSACTION, mActivityPage);
                                mLvTransactioning.setAdapter(mTransactioningRlAdapter);
                            } else {
                                mTransactioningRlAdapter.setDate(mData);
                                mTransactioningRlAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // Called on this background thread, not the UI thread, so the listener must
                    // post any view changes itself.
                    if (mCloseTimeLinstener != null && "time".equals(mActivityType)) {
                        mCloseTimeLinstener.timeListenner(mTimeClose, null);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ThreadPrice after its current sleep.
        mKeepRunning = false;
    }

    /**
     * Callback type for both static listeners. The merge loops pass a remaining time and a new
     * price; the close-time tick passes mTimeClose with a null price.
     */
    public interface TimeLinstenner {
        void timeListenner(int timeInterval, String p);
    }
}
