/*
 * Sets up process-wide services when the application starts: logging, the notification adapter and
 * the JPush SDK, Bugly crash reporting, and a StrictMode VM policy.
 */
package com.galtenix.main.sgtcapplication.activity;

import android.app.Application;
import android.os.StrictMode;

import cn.jpush.android.api.JPushInterface;

import com.galtenix.main.sgtcapplication.adapter.JPushNotifyOpenedActivityAdapter;
import com.orange.common.Log;
import com.galtenix.main.sgtcapplication.notify.NotifyController;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //  JPush
        Log.setLogEnable(true);

        System.out.println("beging----->>>>");
        // The adapter is registered before JPushInterface.init runs.
        NotifyController.getInstance(this).setNotifyOpenedActivityAdapter(new JPushNotifyOpenedActivityAdapter(this));
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder has no detections enabled, so this installs an empty VM policy in place of
        // any set earlier.
        StrictMode.setVmPolicy(builder.build());

    }
}
