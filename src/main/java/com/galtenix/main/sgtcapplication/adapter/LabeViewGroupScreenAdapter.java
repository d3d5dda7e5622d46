/*
 * Renders selectable filter chips from a list of maps keyed by the NAME and SELECTED constants.
 * Each row is a TextView plus a marker image. A selected chip gets the selected background,
 * orage_8200 text and a visible image. An unselected chip gets the unselected background,
 * black_4646 text, and its image removed with GONE. setMapListData swaps the data, which shows
 * after notifyDataSetChanged.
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

import java.util.HashMap;
import java.util.List;

public class LabeViewGroupScreenAdapter extends BaseAdapter {


    private Context mContext;
    private List<HashMap<String, Object>> mList;

    public LabeViewGroupScreenAdapter(Context context, List<HashMap<String, Object>> list) {
        mContext = context;
        mList = list;

    }

    /**
     * Callers must build their maps with these constants. A map keyed with the literal "selected"
     * would not be found by getView.
     */
    public static final String SELECTED = "selectde";
    public static final String NAME = "name";


    /**
     * Swaps the reference only, so call notifyDataSetChanged afterwards.
     */
    public void setMapListData(List<HashMap<String, Object>> list) {
        mList = list;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        // The NAME value is cast, so it must be a String or null.
        return (String) mList.get(position).get(NAME);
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
                    R.layout.labe_viewgroup_screen, null);
            holder = new ViewHolder();

            holder.mBtnLabeViewgroupScreen = (TextView) convertView
                    .findViewById(R.id.btn_labe_screen);
            holder.mIvLabeScreen = (ImageView) convertView
                    .findViewById(R.id.iv_labe_screen);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // A missing or null SELECTED entry fails on unboxing with a NullPointerException.
        boolean state = (Boolean) mList.get(position).get(SELECTED);
        // Both branches set background, text colour and image visibility, so a recycled chip never
        // shows the previous row's state.
        if (state) {
            holder.mBtnLabeViewgroupScreen
                    .setBackgroundResource(R.drawable.btn_labe_viewgroup_selected);
            holder.mBtnLabeViewgroupScreen.setTextColor(mContext.getResources().getColor(
                    R.color.orage_8200));
            holder.mIvLabeScreen.setVisibility(View.VISIBLE);
        } else {
            holder.mBtnLabeViewgroupScreen
                    .setBackgroundResource(R.drawable.btn_labe_viewgroup_unselected);
            holder.mBtnLabeViewgroupScreen.setTextColor(mContext.getResources().getColor(
                    R.color.black_4646));
            // GONE removes the image's space from the layout, and the selected branch sets VISIBLE
            // again when a row is reused.
            holder.mIvLabeScreen.setVisibility(View.GONE);
        }

        holder.mBtnLabeViewgroupScreen.setText(getItem(position));
        return convertView;

    }

    private static class ViewHolder {
        TextView mBtnLabeViewgroupScreen;
        ImageView mIvLabeScreen;

    }
}
