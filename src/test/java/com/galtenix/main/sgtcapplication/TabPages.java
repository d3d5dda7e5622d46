package com.galtenix.main.sgtcapplication;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shadows that let the tab pages of the ActivityGroup screens run under Robolectric. Robolectric's own
 * ShadowTabHost only records the tabs (no page is ever started), and LocalActivityManager cannot start an
 * activity there; so TabHost and TabSpec run their real code, and LocalActivityManager builds each page
 * with Robolectric as a child of its group (getParent() is the group, as on a device).
 */
public class TabPages {
    /**
     * This empty shadow replaces Robolectric's ShadowTabHost so the real TabHost code runs. It
     * extends ShadowViewGroup so the view-group shadowing stays.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class Pages {
        @RealObject
        private LocalActivityManager manager;
        /**
         * Pages are keyed by tab id. Insertion order is kept, so dispatchDestroy tears them down
         * in the order they started.
         */
        private final Map<String, ActivityController<? extends Activity>> pages = new LinkedHashMap<>();
        private String currentId;

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) throws Exception {
            // Each id is built once; switching back to a tab reuses its page.
            ActivityController<? extends Activity> page = pages.get(id);
            if (page == null) {
                // The intent must name a component, since the page class comes from it.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                page = Robolectric.buildActivity(cls, intent);
                // The manager's mParent, the group activity, is copied into the page's own mParent
                // so getParent() returns the group.
                Field group = LocalActivityManager.class.getDeclaredField("mParent");
                group.setAccessible(true);
                Field parent = Activity.class.getDeclaredField("mParent");
                parent.setAccessible(true);
                // This is set before create(), so the page's onCreate already sees its parent.
                parent.set(page.get(), group.get(manager));
                // A page's window is not a window of its own: its decor goes into the TabHost.
                pages.put(id, page.create().start().postCreate(null).resume());
            }
            currentId = id;
            // The TabHost puts this window's decor in as the page's content.
            return page.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // This is null until some page has been started.
            return currentId == null ? null : pages.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return pages.containsKey(id) ? pages.get(id).get() : null;
        }

        /** Whether the activity is one of the pages. */
        public boolean holds(Object activity) {
            for (ActivityController<? extends Activity> page : pages.values()) {
                if (page.get() == activity) {
                    return true;
                }
            }
            return false;
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Each page is paused, stopped and then destroyed. Clearing the map means a later
            // startActivity builds fresh pages.
            for (ActivityController<? extends Activity> page : pages.values()) {
                page.pause().stop().destroy();
            }
            pages.clear();
            currentId = null;
        }
    }
}
