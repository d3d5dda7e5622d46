package com.galtenix.main.sgtcapplication.activity;

import android.app.ActivityGroup;

/**
 * Base of the app's screens; an ActivityGroup, so the tab screens can host activities in a TabHost.
 */
public class BaseActivity extends ActivityGroup {
}
