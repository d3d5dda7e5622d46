// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh:SmartRefreshLayout, no published package of it): a
// FrameLayout around the list that draws no header or footer. A drag down while its first child cannot scroll up
// starts a refresh (when enabled); a drag up while it cannot scroll down starts a load-more (when a load-more
// listener is set, as 1.0 enables it then). The listener runs at once; finishRefresh/finishLoadmore end the state,
// and a new one can only start after that.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final float mTrigger = 48 * getResources().getDisplayMetrics().density;
    private boolean mEnableRefresh = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private float mDownY = Float.NaN;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    /** Starts a refresh as a pull-down does; false if refresh is off or a refresh or load-more is running. */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshListener == null || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        // The listener runs at once and no header is shown. The library first animates its header
        // into view.
        mRefreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more as a pull-up does; false if there is no listener or a refresh or load-more is running. */
    public boolean autoLoadmore() {
        if (mLoadmoreListener == null || mRefreshing || mLoading) {
            return false;
        }
        mLoading = true;
        mLoadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public void finishRefresh(int delayed) {
        if (delayed <= 0) {
            mRefreshing = false;
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
            }
        }, delayed);
    }

    @Override
    public void finishLoadmore() {
        mLoading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            if (dy > 0 && childCanScroll(-1) || dy < 0 && childCanScroll(1)) {
                mDownY = ev.getY(); // the list still scrolls this way: measure the pull from here
            } else if (dy > mTrigger && autoRefresh() || dy < -mTrigger && autoLoadmore()) {
                mDownY = Float.NaN; // once per gesture
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean childCanScroll(int direction) {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(direction);
    }
}
