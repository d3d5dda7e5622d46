/*
 * Binds a list of TransactioningResponse records into RecyclerView rows built from the
 * item_transaction layout. Each row's icons, labels and status views come from the record's fields
 * and from a page mode string given to the constructor. The mode "simulation" hides the details
 * link, and "view" relabels the price button, drops the success state and blocks bidding. Price
 * button taps go to one static PriceListenner shared by every instance, so setPriceListenner has
 * to be called before a bid can be forwarded. setDate only swaps the list, so the caller has to
 * notify the RecyclerView afterwards.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.activity.DetailsWebViewActivity;
import com.galtenix.main.sgtcapplication.activity.TransactioningActivity;
import com.galtenix.main.sgtcapplication.model.JsJumpToUnderlyingListControllerResponse;
import com.galtenix.main.sgtcapplication.model.TransactioningResponse;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.List;

public class TransactionRecylerViewAdapter extends RecyclerView.Adapter<TransactionRecylerViewAdapter.MyViewHolder>  {

    /**
     * Static, so the listener set last applies to every instance of this adapter and outlives any
     * one of them.
     */
    private static PriceListenner mPriceListenner;

    /**
     * Receives the tapped record and the adapter's mType, and is called only from the price button
     * when the mode is not "view" and the record status is not "P".
     */
    public interface PriceListenner{
        void priceListenner(TransactioningResponse mData,int mType);
    }

    private Context mContext;
    private List<TransactioningResponse> mData;
    public static final int SIMULATION = 110;
    public static final int TRANSACTION = 120;
    /**
     * Forwarded unchanged to PriceListenner on each bid tap; the adapter itself never branches on
     * it.
     */
    private int mType;
    private String sts;
    /**
     * Page mode from the constructor's fourth argument, compared against "simulation" and "view";
     * any other value gets the default layout and bidding behaviour.
     */
    private String mActivityPage;

    public TransactionRecylerViewAdapter(Context context, List<TransactioningResponse> mData, int mType,String type) {
        mContext = context;
        this.mData = mData;
        this.mType = mType;
        mActivityPage = type;
    }

    public static void setPriceListenner(PriceListenner priceListenner){
        mPriceListenner = priceListenner;
    }
    /**
     * Replaces the list reference only, so rows already bound keep the old values until a notify
     * call rebinds them.
     */
    public void setDate(List<TransactioningResponse> date) {
        mData = date;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the root's layout params be resolved against
        // the RecyclerView, which then attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_transaction, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //防止数据改变通知有问题 运行过程中不会出空指针
        if(mData.size() > position){
            final TransactioningResponse info = mData.get(position);
            if ("S".equals(info.getDelegateOrientation())) {
                holder.ivTransactionStatePurchase.setImageResource(R.mipmap.ic_item_xiao);
            }else{
                holder.ivTransactionStatePurchase.setImageResource(R.mipmap.ic_item_cai);
            }

            //隐藏明细
            if ("simulation".equals(mActivityPage)) {
                holder.tvTransactionDetails.setVisibility(View.GONE);
                holder.ivTransactionDetails.setVisibility(View.GONE);
            }

            if ("view".equals(mActivityPage)) {
                holder.btnTransactionMyPrice.setText("竞价中");
            }

            holder.tvTransactionTarget.setText(info.getObjectCode());
            holder.tvTransactionMsg.setText(info.getVarietyName() + "   " + info.getAmount() + "吨");
            holder.tvTransactionGrainDepot.setText(info.getAnnualOutlet() + "   " + info.getLevelName() + "   " + info.getGrainDepot());
            holder.tvTransactionClient.setText("委托方: " + info.getClientName());

            //当新价格为空时，赋值--
            if (TextUtils.isEmpty(info.getNewPrice())) {
                holder.tvNewPrice.setText("--");
            } else {
                holder.tvNewPrice.setText(info.getNewPrice());
            }

            // intValue truncates toward zero, so a threshold of 2350.8 is shown as 2350.
            holder.tvTransactionStaringPrice.setText("起点价:" + new Float(info.getThresholdPrice()).intValue());

            //当小于10秒冲置字体颜色
            if (info.getTimeinutes() < 10) {
                holder.tvTransactionTime.setTextColor(mContext.getResources().getColorStateList(R.color.red_2));
            }else{
                holder.tvTransactionTime.setTextColor(mContext.getResources().getColorStateList(R.color.green_9c69));
            }

            //当竞价状态时 新价与我的最新价格相同时显示竞价成功状态
            float newPrice = -1;
            if (!TextUtils.isEmpty(info.getNewPrice())) {
                newPrice = new Float(info.getNewPrice());
            }
            float myNeewPrice = 0;
            if (!TextUtils.isEmpty(info.getMyDealPrice())) {
                myNeewPrice = new Float(info.getMyDealPrice());
            }


            // The status "P" wins over a price match; for example, new price "2400" and my price
            // "2400" show the success view only when the status is not "P" and the mode is not
            // "view". Every branch sets all three views so that recycled holders are reset.
            if ("P".equals(info.getStatus())) {
                holder.btnTransactionMyPrice.setVisibility(View.GONE);
                holder.tvTransactionSuccess.setVisibility(View.GONE);
                holder.tvTransactionStop.setVisibility(View.VISIBLE);
            }else if(newPrice == myNeewPrice && !"view".equals(mActivityPage)){
                holder.btnTransactionMyPrice.setVisibility(View.GONE);
                holder.tvTransactionSuccess.setVisibility(View.VISIBLE);
                holder.tvTransactionStop.setVisibility(View.GONE);
            } else {
                holder.btnTransactionMyPrice.setVisibility(View.VISIBLE);
                holder.tvTransactionSuccess.setVisibility(View.GONE);
                holder.tvTransactionStop.setVisibility(View.GONE);
            }

            //剩余时间超过一天时按天数显示
            if(info.getTimeinutes() > 86400){
                int day = info.getTimeinutes() / 86400;
                holder.tvTransactionTime.setText(day + " 天");
            }else {
                // Multiplied by 1000 so the formatter receives milliseconds.
                holder.tvTransactionTime.setText(Utils.toTimeStr(info.getTimeinutes() * 1000));
            }

            // A new listener is attached on each bind, capturing this position's record so a
            // recycled holder never acts on a stale item.
            holder.btnTransactionMyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("view".equals(mActivityPage)) {
                        Utils.toastUtil(mContext,"观摩交易无法竞价");
                    }else if ("P".equals(info.getStatus())) {
                        Utils.toastUtil(mContext,"交易暂停中 暂时无法竟价");
                    } else{
                        mPriceListenner.priceListenner(info,mType);

                        // Set after the listener call, recording which object was last bid on in a
                        // static field of the activity.
                        TransactioningActivity.mClickItem = info.getObjectNum();
                    }
                }
            });

            holder.tvTransactionDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,DetailsWebViewActivity.class);

                    new JsJumpToUnderlyingListControllerResponse();
                    info.setActivityNum(info.getActivityNum());

                    // The whole record travels as JSON, and objectNum is also passed as its own
                    // extra.
                    intent.putExtra("activityMsg", JsonUtils.toJson(info));
                    intent.putExtra("objectNum", info.getObjectNum());

                    mContext.startActivity(intent);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The bind guard above relies on this count, which is read again only when the
        // RecyclerView is notified.
        return mData.size();
    }

    /**
     * Caches the view lookups once per inflated row so that binding does no findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivTransactionStatePurchase;
        private TextView tvTransactionTarget;
        private TextView tvTransactionMsg;
        private TextView tvTransactionDetails;
        private TextView tvTransactionGrainDepot;
        private TextView tvTransactionClient;
        private TextView tvNewPrice;
        private TextView tvTransactionStaringPrice;
        private TextView tvTransactionTime;
        private Button btnTransactionMyPrice;
        private ImageView ivTransactionDetails;
        private TextView tvTransactionSuccess;
        private TextView tvTransactionStop;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivTransactionStatePurchase = (ImageView) itemView.findViewById(R.id.iv_transaction_state_purchase_sale);
            tvTransactionTarget = (TextView) itemView.findViewById(R.id.tv_transaction_target);
            tvTransactionMsg = (TextView) itemView.findViewById(R.id.tv_transaction_msg);
            tvTransactionDetails = (TextView) itemView.findViewById(R.id.tv_transaction_details);
            tvTransactionGrainDepot = (TextView) itemView.findViewById(R.id.tv_transaction_grain_depot);
            tvTransactionClient = (TextView) itemView.findViewById(R.id.tv_transaction_client);
            tvNewPrice = (TextView) itemView.findViewById(R.id.tv_new_price);
            tvTransactionStaringPrice = (TextView) itemView.findViewById(R.id.tv_transaction_staring_price);
            tvTransactionTime = (TextView) itemView.findViewById(R.id.tv_transaction_time);
            btnTransactionMyPrice = (Button) itemView.findViewById(R.id.btn_transaction_my_price);
            ivTransactionDetails = (ImageView) itemView.findViewById(R.id.iv_transaction_details);
            tvTransactionSuccess = (TextView) itemView.findViewById(R.id.tv_transaction_success);
            tvTransactionStop = (TextView) itemView.findViewById(R.id.tv_transaction_stop);
        }
    }
}
