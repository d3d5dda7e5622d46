/*
 * Screen for creating or editing an invoice header. onCreate reads the "type" extra, and "edit"
 * pre-fills the form from a serialized InvoiceListInfo. Two bottom popups share one PopupWindow
 * field: one picks an invoice type and stores a code from "1" to "5", the other walks province,
 * city and district from three JSON asset files. On save, the edit or add path checks every field
 * in a fixed order, builds an InvoiceListInfo, and sends it as JSON from a worker thread through
 * ZDYAUnitrust. The callbacks go back to the UI thread to show a toast, hide the loading dialog
 * and, on success, close the screen.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.vkeysdk.Imp.CallBackListener;
import com.example.vkeysdk.Imp.ZDYAUnitrust;
import com.google.gson.reflect.TypeToken;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.adapter.InvoiceTypeAdapter;
import com.galtenix.main.sgtcapplication.city.AddressSelector;
import com.galtenix.main.sgtcapplication.city.CityInterface;
import com.galtenix.main.sgtcapplication.city.OnItemClickListener;
import com.galtenix.main.sgtcapplication.model.AreaInfo;
import com.galtenix.main.sgtcapplication.model.CityInfo;
import com.galtenix.main.sgtcapplication.model.InvoiceListInfo;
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

/**
 * One onClick handler serves all four clickable views: the back button, the type row, the address
 * row and the save button. It dispatches on the view id.
 */
public class AddInvoiceAcitity extends BaseActivity implements View.OnClickListener {

