// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served by any package registry). It connects to no push
// service: it keeps a copy of the tags it is given and reports success to the tag callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static Set<String> sTags = new HashSet<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No push notification is ever posted by this stand-in, so there is none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    /** As in JPush, null tags leave the current tags unchanged; the callback gets result 0 (success). */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (tags != null) {
            sTags = new HashSet<String>(tags);
        }
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    /** The tags last set; not part of the JPush API. */
    public static Set<String> getTags() {
        return sTags;
    }
}
