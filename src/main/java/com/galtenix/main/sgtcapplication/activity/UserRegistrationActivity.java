/*
 * Collects a certificate application from the logged-in user and submits it. Name, ID number and
 * account are prefilled from static Utils fields, and the user types phone, address and company
 * name. Province, city and district are picked in a bottom popup whose AddressSelector steps
 * through three tabs, each filled from a JSON asset filtered by the parent's id. A finished pick
 * writes mPrivince, mCity and mAddress, which registration() checks and packs into a
 * UserRegistrationResquest. That request is sent as JSON on a worker thread; the reply is toasted
 * on the UI thread, and a retCode of "0" closes the screen.
 */
package com.galtenix.main.sgtcapplication.activity;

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
import com.google.gson.reflect.TypeToken;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.city.AddressSelector;
import com.galtenix.main.sgtcapplication.city.CityInterface;
import com.galtenix.main.sgtcapplication.city.OnItemClickListener;
import com.galtenix.main.sgtcapplication.model.AreaInfo;
import com.galtenix.main.sgtcapplication.model.CityInfo;
import com.galtenix.main.sgtcapplication.model.ProvinceInfo;
import com.galtenix.main.sgtcapplication.model.UserRegistrationResquest;
import com.galtenix.main.sgtcapplication.model.ZDYAMssageResponse;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.JsonUtils;
import com.galtenix.main.sgtcapplication.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *  申请证书界面
 */

