/*
 * ListView adapter that renders TransactioningResponse records into the item_transaction layout,
 * keeping view lookups in a ViewHolder stored as each row's tag. getView fills every field on each
 * call. update rewrites only the countdown text of one row that is on screen, without a full
 * notifyDataSetChanged. This adapter shows the raw remaining-time number, has no click handling or
 * page modes, and tests price equality before the pause status.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;

import java.util.List;

public class TransactioningAdapter extends BaseAdapter {
    private Context mContext;
    private List<TransactioningResponse> mData;
    public TransactioningAdapter(Context context, List<TransactioningResponse> date) {
        mContext = context;
        mData = date;
    }

    public void setDate(List<TransactioningResponse> date) {
        mData = date;
    }

    /**
     * The position has to be on screen: it is mapped to a child index by subtracting the first
     * visible position, so with rows 5 to 12 shown, position 7 becomes child 2. The holder is the
     * tag set in getView.
     */
    public void update(int position,ListView listView){
        //找到要更新的position对应的item
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        TransactioningAdapter.ViewHolder viewHolder = (TransactioningAdapter.ViewHolder)view.getTag();
        //更新viewHolder的组件的值来达到更新item的目的
        viewHolder.tvTransactionTime = (TextView) view
                .findViewById(R.id.tv_transaction_time);
        setData(viewHolder, position);
    }

    /**
     * Writes only the time text, and returns early when the list has shrunk below the position.
     */
    private void setData(TransactioningAdapter.ViewHolder holder, int position) {
        if (position >= mData.size()) {
            return ;
        }
        TransactioningResponse info = mData.get(position);
        holder.tvTransactionTime.setText(info.getTimeinutes() + "");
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
        // Ids are just positions, so they are not stable when the list is replaced through
        // setDate.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TransactioningResponse info = mData.get(position);
        // A null record returns the recycled view as it is, without rebinding it.
        if (info == null) {
            return convertView;
        }

        View view;
        TransactioningAdapter.ViewHolder viewHolder;

        // A fresh row is inflated and its lookups are cached in the tag, while a recycled row
        // reuses the holder stored on it.
        if(convertView == null) {
            viewHolder = new TransactioningAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_transaction, null);

            viewHolder.ivTransactionStatePurchase =
                    (ImageView) view.findViewById(R.id.iv_transaction_state_purchase_sale);
            viewHolder.tvTransactionTarget = (TextView) view.findViewById(R.id.tv_transaction_target);
            viewHolder.tvTransactionMsg = (TextView) view.findViewById(R.id.tv_transaction_msg);
            viewHolder.tvTransactionDetails = (TextView) view
                    .findViewById(R.id.tv_transaction_details);
            viewHolder.tvTransactionGrainDepot = (TextView) view
                    .findViewById(R.id.tv_transaction_grain_depot);
            viewHolder.tvTransactionClient = (TextView) view.findViewById(R.id.tv_transaction_client);
            viewHolder.tvNewPrice = (TextView) view.findViewById(R.id.tv_new_price);
            viewHolder.tvTransactionStaringPrice = (TextView) view
                    .findViewById(R.id.tv_transaction_staring_price);
            viewHolder.tvTransactionTime = (TextView) view.findViewById(R.id.tv_transaction_time);
            viewHolder.btnTransactionMyPrice = (Button) view
                    .findViewById(R.id.btn_transaction_my_price);
            viewHolder.tvTransactionSuccess = (TextView) view
                    .findViewById(R.id.tv_transaction_success);
            viewHolder.tvTransactionStop = (TextView) view.findViewById(R.id.tv_transaction_stop);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (TransactioningAdapter.ViewHolder) view.getTag();
        }

        if ("S".equals(info.getDelegateOrientation())) {
            viewHolder.ivTransactionStatePurchase.setImageResource(R.mipmap.ic_item_xiao);
        } else {
            viewHolder.ivTransactionStatePurchase.setImageResource(R.mipmap.ic_item_cai);
        }

        // The two defaults differ (-1 and 0), so a record with neither price set does not count as
        // a match.
        float newPrice = -1;
        if (!TextUtils.isEmpty(info.getNewPrice())) {
            newPrice = new Float(info.getNewPrice());
        }
        float myNewPrice = 0;
        if (!TextUtils.isEmpty(info.getMyDealPrice())) {
             myNewPrice = new Float(info.getMyDealPrice());
        }

        // Equality is checked before the status "P", so a paused record whose prices match shows
        // the success view rather than the stop view.
        if (newPrice == myNewPrice) {
            viewHolder.btnTransactionMyPrice.setVisibility(View.GONE);
            viewHolder.tvTransactionSuccess.setVisibility(View.VISIBLE);
            viewHolder.tvTransactionStop.setVisibility(View.GONE);
        } else if ("P".equals(info.getStatus())) {
            viewHolder.btnTransactionMyPrice.setVisibility(View.GONE);
            viewHolder.tvTransactionSuccess.setVisibility(View.GONE);
            viewHolder.tvTransactionStop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnTransactionMyPrice.setVisibility(View.VISIBLE);
            viewHolder.tvTransactionSuccess.setVisibility(View.GONE);
            viewHolder.tvTransactionStop.setVisibility(View.GONE);
        }

        viewHolder.tvTransactionTarget.setText(info.getObjectCode());
        viewHolder.tvTransactionMsg
                .setText(info.getVarietyName() + "   " + info.getAmount() + "吨");
        viewHolder.tvTransactionGrainDepot.setText(
                info.getAnnualOutlet() + "   " + info.getLevelName() + "   " + info.getGrainDepot());
        viewHolder.tvTransactionClient.setText("委托方: " + info.getClientName());
        // Written directly with no "--" placeholder, so an empty new price leaves the field blank.
        viewHolder.tvNewPrice.setText(info.getNewPrice());
        viewHolder.tvTransactionStaringPrice.setText("起点价:" + new Float(info.getThresholdPrice()).intValue());
        // Shows the raw number without day or clock formatting, the same text that update writes.
        viewHolder.tvTransactionTime.setText(info.getTimeinutes() + "");

        return view;
    }

    /**
     * Looked up once when a row is inflated and reused through the view tag on every later getView
     * and update.
     */
    private class ViewHolder {
        private ImageView ivTransactionStatePurchase;
        private TextView tvTransactionTarget;
        private TextView tvTransactionMsg;
        private TextView tvTransactionGrainDepot;
        private TextView tvTransactionClient;
        private TextView tvNewPrice;
        private TextView tvTransactionStaringPrice;
        private TextView tvTransactionDetails;
        private TextView tvTransactionTime;
        private Button btnTransactionMyPrice;
        private TextView tvTransactionSuccess;
        private TextView tvTransactionStop;
    }
}
