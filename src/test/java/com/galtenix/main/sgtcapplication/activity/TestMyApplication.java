package com.galtenix.main.sgtcapplication.activity;

import com.galtenix.main.sgtcapplication.notify.NotifyController;
import com.orange.auth.AuthController;

import org.robolectric.util.ReflectionHelpers;

/**
 * MyApplication for the tests: Robolectric creates the application anew for each test in one JVM but
 * keeps static fields, so what a new process starts without (the log switch, which takes setLogEnable
 * once per process, and the singletons holding the old Application) is cleared first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // These fields are reset before super.onCreate so that it sets the log switch again and
        // rebuilds both singletons around this Application.
        ReflectionHelpers.setStaticField(com.orange.common.Log.class, "LOG_ENABLE", null);
        ReflectionHelpers.setStaticField(NotifyController.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AuthController.class, "instance", null);
        // This must come last: the resets only take effect because the base onCreate rebuilds what
        // they cleared.
        super.onCreate();
    }
}