public class UserRegistrationActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnBack, mBtnSave;
    private TextView mTvTitle;
    private View mIldUserRegistration;
    private EditText mEtUserRegistrationPhone, mEtUserRegistrationAddress
            , mEtUserRegistrationCompanyName;
    private TextView mTvUserRegistrationName, mTvUserRegistrationId, mTvUserRegistrationAccount,
            mTvUserRegistrationProvince;
    private LinearLayout mLlUserRegistrationProvince, mLlUserRegistrationCity;
    private AddressSelector mAddressSelector;
    /**
     * The region that registration() checks and sends. All three are written together when a pick
     * finishes, so they stay null until the first full pick and are never half-updated.
     */
    private String mPrivince, mCity, mAddress;
    //选择中的省、市，选完才记入上面三项
    private String mPickPrivince, mPickCity;
    /**
     * Holds the id of the province last picked in the first tab, and -1 before any pick.
     */
    private int mCityIndex = -1;
    /**
     * Replaced by a new window on every province-row click, so the dismiss() calls in the selector
     * listener close the window showing at that moment.
     */
    private PopupWindow mPopupWindow;
    private ZDYAUnitrust mZdyaUnitrust;
    /**
     * Rebuilt on each save that passes the checks in registration(), and read from the worker
     * thread that sends it.
     */
    private UserRegistrationResquest resquest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView(), because findViewById only searches the current
        // content view.
        setContentView(R.layout.activity_user_registration);
        initView();
    }

    /**
     * Initialize views
     */
    private void initView() {
        mIldUserRegistration = findViewById(R.id.ild_user_registration);
        mBtnBack = mIldUserRegistration.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitle = mIldUserRegistration.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("申请证书");

        // Name, ID and account are read-only TextViews filled from static Utils fields;
        // registration() reads the values back from these views rather than from Utils.
        mTvUserRegistrationName = (TextView) findViewById(R.id.et_user_registration_name);
        mTvUserRegistrationName.setText(Utils.sName);
        mTvUserRegistrationId = (TextView) findViewById(R.id.et_user_registration_id);
        mTvUserRegistrationId.setText(Utils.sIDNumber);
        mTvUserRegistrationAccount = (TextView) findViewById(R.id.et_user_registration_account);
        mTvUserRegistrationAccount.setText(Utils.sLoginAccount);
        mEtUserRegistrationPhone = (EditText) findViewById(R.id.et_user_registration_phone);
        mEtUserRegistrationAddress = (EditText) findViewById(R.id.et_user_registration_address);

        mLlUserRegistrationProvince = (LinearLayout) findViewById(R.id.ll_user_registration_province);
        // The province and city rows both use this activity as click listener, but onClick only
        // opens the popup for the province row's id.
        mLlUserRegistrationProvince.setOnClickListener(this);
        mLlUserRegistrationCity = (LinearLayout) findViewById(R.id.ll_user_registration_city);
        mLlUserRegistrationCity.setOnClickListener(this);

        mBtnSave = (Button) findViewById(R.id.btn_user_registration_save);
        mBtnSave.setOnClickListener(this);
        mEtUserRegistrationCompanyName = (EditText) findViewById(R.id.et_user_registration_companyName);
        mTvUserRegistrationProvince = (TextView) findViewById(R.id.tv_user_registration_province);
    }

    /**
     * Create popup window.
     *
     * @param view Parent = the container of popup
     */
    private void popupWindowCity(View view) {
        // A new window and selector are built on each call, so every pick starts again from the
        // province list.
        mPopupWindow = new PopupWindow();
        View popupWindowView = LayoutInflater.from(UserRegistrationActivity.this).inflate(R.layout.popu_city_dialog, null);
        mAddressSelector = (AddressSelector) popupWindowView.findViewById(R.id.address_selector);
        mPopupWindow.setContentView(popupWindowView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup spans the full width and half the window height, and is anchored to the bottom
        // in showAtLocation below.
        mPopupWindow.setHeight(Utils.getWindowHeight(UserRegistrationActivity.this) / 2);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A background drawable, even a fully transparent one, is what lets a focusable
        // PopupWindow close on an outside touch or the back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // getCity() fills the selector found above, so it has to run after mAddressSelector is
        // assigned.
        getCity();
    }

    /**
     * 加载省份数据并设置省、市、区选择监听
     */
    private void getCity() {
        // The province list is read from the "shengfen" asset and parsed on every call, with no
        // caching between popups.
        String shengfen = FileUtils.readAssetsTxt(UserRegistrationActivity.this, "shengfen");
        List<ProvinceInfo> data = JsonUtils.getGson()
                .fromJson(shengfen, new TypeToken<List<ProvinceInfo>>() {
                }.getType());
        // Three tabs are used: province, city and district. The position passed to itemClick is
        // the index of the tab where the click happened.
        mAddressSelector.setTabAmount(3);
        mAddressSelector.setCities(data);
        mAddressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int position) {
                switch (position) {
                    case 0:
                        // Picking a province swaps the list for the cities whose proID equals that
                        // province's id, as filtered by getCitys.
                        mAddressSelector.setCities(getCitys(city.getCityId()));
                        mCityIndex = city.getCityId();
                        // The province and city count only once the pick is complete, so a popup
                        // dismissed halfway keeps the region shown and sent.
                        mPickPrivince = city.getCityName();
                        break;
                    case 1:
                        mPickCity = city.getCityName();
                        List<AreaInfo> areas = getAreas(city.getCityId());
                        // A city with no district rows ends the pick at the second tab, stores an
                        // empty district and closes the popup.
                        if (areas.isEmpty()) {
                            mPrivince = mPickPrivince;
                            mCity = mPickCity;
                            mAddress = "";
                            mTvUserRegistrationProvince.setTextColor(getResources().getColorStateList(R.color.black_4646));
                            // With no district the label shows only two parts, for example "A B".
                            mTvUserRegistrationProvince.setText(mPrivince + " " + mCity);
                            mPopupWindow.dismiss();
                        } else {
                            mAddressSelector.setCities(areas);
                        }
                        break;
                    case 2:
                        mTvUserRegistrationProvince.setTextColor(getResources().getColorStateList(R.color.black_4646));
                        // mAddress holds the district picked in the selector ("" for a city
                        // without districts), not the text of the address field.
                        mPrivince = mPickPrivince;
                        mCity = mPickCity;
                        mAddress = city.getCityName();
                        // For province "A", city "B" and district "C" the label reads "A B C".
                        mTvUserRegistrationProvince.setText(mPrivince + " " + mCity + " " + mAddress);
                        mPopupWindow.dismiss();
                        break;
                }
            }
        });
        mAddressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                // Going back to the first tab reloads the province list from the asset. Going back
                // to the city tab reloads nothing here, so its list is left to the selector.
                if (tab.getIndex() == 0) {   //跳到中国--省份、直辖市列表
                    String shengfen = FileUtils.readAssetsTxt(UserRegistrationActivity.this, "shengfen");
                    List<ProvinceInfo> data = JsonUtils.getGson()
                            .fromJson(shengfen, new TypeToken<List<ProvinceInfo>>() {
                            }.getType());
                    mAddressSelector.setCities(data);
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {
            }
        });
    }

    /**
     * <p>进行对象条件过滤</p>
     *
     * @param cityIndex 省份ID
     * @return List 返回结果
     */
    private List<CityInfo> getCitys(int cityIndex) {
        // Reads the whole "shi" asset on each call and keeps the entries whose getProID matches.
        // If Gson returns null, for an empty asset, the result is an empty list.
        List<CityInfo> cityResult = new ArrayList<>();
        String cityData = FileUtils.readAssetsTxt(this, "shi");
        List<CityInfo> cityDatas = JsonUtils.getGson()
                .fromJson(cityData, new TypeToken<List<CityInfo>>() {
                }.getType());
        if (cityDatas != null) {
            for (CityInfo userInfo : cityDatas) {
                if (userInfo.getProID() == cityIndex) {
                    cityResult.add(userInfo);
                }
            }
        }
        return cityResult;
    }

    /**
     * <p>进行对象条件过滤</p>
     *
     * @param cityIndex 城市ID
     * @return List 返回结果
     */
    private List<AreaInfo> getAreas(int cityIndex) {
        // Same scan over the "qv" asset, matched on getCityID. An empty result is what makes the
        // second tab finish the pick.
        List<AreaInfo> cityResult = new ArrayList<>();
        String cityData = FileUtils.readAssetsTxt(this, "qv");
        List<AreaInfo> cityDatas = JsonUtils.getGson()
                .fromJson(cityData, new TypeToken<List<AreaInfo>>() {
                }.getType());
        if (cityDatas != null) {
            for (AreaInfo userInfo : cityDatas) {
                if (userInfo.getCityID() == cityIndex) {
                    cityResult.add(userInfo);
                }
            }
        }
        return cityResult;
    }

    /**
     * <p>用户申请证书</p>
     */
    private void registration() {
        // Each field is trimmed, so a company name of spaces only counts as empty in the checks
        // below.
        String userName = "" + mTvUserRegistrationName.getText().toString().trim();
        String idCard = "" + mTvUserRegistrationId.getText().toString().trim();
        String userAccount = "" + mTvUserRegistrationAccount.getText().toString().trim();
        String userPhone = "" + mEtUserRegistrationPhone.getText().toString().trim();
        String userAddress=""+mEtUserRegistrationAddress.getText().toString().trim();
        String companyName = "" + mEtUserRegistrationCompanyName.getText().toString().trim();

        // The checks run in order; the first one that fails shows its toast and stops the save.
        // Phone and ID number are not checked here.
        if (TextUtils.isEmpty(companyName)) {
            Utils.toastUtil(UserRegistrationActivity.this, "公司名称不能为空!");
            return;
        } else if (TextUtils.isEmpty(mPrivince)) {
            Utils.toastUtil(UserRegistrationActivity.this, "省份不能为空!");
            return;
        } else if (TextUtils.isEmpty(mCity)) {
            Utils.toastUtil(UserRegistrationActivity.this, "城市不能为空!");
            return;
        } else if (TextUtils.isEmpty(mCity)) {
            Utils.toastUtil(UserRegistrationActivity.this, "城市不能为空!");
            return;
        } else if (TextUtils.isEmpty(mAddress + userAddress)) {
            Utils.toastUtil(UserRegistrationActivity.this, "地址不能为空!");
            return;
        }
        resquest=new UserRegistrationResquest();
        resquest.setName(userName);  //用户真实姓名
        resquest.setIdNo(idCard);  //身份证号
        resquest.setContenxtName(userAccount);  //用户登录账号
        resquest.setAccountPhone(userPhone);  //用户电话
        resquest.setAccountProvince(mPrivince);  //证件使用单位所在的省
        resquest.setAccountCity(mCity);  //证件使用单位所在的市
        // The district and the typed address are joined with no separator: district "C" and text
        // "Road 1" become "CRoad 1".
        resquest.setAccountAddress(mAddress + userAddress);  //证件使用单位所在地址
        // Tax number and email are always sent as empty strings.
        resquest.setCompanyTax("");  //证件使用单位税号信息
        resquest.setCompanyName(companyName);  //证件使用单位名称
        resquest.setAccountEmail("");

        // A new client is made for each save, with this activity as its context.
        mZdyaUnitrust = new ZDYAUnitrust(UserRegistrationActivity.this);
        // The request runs off the main thread. The callbacks post their toasts and finish()
        // through runOnUiThread, since those belong on the main thread.
        new Thread() {
            public void run() {
                try {
                    // JsonUtils.toJson may throw JSONException, which the catch below only prints,
                    // so the user then sees no toast.
                    mZdyaUnitrust.ZDYA_userRegister(JsonUtils.toJson(resquest), new CallBackListener() {
                        @Override
                        public void OnSuccess(String message) {
                            final ZDYAMssageResponse messageResponse =
                                    JsonUtils.parseJson(message, ZDYAMssageResponse.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(UserRegistrationActivity.this,messageResponse.getRetDis());
                                    // Only the string "0" counts as success. Calling equals on the
                                    // literal also copes with a null retCode, which leaves the
                                    // screen open.
                                    if ("0".equals(messageResponse.getRetCode())){
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void OnFailed(final String message) {
                            // A failure reply is parsed the same way as a success reply, and its
                            // retDis text is shown to the user; a reply that does not parse is
                            // shown as it is.
                            final ZDYAMssageResponse messageResponse =
                                    JsonUtils.parseJson(message, ZDYAMssageResponse.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(UserRegistrationActivity.this,messageResponse != null ? messageResponse.getRetDis() : message);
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
     * <p>身份证验证</p>
     */
    public static boolean isIDCard(String idCard) {
        if (idCard != null) {
            // Accepts 15 digits, 18 digits, or 17 digits followed by X, x, Y or y. For example, 17
            // digits then "x" matches, while 16 digits does not.
            String regex = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)";
            return idCard.matches(regex);
        }
        // A null input returns false and does not throw.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here, such as the city row, do nothing when clicked.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_user_registration_province: //选省份、直辖市
                // The clicked row is passed only as the anchor; showAtLocation takes its window
                // and places the popup at the bottom of it.
                popupWindowCity(view);
                break;
            case R.id.btn_user_registration_save:    //保存申请证书信息
                registration();
                break;
        }
    }
}
