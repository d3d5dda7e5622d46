/*
 * Shows one row per map in the list and fills the account TextView of item_certificate_login from
 * the map's "account" key. A row view is reused when the ListView passes one in, but the TextView
 * is looked up again on every bind because no holder is kept.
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
import java.util.Map;

/**
 * List adapter for the certificates on the device; each row shows the certificate's account.
 */
public class CertificateListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, String>> mData;

    public CertificateListAdapter(Context context, List<Map<String, String>> data) {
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
        // Ids equal positions and change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_certificate_login, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_certificate_account)).setText(mData.get(position).get("account"));
        return convertView;
    }
}
