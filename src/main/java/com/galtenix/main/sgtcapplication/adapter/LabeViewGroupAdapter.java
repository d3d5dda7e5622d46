/*
 * Renders tag buttons from a list of maps, where each map gives the label under "msg" and a
 * Boolean under "selected". Selected buttons get one fixed orange-text style. Unselected buttons
 * take a light or a dark style chosen by setColor. setMapListData swaps the list, and the caller
 * must then call notifyDataSetChanged to redraw.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galtenix.main.sgtcapplication.R;

import java.util.HashMap;
import java.util.List;

public class LabeViewGroupAdapter extends BaseAdapter {


    private Context mContext;
    private List<HashMap<String, Object>> mList;
    /**
     * 未选中时的配色：false 浅色，true 黑色
     */
    private boolean mIsColor = false;

    public LabeViewGroupAdapter(Context context, List<HashMap<String, Object>> list) {
        mContext = context;
        mList = list;

    }

    public void setMapListData(List<HashMap<String, Object>> list) {
        // Replaces the reference only, so views stay as they are until notifyDataSetChanged.
        mList = list;

    }

    /**
     * 设置未选中时的配色
     */
    public void setColor(boolean state) {
        // Affects only rows bound afterwards. Buttons already on screen keep their colours until
        // they are rebound.
        mIsColor = state;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        // The "msg" value is cast, so it must be a String (or null), or a ClassCastException is
        // thrown.
        return (String) mList.get(position).get("msg");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.labe_viewgroup, null);
            holder = new ViewHolder();

            holder.mBtnTag = (Button) convertView
                    .findViewById(R.id.btn_labe);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // "selected" must be present and Boolean. A missing key unboxes null and throws
        // NullPointerException.
        boolean state = (Boolean) mList.get(position).get("selected");
        // Every branch sets both background and text colour, so a recycled button never keeps the
        // previous row's look. For example, selected=false after setColor(true) gives
        // btn_choice_labe_black_bg with black_4646 text.
        if (state) {
            holder.mBtnTag
                    .setBackgroundResource(R.drawable.btn_choice_labe_normal_bg);
            holder.mBtnTag.setTextColor(mContext.getResources().getColor(
                    R.color.orage_9944));

        } else {
            if (!mIsColor) {
                holder.mBtnTag
                        .setBackgroundResource(R.drawable.btn_choice_labe_bg);
                holder.mBtnTag.setTextColor(mContext.getResources().getColor(
                        R.color.line_c7c7));
            } else {
                holder.mBtnTag
                        .setBackgroundResource(R.drawable.btn_choice_labe_black_bg);
                holder.mBtnTag.setTextColor(mContext.getResources().getColor(
                        R.color.black_4646));
            }
        }


        holder.mBtnTag.setText(getItem(position));
        return convertView;

    }

    private static class ViewHolder {
        Button mBtnTag;


    }
}
