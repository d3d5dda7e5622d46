/*
 * Shows invoice titles, one row per InvoiceListInfo, each with a type label, a name, a code, and
 * Edit and Delete buttons. Edit hands the row's whole object to AddInvoiceAcitity. Delete sends
 * the row's id through ZDYAUnitrust on a new thread. If the reply's return code is "0", it shows a
 * toast and fires UiEventManager.addressFresh on the main thread. The adapter never changes its
 * list, so a deleted row stays in mData until the caller replaces or reloads the list. mContext
 * must be an Activity, because delete casts it both for the SDK and for runOnUiThread.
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
import com.galtenix.main.sgtcapplication.activity.AddInvoiceAcitity;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.InvoiceListInfo;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged. getCount and getView read it directly.
     */
    private List<InvoiceListInfo> mData;

    public InvoiceListAdapter(Context context, List<InvoiceListInfo> data) {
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
        // The position is used as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null entry skips binding and hands back whatever view the list passed in.
        final InvoiceListInfo info = mData.get(position);
        if (info == null) {
            return convertView;
        }
        ViewHolder viewHolder = null;
        // A row is inflated once and its child views are cached in a ViewHolder kept as the view's
        // tag. A recycled row takes the holder back from the tag instead of calling findViewById
        // again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice_management, null);
            viewHolder.tvItemInvoiceType = (TextView) convertView.findViewById(R.id.tv_item_invoice_type);
            viewHolder.tvItemInvoiceName = (TextView) convertView.findViewById(R.id.tv_item_invoice_name);
            viewHolder.tvItemInvoiceNumber = (TextView) convertView.findViewById(R.id.tv_item_invoice_number);
            viewHolder.btnEditInvoice = (Button) convertView.findViewById(R.id.btn_edit_invoice);
            viewHolder.btnDeleteInvoice = (Button) convertView.findViewById(R.id.btn_delete_invoice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //1:企业电子发票（普票） 2:企业普票 3:企业专票 4:个人电子发票（普票） 5:个人普票
        String strType = "";
        // Any type outside "1" to "5", null included, leaves the label empty. For example, type
        // "3" shows 企业专票.
        if ("1".equals(info.getType())){
            strType = "企业电子发票（普票）";
        }else if("2".equals(info.getType())){
            strType = "企业普票";
        }else if("3".equals(info.getType())){
            strType = "企业专票";
        }else if("4".equals(info.getType())){
            strType = "个人电子发票（普票）";
        }else if("5".equals(info.getType())){
            strType = "个人普票";
        }
        viewHolder.tvItemInvoiceType.setText(strType);
        viewHolder.tvItemInvoiceName.setText(info.getName());
        viewHolder.tvItemInvoiceNumber.setText(info.getCode());
        // Captured as final so the Delete listener uses this row's id.
        final String strId = info.getId();
        // New listeners are installed on every bind, so a recycled row never acts on the object of
        // the row it showed before.
        viewHolder.btnEditInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddInvoiceAcitity.class);
                // The intent carries only the extra "type" = "edit" and the whole row object under
                // "message". putSerializable requires InvoiceListInfo to be Serializable.
                intent.putExtra("type","edit");
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", info);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        viewHolder.btnDeleteInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(strId);
            }
        });

        return convertView;
    }

    /**
     * Caches the five child views of one row so rebinding skips the view lookups.
     */
    private class ViewHolder {
        private TextView tvItemInvoiceType;
        private TextView tvItemInvoiceName;
        private TextView tvItemInvoiceNumber;
        private Button btnEditInvoice;
        private Button btnDeleteInvoice;
    }

    /**
     * Starts a fresh thread on every click, so repeated taps send parallel requests. Casting
     * mContext to Activity makes an Activity context a precondition.
     */
    private void deleteAddress(final String strId) {
        final ZDYAUnitrust zdyaUnitrust = new ZDYAUnitrust((Activity) mContext);
        //命令执行线程
        Thread myThread = new Thread() {
            public void run() {
                try {
                    JSONObject mParamJson = new JSONObject();
                    // The request parameters are a JSON object holding only the row's id, for
                    // example {"id":"12"}.
                    mParamJson.put("id", strId);

                    // ZDYA_invoiceTitle(客户号, 操作标志, 参数列表JSON, 回调接口)
                    zdyaUnitrust.ZDYA_invoiceTitle(Utils.sIDNumber, "4", mParamJson.toString(), new CallBackListener() {
                        @Override
                        public void OnSuccess(String sMsg) {
                            // The reply string is parsed into ZDYAMssageResponse. An unparseable
                            // reply returns silently, with no toast and no refresh.
                            final ZDYAMssageResponse msg = JsonUtils.parseJson(sMsg, ZDYAMssageResponse.class);
                            if (msg == null) {
                                return;
                            }
                            //返回码为0表示成功
                            if ("0".equals(msg.getRetCode())) {
                                //提示删除成功并通知刷新
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The toast and the refresh event both run through
                                        // runOnUiThread, so they reach the main thread whichever
                                        // thread delivers the callback. A return code other than
                                        // "0" shows nothing.
                                        Utils.toastUtil(mContext,"删除成功!");
                                        // Fires with an empty EventArgs, so listeners on
                                        // addressFresh learn nothing about which row was deleted.
                                        UiEventManager.addressFresh.Fire(new EventArgs());
                                    }
                                });
                            }
                        }

                        @Override
                        public void OnFailed(String sMsg) {
                            // On failure, the toast shows the reply's retDis text. A reply that
                            // does not parse again shows nothing.
                            final ZDYAMssageResponse msg = JsonUtils.parseJson(sMsg, ZDYAMssageResponse.class);
                            if (msg == null) {
                                return;
                            }
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(mContext,msg.getRetDis());
                                }
                            });
                        }
                    });
                } catch (JSONException ex) {
                    // A JSONException while building the parameters is only printed. The request
                    // is then never sent, and the user sees no message.
                    ex.printStackTrace();
                }
            }

        };
        myThread.start();
    }
}
