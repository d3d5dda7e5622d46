// Stand-in for the JPush Android client (no published package of it): it connects to no push service and
// reports success to the tag callback. On a device the client broadcasts each push to the app's receiver
// with these actions and extra.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No push notification is ever posted by this stand-in, so there is none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /** The callback gets result 0 (success). */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
