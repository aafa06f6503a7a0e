// Stand-in for the Umeng social share SDK: not served by any registry, so only the members the
// app calls are written here. It shares nothing and never starts an authorization.
package com.umeng.socialize.controller;

import android.util.Log;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

    private static final String TAG = "UMSocialService";

    private final Config mConfig = new Config();

    UMSocialService(String descriptor) {
        Log.d(TAG, "service " + descriptor);
    }

    public Config getConfig() {
        return mConfig;
    }

    public static class Config {

        public void setSsoHandler(UMSsoHandler handler) {
            Log.d(TAG, "setSsoHandler " + handler.getClass().getSimpleName());
        }

        public void setSinaCallbackUrl(String url) {
            Log.d(TAG, "setSinaCallbackUrl " + url);
        }

        /** 从不发起授权，所以没有哪个结果属于某个 handler */
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
