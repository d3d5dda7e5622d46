/*
 * Screen for editing the user's personal profile. It fills the fields from a serialized profile
 * passed in the launching Intent and from login values held in Utils. It lets the user pick a sex
 * and a province/city/district address through popups, then posts the edited fields as an update
 * request. The address popup drives an AddressSelector: provinces come from the "shengfen" asset,
 * and each tap filters the "shi" or "qv" asset by parent id, with mPrivince, mCity and mCityIndex
 * carrying earlier picks between callbacks. On a success code, saving fires a refresh event and
 * closes the screen.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.city.AddressSelector;
import com.galtenix.main.sgtcapplication.city.CityInterface;
import com.galtenix.main.sgtcapplication.city.OnItemClickListener;
import com.galtenix.main.sgtcapplication.customview.roundedimageview.RoundedImageView;
import com.galtenix.main.sgtcapplication.event.EventArgs;
import com.galtenix.main.sgtcapplication.event.UiEventManager;
import com.galtenix.main.sgtcapplication.model.AreaInfo;
import com.galtenix.main.sgtcapplication.model.CityInfo;
import com.galtenix.main.sgtcapplication.model.PersonalInfomationInfo;
import com.galtenix.main.sgtcapplication.model.ProvinceInfo;
import com.galtenix.main.sgtcapplication.model.SuccessResponse;
import com.galtenix.main.sgtcapplication.model.UpdatePersonalInformationRequest;
import com.galtenix.main.sgtcapplication.util.AlterDialogUtils;
import com.galtenix.main.sgtcapplication.util.Constant;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.HttpUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 修改个人信息界面
 */
