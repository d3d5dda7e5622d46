/*
 * Shows notices fetched page by page, ten per page, from a server by a JSON POST with the login
 * token. onCreate loads page 1, and the load-more gesture loads the page in mPageNo. That page
 * number advances only when a reply holds items, which are appended to one shared list that the
 * adapter displays. Tapping a notice records its position and opens its web page. When the user
 * returns, onResume marks that notice read and redraws the list. Pull-to-refresh is turned off,
 * and an empty first page shows a hint instead of the list.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.NoticeCenterAdapter;
import com.galtenix.main.sgtcapplication.model.NewsListContentInfo;
import com.galtenix.main.sgtcapplication.model.NewsListContentResponse;
import com.galtenix.main.sgtcapplication.model.NoticeCenterResquest;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 消息公告界面
 */
public class NoticeCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mIldNoticeCenterTitle;
    private Button mBtnBack;
    private TextView mTvTitleName ;
    private SmartRefreshLayout mSrlNoticeCenter; // 刷新
    private ListView mLvNoticeCenter ; // 公告列表
    private NoticeCenterAdapter mAdapter ;
    private TextView mTvNotNoticeMsg ; // 暂无公告提示消息
    /**
     * Next page to request, starting at 1. It is advanced only by a non-empty reply, so a failed
     * or empty load asks for the same page again next time.
     */
    private int mPageNo = 1 ;
    /**
     * Every notice loaded so far, in order, handed to the adapter through setData. A size of 0
     * means nothing has loaded yet, which decides whether to create the adapter and whether to
     * show the empty hint.
     */
    private List<NewsListContentInfo> mOrderBeanLists = new ArrayList<>();
    /**
     * Position of the last tapped notice in mOrderBeanLists, read by onResume.
     */
    private int mIndex = 0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_center);
        initView();
        // Only the first page is requested here; the adapter does not exist until a non-empty
        // reply arrives.
        getNoticeCenterListData(mPageNo, 10);
    }


    /**
     * 初始化界面
     */
    private void initView() {

        mIldNoticeCenterTitle = findViewById(R.id.include_notice_center_title);
        mBtnBack = (Button) mIldNoticeCenterTitle.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitleName = (TextView) findViewById(R.id.tv_title_name);
        mTvTitleName.setText(getString(R.string.notice_center));

        mLvNoticeCenter = (ListView) findViewById(R.id.lv_notice_center);
        mLvNoticeCenter.setOnItemClickListener(this);

        mTvNotNoticeMsg = (TextView) findViewById(R.id.tv_not_notice_msg);
        mTvNotNoticeMsg.setVisibility(View.GONE);

        mSrlNoticeCenter = (SmartRefreshLayout) findViewById(R.id.srl_notice_center);
        // With refresh disabled, the listener only ends a refresh at once, so new data comes from
        // load-more alone.
        mSrlNoticeCenter.setEnableRefresh(false);
        mSrlNoticeCenter.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(0);
            }
        });
        mSrlNoticeCenter.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // 页码在上一次加载成功后已递增
                getNoticeCenterListData(mPageNo, 10);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the details screen. The size check
        // keeps get from throwing on an empty list, and a non-empty list means the adapter already
        // exists. The read flag is changed locally only.
        if (mOrderBeanLists.size() > 0) {
            NewsListContentInfo bean = mOrderBeanLists.get(mIndex);
            bean.setsRead("Y"); // 设置为已读
            mOrderBeanLists.set(mIndex, bean);
            mAdapter.setData(mOrderBeanLists);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 获取公告列表数据
     * @param pageNo
     * @param pageSize
     */
    private void getNoticeCenterListData(int pageNo, int pageSize) {

        final NoticeCenterResquest noticeRequest = new NoticeCenterResquest() ;
        // The request carries the channel, customer code and login account from Utils, the page,
        // column id 3 and type "3".
        noticeRequest.setChannelCode(Utils.ANDROID) ;
        noticeRequest.setCustCode(Utils.sUserId) ;
        noticeRequest.setLoginAccount(Utils.sLoginAccount) ;
        noticeRequest.setPageNo(pageNo) ;
        noticeRequest.setPageSize(pageSize) ;
        noticeRequest.setiColumnId(3) ;
        noticeRequest.setType("3") ;

        // The token goes in the Authorization header. onResponse returns null, and the list type
        // it declares is not filled.
        HttpUtils.postJson("https://trade.portal.example/sgtcPortals-front/sgtc/msg/SMsg007", noticeRequest,"Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public List<HashMap<String, Object>> onResponse(Object object) {
                String jsonStr = object + "" ;
                if (!TextUtils.isEmpty(jsonStr)){
                    final NewsListContentResponse info = JsonUtils.parseJson(jsonStr, NewsListContentResponse.class);
                    if (info != null){
                        // A reply has three outcomes by code. The success code updates the list on
                        // the UI thread. "000004" or "000303" passes the message to
                        // Utils.AlertClose. Any other code toasts the message.
                        if (Constant.SUCCESS_CODE.equals(info.getCode())){ // 正确执行
                            NoticeCenterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-empty page ends the load-more spinner and advances the
                                    // page. For example, a first reply with 10 items moves mPageNo
                                    // from 1 to 2, so the next load-more asks for page 2.
                                    if (info.getResult().getOrderBeanLists() != null && info.getResult().getOrderBeanLists().size() > 0){ // 数据不为空的时候

                                        mSrlNoticeCenter.finishLoadmore();
                                        mPageNo = mPageNo + 1 ;

                                        // The first non-empty page creates the adapter around the
                                        // shared list. Later pages are appended, and the same list
                                        // is passed again through setData.
                                        if (mOrderBeanLists.size() <= 0){ // 初始化数据
                                            mOrderBeanLists.addAll(info.getResult().getOrderBeanLists()) ;
                                            mAdapter = new NoticeCenterAdapter(NoticeCenterActivity.this, mOrderBeanLists);
                                            mLvNoticeCenter.setAdapter(mAdapter);
                                        } else { // 改变适配器数据
                                            mOrderBeanLists.addAll(info.getResult().getOrderBeanLists()) ;
                                            mAdapter.setData(mOrderBeanLists) ;
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        mTvNotNoticeMsg.setVisibility(View.GONE);
                                        mLvNoticeCenter.setVisibility(View.VISIBLE);


                                    } else { // 数据为空的时候


                                        // An empty page with nothing loaded shows the "no notices"
                                        // hint. An empty page after earlier ones only ends the
                                        // load-more, leaving the page number as it was.
                                        if (mOrderBeanLists.size() <= 0){ // 显示暂无公告提示
                                            mTvNotNoticeMsg.setVisibility(View.VISIBLE);
                                            mLvNoticeCenter.setVisibility(View.GONE);
                                        } else { // 没有更多数据
                                            mSrlNoticeCenter.finishLoadmore();
                                        }

                                    }

                                }
                            });
                        } else if ("000004".equals(info.getCode()) || "000303".equals(info.getCode())) {
                            Utils.AlertClose(NoticeCenterActivity.this, "NewsWebActivity", info.getMsg());
                        } else {
                            Toast.makeText(NoticeCenterActivity.this, info.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                return null ;
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error ends the load-more so the gesture can be tried again on the same
                // page.
                mSrlNoticeCenter.finishLoadmore();
                Utils.toastUtil(NoticeCenterActivity.this, getString(R.string.connect_error));
            }

            @Override
            public void onFinish() {

            }



        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back: // 退出返回界面
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 记录点击
        NewsListContentInfo bean = (NewsListContentInfo) mAdapter.getItem(position);
        // The position is recorded before the details screen opens, so onResume can mark this
        // notice read on return.
        this.mIndex = position ;

        if (bean != null){
            // The details screen gets the notice's URL, and its article id as a string.
            Intent intent = new Intent(this, WebViewDetailsActivity.class);
            intent.putExtra("url", bean.getsURL());
            intent.putExtra("iArticleid", bean.getiArticleid() + "");
            startActivity(intent);
        }
    }
}
