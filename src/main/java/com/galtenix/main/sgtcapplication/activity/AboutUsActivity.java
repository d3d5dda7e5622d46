/*
 * Shows the about screen from its layout and sets up the included title bar: its back button is
 * made visible and finishes the activity, and its title text is set to the about string.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtenix.main.sgtcapplication.R;

/**
 * 介绍页面
 *
 * */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

    private View mIldTitle;
    private Button mBtnBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    /* 初始化一些参数 */
    private void initView(){
        // The button and title are looked up inside the included title view, not from the activity
        // root.
        mIldTitle = findViewById(R.id.include_about_title);
        mBtnBack = (Button) mIldTitle.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) mIldTitle.findViewById(R.id.tv_title_name);
        mTvTitle.setText(getString(R.string.about_us));
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
