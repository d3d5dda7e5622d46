/*
 * Lets the signed-in user pick tags from a server list and save the choice. onCreate takes
 * account, token and user id from the Intent, or from Utils when the token extra is empty.
 * initView then wires the save button and the select-all box, and initData posts the list request.
 * The response fills mMapList with one map per tag: its name, its id and a selected flag set to
 * false. Tag clicks and the select-all box flip the flags in those shared maps. Saving collects
 * the selected maps, posts them, and on the success code passes Cache tags to Utils and opens
 * MainActivity.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.LabeViewGroupAdapter;
import com.galtenix.main.sgtcapplication.customview.LabelViewGroup;
import com.galtenix.main.sgtcapplication.model.Cache;
import com.galtenix.main.sgtcapplication.model.ChoiceListMessageRequest;
import com.galtenix.main.sgtcapplication.model.ChoiceListMessageResponse;
import com.galtenix.main.sgtcapplication.model.ChoiceMessage;
import com.galtenix.main.sgtcapplication.model.ChoiceSelect;
import com.galtenix.main.sgtcapplication.model.ChoiceSelectRequest;
import com.galtenix.main.sgtcapplication.model.SuccessResponse;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceMeesageActivity extends BaseActivity implements View.OnClickListener{
    private LabelViewGroup mLabelViewGroup;
    /**
     * Map keys that every tag map in mMapList carries; itemClick, checkboxSelceted, onClickSave
     * and requestSelectTag all read or write through these same keys.
     */
    public static final String TAG_NAME = "msg";   //标签名称标识
    public static final String TAG_SELECT = "selected";   //是否被选中标识
    public static final String TAG_ID = "id";  //标签id标识
    private LabeViewGroupAdapter mLabelViewGroupAdapter;  //lvg适配器
    /**
     * Holds the tag maps in server order; itemClick indexes it directly by the position the view
     * group reports.
     */
    private List<HashMap<String, Object>> mMapList = new ArrayList<>();   //lvg数据
    private Button mBtnChoiceSave;   //保存按钮
    private CheckBox mCbChoice;  //全选按钮
    private ZLoadingDialog mDialog;  //加载
    private String mLoginAccount;   //登录帐号
    private String mSessionToken;   //登录成功后保存的Token
    private String mUserId;     //用户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_message_activity);
        Intent intent = getIntent();
        mLoginAccount = intent.getStringExtra("account");
        mSessionToken = intent.getStringExtra("token");
        mUserId = intent.getStringExtra("user_id");
        // An empty or missing token extra means none of the three Intent values are used; all
        // three are replaced by the static values Utils holds after getLoginMessage runs.
        if (TextUtils.isEmpty(mSessionToken)){
            Utils.getLoginMessage(this);
            this.mLoginAccount=Utils.sLoginAccount;
            this.mSessionToken=Utils.sLoginToken;
            this.mUserId=Utils.sUserId;
        }
        // initView must run before initData, because initData shows mDialog, which initView
        // creates.
        initView();
        initData();

    }

    /**
     * 控件初始化
     */
    private void initView() {
        mLabelViewGroup = (LabelViewGroup) findViewById(R.id.lvg_lable);   //声明

        mBtnChoiceSave = (Button) findViewById(R.id.btn_choice_save);
        mBtnChoiceSave.setOnClickListener(this);

        mCbChoice = (CheckBox) findViewById(R.id.cb_choice_message);   //全选
        // The adapter exists only after the list request succeeds. Checking this box before then
        // only marks the tags held so far.
        mCbChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkboxSelceted(isChecked);
            }
        });
        mDialog = AlterDialogUtils.loadingDialog(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The dialog is hidden again from each callback through runOnUiThread, whether the request
        // fails, answers or finishes.
        mDialog.show();
        ChoiceListMessageRequest listRequest = new ChoiceListMessageRequest();
        listRequest.setChannelCode("01");
        listRequest.setCustCode(mUserId);
        // One page of at most 1000 tags is asked for, so any tags past the 1000th are never shown
        // or selectable.
        listRequest.setPageNo(1);
        listRequest.setPageSize(1000);
        listRequest.setsTagName("");
        listRequest.setLoginAccount(mLoginAccount);
        listRequest.setSessionToken(mSessionToken);
        String url = "https://trade.portal.example/sgtcPortals-front/sgtc/tga/STag002";
        HttpUtils.postJson(url, listRequest, "Authorization", mSessionToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                Utils.toastUtil(ChoiceMeesageActivity.this,getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                // Concatenation turns a null response into the text "null", which is not empty;
                // new JSONObject then throws JSONException, which is caught below and leaves the
                // list empty.
                String str = response + "";
                if (!TextUtils.isEmpty(str)){
                    try {
                        JSONObject object = new JSONObject(str);
                        // For code "000004" the server message is toasted and shown through
                        // Utils.AlertClose, and no tags are built.
                        if ("000004".equals(object.getString("code"))){
                            Utils.toastUtil(ChoiceMeesageActivity.this,object.getString("msg"));
                            Utils.AlertClose(ChoiceMeesageActivity.this,"ChoiceMeesageActivity",object.getString("msg"));
                            return null;
                        }
                        // The tag list arrives as a JSON string under "result"; if it does not
                        // parse, the method returns and no adapter is created.
                        ChoiceListMessageResponse choiceListMessageResponse = JsonUtils.parseJson(object.getString("result"), ChoiceListMessageResponse.class);
                        if (null==choiceListMessageResponse)
                            return null;
                        List<ChoiceMessage> tagList = choiceListMessageResponse.getTagList();
                        // Each tag is appended unselected, so a tag list of three gives three maps
                        // at positions 0, 1 and 2, all with selected false.
                        for (ChoiceMessage tag:tagList){
                            String message = tag.getsTagName();   //标签名称
                            int id = tag.getiTagId();    //标签id
                            boolean select = false;   //是否被选中
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(TAG_NAME, message);
                            map.put(TAG_SELECT, select);
                            map.put(TAG_ID, id);
                            mMapList.add(map);
                        }
                        // The adapter is created only here, and the click listener is attached
                        // right after it, so itemClick never runs with a null adapter.
                        mLabelViewGroupAdapter = new LabeViewGroupAdapter(ChoiceMeesageActivity.this,mMapList);
                        mLabelViewGroup.setAdapter(mLabelViewGroupAdapter);

                        // 设置标签被点击监听
                        mLabelViewGroup.setItemClickListener(new TagCloudLayoutItemOnClick());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * 标签被点击监听类
     */
    private class TagCloudLayoutItemOnClick implements LabelViewGroup.TagItemClickListener {
        @Override
        public void itemClick(int position) {
            // Toggles one tag's flag. Example: the map at position 2 has selected false; it
            // becomes true and the same map is put back at index 2, so order and size stay
            // unchanged before the adapter gets the list and redraws.
            HashMap<String, Object> hashMap = mMapList.get(position);
            // The cast is safe to unbox because every map is built with TAG_SELECT set to a
            // boolean.
            boolean selected = (boolean) hashMap.get(TAG_SELECT);
            if (selected) {   //当前标签是被选中状态，改为非选中状态
                hashMap.put(TAG_SELECT, false);
            } else {    //当前标签是非选中状态，改为选中状态
                hashMap.put(TAG_SELECT, true);
            }
            mMapList.remove(position);   //更新标签前，先将原标签删除
            mMapList.add(position, hashMap);   //更新标签
            mLabelViewGroupAdapter.setMapListData(mMapList);   //将更新后的集合设置到适配器中
            mLabelViewGroupAdapter.notifyDataSetChanged();   //刷新适配器数据
        }

    }

    /**
     * 标签复选框选择全部或取消全部标签
     * @param isChecked true：选择全部  false:取消选择全部
     */
    private void checkboxSelceted(boolean isChecked) {
        // Sets every tag's flag to isChecked and gathers the same map objects, in the same order,
        // into a new list. Because the maps are shared, a list the adapter already holds shows the
        // new flags as well. With no tags loaded yet, both loops do nothing and mMapList becomes a
        // new empty list, to which the later list response then appends.
        boolean select;
        HashMap<String, Object> hashMap;
        List<HashMap<String, Object>> mapList = new ArrayList<>();    //装载更新后的标签
        if (isChecked) {  //如果复选框被选中，遍历所有标签，让每一个标签都被选中
            for (int i = 0;i<mMapList.size();i++){
                hashMap = mMapList.get(i);
                select = true;
                hashMap.put(TAG_SELECT, select);
                mapList.add(hashMap);
            }
        }else{   //如果复选框未被选中，遍历所有标签，让每一个标签都处于非选中状态
            for (int i = 0;i<mMapList.size();i++){
                hashMap = mMapList.get(i);
                select = false;
                hashMap.put(TAG_SELECT, select);
                mapList.add(hashMap);
            }
        }
        // Later clicks pass this new list to the adapter through setMapListData, so the adapter
        // and mMapList stay aligned by position.
        mMapList = mapList;
        if (mLabelViewGroupAdapter != null) {
            mLabelViewGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view registered with this listener in initView.
        if (v.getId() == R.id.btn_choice_save){  //保存
            onClickSave();
        }
    }

    /**
     * 保存按钮（提交选择）
     */
    private void onClickSave() {
        HashMap<String, Object> tagHashMap;
        List<HashMap<String, Object>> tagList = new ArrayList<>();   //被选中的标签
        // With no tags loaded, pressing save does nothing. With tags but none selected, the
        // choice_save text is toasted and no request is sent.
        if (mMapList.size()>0){
            for (HashMap<String, Object> hashMap:mMapList){
                if ((boolean)hashMap.get(TAG_SELECT)){
                    tagHashMap = hashMap;
                    tagList.add(tagHashMap);
                }
            }
            if (tagList.size()>0){
                requestSelectTag(tagList);
            }else{
                Toast.makeText(this, getString(R.string.choice_save), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 向服务器保存已选标签
     * @param tagList   标签集合
     */
    private void requestSelectTag(List<HashMap<String, Object>> tagList) {
        // Each selected map becomes a ChoiceSelect. The id goes through text and back, so Integer
        // 12 becomes "12" and then 12, and a null name becomes the text "null".
        mDialog.show();
        List<ChoiceSelect> selectList = new ArrayList<>();
        for (HashMap<String, Object> hash:tagList){
            ChoiceSelect choiceSelect = new ChoiceSelect();
            choiceSelect.setiTagId(Integer.parseInt(hash.get(TAG_ID)+""));
            choiceSelect.setsTagName(hash.get(TAG_NAME)+"");
            selectList.add(choiceSelect);
        }
        // The second addTag call comes after "all". Which value Cache.getTags returns after both
        // depends on Cache.
        Cache.addTag("all");
        Cache.addTag(mUserId+"");
        ChoiceSelectRequest request = new ChoiceSelectRequest();
        request.setChannelCode("01");
        request.setCustCode(mUserId);
        request.setTagChoseList(selectList);
        request.setLoginAccount(mLoginAccount);
        String url = "https://trade.portal.example/sgtcPortals-front/sgtc/tga/MTag005";
        // A failed save only hides the dialog; the selections stay as they were, so the user can
        // press save again.
        HttpUtils.postJson(url, request, "Authorization",mSessionToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onError(Request request, Exception e) {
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
                String str = response + "";
                if (!TextUtils.isEmpty(str)){
                    // Here the whole response body is parsed as SuccessResponse, unlike the list
                    // request, which reads a "result" field inside a JSONObject.
                    SuccessResponse successResponse = JsonUtils.parseJson(str, SuccessResponse.class);
                    if (null==successResponse){
                        return null;
                    }
                    // Only the success code stores the Cache tags through Utils.setTags and
                    // replaces this screen with MainActivity. Any other code toasts the server
                    // message and keeps the screen open for another try.
                    if (Constant.SUCCESS_CODE.equals(successResponse.getCode())){
                        Utils.setTags(ChoiceMeesageActivity.this,Cache.getTags());
                        startActivity(new Intent(ChoiceMeesageActivity.this,MainActivity.class));
                        finish();
                    }else{
                        Utils.toastUtil(ChoiceMeesageActivity.this,successResponse.getMsg()+"");
                    }
                }
                return null;
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
            }
        });

    }
}
