// Stand-in for the Umeng social share SDK: not served by any registry, so only the members the
// app calls are written here. It shares nothing.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
