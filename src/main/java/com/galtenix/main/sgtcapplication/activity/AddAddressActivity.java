/*
 * Collects a delivery address (name, phone, detailed address, postcode and a province/city/county
 * region) and submits it to the ZDYAUnitrust address service, either as a new record or as a
 * change to one passed in by the caller. onCreate picks the mode from the intent, and onClick
 * sends the save button to editAddress or saveAddress. The region comes from a popup
 * AddressSelector fed by three asset files read through getCity, getCitys and getAreas. The picked
 * names live in shared fields that only a completed pick writes. Network calls run on a worker
 * thread, and their callbacks return to the UI thread to toast, close the loading dialog and
 * finish.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.city.AddressSelector;
import com.galtenix.main.sgtcapplication.city.CityInterface;
import com.galtenix.main.sgtcapplication.city.OnItemClickListener;
import com.galtenix.main.sgtcapplication.model.AddressMessageInfo;
import com.galtenix.main.sgtcapplication.model.AreaInfo;
import com.galtenix.main.sgtcapplication.model.CityInfo;
import com.galtenix.main.sgtcapplication.model.NewAddressResquest;
import com.galtenix.main.sgtcapplication.model.ProvinceInfo;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.EditCheckUtil;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loading spinner built once in initView, shown before each submit and dismissed in the
     * success and failure callbacks.
     */
    private ZLoadingDialog mDialog;
    /**
     * Record being edited, read from the "message" extra; it stays null in add mode, and
     * editAddress uses it for fallback region values and the id.
     */
    private AddressMessageInfo mInfo;
    /**
     * Value of the "type" extra; only the exact string "edit" selects edit mode, and anything
     * else, including null, means add.
     */
    private String mType;
    private View mIldAddress;
    private EditText mEtAddressName;
    private EditText mEtAddressPhoneNumber;
    private EditText mEtAddressDetailed;
    private EditText mEtAddressZipCode;
    private TextView mTvAddressAddress;
    private LinearLayout mLlAddressHint;
    private LinearLayout mLlAddressAddress;
    private Button mBtnSave;
    private TextView mTvTitle;
    private Button mBtnBalck;
    /**
     * A new popup is built on every tap of the region row, so this always refers to the most
     * recently shown one.
     */
    private PopupWindow mPopupWindow;
    /**
     * Selector inside the current popup; getCity's listeners replace its item list as the user
     * steps through the tabs.
     */
    private AddressSelector mAddressSelector;
    private int mCityIndex=-1;//所选省的id，用于加载市级列表
    //省,市,县
    private String mPrivince, mCity, mAddress;
    //选择中的省、市，选完才记入上面三项
    private String mPickPrivince, mPickCity;


    /**
     * Views are bound before the intent is read, because setMessage writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // Calling equals on the constant keeps a missing "type" extra from throwing.
        if ("edit".equals(mType)) {
            mInfo = (AddressMessageInfo) intent.getSerializableExtra("message");
            if(mInfo!=null){
                setMessage();
            }
        }
    }
    /**
     * Binds the included title bar and the form fields and registers this activity as click
     * handler for back, the region row and save.
     */
    private void initView() {
        mIldAddress = findViewById(R.id.ild_address);
        mBtnBalck = (Button) mIldAddress.findViewById(R.id.btn_back);
        mBtnBalck.setVisibility(View.VISIBLE);
        mBtnBalck.setOnClickListener(this);
        mTvTitle = (TextView) mIldAddress.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.new_address));

        mEtAddressName = (EditText)findViewById(R.id.et_address_name);
        // Applies the project's input restriction to the name field only.
        Utils.setEditTextInhibitInputSpeChat(mEtAddressName);
        mEtAddressPhoneNumber = (EditText)findViewById(R.id.et_address_number);
        mEtAddressDetailed = (EditText)findViewById(R.id.et_address_detailed);
        mEtAddressZipCode = (EditText)findViewById(R.id.et_address_zip_code);
        mTvAddressAddress = (TextView)findViewById(R.id.tv_address_address);
        mLlAddressHint = (LinearLayout)findViewById(R.id.ll_address_hint);
        mLlAddressAddress = (LinearLayout)findViewById(R.id.ll_address_address);
        mLlAddressAddress.setOnClickListener(this);
        mBtnSave = (Button)findViewById(R.id.btn_address_save);
        mBtnSave.setOnClickListener(this);
        // The dialog is created here rather than per save, so repeated saves reuse one instance.
        mDialog = AlterDialogUtils.loadingDialog(AddAddressActivity.this);
    }

    /**
     * Fills the form from mInfo and shows the stored region as plain text, leaving mPrivince,
     * mCity and mAddress unset, so editAddress falls back to the stored values until a new region
     * is fully picked.
     */
    private void setMessage() {
        mTvTitle.setText(getString(R.string.edit_address));
        mEtAddressName.setText(mInfo.getName());
        mEtAddressPhoneNumber.setText(mInfo.getTel());
        mEtAddressDetailed.setText(mInfo.getAddress());
        mEtAddressZipCode.setText(mInfo.getPostcode());
        // Region is shown as province, city and county joined by single spaces, e.g. "P C X".
        mTvAddressAddress.setText(mInfo.getProvince()+" "+mInfo.getCity()+" "+mInfo.getCounty());
        mLlAddressHint.setVisibility(View.GONE);
    }

    /**
     * 保存新添加的地址
     *
     */
    private void saveAddress() {
        // Checks run in form order and stop at the first failure with a toast, so only one error
        // is shown per tap.
        String name = mEtAddressName.getText()+"".trim();
        if(TextUtils.isEmpty(name)){
            Utils.toastUtil(AddAddressActivity.this,"接收人姓名不能为空!");
            return;
        }
        String phone = mEtAddressPhoneNumber.getText()+"".trim();
        if(TextUtils.isEmpty(phone)){
            Utils.toastUtil(AddAddressActivity.this,"接收人电话不能为空!");
            return;
        }
        // Length must lie in 7..12 inclusive: 7 characters passes, 6 or 13 is rejected.
        if(7>phone.length()||phone.length()>12){
            Utils.toastUtil(AddAddressActivity.this,"接收人电话格式不正确!");
            return;
        }
        String addressDetailed = mEtAddressDetailed.getText()+"".trim();
        if(TextUtils.isEmpty(addressDetailed)){
            Utils.toastUtil(AddAddressActivity.this,"详细地址不能为空!");
            return;
        }
        String zipCode = mEtAddressZipCode.getText()+"".trim();
        if(TextUtils.isEmpty(zipCode)){
            Utils.toastUtil(AddAddressActivity.this,"邮编不能为空!");
            return;
        }
        if(!EditCheckUtil.isZipNO(zipCode)){
            Utils.toastUtil(AddAddressActivity.this,"邮编格式错误!");
            return;
        }
        String addressAddress = mTvAddressAddress.getText()+"".trim();
        if(TextUtils.isEmpty(addressAddress)){
            Utils.toastUtil(AddAddressActivity.this,"地址不能为空!");
            return;
        }
        // Region levels are taken from the fields set by a completed pick, not from the text shown
        // in the region row.
        final NewAddressResquest resquest = new NewAddressResquest();
        resquest.setName(name);
        resquest.setTel(phone);
        resquest.setPostcode(zipCode);
        resquest.setProvince(mPrivince);
        resquest.setCity(mCity);
        resquest.setCounty(mAddress);
        resquest.setAddress(addressDetailed);
        // An empty id goes with the add request, while editAddress sends the stored record's id.
        resquest.setId("");

        // The dialog is shown on the UI thread before the worker starts, so the callbacks can
        // dismiss it.
        mDialog.show();
        // The service call runs off the main thread, and every view change in its callbacks goes
        // through runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                try {
                    // Sends the logged-in id from Utils.sIDNumber, the operation code "2" and the
                    // request serialised as JSON; the listener receives the reply text.
                    new ZDYAUnitrust(AddAddressActivity.this).ZDYA_invoiceAddress(Utils.sIDNumber,
                            "2", JsonUtils.toJson(resquest), new CallBackListener() {
                                @Override
                                public void OnSuccess(String json) {
                                    // Parsing happens on the callback's thread, and only the UI
                                    // work is posted.
                                    final ZDYAMssageResponse response =JsonUtils.parseJson(json,ZDYAMssageResponse.class);
                                    if(response!=null){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utils.toastUtil(AddAddressActivity.this,"添加地址成功!");
                                                mDialog.dismiss();
                                                // Closing the activity on success returns the user
                                                // to the screen that opened it.
                                                finish();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void OnFailed(final String json) {
                                    // When the failure text cannot be parsed, the raw text itself
                                    // is toasted in its place.
                                    final ZDYAMssageResponse response =JsonUtils.parseJson(json,ZDYAMssageResponse.class);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.toastUtil(AddAddressActivity.this,response != null ? response.getRetDis() : json);
                                            mDialog.dismiss();
                                        }
                                    });
                                }
                            });
                } catch (JSONException e) {
                    // A JSONException is only printed; no callback runs for it.
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * 编辑信息
     */
    private void editAddress() {
        // Same checks and toasts as saveAddress, in the same order, ending at the region text.
        String name = mEtAddressName.getText()+"".trim();
        if(TextUtils.isEmpty(name)){
            Utils.toastUtil(AddAddressActivity.this,"接收人姓名不能为空!");
            return;
        }
        String phone = mEtAddressPhoneNumber.getText()+"".trim();
        if(TextUtils.isEmpty(phone)){
            Utils.toastUtil(AddAddressActivity.this,"接收人电话不能为空!");
            return;
        }
        String addressDetailed = mEtAddressDetailed.getText()+"".trim();
        if(TextUtils.isEmpty(addressDetailed)){
            Utils.toastUtil(AddAddressActivity.this,"详细地址不能为空!");
            return;
        }
        String zipCode = mEtAddressZipCode.getText()+"".trim();
        if(TextUtils.isEmpty(zipCode)){
            Utils.toastUtil(AddAddressActivity.this,"邮编不能为空!");
            return;
        }
        if(!EditCheckUtil.isZipNO(zipCode)){
            Utils.toastUtil(AddAddressActivity.this,"邮编格式错误!");
            return;
        }
        String addressAddress = mTvAddressAddress.getText()+"".trim();
        if(TextUtils.isEmpty(addressAddress)){
            Utils.toastUtil(AddAddressActivity.this,"地址不能为空!");
            return;
        }
        // Name, phone and postcode always come from the form, while the three region levels are
        // chosen below.
        final NewAddressResquest resquest = new NewAddressResquest();
        resquest.setName(name);
        resquest.setTel(phone);
        resquest.setPostcode(zipCode);
        // The levels fall back to the stored record while no region was picked here. A picked
        // city without counties sends an empty county.
        if(TextUtils.isEmpty(mPrivince)){
            resquest.setProvince(mInfo.getProvince());
        }else{
            resquest.setProvince(mPrivince);
        }
        if(TextUtils.isEmpty(mCity)){
            resquest.setCity(mInfo.getCity());
        }else{
            resquest.setCity(mCity);
        }
        if(mAddress==null){
            resquest.setCounty(mInfo.getCounty());
        }else{
            resquest.setCounty(mAddress);
        }

        resquest.setAddress(addressDetailed);
        // The id from the record sent in keeps the request bound to that stored address.
        resquest.setId(mInfo.getId());

        mDialog.show();
        new Thread(){
            @Override
            public void run() {
                try {
                    // Same call as saveAddress but with operation code "3" and a request that
                    // carries the record's id.
                    new ZDYAUnitrust(AddAddressActivity.this).ZDYA_invoiceAddress(Utils.sIDNumber,
                            "3", JsonUtils.toJson(resquest), new CallBackListener() {
                                @Override
                                public void OnSuccess(String json) {
                                    final ZDYAMssageResponse response =JsonUtils.parseJson(json,ZDYAMssageResponse.class);
                                    if(response!=null){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utils.toastUtil(AddAddressActivity.this,"修改地址成功!");
                                                mDialog.dismiss();
                                                finish();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void OnFailed(final String json) {
                                    final ZDYAMssageResponse response =JsonUtils.parseJson(json,ZDYAMssageResponse.class);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.toastUtil(AddAddressActivity.this,response != null ? response.getRetDis() : json);
                                            mDialog.dismiss();
                                        }
                                    });
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 弹出城市选择窗口
     */
    private void popupWindowCity(View view) {
        // Inflates a fresh selector layout each time, so no tab state carries over from an earlier
        // popup.
        mPopupWindow = new PopupWindow();
        View inflate = LayoutInflater.from(this).inflate(R.layout.popu_city_dialog, null);
        mAddressSelector = (AddressSelector) inflate.findViewById(R.id.address_selector);
        mPopupWindow.setContentView(inflate);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the width and half the window height, anchored at the bottom centre.
        mPopupWindow.setHeight(Utils.getWindowHeight(AddAddressActivity.this) / 2);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Loading the provinces after showing the popup fills the selector that was just inflated.
        getCity();
    }

    /**
     * 展示城市
     */
    private void getCity() {
        // Parses the "shengfen" asset into ProvinceInfo objects as the first tab's list.
        String response = FileUtils.readAssetsTxt(AddAddressActivity.this,"shengfen");
        Gson gson = JsonUtils.getGson();
        Type listType = new TypeToken<List<ProvinceInfo>>() {}.getType();
        List<ProvinceInfo> provinceInfos = gson.fromJson(response, listType);
        // Three tabs match the province, city and county levels that index 0..2 handles below.
        mAddressSelector.setTabAmount(3);
        mAddressSelector.setCities(provinceInfos);
        mAddressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int index) {
                // The index is the tab where the item was tapped: 0 province, 1 city, 2 county.
                switch (index) {
                    case 0:
                        // Loads the chosen province's cities and remembers its id so the city tab
                        // can rebuild the list later.
                        mAddressSelector.setCities(getCitys(city.getCityId()));
                        mCityIndex = city.getCityId();

                        // The province and city count only once the pick is complete, so a popup
                        // dismissed halfway keeps the region shown and saved.
                        mPickPrivince=city.getCityName();
                        break;
                    case 1:
                        mPickCity=city.getCityName();
                        List<AreaInfo> areas = getAreas(city.getCityId());
                        // A city with no counties ends the pick at two levels. For example,
                        // province P and city C with an empty area list give the text "P C" and an
                        // empty county, and the popup closes.
                        if(areas.isEmpty()){
                            mPrivince=mPickPrivince;
                            mCity=mPickCity;
                            mAddress="";
                            mTvAddressAddress.setTextColor(getResources().getColorStateList(R.color.black_4646));
                            mTvAddressAddress.setText(mPrivince+" "+mCity);
                            mLlAddressHint.setVisibility(View.GONE);
                            mPopupWindow.dismiss();
                        }else{
                            mAddressSelector.setCities(areas);
                        }
                        break;
                    // A county tap completes the pick, copying the pending province and city into
                    // the saved fields and showing all three levels.
                    case 2:
                        mTvAddressAddress.setTextColor(getResources().getColorStateList(R.color.black_4646));
                        mPrivince=mPickPrivince;
                        mCity=mPickCity;
                        mAddress=city.getCityName();
                        mTvAddressAddress.setText(mPrivince+" "+mCity+" "+mAddress);
                        mLlAddressHint.setVisibility(View.GONE);
                        mPopupWindow.dismiss();
                        break;
                }
            }
        });

        // Switching back to a tab rebuilds its list: tab 0 re-reads the province asset, and tab 1
        // re-filters cities by the last province id. Other tabs keep their current list.
        mAddressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:
                        String response = FileUtils.readAssetsTxt(AddAddressActivity.this,"shengfen");
                        Gson gson = JsonUtils.getGson();
                        Type listType = new TypeToken<List<ProvinceInfo>>() {}.getType();
                        List<ProvinceInfo> provinceInfos = gson.fromJson(response, listType);
                        mAddressSelector.setCities(provinceInfos);
                        break;
                    case 1://切换到市级标签时需要省的id
                        // Uses mCityIndex, which stays -1 until a province item is tapped.
                        mAddressSelector.setCities(getCitys(mCityIndex));
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
    }

    /**
     * 获取市级地址
     * @param proId 省级id，方便匹配
     */
    private List<CityInfo> getCitys(int proId) {
        // Reads and parses the whole "shi" asset on every call, then keeps the entries whose
        // getProID equals proId. For example, proId 5 keeps only cities with ProID 5.
        List<CityInfo> lists = new ArrayList<>();
        String response = FileUtils.readAssetsTxt(AddAddressActivity.this,"shi");
        Gson gson = JsonUtils.getGson();
        Type listType = new TypeToken<List<CityInfo>>() {}.getType();
        List<CityInfo> cityInfos = gson.fromJson(response, listType);
        // A null parse result skips filtering, so the caller gets an empty list rather than null.
        if(cityInfos!=null){
            for(CityInfo cityInfo :cityInfos){
                if(cityInfo.getProID()==proId){
                    lists.add(cityInfo);
                }
            }
        }
        // An empty list here shows an empty city tab.
        return lists;
    }
    /**
     * 获取县级地址
     * @param cityId  市级id，方便匹配
     */
    private List<AreaInfo> getAreas(int cityId) {
        // Same pattern as getCitys over the "qv" asset, matching getCityID against cityId.
        List<AreaInfo> lists = new ArrayList<>();
        String response = FileUtils.readAssetsTxt(this, "qv");
        Gson gson = JsonUtils.getGson();
        Type listType = new TypeToken<List<AreaInfo>>() {}.getType();
        List<AreaInfo> areaInfos = gson.fromJson(response, listType);
        if(areaInfos!=null){
            for(AreaInfo areaInfo :areaInfos){
                if(areaInfo.getCityID()==cityId){
                    lists.add(areaInfo);
                }
            }
        }
        // Always non-null, which lets getCity test isEmpty directly to detect a city without
        // counties.
        return lists;
    }

    /**
     * Dispatches by view id for the back button, the region row and save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_address_address:
                popupWindowCity(v);
                break;
            case R.id.btn_address_save:
                // The mode fixed in onCreate decides whether save updates the passed record or
                // creates a new one.
                if("edit".equals(mType)){//编辑地址
                    editAddress();
                }else{
                    saveAddress();
                }
                break;
        }
    }
}
