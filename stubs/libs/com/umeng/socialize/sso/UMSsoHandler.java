// Stand-in for the Umeng social share SDK: not served by any registry, so only the members the
// app calls are written here.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d("UMSsoHandler", "authorizeCallBack " + requestCode + " " + resultCode);
    }
}
