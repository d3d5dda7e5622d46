/*
 * Runs the settings screen and keeps its gesture-password switch in step with AuthController.
 * Switch flips and taps on the update row start GestureActivity, and the other rows open their own
 * screens. onCreate builds the views and logs an OAAuthInfo into the controller, and onResume sets
 * the switch and the update row from the controller's state. The mSwitch flag is lowered in
 * onCreate and onPause and raised at the end of onResume. While it is lowered, onCheckedChanged
 * ignores the one change that onResume's setChecked causes, so only the user's flips launch
 * GestureActivity.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.orange.auth.AuthController;
import com.orange.auth.gesture.GestureActivity;
import com.galtenix.main.sgtcapplication.R;
import com.galtenix.main.sgtcapplication.model.OAAuthInfo;
import com.galtenix.main.sgtcapplication.util.Utils;

/**
 * 功        能: 设置页面
 * 描        述: 手势密码功能处理
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View ild_setting;
    private Button btnBack;
    private TextView mTvTitle;
    private Switch mScSettingGestureCipher;
    private LinearLayout mLlSettingUpdatePwd;
    private LinearLayout mLlSettingAbousUs;
    private TextView mTvSettingVersion;
    private LinearLayout mLlSettingModifyPwd;
    private View mvVModifyPwd;
    private String mGesturePwd = null;

    private AuthController mAuthController;
    //为false时忽略下一次开关状态变化
    private boolean mSwitch = true;
    private OAAuthInfo authInfo = new OAAuthInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        initView();
        // The flag is lowered after initView, which has already attached the listener, so that the
        // setChecked in the first onResume is not taken as a user flip.
        mSwitch = false;
        mAuthController = AuthController.getInstance(this);
        mAuthController.login(authInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: the controller reports gesture password on while the switch is still off.
        // setChecked(true) fires onCheckedChanged while mSwitch is false, so the listener only
        // raises the flag and does not start GestureActivity.
        if (mAuthController.isGesturePwdEnabled()) {
            mScSettingGestureCipher.setChecked(true);
            mLlSettingUpdatePwd.setVisibility(View.VISIBLE);
        } else {
            mScSettingGestureCipher.setChecked(false);
            mLlSettingUpdatePwd.setVisibility(View.GONE);
        }
        // setChecked does not fire the listener when the state is unchanged, so the flag can still
        // be false at this point. Raising it here makes sure the next flip by the user is handled.
        mSwitch = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lowered so that the state sync in the next onResume is not taken for user input.
        mSwitch = false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //标题栏
        ild_setting = findViewById(R.id.ild_setting);
        btnBack = (Button) ild_setting.findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        mTvTitle = (TextView) ild_setting.findViewById(R.id.tv_title_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("设置");

        //打开或关闭手势密码开关
        mScSettingGestureCipher = (Switch) findViewById(R.id.sc_setting_gesture_cipher);
        mScSettingGestureCipher.setOnCheckedChangeListener(this);
        //关于我们
        mLlSettingAbousUs = (LinearLayout) findViewById(R.id.ll_setting_abous_us);
        mLlSettingAbousUs.setOnClickListener(this);
        //修改手势密码
        mLlSettingUpdatePwd = (LinearLayout) findViewById(R.id.ll_setting_update_pwd);
        mLlSettingUpdatePwd.setOnClickListener(this);
        //版本号
        mTvSettingVersion = (TextView) findViewById(R.id.tv_setting_version);
        mTvSettingVersion.setText("版本 " + Utils.getVersionName(this));
        //修改密码
        mLlSettingModifyPwd = (LinearLayout) findViewById(R.id.ll_setting_modify_pwd);
        mLlSettingModifyPwd.setOnClickListener(this);
        mvVModifyPwd = findViewById(R.id.v_modify_pwd);
        // The modify-password row and its divider show only when sJurisdiction is "1001" or
        // "SUPER_ADMIN". They stay hidden for any other value, including null or empty.
        if (!TextUtils.isEmpty(Utils.sJurisdiction)) {
            if ("1001".equals(Utils.sJurisdiction) || "SUPER_ADMIN".equals(Utils.sJurisdiction)) {
                mLlSettingModifyPwd.setVisibility(View.VISIBLE);
                mvVModifyPwd.setVisibility(View.VISIBLE);
            } else {
                mLlSettingModifyPwd.setVisibility(View.GONE);
                mvVModifyPwd.setVisibility(View.GONE);
            }
        } else {
            mLlSettingModifyPwd.setVisibility(View.GONE);
            mvVModifyPwd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_setting_abous_us:
                Intent aboutUsIntent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.ll_setting_update_pwd: {
                //修改手势密码
                GestureActivity.startForResult(this, 3, 3);
            }
            break;
            case R.id.ll_setting_modify_pwd:
                Intent modifyPwdIntent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
                startActivity(modifyPwdIntent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A suppressed change consumes the flag and does nothing else, so exactly one change is
        // ignored each time the flag is lowered.
        if (!mSwitch) {
            mSwitch = true;
            return;
        }
        // The switch keeps the user's new position while GestureActivity runs. The next onResume
        // resets it from the controller, whatever the gesture flow did.
        if (isChecked) {
            //若用户未开启手势密码，需要对齐进行设置
            GestureActivity.startForResult(this, 1, 1);
        } else {
            //若用户已经开启手势密码，则提示用户取消手势密码
            GestureActivity.startForResult(this, 4, 4);
        }
    }
}
