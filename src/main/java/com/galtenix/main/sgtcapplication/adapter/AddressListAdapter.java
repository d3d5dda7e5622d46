/*
 * Binds a list of AddressMessageInfo records to rows inflated from item_address_management,
 * reusing rows through a ViewHolder stored in the view tag. The edit button opens
 * AddAddressActivity with type "edit" and the whole record as a serializable extra. The delete
 * button sends the record's id through the ZDYAUnitrust SDK on a new thread. A "0" return code
 * shows a toast and fires UiEventManager.addressFresh so listeners can reload the list, while a
 * failure shows the response's description text. The list is kept by reference, so its owner calls
 * notifyDataSetChanged after changing it.
 */
package com.galtenix.main.sgtcapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.activity.AddAddressActivity;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.AddressMessageInfo;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for saved invoice addresses; each row shows name, phone and full address and carries
 * edit and delete buttons.
 */
public class AddressListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read directly by getCount and getView, so every position the list asks for must lie in
     * 0..size-1 of this same list.
     */
    private List<AddressMessageInfo> mData;

    public AddressListAdapter(Context context, List<AddressMessageInfo> data) {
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
        // The row id is just the position, so ids shift whenever records are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddressMessageInfo info = mData.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent ignores the root's layout_* attributes, which the
            // ListView then replaces with its defaults.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_management, null);
            viewHolder.tvItemAddressName = (TextView) convertView.findViewById(R.id.tv_item_address_name);
            viewHolder.tvItemAddressTel = (TextView) convertView.findViewById(R.id.tv_item_address_tel);
            viewHolder.tvItemAddressDetail = (TextView) convertView.findViewById(R.id.tv_item_address_detail);
            viewHolder.btnEditAddress = (Button) convertView.findViewById(R.id.btn_edit_address);
            viewHolder.btnDeleteAddress = (Button) convertView.findViewById(R.id.btn_delete_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvItemAddressName.setText(info.getName());
        viewHolder.tvItemAddressTel.setText(info.getTel());
        // Province, city, county and street are joined with no separator, e.g. "A" + "B" + "C" +
        // "D" shows "ABCD". A null part shows as the text "null" through string concatenation.
        viewHolder.tvItemAddressDetail.setText(info.getProvince() + info.getCity() + info.getCounty() + info.getAddress());
        // Both click listeners are replaced on every bind, so a recycled row always acts on the
        // record it currently shows.
        final String strId = info.getId();
        viewHolder.btnEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                intent.putExtra("type", "edit");
                Bundle bundle = new Bundle();
                // putSerializable requires AddressMessageInfo to be Serializable. The edit screen
                // reads the record under the key "message".
                bundle.putSerializable("message", info);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnDeleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(strId);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvItemAddressName;
        private TextView tvItemAddressTel;
        private TextView tvItemAddressDetail;
        private Button btnEditAddress;
        private Button btnDeleteAddress;
    }

    /**
     * Runs the SDK call off the main thread. The user only sees the outcome through the callbacks,
     * which post their UI work back with runOnUiThread.
     */
    private void deleteAddress(final String strId) {
        // The context must be an Activity, as in InvoiceListAdapter.
        final ZDYAUnitrust zdyaUnitrust = new ZDYAUnitrust((Activity) mContext);
        //命令执行线程
        Thread myThread = new Thread() {
            public void run() {
                try {
                    JSONObject mParamJson = new JSONObject();
                    // Only the id is sent, e.g. {"id":"42"} for a record whose id is "42".
                    mParamJson.put("id", strId);

                    // ZDYA_invoiceAddress(客户号, 操作标志, 参数列表JSON, 回调接口)
                    zdyaUnitrust.ZDYA_invoiceAddress(Utils.sIDNumber, "4", mParamJson.toString(), new CallBackListener() {
                        @Override
                        public void OnSuccess(String sMsg) {
                            final ZDYAMssageResponse msg = JsonUtils.parseJson(sMsg, ZDYAMssageResponse.class);
                            // A success reply that does not parse is dropped silently, with no
                            // toast and no refresh.
                            if (msg == null) {
                                return;
                            }
                            //返回码为0表示成功
                            if ("0".equals(msg.getRetCode())) {
                                //提示删除成功并通知刷新
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.toastUtil(mContext, "删除成功!");
                                        // Fired on the main thread after the toast, so handlers of
                                        // addressFresh can touch views directly.
                                        UiEventManager.addressFresh.Fire(new EventArgs());
                                    }
                                });
                            }
                        }

                        @Override
                        public void OnFailed(String sMsg) {
                            final ZDYAMssageResponse msg = JsonUtils.parseJson(sMsg, ZDYAMssageResponse.class);
                            // Like the success path, an unparseable failure reply shows nothing.
                            if (msg == null) {
                                return;
                            }
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(mContext, msg.getRetDis());
                                }
                            });
                        }
                    });
                } catch (JSONException ex) {
                    // If building the parameter JSON throws, the SDK is never called and the user
                    // sees nothing.
                    ex.printStackTrace();
                }
            }

        };
        // Each tap starts its own thread, so repeated taps send repeated requests.
        myThread.start();
    }
}
