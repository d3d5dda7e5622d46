/*
 * Binds each MyDealInfo to an item_my_deal row showing its object code, variety name, deal numbers
 * and deal cost in four TextViews. A row is inflated once, and its views are cached in a
 * ViewHolder stored as the view's tag. The list is held by reference and has no setter, so it must
 * be changed in place and followed by notifyDataSetChanged.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.MyDealInfo;

import java.util.List;

public class MyDealAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyDealInfo> mData;

    public MyDealAdapter(Context context, List<MyDealInfo> data) {
        this.mContext = context;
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
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyDealInfo info = mData.get(position);
        if (info == null) {
            // A null entry returns the passed-in view without binding it.
            return convertView;
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_deal, null);
            viewHolder.tvMyDealTarget = (TextView) convertView.findViewById(R.id.tv_my_deal_target);
            viewHolder.tvMyDealVarieties = (TextView) convertView.findViewById(R.id.tv_my_deal_varieties);
            viewHolder.tvMyDealNumber = (TextView) convertView.findViewById(R.id.tv_my_deal_number);
            // Looking up the four views only at inflation keeps findViewById out of every later
            // bind.
            viewHolder.tvMyDealPrice = (TextView) convertView.findViewById(R.id.tv_my_deal_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Passing null to TextView.setText shows empty text.
        viewHolder.tvMyDealTarget.setText(info.getObjectCode());
        viewHolder.tvMyDealVarieties.setText(info.getVarietyName());
        // Appending "" makes a String, so setText takes the text overload rather than one that
        // treats an int as a resource id. For example, 3 shows as "3", while a null object value
        // would show as "null".
        viewHolder.tvMyDealNumber.setText(info.getDealNumbers()+"");
        viewHolder.tvMyDealPrice.setText(info.getDealCost()+"");

        return convertView;
    }

    /**
     * Holds the four TextViews of one row between binds.
     */
    private class ViewHolder {
        private TextView tvMyDealTarget;
        private TextView tvMyDealVarieties;
        private TextView tvMyDealNumber;
        private TextView tvMyDealPrice;
    }

}
