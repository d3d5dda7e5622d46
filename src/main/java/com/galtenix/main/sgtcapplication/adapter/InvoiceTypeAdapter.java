/*
 * Binds a list of plain strings to item_invoice_type rows, putting one string in one TextView per
 * row. Inflated rows are reused through a ViewHolder stored as the view's tag. getItem returns the
 * raw string and getItemId returns the position.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;

import java.util.List;

public class InvoiceTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and has no setter, so any change must go into this same list and be
     * followed by notifyDataSetChanged.
     */
    private List<String> mData;

    public InvoiceTypeAdapter(Context context, List<String> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final String str = mData.get(position);
        // A null string skips binding and returns the passed-in view unchanged.
        if (str == null) {
            return convertView;
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice_type, null);
            viewHolder.tvInvoiceTypeName = (TextView) convertView.findViewById(R.id.tv_invoice_type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Setting the text on every bind overwrites whatever a recycled row showed before.
        viewHolder.tvInvoiceTypeName.setText(str);

        return convertView;
    }

    private class ViewHolder {
        private TextView tvInvoiceTypeName;
    }

}
