/*
 * Shows the logged-in user's tags in two groups, followed and excluded, and lets them move tags
 * between the groups and save the result. getTag, called once from onCreate, sends two independent
 * POST requests, and each response fills its own list of HashMaps keyed "id", "msg" and
 * "selected". Those two lists, mTagFollows and mTagUnfollows, are the shared state: the
 * LabelViewGroup adapters render them, the two click listeners and deleteTag change them, and
 * requestSelectTag reads them. Tapping a followed tag toggles its "selected" flag, delete moves
 * every selected tag to the excluded group, and tapping an excluded tag moves it back; save sends
 * both lists in full.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.LabeViewGroupAdapter;
import com.galtenix.main.sgtcapplication.customview.LabelViewGroup;
import com.galtenix.main.sgtcapplication.model.ChoiceSelect;
import com.galtenix.main.sgtcapplication.model.ChoiceSelectRequest;
import com.galtenix.main.sgtcapplication.model.PubilRparameterInfo;
import com.galtenix.main.sgtcapplication.model.SuccessResponse;
import com.galtenix.main.sgtcapplication.model.TagInfo;
import com.galtenix.main.sgtcapplication.model.TagResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 我的关注
 */
public class MyFollowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Included title-bar layout; the back button and the title view are looked up inside it rather
     * than in the activity root.
     */
    private View mIldMyfollow;

    private Button mBtnBack;

    private TextView mTvTitle;

    /**
     * Enabled only while at least one followed tag is marked selected; deleteIsSelect and
     * deleteTag set its icon, text colour and enabled state together.
     */
    private Button mBtnDelete;
    private LabelViewGroup mLvgMyFollow;
    private LabelViewGroup mLvgMyUnfollow;
    private Button mBtnSave;

    /**
     * Each entry is a map with "id" (tag id), "msg" (tag name) and "selected" (Boolean). The
     * adapters are given this same list instance, so the list is changed in place and never
     * replaced.
     */
    private List<HashMap<String, Object>> mTagFollows = new ArrayList<>();
    private List<HashMap<String, Object>> mTagUnfollows = new ArrayList<>();
    /**
     * Stays null until the matching query returns the success code, because it is only constructed
     * in that branch.
     */
    private LabeViewGroupAdapter mLabelViewGroupFollowAdapter;
    private LabeViewGroupAdapter mLabelViewGroupUnfollowAdapter;

    /**
     * Shown by getTag and requestSelectTag; during loading only the first tag query's callbacks
     * dismiss it.
     */
    private ZLoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);

        initView();
        // Must be created before getTag runs, because getTag calls mDialog.show() at once;
        // reversing the two calls would throw a NullPointerException.
        mDialog = AlterDialogUtils.loadingDialog(this);
        getTag();
    }

    private void initView() {
        mIldMyfollow = findViewById(R.id.ild_my_follow);
        mBtnBack = (Button) mIldMyfollow.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        mTvTitle = (TextView) mIldMyfollow.findViewById(R.id.tv_title_name);

        mBtnDelete = (Button) findViewById(R.id.btn_my_follow_delete);
        mBtnDelete.setOnClickListener(this);

        mLvgMyFollow = (LabelViewGroup) findViewById(R.id.lvg_my_follow);
        mLvgMyUnfollow = (LabelViewGroup) findViewById(R.id.lvg_my_unfollow);

        mBtnSave = (Button) findViewById(R.id.btn_my_follow_save);
        mBtnSave.setOnClickListener(this);
    }

    /**
     * Both requests reuse one parameter model and run independently, so either may finish first.
     * Responses append to the lists without clearing them; the lists start empty only because this
     * runs once, from onCreate.
     */
    private void getTag(){
        mDialog.show();
        /*引导页签列表查询*/
        String mUrlTagQuery = "https://portal.sample-market.example/sgtcPortals-front/sgtc/tga/STag006";
        PubilRparameterInfo model = new PubilRparameterInfo();
        model.setChannelCode(Utils.ANDROID);
        model.setLoginAccount(Utils.sLoginAccount);
        model.setCustCode(Utils.sUserId);
        HttpUtils.postJson(mUrlTagQuery,model,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                // Concatenation turns a null response into the text "null", which is not empty, so
                // the check below only filters out an empty body.
                String bodyString = "" + response;
                if (!TextUtils.isEmpty(bodyString)) {
                    TagResponse info = JsonUtils.parseJson(bodyString, TagResponse.class);
                    if (info != null) {
                        if (Constant.SUCCESS_CODE.equals(info.getCode())) {
                            // Every tag starts with "selected" false, so no followed tag is marked
                            // until the user taps one.
                            for (TagInfo tagInfo:info.getResult().getTagChoseList()){
                                HashMap<String,Object> map = new HashMap<>();
                                map.put("id",tagInfo.getiTagId());
                                map.put("msg",tagInfo.getsTagName());
                                map.put("selected",false);
                                mTagFollows.add(map);
                            }
                            if (mTagFollows != null) {
                                mLabelViewGroupFollowAdapter = new LabeViewGroupAdapter(MyFollowActivity.this, mTagFollows);
                                // Only the followed group gets setColor(true); the excluded group
                                // keeps the adapter's default.
                                mLabelViewGroupFollowAdapter.setColor(true);

                                mLvgMyFollow.setAdapter(mLabelViewGroupFollowAdapter);
                                // The adapter and click listener are only created on success. If
                                // the query fails, deleteTag() and the unfollow click handler
                                // skip refreshing the missing adapter.
                                mLvgMyFollow.setItemClickListener(new TagFollowItemOnClick());
                            }
                        }else if ("000004".equals(info.getCode())||"000303".equals(info.getCode())) {
                            // Either of these two result codes goes to Utils.AlertClose with the
                            // server message; any other non-success code is shown as a short
                            // toast.
                            Utils.AlertClose(MyFollowActivity.this, "MainActivity", info.getMsg());
                        }else{
                            Toast.makeText(MyFollowActivity.this, info.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                return null;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
            }
        });

        /*排除的引导页签查询*/
        String mUrlException = "https://portal.sample-market.example/sgtcPortals-front/sgtc/tga/STag010";
        // This second query never touches the loading dialog, and its onError is empty, so a
        // failure leaves the excluded group with no adapter or listener.
        HttpUtils.postJson(mUrlException,model,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                String bodyString = "" + response;
                if (!TextUtils.isEmpty(bodyString)) {
                    TagResponse info = JsonUtils.parseJson(bodyString, TagResponse.class);
                    if (info != null) {
                        if (Constant.SUCCESS_CODE.equals(info.getCode())) {
                            for (TagInfo tagInfo:info.getResult().getTagChoseList()){
                                HashMap<String,Object> map = new HashMap<>();
                                map.put("id",tagInfo.getiTagId());
                                map.put("msg",tagInfo.getsTagName());
                                map.put("selected",false);
                                mTagUnfollows.add(map);
                            }
                            if (mTagUnfollows != null) {
                                mLabelViewGroupUnfollowAdapter = new LabeViewGroupAdapter(MyFollowActivity.this, mTagUnfollows);

                                mLvgMyUnfollow.setAdapter(mLabelViewGroupUnfollowAdapter);
                                mLvgMyUnfollow.setItemClickListener(new TagUnFollowItemOnClick());
                            }
                        }else if ("000004".equals(info.getCode())||"000303".equals(info.getCode())) {
                            Utils.AlertClose(MyFollowActivity.this, "MainActivity", info.getMsg());
                        }else{
                            Toast.makeText(MyFollowActivity.this, info.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                return null;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request request, Exception e) {}
        });
    }

    /*确定选择*/
    private void requestSelectTag(){
        // Ignores the "selected" flags: every followed tag goes into the chosen list and every
        // excluded tag into the ignore list, so the server receives the full state of both groups.
        mDialog.show();
        /*获取选中的标签*/
        List<ChoiceSelect> identifiers = new ArrayList<>();
        if (mTagFollows.size()>0){
            for (HashMap<String,Object> map:mTagFollows){
                ChoiceSelect info = new ChoiceSelect();
                // The cast assumes the "id" value stored by getTag is an Integer; any other type
                // would throw ClassCastException here.
                info.setiTagId((Integer) map.get("id"));
                info.setsTagName("" + map.get("msg"));
                identifiers.add(info);
            }
        }

        /*获取未选中的标签*/
        List<ChoiceSelect> identifier = new ArrayList<>();
       if (mTagUnfollows.size()>0){
            for (HashMap<String,Object> map:mTagUnfollows){
                ChoiceSelect info = new ChoiceSelect();
                info.setiTagId((Integer) map.get("id"));
                info.setsTagName("" + map.get("msg"));
                identifier.add(info);
            }
       }

        String mUrlSelect = "https://portal.sample-market.example/sgtcPortals-front/sgtc/tga/MTag005";
        ChoiceSelectRequest model = new ChoiceSelectRequest();
        model.setChannelCode(Utils.ANDROID);
        model.setCustCode(Utils.sUserId);
        // The chosen list comes from the followed group and the ignore list from the excluded
        // group, matching the two queries made in getTag.
        model.setTagChoseList(identifiers);
        model.setLoginAccount(Utils.sLoginAccount);
        model.setTagIgnoreList(identifier);

        HttpUtils.postJson(mUrlSelect,model,"Authorization",Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            // onFinish, onResponse and onError all dismiss the dialog, so it closes whichever of
            // these callbacks HttpUtils invokes.
            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                String bodyString = "" + response;
                if (!TextUtils.isEmpty(bodyString)) {
                    SuccessResponse modelNW = JsonUtils.parseJson(bodyString, SuccessResponse.class);
                    if (modelNW != null) {
                        if (Constant.SUCCESS_CODE.equals(modelNW.getCode())) {
                            Toast.makeText(MyFollowActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        }else if ("000004".equals(modelNW.getCode())||"000303".equals(modelNW.getCode())) {
                            Utils.AlertClose(MyFollowActivity.this, "MainActivity", modelNW.getMsg());
                        }else{
                            Toast.makeText(MyFollowActivity.this, modelNW.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                return null;
            }

            @Override
            public void onError(Request request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
            }
        });

    }

    /*是否有选中的标签*/
    private void deleteIsSelect(){
        if (mTagFollows.size()>0){
            boolean select = false;
            for (HashMap<String,Object> map:mTagFollows){
                // Unboxing assumes every map has a "selected" value; maps built in getTag always
                // have one.
                if ((boolean)map.get("selected")){
                    select = true;
                    break;
                }
            }

            if (select){
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_delete);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are
                // set to its minimum size first.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mBtnDelete.setCompoundDrawables(drawable,null,null,null);
                mBtnDelete.setTextColor(getResources().getColor(R.color.black_4646));
                mBtnDelete.setEnabled(true);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_delete_dis);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mBtnDelete.setCompoundDrawables(drawable,null,null,null);
                mBtnDelete.setTextColor(getResources().getColor(R.color.gray_a4a4));
                mBtnDelete.setEnabled(false);
            }
        }

    }

    /**
     * 删除标签
     */
    private void deleteTag(){
        /*删除选中的标签*/
        if (mTagFollows.size()>0){
            // Splits the list in one pass and keeps the original order. For example, followed
            // [A(selected), B, C(selected)] becomes [B], and A then C are appended after the
            // existing excluded tags. Moved maps keep "selected" set to true.
            List<HashMap<String,Object>> revision = new ArrayList<>();
            for (int i = 0; i < mTagFollows.size(); i++) {
                HashMap<String,Object> object = mTagFollows.get(i);
                if (!(boolean)object.get("selected")){
                    revision.add(object);
                }else{
                    mTagUnfollows.add(object);
                }
            }

            // Clearing and refilling, instead of assigning a new list, keeps the same instance the
            // adapter already holds.
            mTagFollows.clear();
            mTagFollows.addAll(revision);
            mLabelViewGroupFollowAdapter.setMapListData(mTagFollows);
            mLabelViewGroupFollowAdapter.notifyDataSetChanged();

            // Nothing selected remains in the followed group after the split, so the button is
            // disabled directly without calling deleteIsSelect.
            Drawable drawable = getResources().getDrawable(R.mipmap.btn_delete_dis);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            mBtnDelete.setCompoundDrawables(drawable,null,null,null);
            mBtnDelete.setTextColor(getResources().getColor(R.color.gray_a4a4));
            mBtnDelete.setEnabled(false);

            if (mLabelViewGroupUnfollowAdapter != null) {
                mLabelViewGroupUnfollowAdapter.setMapListData(mTagUnfollows);
                mLabelViewGroupUnfollowAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_my_follow_delete:
                deleteTag();
                // The excluded group may have been hidden when its last tag was moved back, so it
                // is shown again after a delete.
                mLvgMyUnfollow.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_my_follow_save:
                requestSelectTag();
                break;
            default:
                break;
        }
    }

    /**
     * 已关注标签的点击
     */
    private class TagFollowItemOnClick implements LabelViewGroup.TagItemClickListener{

        @Override
        public void itemClick(int position) {
            // The map is changed in place, so removing it and inserting it again at the same index
            // leaves the order unchanged; for example, the tag at index 2 stays at index 2.
            HashMap<String,Object> object = mTagFollows.get(position);
            boolean tagSelect = (boolean) object.get("selected");
            if (tagSelect){
                object.put("selected",false);
            }else{
                object.put("selected",true);
            }

            mTagFollows.remove(position);
            mTagFollows.add(position,object);
            mLabelViewGroupFollowAdapter.setMapListData(mTagFollows);
            mLabelViewGroupFollowAdapter.notifyDataSetChanged();

            // Re-checks all followed tags so the delete button reflects whether any tag is still
            // selected.
            deleteIsSelect();
        }
    }

    /**
     * 未关注标签的点击
     */
    private class TagUnFollowItemOnClick implements LabelViewGroup.TagItemClickListener{

        @Override
        public void itemClick(int position) {
            // Clearing an already empty list changes nothing; only the adapter refresh below takes
            // effect in this branch.
            if (mTagUnfollows.size()<=0){
                mTagUnfollows.clear();
            }else {
                // Appends the tapped tag to the end of the followed list. For example, followed
                // [A, B] plus tapped X gives [A, B, X]. The map keeps its "selected" value, so a
                // tag moved out by delete comes back still marked selected.
                HashMap<String, Object> object = mTagUnfollows.get(position);
                mTagFollows.add(object);
                mTagUnfollows.remove(position);

                if (mTagUnfollows.size() <= 0) {
                    // Hides the empty excluded group; the delete branch in onClick makes it
                    // visible again.
                    mLvgMyUnfollow.setVisibility(View.GONE);
                }
            }

            if (mLabelViewGroupFollowAdapter != null) {
                mLabelViewGroupFollowAdapter.setMapListData(mTagFollows);
                mLabelViewGroupFollowAdapter.notifyDataSetChanged();
            }
            mLabelViewGroupUnfollowAdapter.setMapListData(mTagUnfollows);
            mLabelViewGroupUnfollowAdapter.notifyDataSetChanged();
        }
    }

}
