/*
 * Step-by-step region picker laid out vertically as a tab strip, a one-pixel divider and a list.
 * mTabs holds one Tab per level, each with its own place list, and mSelected chooses the tab whose
 * list the internal adapter shows. Picking a place names the current tab after it, resets the
 * later tabs, shows only the next one, and moves the selection forward. It then calls
 * OnItemClickListener, whose handler is expected to call setCities for the newly selected tab.
 * Tapping a tab selects it and reports either onTabSelected or, if it was already current,
 * onTabReselected.
 */
package com.galtenix.main.sgtcapplication.city;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Step-by-step region picker: a row of tabs (one per level) above a list of the places of the selected tab.
 * Picking a place names the tab after it and moves on to the next tab; the listener then supplies its places.
 */
public class AddressSelector extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    /**
     * One level of the picker.
     */
    public class Tab {
        private int mIndex;
        private TextView mTextView;
        /**
         * Starts empty, so a new tab lists nothing until setCities is called for it.
         */
        private List<? extends CityInterface> mCities = new ArrayList<>();

        Tab(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private static final String SELECT_HINT = "请选择";
    private static final int COLOR_SELECTED = Color.parseColor("#FF9944");
    private static final int COLOR_NORMAL = Color.parseColor("#464646");

    private LinearLayout mTabLayout;
    private ListView mListView;
    private List<Tab> mTabs = new ArrayList<>();
    /**
     * Index into mTabs of the tab whose places the list shows. setTabAmount, pick and selectTab
     * keep it in range while tabs exist.
     */
    private int mSelected;
    private OnItemClickListener mOnItemClickListener;
    private OnTabSelectedListener mOnTabSelectedListener;
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // setTabAmount(0) leaves no tabs, and this guard then reports an empty list instead of
            // indexing mTabs.
            return mTabs.isEmpty() ? 0 : mTabs.get(mSelected).mCities.size();
        }

        @Override
        public CityInterface getItem(int position) {
            return mTabs.get(mSelected).mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = newTextView();
                textView.setGravity(Gravity.CENTER_VERTICAL);
            }
            textView.setText(getItem(position).getCityName());
            return textView;
        }
    };

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every list tap goes through pick, which advances the tabs.
                pick((CityInterface) mAdapter.getItem(position));
            }
        });
        // Height 0 with weight 1 lets the list fill whatever space the tab strip and divider
        // leave.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Starts with a single tab, and callers that want more levels call setTabAmount again.
        setTabAmount(1);
    }

    /**
     * Builds tabCount tabs; only the first is shown until a place is picked.
     */
    public void setTabAmount(int tabCount) {
        mTabLayout.removeAllViews();
        mTabs.clear();
        // For example, setTabAmount(3) makes tabs 0 to 2, all showing the hint, with only tab 0
        // visible and selected.
        for (int i = 0; i < tabCount; i++) {
            final Tab tab = new Tab(i);
            tab.mTextView = newTextView();
            tab.mTextView.setText(SELECT_HINT);
            tab.mTextView.setVisibility(i == 0 ? VISIBLE : GONE);
            tab.mTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            mTabLayout.addView(tab.mTextView);
            mTabs.add(tab);
        }
        mSelected = 0;
        refresh();
    }

    /**
     * Sets the places listed under the selected tab.
     */
    public void setCities(List<? extends CityInterface> cities) {
        // A null list is stored as an empty one so getCount never dereferences null.
        mTabs.get(mSelected).mCities = cities == null ? new ArrayList<CityInterface>() : cities;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    private void pick(CityInterface city) {
        int index = mSelected;
        mTabs.get(index).mTextView.setText(city.getCityName());
        // With 3 tabs and a pick on tab 0, tab 1 is reset and shown and tab 2 is reset and hidden.
        // With a pick on tab 2, the loop does nothing.
        for (int i = index + 1; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            tab.mTextView.setText(SELECT_HINT);
            tab.mTextView.setVisibility(i == index + 1 ? VISIBLE : GONE);
            tab.mCities = new ArrayList<>();
        }
        // On the last tab the selection stays put, so a pick there only renames that tab.
        if (index + 1 < mTabs.size()) {
            mSelected = index + 1;
        }
        refresh();
        if (mOnItemClickListener != null) {
            // mSelected has already moved, so a setCities call made inside the listener fills the
            // next tab. The index passed is the tab the place was picked on.
            mOnItemClickListener.itemClick(this, city, index);
        }
    }

    private void selectTab(Tab tab) {
        // Computed before mSelected changes. Selecting an earlier tab does not clear later tabs;
        // only a later pick does.
        boolean reselected = tab.mIndex == mSelected;
        mSelected = tab.mIndex;
        refresh();
        if (mOnTabSelectedListener != null) {
            if (reselected) {
                mOnTabSelectedListener.onTabReselected(this, tab);
            } else {
                mOnTabSelectedListener.onTabSelected(this, tab);
            }
        }
    }

    private void refresh() {
        for (Tab tab : mTabs) {
            tab.mTextView.setTextColor(tab.mIndex == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top after every change of tab or list.
        mListView.setSelection(0);
    }

    private TextView newTextView() {
        TextView textView = new TextView(getContext());
        // 12dp is converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(COLOR_NORMAL);
        return textView;
    }
}
