/*
 * Shows the user's simulated-trading bids in a RecyclerView that is filled from events on
 * UiEventManager.MyBidListViewFresh, not from a direct request. onCreate shows the empty-state
 * layout and subscribes a listener, and onDestroy removes it. Each event's JSON is parsed and
 * merged into mData by object number. The first merged event creates the adapter and starts
 * ThreadPrice, which redraws the list every second. The static mClickItem and mTimeLinstener let
 * another screen get time and price updates for one chosen item.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.TransactionRecylerViewAdapter;
import com.galtenix.main.sgtcapplication.event.IEventListener;
import com.galtenix.main.sgtcapplication.event.TransactionSimulationMyBidArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;
import com.galtenix.main.sgtcapplication.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟交易 --- 我的出价列表.
 */

public class TransactionSimulationMyBidActivity extends BaseActivity {

    /*
     *  进行中 组件.
     */
    private RecyclerView mLvTransactioning;
    /**
     * 数据源*
     */
    private List<TransactioningResponse> mData = new ArrayList<>();
    /**
     * 适配器*
     */
    private TransactionRecylerViewAdapter mTransactioningRlAdapter;

    /**
     * Reset for each merge; it becomes true when an entry with the same object number was
     * replaced, and while it stays false the incoming entry is appended.
     */
    private boolean mBUpdate = false;
    private LinearLayout mLTransactionNull;
    private IEventListener mApiResponse;


    /**
     *  点击的条目编号，
     *  用这个数来判断它的值去更新价格
     */
    public static String mClickItem;
    //监听对象
    public static TransactioningActivity.TimeLinstenner mTimeLinstener;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactioning_listview);
        initView();
        freshListView();

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        UiEventManager.MyBidListViewFresh.Remove(mApiResponse);
    }

    private void initView() {
        mLvTransactioning = (RecyclerView) findViewById(R.id.lv_transactioning);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mLvTransactioning.setLayoutManager(manager);
        mLTransactionNull = (LinearLayout) findViewById(R.id.ll_transaction_null);
        // The list stays hidden behind the empty view until the first non-null data arrives.
        mLvTransactioning.setVisibility(View.GONE);
        mLTransactionNull.setVisibility(View.VISIBLE);
    }

    private void freshListView() {
        mApiResponse = new IEventListener<TransactionSimulationMyBidArgs>() {

            // A failed parse gives null, which initData ignores.
            @Override public void EventReceived(Object sender, TransactionSimulationMyBidArgs args) {
                TransactioningResponse response = JsonUtils.parseJson(args.getJsonMsg(), TransactioningResponse.class);
                initData(response);
            }
        };
        // Kept in a field so onDestroy can remove the same listener instance.
        UiEventManager.MyBidListViewFresh.Add(mApiResponse);
    }

    private void initData(final TransactioningResponse data) {
        if (null != data) {
            if (mLvTransactioning.getVisibility() == View.GONE) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        mLvTransactioning.setVisibility(View.VISIBLE);
                        mLTransactionNull.setVisibility(View.GONE);
                    }
                });
            }

            mBUpdate = false;
            if (mData.size() <= 0) {
                mData.add(data);
            } else {
                // Example: mData is [A with status "O", B] and B' arrives: B is replaced at index
                // 1, rmindex ends at 0, A is removed, and the list becomes [B']; only the last "O"
                // entry is removed for each event.
                int rmindex = -1;
                for (int i = 0; i < mData.size(); i++) {
                    TransactioningResponse res = mData.get(i);
                    if (res.getObjectNum().equals(data.getObjectNum())) {
                        mData.set(i, data);
                        mBUpdate = true;
                    }
                    //监听竞品id
                    if (mTimeLinstener != null && mClickItem != null && mClickItem.equals(data.getObjectNum())) {
                        mTimeLinstener.timeListenner(data.getTimeinutes(), data.getNewPrice());
                    }
                    // res is the entry read before any replacement, so the old status decides the
                    // removal.
                    if ("O".equals(res.getStatus())) {
                        rmindex = i;
                    }
                }
                if (rmindex >= 0) {
                    mData.remove(rmindex);
                }
                if (!mBUpdate) {
                    mData.add(data);
                }
            }
            // The adapter and the refresh thread are created together on the UI thread, the first
            // time data arrives.
            if (mTransactioningRlAdapter == null) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        mTransactioningRlAdapter = new TransactionRecylerViewAdapter(TransactionSimulationMyBidActivity.this, mData, TransactionRecylerViewAdapter.SIMULATION, "simulation");
                        mLvTransactioning.setAdapter(mTransactioningRlAdapter);
                        new ThreadPrice().start();
                    }
                });
            }
        }
    }


    /**
     * 每秒刷新一次列表数据，直到界面销毁。
     */
    private class ThreadPrice extends Thread {
        @Override public void run() {
            // Runs until the activity is destroyed; an interrupt is only logged, and the loop
            // continues.
            while (!isDestroyed()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mData.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            mTransactioningRlAdapter.setDate(mData);
                            // 刷新列表
                            mTransactioningRlAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * A one-argument interface kept apart from TransactioningActivity.TimeLinstenner, the type of
     * mTimeLinstener, which is called with time and price.
     */
    public interface TimeLinstenner {
        void timeListenner(int time);
    }


}
