package com.galtenix.main.sgtcapplication.notify;

import android.content.Context;
import android.content.Intent;

/** Routes an opened push notification to the activity its adapter chooses. */
public class NotifyController {
    /**
     * One shared instance. getInstance is synchronized so two threads cannot each create one.
     */
    private static NotifyController sInstance;

    private final Context mContext;
    private NotifyOpenedActivityAdapter mAdapter;

    private NotifyController(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity passed
        // in.
        mContext = context.getApplicationContext();
    }

    public static synchronized NotifyController getInstance(Context context) {
        if (sInstance == null) {
            // Once the instance exists, the context of later calls is ignored.
            sInstance = new NotifyController(context);
        }
        return sInstance;
    }

    public void setNotifyOpenedActivityAdapter(NotifyOpenedActivityAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Starts the activity the adapter builds from the opened notification's intent, if any, with the
     * notification's extras (the adapter's intent has none; MainActivity reads the pushed article from them).
     */
    public void onNotificationOpened(Intent notification) {
        // Until an adapter is set, opened notifications start nothing.
        Intent intent = mAdapter == null ? null : mAdapter.getActivityIntent(notification);
        if (intent != null) {
            intent.putExtras(notification);
            // NEW_TASK is needed because mContext is the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public interface NotifyOpenedActivityAdapter {
        Intent getActivityIntent(Intent intent);
    }
}
