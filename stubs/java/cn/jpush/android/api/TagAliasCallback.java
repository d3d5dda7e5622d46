// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served by any package registry): result callback of
// JPushInterface.setTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