    private View mIldNewInvoice;
    private Button mBtnBack;
    private TextView mTvTitle;
    private LinearLayout mLlInviceType;
    private LinearLayout mLlInviceTypeHint;
    private TextView mTvInviceTypeName;
    private EditText mEtInvoiceName;
    private EditText mEtInvoiceNumber;
    private EditText mEtInvoiceAddress;
    private EditText mEtInvoicePhone;
    private EditText mEtInvoiceOpeningBank;
    private EditText mEtInvoiceBankAccount;
    private EditText mEtInvoiceEmail;
    private Button mBtnNewInvoiceSave;
    private LinearLayout mLlInvoiceAddress;
    private TextView mTvInvoiceAddress;
    private LinearLayout mLlInvoiceHint;
    /**
     * Both popups are stored here, and each new popup replaces the previous one. Their item
     * handlers dismiss whatever popup this field holds at that moment.
     */
    private PopupWindow mPopupWindow;
    private AddressSelector mAddressSelector;
    /**
     * Province id from the last province picked. It stays -1 until one is chosen, and the city tab
     * uses it to reload its list.
     */
    private int mCityIndex = -1;
    /**
     * The three names picked in the address popup, joined with spaces into the region text.
     */
    private String mPrivince;
    private String mCity;
    private String mAddress;
    /**
     * Invoice type code: the 1-based position in the type list as a string, or the stored type
     * when editing. It is sent as the record's type.
     */
    private String mInvoiceType;
    /**
     * One loading dialog for the whole screen. Save shows it and the server callbacks dismiss it.
     */
    private ZLoadingDialog mDialog;
    /**
     * The "edit" value switches both the pre-fill in onCreate and the request sent on save. Any
     * other value, or none, means add.
     */
    private String mType;
    /**
     * Record being edited. Its id is reused so the server updates it instead of creating a new
     * one.
     */
    private InvoiceListInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        initView();
        // 判断类型为编辑还是新增
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // The pre-fill runs after initView because editSetMessage writes into the views found
        // there.
        if ("edit".equals(mType)) {
            mInfo = (InvoiceListInfo) intent.getSerializableExtra("message");
            if (mInfo != null) {
                editSetMessage();
            }
        }
    }

    //初始化控件
    private void initView() {
        // The title bar is an included layout, so its back button and title are looked up inside
        // that view.
        mIldNewInvoice = findViewById(R.id.ild_new_invoice);
        mBtnBack = mIldNewInvoice.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mTvTitle = mIldNewInvoice.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("添加抬头");
        mLlInviceType = findViewById(R.id.ll_invoice_type);
        mLlInviceType.setOnClickListener(this);
        mLlInviceTypeHint = findViewById(R.id.ll_invoice_type_hint);
        mTvInviceTypeName = findViewById(R.id.tv_invoice_type_name);
        mEtInvoiceName = findViewById(R.id.et_invoice_name);
        mEtInvoiceNumber = findViewById(R.id.et_invoice_number);
        mEtInvoiceAddress = findViewById(R.id.et_invoice_detail_address);
        mEtInvoicePhone = findViewById(R.id.et_invoice_phone);
        mEtInvoiceOpeningBank = findViewById(R.id.et_invoice_opening_bank);
        mEtInvoiceBankAccount = findViewById(R.id.et_invoice_bank_account);
        mEtInvoiceEmail = findViewById(R.id.et_invoice_email);
        mBtnNewInvoiceSave = findViewById(R.id.btn_new_invoice_save);
        mBtnNewInvoiceSave.setOnClickListener(this);
        mLlInvoiceAddress = findViewById(R.id.ll_invoice_address);
        mLlInvoiceAddress.setOnClickListener(this);
        mTvInvoiceAddress = findViewById(R.id.tv_invoice_address);
        mLlInvoiceHint = findViewById(R.id.ll_invoice_hint);
        // Created once here and reused by both save paths.
        mDialog = AlterDialogUtils.loadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invoice_type: // 发票类型
                popupWindowInvoiceType(v);
                break;
            case R.id.ll_invoice_address:  // 选择地址
                popupWindowCity(v);
                break;
            case R.id.btn_new_invoice_save:  // 保存数据
                // The same save button goes to the edit path or the add path depending on the mode
                // read in onCreate.
                if ("edit".equals(mType)) {
                    editInvoice();
                } else {
                    addInvoice();
                }
                break;
            case R.id.btn_back:  // 返回页面
                finish();
                break;
        }
    }

    // 弹窗发票类型
    private void popupWindowInvoiceType(View view) {
        // Builds a new popup on each tap. The list order matters, because the code saved is the
        // row position plus one and editSetMessage maps codes back to these same labels.
        mPopupWindow = new PopupWindow();
        View viewPopupWindow = LayoutInflater.from(this).inflate(R.layout.popu_invoice_type, null);
        ListView listView = viewPopupWindow.findViewById(R.id.lv_popu_invoice_type);
        final List<String> data = new ArrayList<>();
        data.add("企业电子发票（普票）");
        data.add("企业普票");
        data.add("企业专票");
        data.add("个人电子发票（普票）");
        data.add("个人普票");
        InvoiceTypeAdapter adapter = new InvoiceTypeAdapter(AddInvoiceAcitity.this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Integer addition happens before string concatenation. For example, tapping the
                // third row (position 2) gives 2 + 1 = 3, stored as "3", which is 企业专票.
                mInvoiceType = position + 1 + "";
                mTvInviceTypeName.setText(data.get(position));
                mLlInviceTypeHint.setVisibility(View.GONE);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setContentView(viewPopupWindow);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int windowHeight = Utils.getWindowHeight(AddInvoiceAcitity.this);
        // The popup fills the width and half of the window height, anchored to the bottom centre.
        mPopupWindow.setHeight(windowHeight / 2);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A fully transparent background is set so the focusable popup can close on an outside
        // touch or the back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 弹窗地址选择
    private void popupWindowCity(View view) {
        // Same popup setup as the type picker, with an AddressSelector as content.
        mPopupWindow = new PopupWindow();
        View viewPopupWindow = LayoutInflater.from(this).inflate(R.layout.popu_city_dialog, null);
        mAddressSelector = viewPopupWindow.findViewById(R.id.address_selector);
        mPopupWindow.setContentView(viewPopupWindow);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int windowHeight = Utils.getWindowHeight(AddInvoiceAcitity.this);
        mPopupWindow.setHeight(windowHeight / 2);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // getCity is called only after mAddressSelector is assigned from this popup's layout,
        // because it configures that selector.
        getCity();
    }

    // 获取省份数据
    private void getCity() {
        // The province list is read from the "shengfen" asset and parsed with Gson into
        // ProvinceInfo objects.
        String shengfen = FileUtils.readAssetsTxt(this, "shengfen");
        Type type = new TypeToken<List<ProvinceInfo>>() {
        }.getType();
        List<ProvinceInfo> provinceInfo = JsonUtils.getGson().fromJson(shengfen, type);
        // Three tabs: province, city, district. The item listener below moves from one level to
        // the next.
        mAddressSelector.setTabAmount(3);
        mAddressSelector.setCities(provinceInfo);
        mAddressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int tabPosition) {
                switch (tabPosition) {
                    case 0:
                        // Picking a province loads its cities, filtered by that province's id, and
                        // remembers the id and the name for later tab switches and the region
                        // text.
                        mAddressSelector.setCities(getCitys(city.getCityId()));
                        mCityIndex = city.getCityId();
                        mPrivince = city.getCityName();
                        break;
                    case 1:
                        mCity = city.getCityName();
                        // A city without districts finishes at the city level and writes
                        // "province city"; mAddress keeps whatever it held before.
                        if (getAreas(city.getCityId()).isEmpty()) {
                            mTvInvoiceAddress.setText(mPrivince + " " + mCity);
                            mLlInvoiceHint.setVisibility(View.GONE);

                            mPopupWindow.dismiss();
                        } else {
                            mAddressSelector.setCities(getAreas(city.getCityId()));
                        }
                        break;
                    case 2:
                        // Only the full three-level path sets the text colour. It then writes
                        // "province city district", for example "广东省 广州市 天河区", and closes the
                        // popup.
                        mTvInvoiceAddress.setTextColor(AddInvoiceAcitity.this.getResources().getColorStateList(R.color.black_4646));
                        mAddress = city.getCityName();
                        mTvInvoiceAddress.setText(mPrivince + " " + mCity + " " + mAddress);
                        mLlInvoiceHint.setVisibility(View.GONE);

                        mPopupWindow.dismiss();
                        break;
                }
            }
        });
        // Switching back to an earlier tab rebuilds that tab's list. Tab 1 reloads the cities of
        // the remembered province and tab 0 re-reads the province asset.
        mAddressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 1:
                        // If no province has been picked yet, mCityIndex is -1 and the list holds
                        // only cities whose province id is -1.
                        mAddressSelector.setCities(getCitys(mCityIndex));
                        break;
                    case 0:
                        String shengfen = FileUtils.readAssetsTxt(AddInvoiceAcitity.this, "shengfen");
                        Type type = new TypeToken<List<ProvinceInfo>>() {
                        }.getType();
                        List<ProvinceInfo> provinceInfo = JsonUtils.getGson().fromJson(shengfen, type);
                        mAddressSelector.setCities(provinceInfo);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
    }

    // 获取城市数据
    private List<CityInfo> getCitys(int cityId) {
        // Re-reads and parses the whole "shi" asset on each call and keeps only cities whose
        // province id equals cityId. A null parse result gives an empty list.
        List<CityInfo> cityInfoList = new ArrayList<>();
        String shengfen = FileUtils.readAssetsTxt(this, "shi");
        Type type = new TypeToken<List<CityInfo>>() {
        }.getType();
        List<CityInfo> cityInfo = JsonUtils.getGson().fromJson(shengfen, type);
        if (cityInfo != null) {
            for (CityInfo info : cityInfo) {
                if (info.getProID() == cityId) {
                    cityInfoList.add(info);
                }
            }
        }
        return cityInfoList;
    }

    // 获取区域数据
    private List<AreaInfo> getAreas(int areaId) {
        // Same as getCitys but over the "qv" asset, keeping districts whose city id equals areaId.
        // In the city case above it runs twice per tap, once for the empty check and once to fill
        // the list.
        List<AreaInfo> areaInfoList = new ArrayList<>();
        String shengfen = FileUtils.readAssetsTxt(this, "qv");
        Type type = new TypeToken<List<AreaInfo>>() {
        }.getType();
        List<AreaInfo> areaInfo = JsonUtils.getGson().fromJson(shengfen, type);
        if (areaInfo != null) {
            for (AreaInfo info : areaInfo) {
                if (info.getCityID() == areaId) {
                    areaInfoList.add(info);
                }
            }
        }
        return areaInfoList;
    }

    // 添加发票抬头
    private void addInvoice() {
        // Fields are checked top to bottom and the first failure shows a toast and stops. Nothing
        // is sent until every check passes.
        String type = mTvInviceTypeName.getText() + "".trim();
        if (TextUtils.isEmpty(type)) {
            Utils.toastUtil(this, "发票类型不能为空!");
            return;
        }

        String name = mEtInvoiceName.getText() + "".trim();
        if (TextUtils.isEmpty(name)) {
            Utils.toastUtil(this, "发票名称不能为空!");
            return;
        }
        String number = mEtInvoiceNumber.getText() + "".trim();
        if (TextUtils.isEmpty(number)) {
            Utils.toastUtil(this, "纳税人识别号不能为空!");
            return;
        }
        String address = mTvInvoiceAddress.getText() + "".trim();
        if (TextUtils.isEmpty(address)) {
            Utils.toastUtil(this, "地址不能为空!");
            return;
        }
        String detailAddress = mEtInvoiceAddress.getText() + "".trim();
        if (TextUtils.isEmpty(detailAddress)) {
            Utils.toastUtil(this, "详细地址不能为空!");
            return;
        }
        String phone = mEtInvoicePhone.getText() + "".trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.toastUtil(this, "电话号码不能为空!");
            return;
        }
        // Phone length must be 7 to 12 characters inclusive. For example, 6 digits or 13 digits
        // are both rejected.
        if (7 > phone.length() || phone.length() > 12) {
            Utils.toastUtil(this, "电话号码格式不正确!");
            return;
        }
        String bankName = mEtInvoiceOpeningBank.getText() + "".trim();
        if (TextUtils.isEmpty(bankName)) {
            Utils.toastUtil(this, "开户行不能为空!");
            return;
        }
        String bankNumber = mEtInvoiceBankAccount.getText() + "".trim();
        if (TextUtils.isEmpty(bankNumber)) {
            Utils.toastUtil(this, "银行账户不能为空!");
            return;
        }
        // After the empty check, the account number must also pass EditCheckUtil.checkBankCard.
        if (!EditCheckUtil.checkBankCard(bankNumber)) {
            Utils.toastUtil(this, "银行账户格式错误!");
            return;
        }
        String email = mEtInvoiceEmail.getText() + "".trim();
        if (TextUtils.isEmpty(email)) {
            Utils.toastUtil(this, "邮件地址不能为空!");
            return;
        }
        if (!Utils.isEmail(email)) {
            Utils.toastUtil(this, "当前邮件地址格式不正确！");
            return;
        }
        // The dialog is shown before the thread starts and is dismissed from the callbacks.
        mDialog.show();

        final InvoiceListInfo info = new InvoiceListInfo();
        // A new record is sent with an empty id.
        info.setId("");
        info.setName(name);
        info.setTel(phone);
        info.setAccount(bankNumber);
        // The region text and the detail address are joined with no separator. For example, "广东省
        // 广州市 天河区" and "天河路1号" become "广东省 广州市 天河区天河路1号". editSetMessage later splits this string
        // at its first "市".
        info.setAddress(address + detailAddress);
        info.setCode(number);
        info.setDeposit(bankName);
        info.setEmail(email);
        // The type sent comes from mInvoiceType, not from the label that was checked above.
        info.setType(mInvoiceType);
        // The request runs off the main thread. Every UI change in the callbacks goes through
        // runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String json = JsonUtils.toJson(info);
                    new ZDYAUnitrust(AddInvoiceAcitity.this).ZDYA_invoiceTitle(Utils.sIDNumber,"2",json,
                            new CallBackListener() {
                                @Override
                                public void OnFailed(final String s) {
                                    // The failure text shown to the user comes from the parsed
                                    // reply's retDis field, or is the reply itself when it does not
                                    // parse.
                                    final ZDYAMssageResponse response = JsonUtils.parseJson(s, ZDYAMssageResponse.class);
                                    AddInvoiceAcitity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.toastUtil(AddInvoiceAcitity.this, response != null ? response.getRetDis() : s);
                                            mDialog.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void OnSuccess(String s) {
                                    // The toast text on success is fixed. The reply only has to
                                    // parse to a non-null response for the dialog to close and the
                                    // screen to finish.
                                    ZDYAMssageResponse response = JsonUtils.parseJson(s, ZDYAMssageResponse.class);
                                    if (response != null) {
                                        AddInvoiceAcitity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Utils.toastUtil(AddInvoiceAcitity.this, "添加发票抬头成功!");
                                                mDialog.dismiss();
                                                AddInvoiceAcitity.this.finish();
                                            }
                                        });
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    // 编辑抬头
    private void editInvoice() {
        // Uses the same check order and messages as addInvoice, except that the phone gets only
        // the empty check here, with no 7-to-12 length rule.
        String type = mTvInviceTypeName.getText() + "".trim();
        if (TextUtils.isEmpty(type)) {
            Utils.toastUtil(this, "发票类型不能为空!");
            return;
        }

        String name = mEtInvoiceName.getText() + "".trim();
        if (TextUtils.isEmpty(name)) {
            Utils.toastUtil(this, "发票名称不能为空!");
            return;
        }
        String number = mEtInvoiceNumber.getText() + "".trim();
        if (TextUtils.isEmpty(number)) {
            Utils.toastUtil(this, "纳税人识别号不能为空!");
            return;
        }
        String address = mTvInvoiceAddress.getText() + "".trim();
        if (TextUtils.isEmpty(address)) {
            Utils.toastUtil(this, "地址不能为空!");
            return;
        }
        String detailAddress = mEtInvoiceAddress.getText() + "".trim();
        if (TextUtils.isEmpty(detailAddress)) {
            Utils.toastUtil(this, "详细地址不能为空!");
            return;
        }
        String phone = mEtInvoicePhone.getText() + "".trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.toastUtil(this, "电话号码不能为空!");
            return;
        }
        String bankName = mEtInvoiceOpeningBank.getText() + "".trim();
        if (TextUtils.isEmpty(bankName)) {
            Utils.toastUtil(this, "开户行不能为空!");
            return;
        }
        String bankNumber = mEtInvoiceBankAccount.getText() + "".trim();
        if (TextUtils.isEmpty(bankNumber)) {
            Utils.toastUtil(this, "银行账户不能为空!");
            return;
        }
        if (!EditCheckUtil.checkBankCard(bankNumber)) {
            Utils.toastUtil(this, "银行账户格式错误!");
            return;
        }
        String email = mEtInvoiceEmail.getText() + "".trim();
        if (TextUtils.isEmpty(email)) {
            Utils.toastUtil(this, "邮件地址不能为空!");
            return;
        }
        if (!Utils.isEmail(email)) {
            Utils.toastUtil(this, "当前邮件地址格式不正确！");
            return;
        }
        mDialog.show();

        final InvoiceListInfo info = new InvoiceListInfo();
        // Carries over the id of the record being edited so the request targets it.
        info.setId(mInfo.getId());
        info.setName(name);
        info.setTel(phone);
        info.setAccount(bankNumber);
        info.setAddress(address + detailAddress);
        info.setCode(number);
        info.setDeposit(bankName);
        info.setEmail(email);
        info.setType(mInvoiceType);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String json = JsonUtils.toJson(info);
                    // 2 新增    3 编辑
                    new ZDYAUnitrust(AddInvoiceAcitity.this).ZDYA_invoiceTitle(Utils.sIDNumber,"3",json, new CallBackListener() {
                        @Override
                        public void OnFailed(final String s) {
                            final ZDYAMssageResponse response = JsonUtils.parseJson(s, ZDYAMssageResponse.class);
                            AddInvoiceAcitity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.toastUtil(AddInvoiceAcitity.this, response != null ? response.getRetDis() : s);
                                    mDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void OnSuccess(String s) {
                            // Same success handling as the add path, with the edit-specific
                            // message.
                            ZDYAMssageResponse response = JsonUtils.parseJson(s, ZDYAMssageResponse.class);
                            if (response != null) {
                                AddInvoiceAcitity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.toastUtil(AddInvoiceAcitity.this, "修改发票抬头成功!");
                                        mDialog.dismiss();
                                        AddInvoiceAcitity.this.finish();
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    // 编辑修改时
    private void editSetMessage() {
        // Fills the form from mInfo. The type hint is hidden even when the type code is unknown
        // and the label is left empty.
        mTvTitle.setText("编辑发票抬头");
        mLlInviceTypeHint = findViewById(R.id.ll_invoice_type_hint);
        mLlInviceTypeHint.setVisibility(View.GONE);
        // The stored code is reused as is, so saving without reopening the type popup sends the
        // same type back.
        mInvoiceType = mInfo.getType();
        // Codes "1" to "5" map to the same labels, in the same order, as the rows in
        // popupWindowInvoiceType.
        if ("1".equals(mInfo.getType())) {
            mTvInviceTypeName.setText("企业电子发票（普票）");
        } else if ("2".equals(mInfo.getType())) {
            mTvInviceTypeName.setText("企业普票");
        } else if ("3".equals(mInfo.getType())) {
            mTvInviceTypeName.setText("企业专票");
        } else if ("4".equals(mInfo.getType())) {
            mTvInviceTypeName.setText("个人电子发票（普票）");
        } else if ("5".equals(mInfo.getType())) {
            mTvInviceTypeName.setText("个人普票");
        } else {
            mTvInviceTypeName.setText("");
        }
        mEtInvoiceName.setText(mInfo.getName());
        mEtInvoiceNumber.setText(mInfo.getCode());
        // The stored address is split at its first "市". The first piece gets "市" added back and
        // becomes the region text, and the rest becomes the detail address. For example,
        // "广东省广州市天河路1号" gives "广东省广州市" and "天河路1号". An address without "市" goes whole into
        // the detail address and leaves the region to be picked.
        String[] s = mInfo.getAddress().split("市", 2);
        mEtInvoiceAddress.setText(s.length > 1 ? s[1] : s[0]);
        mEtInvoicePhone.setText(mInfo.getTel());
        mEtInvoiceOpeningBank.setText(mInfo.getDeposit());
        mEtInvoiceBankAccount.setText(mInfo.getAccount());
        mEtInvoiceEmail.setText(mInfo.getEmail());
        // The region text is set only when a "市" was found. Otherwise it keeps its layout value,
        // and the hint stays visible.
        if (s.length > 1) {
            mTvInvoiceAddress.setText(s[0] + "市");
            mLlInvoiceHint.setVisibility(View.GONE);
        }
    }
}
