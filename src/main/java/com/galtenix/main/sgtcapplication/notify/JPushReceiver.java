package com.galtenix.main.sgtcapplication.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenix.main.sgtcapplication.activity.NewsWebActivity;
import com.orange.common.Log;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the push client's broadcasts: an opened notification goes to NotifyController; a push received while the
 * news tab runs goes to its banner, with the read id, url, type and message of the push's extra JSON.
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Opened notifications are handed on even when the news tab is not running. Every other
        // broadcast needs the listener.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            NotifyController.getInstance(context).onNotificationOpened(intent);
        } else if (NewsWebActivity.mPushMessagelistener != null) {
            try {
                // Malformed extra JSON throws JSONException, which is only logged, and the push is
                // skipped.
                JSONObject push = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                // optString returns "" for a missing key, so the listener always gets non-null
                // strings.
                NewsWebActivity.mPushMessagelistener.receiver(push.optString("id"), push.optString("url"),
                        push.optString("type"), push.optString("message"));
            } catch (JSONException e) {
                Log.e(TAG, e.toString(), e);
            }
        }
    }
}
