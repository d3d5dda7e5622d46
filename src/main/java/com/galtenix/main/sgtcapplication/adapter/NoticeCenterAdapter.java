/*
 * Lists NewsListContentInfo items and styles each row by its read flag. An unread notice shows its
 * indicator image and black_4646 title text. A read notice hides the indicator and uses gray_a4a4
 * text. setData swaps the list reference, and the caller must call notifyDataSetChanged for the
 * change to appear.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.NewsListContentInfo;

import java.util.List;

public class NoticeCenterAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsListContentInfo> mData;

    public NoticeCenterAdapter(Context context, List<NewsListContentInfo> data) {

        this.mContext = context;
        this.mData = data;
    }

    public void setData(List<NewsListContentInfo> data){
        // Replaces the reference only. getCount and getView read the new list on the next redraw.
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsListContentInfo data = mData.get(position);
        // A null entry returns the passed-in view without binding it.
        if (data == null)
            return convertView;

        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_center,null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_notice_state);
            viewHolder.ivTitleName = (TextView) convertView.findViewById(R.id.tv_item_notice_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the exact value "N" counts as unread, and any other value, null included, gets the
        // read style. INVISIBLE keeps the indicator's space, so the title does not shift between
        // the two states.
        if("N".equals(data.getsRead())) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.ivTitleName.setTextColor(mContext.getResources().getColor(R.color.black_4646));
        } else {
            viewHolder.imageView.setVisibility(View.INVISIBLE);
            viewHolder.ivTitleName.setTextColor(mContext.getResources().getColor(R.color.gray_a4a4));
        }
        // Concatenation turns a null title into the text "null" rather than empty text.
        viewHolder.ivTitleName.setText(data.getsTitle()+"");

        return convertView;
    }

    /**
     * Caches the indicator image and title view of one row so rebinding skips findViewById.
     */
    private class ViewHolder{
        private ImageView imageView;
        private TextView ivTitleName;
    }
}