public class PersonalInformationSettingActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnBack;
    private TextView mTvTitle;
    private EditText mEtPersonalName;
    private TextView mTvPersonalSex;
    private EditText mEtPersonalPhone;
    private EditText mEtPersonalCorporateName;
    private EditText mEtPersonalEmail;
    private TextView mTvPersonalCorporateAddress;
    private EditText mEtPersonalAddress;
    private View mIldPersonalInformation;
    private RoundedImageView mImageContacthead;
    private TextView mTvPhoneNumber;
    private TextView mTvMemberName;
    private Button mBtnSave;

    /**
     * Holds whichever popup was opened last, the city or the sex one; the listeners dismiss
     * through this field, so opening a new popup changes which window they close.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout mLlPersonalSex;
    private LinearLayout mLlPersonalCorporateAddress;
    private AddressSelector mAddressSelector;
    /**
     * Province name picked on the first address tab; it is joined with mCity to build the
     * displayed address text.
     */
    private String mPrivince;
    private String mCity;
    /**
     * Id of the picked province, used to refill the city tab when the user returns to tab 1; it
     * stays -1 until a province is tapped, so the city tab is then filtered by province id -1.
     */
    private int mCityIndex = -1;
    /**
     * Loading dialog created in initView, shown while the update request runs and dismissed in
     * both onError and onResponse.
     */
    private ZLoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_edit);

        // initView must run first, because initData writes into the views that initView binds.
        initView();
        initData();
    }

    /**
     * Binds the views; the back button, the sex row, the address row and the save button all route
     * their clicks to this activity's onClick.
     */
    private void initView() {
        //包装界面标题栏
        mIldPersonalInformation = findViewById(R.id.ild_personal_information_edit);

        //标题栏返回图标按钮
        mBtnBack = ((Button) mIldPersonalInformation.findViewById(R.id.btn_back));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);

        //标题栏标题
        mTvTitle = ((TextView) mIldPersonalInformation.findViewById(R.id.tv_title_name));
        mTvTitle.setText(getString(R.string.user_msg));

        //联系人头像
        mImageContacthead = ((RoundedImageView) findViewById(R.id.image_contacthead_edit));

        //手机号码
        mTvPhoneNumber = ((TextView) findViewById(R.id.tv_phone_number_edit));

        //成员名称
        mTvMemberName = ((TextView) findViewById(R.id.tv_member_name_edit));

        //联系人姓名
        mEtPersonalName = ((EditText) findViewById(R.id.et_personal_name));

        //性别
        mTvPersonalSex = ((TextView) findViewById(R.id.tv_edit_sex_edit));

        //选择性别布局
        mLlPersonalSex = ((LinearLayout) findViewById(R.id.ll_edit_sex));
        mLlPersonalSex.setOnClickListener(this);

        //手机号
        mEtPersonalPhone = ((EditText) findViewById(R.id.et_personal_phone));

        //企业名称
        mEtPersonalCorporateName = ((EditText) findViewById(R.id.et_personal_corporate_name));

        //邮箱
        mEtPersonalEmail = ((EditText) findViewById(R.id.et_personal_email));

        //联系地址
        mTvPersonalCorporateAddress = ((TextView) findViewById(R.id.tv_personal_corporate_address_edit));

        //选择联系地址布局
        mLlPersonalCorporateAddress = ((LinearLayout) findViewById(R.id.ll_personal_corporate_address_edit));
        mLlPersonalCorporateAddress.setOnClickListener(this);

        //区域地址
        mEtPersonalAddress = ((EditText) findViewById(R.id.et_personal_address));

        //保存修改
        mBtnSave = ((Button) findViewById(R.id.btn_personal_save));
        mBtnSave.setOnClickListener(this);

        //加载对话框
        mDialog = AlterDialogUtils.loadingDialog(this);
    }

    private void initData() {
        // The caller must put a Bundle under the extra key "user_msg", and that Bundle's own
        // "user_msg" entry must hold the serialized profile.
        PersonalInfomationInfo infomationInfo = (PersonalInfomationInfo) getIntent().getBundleExtra("user_msg").getSerializable("user_msg");
        if (infomationInfo != null) {

            //手机号码
            if (!TextUtils.isEmpty(Utils.sLoginAccount)) {
                mTvPhoneNumber.setText(Utils.sLoginAccount);
            } else {
                mTvPhoneNumber.setText("--");
            }

            //成员名称
            if (!TextUtils.isEmpty(Utils.sJurisdiction)) {
                // Only the jurisdiction value "1001" shows the global name; any other value,
                // including an empty one, shows the tourist string.
                if ("1001".equals(Utils.sJurisdiction)) {
                    mTvMemberName.setText(Utils.sName);
                } else {
                    mTvMemberName.setText(getString(R.string.tourist));
                }
            } else {
                mTvMemberName.setText(getString(R.string.tourist));
            }

            //姓名
            if (!TextUtils.isEmpty(infomationInfo.getsRealName())) {
                mEtPersonalName.setText(infomationInfo.getsRealName());
            }

            //性别
            if (!TextUtils.isEmpty(infomationInfo.getsSex())) {
                // "M" shows 男 and any other non-empty code shows 女; updateUserInformation maps 男
                // back to "M" and everything else to "F".
                if ("M".equals(infomationInfo.getsSex())) {
                    mTvPersonalSex.setText("男");
                } else {
                    mTvPersonalSex.setText("女");
                }
            }

            //手机号
            if (!TextUtils.isEmpty(infomationInfo.getRealMobile())) {
                mEtPersonalPhone.setText(infomationInfo.getRealMobile());
            }

            //企业名称
            if (!TextUtils.isEmpty(infomationInfo.getCompanyName())) {
                mEtPersonalCorporateName.setText(infomationInfo.getCompanyName());
            }

            //电子邮件
            if (!TextUtils.isEmpty(infomationInfo.getsEmail())) {
                mEtPersonalEmail.setText(infomationInfo.getsEmail());
            }

            //联系地址
            if (!TextUtils.isEmpty(infomationInfo.getsAddress())) {
                mTvPersonalCorporateAddress.setText(infomationInfo.getsAddress());
            }

            //区域地址
            if (!TextUtils.isEmpty(infomationInfo.getSareaId())) {
                // The area-id value is shown in the detail-address box, and updateUserInformation
                // sends that same box back as the area id.
                mEtPersonalAddress.setText(infomationInfo.getSareaId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_personal_corporate_address_edit:
                popupWindowCity(v);
                break;
            case R.id.ll_edit_sex:
                popupWindowSex(v);
                break;
            case R.id.btn_personal_save:
                updateUserInformation();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a full-width popup anchored at the bottom of the screen, half the window height tall,
     * holding the address selector. getCity runs after showAtLocation and needs mAddressSelector,
     * which is bound from the inflated view just above.
     */
    private void popupWindowCity(View v) {
        mPopupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.popu_city_dialog, null);
        mAddressSelector = (AddressSelector) view.findViewById(R.id.address_selector);
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(Utils.getWindowHeight(this) / 2);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        getCity();
    }

    /**
     * Opens a small 60 by 80 dp dropdown under the sex row. Each option copies its own label into
     * the sex text, so the man option's label must read exactly 男 for a save to send "M".
     */
    private void popupWindowSex(View v) {
        mPopupWindow = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.popu_sex_dialog, null);
        final TextView tvMan = (TextView) view.findViewById(R.id.tv_sex_man);
        tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenating with "" turns the label's CharSequence into a String.
                mTvPersonalSex.setText("" + tvMan.getText());
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        final TextView tvWoman = (TextView) view.findViewById(R.id.tv_sex_woman);
        tvWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvPersonalSex.setText("" + tvWoman.getText());
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(Utils.dpToPx(this, 60));
        mPopupWindow.setHeight(Utils.dpToPx(this, 80));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * 获取所有地区的信息枚举值
     */
    private void getCity() {
        String file = FileUtils.readAssetsTxt(this, "shengfen");
        Gson gson = JsonUtils.getGson();
        List<ProvinceInfo> listData = gson.fromJson(file, new TypeToken<List<ProvinceInfo>>() {
        }.getType());
        mAddressSelector.setTabAmount(3);
        mAddressSelector.setCities(listData);
        mAddressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int tabPosition) {
                // Example: tapping a province with id 5 replaces the list with the "shi" records
                // whose proID is 5 and stores 5 in mCityIndex. Tapping a city then shows its
                // districts, or ends at "province city" when it has none. Tapping a district ends
                // at "province city  district", with two spaces before the district.
                switch (tabPosition) {
                    case 0:
                        mAddressSelector.setCities(getCitys(city.getCityId()));
                        mCityIndex = city.getCityId();
                        mPrivince = city.getCityName();
                        break;
                    case 1:
                        mCity = city.getCityName();
                        // getAreas is called a second time here, so a city with districts reads
                        // and parses the "qv" asset twice.
                        if (!getAreas(city.getCityId()).isEmpty()) {
                            mAddressSelector.setCities(getAreas(city.getCityId()));
                        } else {
                            mTvPersonalCorporateAddress.setText(mPrivince + " " + mCity);
                            mPopupWindow.dismiss();
                        }
                        break;
                    case 2:
                        mTvPersonalCorporateAddress.setText(mPrivince + " " + mCity + "  " + city.getCityName());
                        mPopupWindow.dismiss();
                        break;
                }
            }
        });
        mAddressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                // Tab 0 re-reads the full province list and tab 1 re-filters the cities by the
                // stored province id; tab 2 and others leave the current list unchanged.
                switch (tab.getIndex()) {
                    case 0:
                        String file = FileUtils.readAssetsTxt(PersonalInformationSettingActivity.this, "shengfen");
                        Gson gson = JsonUtils.getGson();
                        List<ProvinceInfo> listData = gson.fromJson(file, new TypeToken<List<ProvinceInfo>>() {
                        }.getType());
                        mAddressSelector.setCities(listData);
                        break;
                    case 1:
                        mAddressSelector.setCities(getCitys(mCityIndex));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
    }

    /**
     * 请求接口修改用户个人信息
     */
    private void updateUserInformation() {
        // Builds the request from the current on-screen text. Concatenating with "" turns each
        // Editable into a String, so untouched fields go out as empty strings, not null.
        UpdatePersonalInformationRequest updatePersonalInformationRequest = new UpdatePersonalInformationRequest();
        updatePersonalInformationRequest.setsRealName("" + mEtPersonalName.getText());
        updatePersonalInformationRequest.setsMobile("" + mEtPersonalPhone.getText());
        updatePersonalInformationRequest.setCompanyName("" + mEtPersonalCorporateName.getText());
        // Any sex text other than exactly 男, including the empty text of a profile with no sex, is
        // sent as "F".
        if ("男".equals("" + mTvPersonalSex.getText())) {
            updatePersonalInformationRequest.setsSex("M");
        } else {
            updatePersonalInformationRequest.setsSex("F");
        }
        updatePersonalInformationRequest.setsAddress("" + mTvPersonalCorporateAddress.getText());
        updatePersonalInformationRequest.setSareaId("" + mEtPersonalAddress.getText());
        updatePersonalInformationRequest.setsEmail("" + mEtPersonalEmail.getText());
        // Channel, login account and customer code come from the global values in Utils, not from
        // the form.
        updatePersonalInformationRequest.setChannelCode(Utils.ANDROID);
        updatePersonalInformationRequest.setLoginAccount(Utils.sLoginAccount);
        updatePersonalInformationRequest.setCustCode(Utils.sUserId);
        // The dialog is shown before the request starts and is hidden on both the error and the
        // response paths.
        mDialog.show();
        // The update request is sent as JSON with the session token in the Authorization header;
        // the result is handled in onResponse, and onError hides the loading dialog and says the
        // connection failed.
        String requestUrl = "https://trade.example/sgtcPortals-front/sgtc/user/MUser003";
        HttpUtils.postJson(requestUrl, updatePersonalInformationRequest, "Authorization", Utils.sLoginToken, new HttpUtils.ResultCallback<Object>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Utils.toastUtil(PersonalInformationSettingActivity.this, getString(R.string.connect_error));
            }

            @Override
            public List<HashMap<String, Object>> onResponse(Object response) {

                // Dismissal is posted with runOnUiThread, and so is the failure toast below, so
                // the view work runs on the UI thread whichever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
                // Concatenating with "" turns a null response into the text "null", which is not
                // empty and so still reaches parseJson.
                String result = "" + response;
                if (!TextUtils.isEmpty(result)) {
                    final SuccessResponse successResponse = JsonUtils.parseJson(result, SuccessResponse.class);
                    if (successResponse != null) {
                        // A success code fires personalInformationFresh so listeners can reload
                        // the profile, then closes this screen.
                        if (Constant.SUCCESS_CODE.equals(successResponse.getCode())) {
                            UiEventManager.personalInformationFresh.Fire(new EventArgs());
                            PersonalInformationSettingActivity.this.finish();
                        } else if ("000004".equals(successResponse.getCode())
                                || "000303".equals(successResponse.getCode())) {
                            Utils.AlertClose(PersonalInformationSettingActivity.this, "PersonalInformationSettingActivity", successResponse.getMsg());
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(PersonalInformationSettingActivity.this, successResponse.getMsg());
                                }
                            });
                        }
                    }
                }
                // The callback's list result is not built here; null is always returned.
                return null;
            }
        });
    }

    /**
     * 获取指定省份下的城市信息枚举值
     *
     * @return 城市列表
     */
    private List<CityInfo> getCitys(int cityIndex) {
        List<CityInfo> ciList = new ArrayList<CityInfo>();
        String file = FileUtils.readAssetsTxt(this, "shi");
        Gson gson = JsonUtils.getGson();
        List<CityInfo> listData = gson.fromJson(file, new TypeToken<List<CityInfo>>() {
        }.getType());
        if (listData != null) {
            for (CityInfo city : listData) {
                int proId = city.getProID();
                if (proId == cityIndex) {
                    ciList.add(city);
                }
            }
        }
        return ciList;
    }

    /**
     * 获取指定城市下的地区枚举值
     *
     * @return 地区列表
     */
    private List<AreaInfo> getAreas(int areaIndex) {
        List<AreaInfo> ciList = new ArrayList<AreaInfo>();
        String file = FileUtils.readAssetsTxt(this, "qv");
        Gson gson = JsonUtils.getGson();
        List<AreaInfo> listData = gson.fromJson(file, new TypeToken<List<AreaInfo>>() {
        }.getType());
        if (listData != null) {
            for (AreaInfo area : listData) {
                int areaId = area.getCityID();
                if (areaId == areaIndex) {
                    ciList.add(area);
                }
            }
        }
        return ciList;
    }
}
