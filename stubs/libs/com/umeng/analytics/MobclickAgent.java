// Stand-in for the Umeng analytics SDK: not served by any registry, so only the members the app
// calls are written here. It sends nothing; it only logs at debug level.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }
}
